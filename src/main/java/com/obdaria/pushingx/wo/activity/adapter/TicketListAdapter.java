/*
 * Shows a questionnaire as an expandable list: each question is a group header and its option ids
 * become child rows with a radio button for single-choice questions or a check box otherwise.
 * Options are looked up in the shared CatalogDatas, and each option is linked to its question so
 * onCheckedChanged can apply the single-choice rule. Selections are kept in selectedIds rather
 * than in views, and every check change calls notifyDataSetChanged so the rows are redrawn from
 * that set.
 */
package com.obdaria.pushingx.wo.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.data.CatalogDatas;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.wo.R;

import java.util.ArrayList;
import java.util.HashSet;

/** 定制列表adapter **/
public class TicketListAdapter extends BaseExpandableListAdapter implements
		CompoundButton.OnCheckedChangeListener {

	private Activity activity;
	// 问题列表
	private ArrayList<ViewButton> questions;

	/**
	 * Chosen options from all questions; getSelectedIds returns this same set.
	 */
	private HashSet<ViewButton> selectedIds = new HashSet<ViewButton>();

	// 多选框
	private CheckBox checkBox;

	private CatalogDatas datas;

	public TicketListAdapter(Activity activity, ArrayList<ViewButton> questions) {
		this.activity = activity;
		this.questions = questions;
		this.datas = DataManager.getInstace(activity).getCatalogDatas();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children are the option ids listed in the question's items, so the child object is an
		// Integer id, not an option.
		return getOptionIds(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getOptionIds(groupPosition).get(childPosition);
	}

	/** 显示列表内容（多选框或单选框） **/
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parentView) {
		// A new row is inflated on each call and convertView is never used, so no state is carried
		// over from an earlier row.
		View layout = (LinearLayout) ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.optionsitem, null);
		TextView textView = (TextView) layout.findViewById(R.id.lable);
		textView.setMinHeight(40);
		textView.setTextColor(Color.BLACK);
		ViewButton parent = questions.get(groupPosition);
		// viewType 1: single choice
		if (parent.viewType == 1) {
			RadioButton checkBox = (RadioButton) layout.findViewById(R.id.Radiocheck);
			checkBox.setVisibility(View.VISIBLE);
			CheckBox checkBoxs = (CheckBox) layout.findViewById(R.id.check);
			checkBoxs.setVisibility(View.GONE);
			int id = getOptionIds(groupPosition).get(childPosition);
			checkBox.setOnCheckedChangeListener(this);
			ViewButton options = datas.getOptionById(id);
			// Linking the option to its question is what lets onCheckedChanged find the sibling
			// options to clear.
			options.parent = parent;
			checkBox.setTag(options);
			// The box's state is read back from selectedIds, so a freshly built row shows what was
			// picked before.
			checkBox.setChecked(selectedIds.contains(options));
			textView.setText(options.text);
		} else {

			this.checkBox = (CheckBox) layout.findViewById(R.id.check);
			int id = getOptionIds(groupPosition).get(childPosition);
			this.checkBox.setOnCheckedChangeListener(this);
			ViewButton options = datas.getOptionById(id);
			options.parent = parent;
			checkBox.setTag(options);
			checkBox.setChecked(selectedIds.contains(options));
			textView.setText(options.text);
		}
		return layout;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getOptionIds(groupPosition).size();
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		// Every combined id is 0 here, for children and groups alike.
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return questions.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return questions.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return questions.get(groupPosition).id;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Each header is a new TextView built in code; no layout is inflated and convertView is
		// ignored.
		TextView textView = getGenericView();
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lp);
		textView.setMinHeight(50);
		textView.setTextSize(18);
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundColor(0xFF996633);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setPadding(45, 0, 0, 0);
		textView.setText(questions.get(groupPosition).text);
		return textView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	private TextView getGenericView() {
		TextView textView = new TextView(activity);
		return textView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows take no list selection; picking happens through their buttons.
		return false;
	}

	/** 单选多选的切换显示（多选框） **/
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ViewButton result =(ViewButton) buttonView.getTag();
		ViewButton parent = result.parent;
		Log.i("Type1", String.valueOf(parent.viewType));
		if(parent.viewType == 1){
			
			// For a single-choice question every option of the same question is removed first, so
			// at most one stays picked: with items 3, 5, 7 and 5 chosen, checking 7 drops 5 and
			// adds 7.
			if(isChecked){
				for (Integer id : parent.items) {
					ViewButton option = datas.getOptionById(id);
					if(selectedIds.contains(option)){
						selectedIds.remove(option);
					}
				}
				selectedIds.add(result);
			}else{
				selectedIds.remove(result);
			}
		}else{
			
			if(isChecked){
				selectedIds.add(result);
			}else{
				selectedIds.remove(result);
			}
		}
		// Redrawing rebuilds the rows from selectedIds, which is how a radio button whose option
		// was just removed from the set shows as unchecked.
		this.notifyDataSetChanged();
	}

	private ArrayList<Integer> getOptionIds(int index) {
		return questions.get(index).items;
	}

	public HashSet<ViewButton> getSelectedIds() {
		return selectedIds;
	}

	public ArrayList<ViewButton> getQuestions() {
		return questions;
	}

	public void setQuestions(ArrayList<ViewButton> questions) {
		this.questions = questions;
	}

}
