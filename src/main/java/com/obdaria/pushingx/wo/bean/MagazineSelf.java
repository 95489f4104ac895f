/*
 * Pairs two MagazineBean objects as left and right; either may be null, and both serialize along
 * with the pair.
 */
package com.obdaria.pushingx.wo.bean;

import java.io.Serializable;

public class MagazineSelf implements Serializable{
	private static final long serialVersionUID = 1L;
	public MagazineBean left;
	public MagazineBean right;

	@Override
	public String toString() {
		return "MagazineSelf [left=" + left + ", right=" + right + "]";
	}

}
