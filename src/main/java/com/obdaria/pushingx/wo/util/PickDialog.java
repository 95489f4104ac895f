/*
 * A dialog with its own layout and theme. The constructor sets the title. initListViewData fills
 * the list and wires the row taps, so it must be called before showing.
 */
package com.obdaria.pushingx.wo.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaria.pushingx.wo.R;

import java.util.ArrayList;

/**
 * A titled list of choices; a tap on a row tells the listener and closes the dialog.
 */
public class PickDialog extends Dialog {
	private PickDialogListener listener;
	private ListView listView;

	public PickDialog(Context context, String title, PickDialogListener listener) {
		super(context, R.style.blend_theme_dialog);
		this.listener = listener;
		setContentView(R.layout.blend_dialog_preview_layout);
		((TextView) findViewById(R.id.blend_dialog_title)).setText(title);
		listView = (ListView) findViewById(R.id.blend_dialog_preview);
	}

	/**
	 * Can be called again to swap the list; the tap handler reads from the list it was given.
	 */
	public void initListViewData(final ArrayList<String> list) {
		listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.blend_dialog_list_item,
				R.id.blend_dialog_list_item_textview, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed before the listener runs, so the listener may open
				// another dialog. position indexes list, so 0 is its first string.
				dismiss();
				listener.onListItemClick(position, list.get(position));
			}
		});
	}
}
