/*
 * Holds one board post for display: poster name, time and text, plus the inherited id.
 */
package com.obdaria.pushingx.activity.adapter;

public class BbsItem extends ViewItem
{
	public String name;

	public String time;

	public String text;
}
