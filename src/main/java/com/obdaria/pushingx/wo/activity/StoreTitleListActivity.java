/*
 * Shows the stored items of one channel as a list, with the channel id and title read from the
 * launching intent. refres reloads the titles for that channel from the shared DataManager store
 * and installs a fresh adapter. Every delete path (checked items, whole channel, one long-pressed
 * item, or an id handed back by the opened screen) changes the store first and then calls refres.
 * A tap or long press records the row in position, which read passes on as the start index
 * together with a snapshot of all titles. The options menu swaps the list between the normal
 * adapter and a removal adapter whose checked ids feed the delete-selected dialog.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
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
import android.widget.ListView;
import android.widget.TextView;

import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.activity.adapter.ViewDetail;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.data.StoreDatas;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.StatWrapper;
import com.obdaria.pushingx.wo.activity.adapter.StoreTitleRemoveAdapter;
import com.obdaria.pushingx.wo.activity.adapter.TitleListArrayAdapter;

import java.util.ArrayList;
import java.util.Set;

public class StoreTitleListActivity extends ListActivity {

	/**
	 * The two labels of the long-press dialog; its click handler tells the choices apart by
	 * comparing the chosen label against these constants.
	 */
	private static final String readOption="打开";
	private static final String removeOption="删除";
	private static final int REMOVE_SELECT = 0;
	private static final int REMOVE_ALL = 1;
	private static final int OPTION = 2;
	/**
	 * Replaced wholesale by refres; click positions index into it, so it has to match the adapter
	 * on screen.
	 */
	private ArrayList<ViewButton> titles = new ArrayList<ViewButton>();
	private TitleListArrayAdapter titleListAdapter;
	private ListView listView;
	/**
	 * Channel id from the intent, 0 when the extra is absent; it selects which titles refres loads
	 * and which ones delete-all clears.
	 */
	private int buttonId;
	private String titleText;
	/**
	 * Row last tapped or long-pressed; read sends it as currentIndex, and dialog 2 takes its item
	 * from it.
	 */
	private int position;
	/**
	 * Set only by menu item 1; onPrepareOptionsMenu compares the list's adapter to it by identity
	 * to tell whether removal mode is on.
	 */
	private StoreTitleRemoveAdapter removeAdapter;
	private DataManager dataManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storetitlelist);
		
		dataManager = DataManager.getInstace(this);
		
		Intent intent=getIntent();
		buttonId=intent.getIntExtra("buttonId", 0);
		titleText=intent.getStringExtra("buttonText");
		
		Button button=(Button)findViewById(R.id.content_return);
		button.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		TextView channelText=(TextView)findViewById(R.id.channel);
		channelText.setText(titleText);
		listView=getListView();
		// refres needs listView, so it runs after getListView.
		refres();
		listView.setOnItemClickListener(titleListListener);
		listView.setOnItemLongClickListener(onItemLongClickListener);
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

	/**
	 * Builds a new adapter instead of updating the old one, so a removal adapter on screen is
	 * replaced and the list returns to normal mode after any delete.
	 */
	private void refres(){
		StoreDatas storeData=dataManager.getStoreDatas();
		titles = storeData.getStoreTitles(buttonId);
		titleListAdapter = new TitleListArrayAdapter(this, titles, dataManager.getImageDatas(),true);
		listView.setAdapter(titleListAdapter);
		
	}
	
	/**
	 * Opens the gallery screen for image items and the content screen otherwise. Every title is
	 * packed as {id, text, time, detailType} so the opened screen can page through the channel;
	 * tapping row 2 of five sends five arrays and currentIndex 2.
	 */
	private void read(ViewButton currentTitle){
		Intent intent;
		if(currentTitle.detailType==ViewDetail.TYPE_IMAGE){
			intent = new Intent(this, StoreImageGalleryActivity.class);
			intent.putExtra("imagedetail", true);
		}else{
			intent = new Intent(this, StoreContentActivity.class);
		}
		intent.putExtra("buttonId", currentTitle.id);
		ArrayList<Object[]> titlesMsg = new ArrayList<Object[]>();
		for(ViewButton title:titles){
			titlesMsg.add(new Object[]{title.id, title.text,title.time,title.detailType});
		}
		intent.putExtra("titlebuttons", titlesMsg);
		intent.putExtra("currentIndex", position);
		intent.putExtra("channelbutton", titleText);
		startActivityForResult(intent, 1);
	}

	// the picture screen hands back the id of an item to remove from the store
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 stands for no id; requestCode and resultCode are not consulted, so any returned
		// intent carrying a buttonId removes that item.
		if (data != null && data.getIntExtra("buttonId", -1) != -1) {
			dataManager.getStoreDatas().removeById(data.getIntExtra("buttonId", -1));
			refres();
		}
	}
	
	@Override
	public void openOptionsMenu() {
		super.openOptionsMenu();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on each opening: removal mode offers ids 3 (delete checked) and 4
		// (cancel), normal mode offers ids 1 (enter removal) and 2 (delete all).
		menu.clear();
		if(listView.getAdapter()==removeAdapter){
			menu.add(0, 3, 3, getString(R.string.deleteselected));
			menu.add(0, 4, 4, getString(R.string.cancels));
		}else{
			menu.add(0, 1, 1,
					getString(R.string.delete));
			menu.add(0, 2, 2, getString(R.string.deleteall));
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
		switch (item.getItemId()) {
		case 1:
			removeAdapter = new StoreTitleRemoveAdapter(this, titles,dataManager.getImageDatas());
			listView.setAdapter(removeAdapter);
			break;
		// Item 3 is only offered while removeAdapter is on screen, so item 1 has set it by then.
		case 3:
			// if no selected mast alert user
			Set<Integer> removeSet = removeAdapter.getDeleteTitleSet();
			if (removeSet.isEmpty()) {
				String msg = getString(R.string.no_selected);
				dataManager.showPopuMessage(msg);
			} else {
				showDialog(0);
			}
			break;
		case 4:
			// Restores the kept normal adapter without reloading titles.
			listView.setAdapter(titleListAdapter);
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
			dialog = new AlertDialog.Builder(StoreTitleListActivity.this)
					.setIcon(R.drawable.alert_dialog_icon).setTitle(
							R.string.removeselect).setPositiveButton(
							R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Set<Integer> removeSet = removeAdapter
											.getDeleteTitleSet();
									// Deletes every id checked in the removal adapter; refres then
									// leaves removal mode.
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
			dialog = new AlertDialog.Builder(StoreTitleListActivity.this)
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
			// The item is fixed when the dialog is built, which is why the long-press handler
			// drops any cached dialog 2 first.
			final ViewButton item=titles.get(position);
			final CharSequence[] option=new CharSequence[]{readOption, removeOption};

			 dialog=new AlertDialog.Builder(
					this).setTitle(R.string.edit).setItems(option  , new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog1, int which) {
							CharSequence select=option[which];
							if(select.equals(readOption)){
								read(item);
							}else if(select.equals(removeOption)){
								dataManager.getStoreDatas().removeById(item.id);
								refres();
							}
							// Dropping the dialog after either choice makes the next long press
							// build it afresh.
							removeDialog(id);
						}
					}).create();
			
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	private ListView.OnItemClickListener titleListListener = new ListView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ViewButton currentTitle = titles.get(position);
			// Saved for read, which sends it as currentIndex.
			StoreTitleListActivity.this.position=position;
			read(currentTitle);
		}
	};
	private ListView.OnItemLongClickListener onItemLongClickListener=new ListView.OnItemLongClickListener (){

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			StoreTitleListActivity.this.position=position;
			// Returning true consumes the long press, so the short click handler does not also
			// run.
			// A dialog left by back is dropped, so it is built for this position.
			removeDialog(2);
			showDialog(2);
			return true;
		}
		
	};
}
