/*
 * Declares the setup steps of a fragment and makes it a click listener. Nothing here calls the
 * steps, so each subclass runs them in its own order.
 */
package com.obdaria.pushingx.wo.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the newer fragments. Each subclass calls these itself from onCreateView, on the view it
 * inflated.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	public abstract void findViewById(View view);

	public abstract void processBiz();

	public abstract void setListener();

	public abstract void loadData();
}
