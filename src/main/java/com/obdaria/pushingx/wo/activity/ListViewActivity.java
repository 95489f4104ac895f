/*
 * Shows a list of catalog buttons chosen by the "buttonId" extra, plus rows for binding a Weibo
 * account and for wiping the app's local data. onCreate loads the buttons from the DataManager
 * singleton's CatalogDatas into one list that ButtonListArrayAdapter displays. While resumed, the
 * activity observes DataManager, and each Data notification or returned child activity posts to a
 * Handler that refills that same list and notifies the adapter. Item clicks start child activities
 * for a result, the Weibo status label is re-read from AccountManager on each resume, and the back
 * key goes to a parent activity when this one is embedded.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.data.CatalogDatas;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.fileUtil.SDFiletools;
import com.obdaria.pushingx.serverJob.Data;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.StatWrapper;
import com.obdaria.pushingx.wo.activity.adapter.ButtonListArrayAdapter;
import com.obdaria.pushingx.wo.weiboshare.AccountManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ListViewActivity extends ListActivity implements Observer {

	private DataManager dataManager;

	private ButtonListArrayAdapter adapter;

	private ArrayList<ViewButton> buttons;

	/**
	 * Catalog id whose buttons are listed; -1 selects the catalog's "more" buttons instead.
	 */
	private int buttonId;

	private LinearLayout ll_clearAll;

	private LinearLayout ll_weibo;

	private SharedPreferences sp;

	private LinearLayout titlebar;

	private TextView tv_weibo_state;

	private AccountManager accountManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moresettingslistview);
		ll_weibo = (LinearLayout) findViewById(R.id.ll_weibo);
		ll_clearAll = (LinearLayout) findViewById(R.id.ll_clearAll);
		tv_weibo_state = (TextView) findViewById(R.id.tv_weibo_state);
		accountManager = new AccountManager(this);
		dataManager = DataManager.getInstace(this);
		CatalogDatas datas = dataManager.getCatalogDatas();

		Intent intent = getIntent();
		// getExtras() is dereferenced directly, so the launching intent must carry extras; if
		// "buttonId" is absent, getInt yields 0.
		buttonId = intent.getExtras().getInt("buttonId");
		Log.i("WO", buttonId + "ListViewActivity");
		String buttonText = intent.getStringExtra("buttonText");
		if (buttonId == -1) {
			buttons = datas.getMoreButtons();
		} else {
			// Only a real catalog id is registered with addViewId; the -1 case registers nothing.
			buttons = datas.getViewButtonsById(buttonId);
			datas.addViewId(buttonId);
		}
		// A button with id -2 is kept out of the displayed list; the handler repeats this
		// filtering so a refresh does not bring it back.
		ViewButton vb = null;
		for (ViewButton button : buttons) {
			if (button != null && button.id == -2) {
				vb = button;
			}
		}
		if (vb != null) {
			buttons.remove(vb);
		}
		// The adapter is given this buttons list, and refreshes mutate it in place and call
		// notifyDataSetChanged rather than building a new adapter.
		adapter = new ButtonListArrayAdapter(this, buttons, dataManager
				.getImageDatas());
		ListView listView = getListView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new Listener());
		TextView tv = (TextView) findViewById(R.id.channel);
		tv.setSelected(true);

		Button button = (Button) findViewById(R.id.content_return);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListViewActivity.this.finish();
			}
		});
		// When hosted inside a parent activity, the return button is hidden and back presses reach
		// the parent through onKeyDown.
		Activity activity = ListViewActivity.this.getParent();
		if (activity != null) {
			button.setVisibility(View.GONE);
		}

		ll_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareViaSina();
			}
		});

		ll_clearAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Data is wiped only after the user confirms; the negative button just dismisses
				// the dialog.
				new AlertDialog.Builder(ListViewActivity.this).setTitle("清除数据")
						.setMessage("是否清除用户数据?").setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										clearAll();
									}
								}).setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatWrapper.onResume(this);
		// Observation runs only between onResume and onPause, so notifications sent while paused
		// are not applied until a later notification or activity result.
		dataManager.addObserver(this);
		// The status is re-read on every resume, so a binding change made on another screen shows
		// up when the user returns.
		if (accountManager.isBindingAccount()) {
			tv_weibo_state.setText("已绑定");
		} else {
			tv_weibo_state.setText("未绑定");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatWrapper.onPause(this);
		dataManager.deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only Data payloads count, and the message carries nothing because the handler re-reads
		// the catalog itself; posting moves the list update onto the thread that created the
		// activity.
		if (data != null && data instanceof Data) {
			handler.sendEmptyMessage(0);
		}

	}

	/**
	 * Rebuilds the displayed list from the current catalog using the same -1/id choice as
	 * onCreate; nothing happens if the adapter does not exist yet.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (adapter != null) {
				CatalogDatas datas = dataManager.getCatalogDatas();
				buttons.clear();
				if (buttonId == -1) {
					buttons.addAll(datas.getMoreButtons());

				} else {
					buttons.addAll(datas.getViewButtonsById(buttonId));
				}
				ViewButton vb = null;
				for (ViewButton button : buttons) {
					if (button != null && button.id == -2) {
						vb = button;
					}
				}
				if (vb != null) {
					buttons.remove(vb);
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	private class Listener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Button id 24 gets the links list screen with its id as "buttonId"; every other
			// button gets an intent from IntentFactory. Both use request code 1, which
			// onActivityResult answers with a refresh.
			if (buttons.get(position).id == 24) {
				Intent i = new Intent(ListViewActivity.this,
						LinksListViewActivity.class);
				i.putExtra("buttonId", buttons.get(position).id);
				ListViewActivity.this.startActivityForResult(i, 1);
			} else {
				Intent intent = IntentFactory.creatIntent(
						ListViewActivity.this, buttons.get(position));
				ListViewActivity.this.startActivityForResult(intent, 1);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When embedded, back presses are forwarded to the parent and its result is returned;
		// other keys, and a standalone activity, use the default handling.
		Activity activity = this.getParent();
		if (activity != null) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return activity.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 with result 11 only marks the account bound; any other request code,
		// such as 1 from list clicks, triggers a list refresh whatever the result code.
		if (requestCode == 10) {
			if (resultCode == 11) {
				tv_weibo_state.setText("已绑定");
			}
		} else {
			handler.sendEmptyMessage(0);
		}

	}

	/** 已绑定时询问是否注销微博账号,未绑定时发起授权 */
	private void shareViaSina() {
		if (accountManager.isBindingAccount()) {
			new AlertDialog.Builder(ListViewActivity.this)
					.setTitle("注销微博账号").setMessage("是否清除微博登录信息?")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							clearWeiboToken();
							tv_weibo_state.setText("未绑定");
						}
					}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();

		} else {
			// Authorization goes through AccountManager with an intent tagged with source
			// "bindingAccount".
			Intent it = new Intent();
			it.putExtra("source", "bindingAccount");
			accountManager.authorizeAccount(it);
		}
	}

	private void clearAll() {
		// The root is Environment.getDataDirectory() plus "data" and the package name, e.g.
		// /data/data/<package> on a typical device; the cache, databases, files and shared_prefs
		// folders under it are deleted when present.
		String path = Environment.getDataDirectory().getAbsolutePath()
				+ File.separator + "data" + File.separator + getPackageName();
		File file = null;
		file = new File(path, "cache");
		if (file.exists()) {
			SDFiletools.delFolder(file.getAbsolutePath());
		}
		file = new File(path, "databases");
		if (file.exists()) {
			SDFiletools.delFolder(file.getAbsolutePath());
		}
		file = new File(path, "files");
		if (file.exists()) {
			SDFiletools.delFolder(file.getAbsolutePath());
		}
		// The status label switches to unbound only when shared_prefs existed and was deleted; the
		// toast below is shown in every case.
		file = new File(path, "shared_prefs");
		if (file.exists()) {
			SDFiletools.delFolder(file.getAbsolutePath());
			tv_weibo_state.setText("未绑定");
		}
		Toast.makeText(getApplicationContext(), "清除成功", Toast.LENGTH_SHORT)
				.show();
	}

	private void clearWeiboToken() {
		// Signs out through AccountManager; the caller resets the status label afterwards.
		accountManager.signOut();
		Toast.makeText(getApplicationContext(), "清除成功", Toast.LENGTH_SHORT)
				.show();
	}
}
