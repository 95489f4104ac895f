/*
 * Shows the stored items of one channel as a grid, with a placeholder view when the channel has
 * none. refres reloads the titles for the intent's channel id from the shared DataManager store
 * and sets a fresh adapter. read opens the gallery or content screen with a snapshot of all titles
 * and the tapped position. Each delete (checked items, whole channel, one long-pressed item, or an
 * id handed back by the opened screen) changes the store and then calls refres.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.activity.adapter.ViewDetail;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.data.StoreDatas;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.activity.adapter.StoreTitleRemoveAdapter;
import com.obdaria.pushingx.wo.activity.adapter.TitleGirdAdapter;

import java.util.ArrayList;
import java.util.Set;

public class TitleGirdActivity extends Activity {

	private static final String readOption = "打开";
	private static final String removeOption = "删除";
	private static final int REMOVE_SELECT = 0;
	private static final int REMOVE_ALL = 1;
	private static final int OPTION = 2;
	/**
	 * Replaced wholesale by refres; grid positions index into it.
	 */
	private ArrayList<ViewButton> titles = new ArrayList<ViewButton>();
	private TitleGirdAdapter titleGirdAdapter;
	private GridView gridView;
	/**
	 * Channel id from the intent, 0 when absent; it picks the titles loaded and the ones
	 * delete-all clears.
	 */
	private int buttonId;
	private String titleText;
	/**
	 * Last tapped or long-pressed cell, used as currentIndex by read and as the item source of
	 * dialog 2.
	 */
	private int position;
	/**
	 * Set only by menu item 1 and read by item 3 and dialog 0.
	 */
	private StoreTitleRemoveAdapter removeAdapter;
	private DataManager dataManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, as window features cannot be requested once content
		// exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.titlegrid);

		dataManager = DataManager.getInstace(this);

		Intent intent = getIntent();
		buttonId = intent.getIntExtra("buttonId", 0);
		titleText = intent.getStringExtra("buttonText");

		Button button = (Button) findViewById(R.id.content_return);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		TextView channelText = (TextView) findViewById(R.id.channel);
		channelText.setText(titleText);
		gridView = (GridView) findViewById(R.id.titleGrid);
		View emptyView = findViewById(R.id.emptyView);
		// The grid shows emptyView whenever its adapter has no items, for example right after
		// delete-all.
		gridView.setEmptyView(emptyView);
		refres();
		gridView.setOnItemClickListener(titleListListener);
		gridView.setOnItemLongClickListener(onItemLongClickListener);
	}

	/**
	 * A new adapter each time also drops any removal adapter, returning the grid to normal mode
	 * after a delete.
	 */
	private void refres() {
		StoreDatas storeData = dataManager.getStoreDatas();
		titles = storeData.getStoreTitles(buttonId);
		titleGirdAdapter = new TitleGirdAdapter(this, titles, dataManager.getImageDatas(), true);
		gridView.setAdapter(titleGirdAdapter);

	}

	/**
	 * Packs every title as {id, text, time, detailType}; tapping cell 3 of eight sends eight
	 * arrays and currentIndex 3. Image items go to the gallery screen, all others to the content
	 * screen.
	 */
	private void read(ViewButton currentTitle) {
		Intent intent;
		if (currentTitle.detailType == ViewDetail.TYPE_IMAGE) {
			intent = new Intent(this, StoreImageGalleryActivity.class);
			intent.putExtra("imagedetail", true);
		} else {
			intent = new Intent(this, StoreContentActivity.class);
		}
		intent.putExtra("buttonId", currentTitle.id);
		ArrayList<Object[]> titlesMsg = new ArrayList<Object[]>();
		for (ViewButton title : titles) {
			titlesMsg.add(new Object[] { title.id, title.text, title.time,
					title.detailType });
		}
		intent.putExtra("titlebuttons", titlesMsg);
		intent.putExtra("currentIndex", position);
		intent.putExtra("channelbutton", titleText);
		startActivityForResult(intent, 1);
	}

	@Override
	public void openOptionsMenu() {
		super.openOptionsMenu();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Id 1 enters removal mode, 3 deletes the checked ids, 4 restores the normal adapter, and
		// 2 clears the channel.
		switch (item.getItemId()) {
		case 1:
			// Built from the current titles, so its cells line up with the grid's positions.
			removeAdapter = new StoreTitleRemoveAdapter(this, titles,dataManager.getImageDatas());
			gridView.setAdapter(removeAdapter);
			break;
		case 3:
			// if no selected mast alert user
			Set<Integer> removeSet = removeAdapter.getDeleteTitleSet();
			// With nothing checked, a popup replaces the confirm dialog.
			if (removeSet.isEmpty()) {
				String msg = getString(R.string.no_selected);
				dataManager.showPopuMessage(msg);
			} else {
				showDialog(0);
			}
			break;
		case 4:
			// Puts the kept normal adapter back without reloading titles.
			gridView.setAdapter(titleGirdAdapter);
			break;
		case 2:
			// An empty channel gets a popup instead of the confirm dialog.
			if (titles.isEmpty()) {
				String msg = getString(R.string.noitem);
				dataManager.showPopuMessage(msg);
			} else {
				showDialog(1);
			}
			break;
		default:

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog;
		switch (id) {
		case 0:
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon).setTitle(
							R.string.removeselect).setPositiveButton(
							R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Set<Integer> removeSet = removeAdapter
											.getDeleteTitleSet();
									dataManager.getStoreDatas().remove(removeSet);
									refres();
								}
							}).setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									removeDialog(id);
								}
							}).create();
			break;
		case 1:
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon).setTitle(
							R.string.clearstorelist).setPositiveButton(
							R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dataManager.getStoreDatas().removeAll(buttonId);
									refres();
								}
							}).setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									removeDialog(id);
								}
							}).create();
			break;
		case 2:
			// The item is fixed at build time, which is why the long-press handler drops any
			// cached dialog 2 before showing it.
			final ViewButton item = titles.get(position);
			final CharSequence[] option = new CharSequence[] { readOption,
					removeOption };

			dialog = new AlertDialog.Builder(this).setTitle(R.string.edit)
					.setItems(option, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog1, int which) {
							CharSequence select = option[which];
							if (select.equals(readOption)) {
								read(item);
							} else if (select.equals(removeOption)) {
								// Removes by id rather than by position, then refres reloads the
								// grid.
								dataManager.getStoreDatas().removeById(item.id);
								refres();
							}
							// Dropping the dialog after either choice forces a rebuild on the next
							// long press.
							removeDialog(id);
						}
					}).create();

			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	private GridView.OnItemClickListener titleListListener = new GridView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ViewButton currentTitle = titles.get(position);
			// Saved for read, which sends it as currentIndex.
			TitleGirdActivity.this.position = position;
			read(currentTitle);
		}
	};
	private GridView.OnItemLongClickListener onItemLongClickListener = new GridView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			TitleGirdActivity.this.position = position;
			// A dialog left by back is dropped, so it is built for this position.
			removeDialog(2);
			showDialog(2);
			// Returning true consumes the long press, so the tap handler does not also open the
			// item.
			return true;
		}

	};
	// the opened screen may hand back the id of an item to remove from the store
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// -1 means no id came back; requestCode and resultCode are not consulted.
			int deleteId = data.getIntExtra("buttonId", -1);
			if (deleteId != -1) {
				dataManager.getStoreDatas().removeById(deleteId);
				refres();
			}
		}
	}
}
