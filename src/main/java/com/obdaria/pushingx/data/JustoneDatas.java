/*
 * Holds the DataManager each part reports through; subclasses implement Observer's update for the
 * requests they watch.
 */
package com.obdaria.pushingx.data;

import java.util.Observer;

/**
 * Base of the data parts of DataManager: each observes the requests it issues.
 */
public abstract class JustoneDatas implements Observer {

	protected DataManager dataManager;

	public JustoneDatas(DataManager dataManager) {
		this.dataManager = dataManager;
	}
}
