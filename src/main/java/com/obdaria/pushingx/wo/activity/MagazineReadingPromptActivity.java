/*
 * Shows the prompt layout until the user taps its ll_prompt container, which finishes the
 * activity. Resume and pause are reported to StatWrapper, as the other screens do.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.StatWrapper;

public class MagazineReadingPromptActivity extends Activity{
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.prompt);
        LinearLayout ll_prompt = (LinearLayout) this.findViewById(R.id.ll_prompt);
        ll_prompt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MagazineReadingPromptActivity.this.finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatWrapper.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatWrapper.onResume(this);
	}
	
}
