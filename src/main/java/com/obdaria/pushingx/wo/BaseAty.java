/*
 * Declares four steps that each screen implements, and makes every screen its own click listener;
 * nothing here calls the steps.
 */
package com.obdaria.pushingx.wo;

import android.app.Activity;
import android.view.View;

/**
 * Base of the newer screens. Each subclass calls these itself from onCreate, after
 * setContentView, in the order it needs.
 */
public abstract class BaseAty extends Activity implements View.OnClickListener {

	protected abstract void initView();

	protected abstract void processBiz();

	protected abstract void setListener();

	protected abstract void loadData();
}
