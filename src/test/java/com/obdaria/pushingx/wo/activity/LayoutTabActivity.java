/*
 * A Robolectric shadow that a test switches on through @Config(shadows = ...). Through the real
 * activity, it answers getTabHost with the view found under the platform id android.R.id.tabhost.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;

/**
 * Robolectric's TabActivity hands out a new TabHost of its own instead of the one in the layout, which
 * TabActivity has set up; this one hands out the layout's, as the platform does.
 */
@Implements(TabActivity.class)
public class LayoutTabActivity extends ShadowTabActivity {

	@RealObject
	private TabActivity activity;

	@Implementation
	@Override
	protected TabHost getTabHost() {
		return (TabHost) activity.findViewById(android.R.id.tabhost);
	}
}
