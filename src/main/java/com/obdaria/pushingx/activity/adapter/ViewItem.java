/*
 * Serializable base for list entries, giving every kind one shared int id.
 */
package com.obdaria.pushingx.activity.adapter;

import java.io.Serializable;

public abstract class ViewItem implements Serializable
{
	public int id;
}
