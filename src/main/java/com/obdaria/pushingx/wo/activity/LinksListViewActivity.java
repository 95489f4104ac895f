/*
 * Lists the ViewButtons that belong to a given button id, or the "more" buttons when the id is -1.
 * Tapping an entry opens the activity that IntentFactory chooses for it. The list is rebuilt in
 * place through a Handler whenever DataManager sends Data or a started activity returns. When the
 * activity is embedded in a parent activity, it hides its own return button and passes Back on to
 * the parent.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.data.CatalogDatas;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.serverJob.Data;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.StatWrapper;
import com.obdaria.pushingx.wo.activity.adapter.ButtonListArrayAdapter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class LinksListViewActivity extends ListActivity implements Observer {

	private ArrayList<ViewButton> buttons;
	private DataManager dataManager;
	private ButtonListArrayAdapter adapter;
	private LinearLayout titlebar;
	private int buttonId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morelistview);
		dataManager = DataManager.getInstace(this);
		CatalogDatas datas = dataManager.getCatalogDatas();
		Intent intent = getIntent();
		// An id of -1 selects the "more" buttons. Any other id loads that button's children and
		// also passes the id to addViewId.
		buttonId = intent.getExtras().getInt(IntentKey.buttonId);
		Log.i("WO",String.valueOf(buttonId)+"ListViewActivity");
		intent.getStringExtra(IntentKey.buttonText);
		if (buttonId == -1)
			buttons = datas.getMoreButtons();
		else {
			buttons = datas.getViewButtonsById(buttonId);
			datas.addViewId(buttonId);
		}
		// The adapter shares the buttons list, and the handler refills that same list in place, so
		// the list object must not be replaced.
		adapter = new ButtonListArrayAdapter(this, buttons, dataManager
				.getImageDatas());
		ListView listView = getListView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new Listener());
		final TextView channel = (TextView) findViewById(R.id.channel);
		channel.setSelected(true);
		Button button = (Button) findViewById(R.id.content_return);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// getParent is non-null only when this activity is embedded in another activity, which
		// then provides the way back.
		if (getParent() != null)
			button.setVisibility(View.GONE);		
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatWrapper.onResume(this);
		dataManager.addObserver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatWrapper.onPause(this);
		dataManager.deleteObserver(this);
	}

	public void update(Observable observable, Object data) {
		// The refresh goes through the handler, so the list is changed on the thread that created
		// the handler, not on the one that notifies.
		if (data != null && data instanceof Data)
			handler.sendEmptyMessage(0);
	}

	private class Listener implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {	
			Log.i("robin","buttons="+buttons.get(position).nextType+"   url="+buttons.get(position).url);
			if (buttons.get(position).id == 24) {
				Intent intent = new Intent();
				intent.putExtra(IntentKey.buttonId, buttons.get(position).id);
			} else {
				// Request code 1 is used, and every returning result refreshes the list through
				// onActivityResult.
				Intent intent = IntentFactory.creatIntent(LinksListViewActivity.this, buttons.get(position));
				startActivityForResult(intent, 1);
			}
				
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Activity parent = getParent();
		// When embedded, Back goes to the parent activity, so the parent decides what closing
		// means.
		if (parent != null && keyCode == KeyEvent.KEYCODE_BACK)
			return parent.onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result refreshes the list, whatever its request or result code.
		handler.sendEmptyMessage(0);
	}

	/**
	 * The handler is created while the activity is constructed, so it runs on that thread.
	 * Messages that arrive before onCreate has set the adapter are ignored. The list is cleared
	 * and refilled from the same source onCreate used, for example getMoreButtons when buttonId is
	 * -1.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (adapter != null) {
				CatalogDatas datas = dataManager.getCatalogDatas();
				buttons.clear();
				if (buttonId == -1)
					buttons.addAll(datas.getMoreButtons());
				else
					buttons.addAll(datas.getViewButtonsById(buttonId));
				adapter.notifyDataSetChanged();
			}
		}
	};

}
