/*
 * Receives the chosen row's index and its string from PickDialog.
 */
package com.obdaria.pushingx.wo.util;

/**
 * Told which row of a PickDialog was chosen.
 */
public interface PickDialogListener {
	void onListItemClick(int position, String text);
}
