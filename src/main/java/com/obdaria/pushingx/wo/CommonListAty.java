/*
 * Lists the comments for one magazine and lets the user post a new comment. The magazine id comes
 * from the intent. processBiz requests the list, and the same handler receives both the list reply
 * and the add-comment reply, told apart by the string resource id in msg.what. A successful add is
 * not followed by a reload: the posted text, which is kept in the field text, is turned into a
 * local entry with the current time and a fixed reviewer name. That entry is shown either by
 * starting a new adapter or by appending to the existing one.
 */
package com.obdaria.pushingx.wo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdaria.pushingx.wo.adapter.CommonAdapter;
import com.obdaria.pushingx.wo.bean.CommentBean;
import com.obdaria.pushingx.wo.bean.RequestBaseBean;
import com.obdaria.pushingx.wo.http.RequestDataUtils;
import com.obdaria.pushingx.wo.util.JsonTool;
import com.obdaria.pushingx.wo.util.StorageUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评论列表
 *
 */
public class CommonListAty extends BaseAty {
	
	private ImageView img_back;
	private TextView txt_title;
	private TextView txt_empty;
	private ListView listview;
	
	private CommonAdapter adapter;
	private TextView txt_btn;
	private EditText edit_text;
	/**
	 * This stays null when the extra is missing or empty, and both requests are then built with
	 * null as the id.
	 */
	private String magazineID;
	/**
	 * The list reply replaces this list, and it can become null when the reply carries no object.
	 */
	private ArrayList<CommentBean> list = new ArrayList<CommentBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_commonlist);
		fromIntent();
		initView();
		processBiz();
		setListener();
	}
	
	private void fromIntent() {
		if (!TextUtils.isEmpty(getIntent().getStringExtra("magazineID"))) {
			magazineID = getIntent().getStringExtra("magazineID");
		}
	}

	@Override
	protected void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_empty = (TextView) findViewById(R.id.txt_empty);
		listview = (ListView) findViewById(R.id.listview);
		txt_btn = (TextView) findViewById(R.id.txt_btn);
		edit_text = (EditText) findViewById(R.id.edit_text);
	}

	@Override
	protected void processBiz() {
		txt_title.setText("评论");
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.txt_btn:
			// The trimmed text is kept in a field because the AddComment reply handler reads it
			// later to build the local entry.
			text = edit_text.getEditableText().toString().trim();
			if (!TextUtils.isEmpty(text)) {
				
				loadData(text);
				// The input box is cleared as soon as the request is sent, before the reply
				// arrives. The text stays in the field text.
				edit_text.setText("");
			}
			break;
		default:
			break;
		}
	}
	String text;
	private void loadData(String text) {
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("woservice", JsonTool.jsonDataCommon(this,
				R.string.AddComment,magazineID,text));
		RequestBaseBean requestBean = new RequestBaseBean(this,
				R.string.AddComment, datas, handler);
		RequestDataUtils.getInatance().requestData(requestBean);
	}

	@Override
	protected void setListener() {
		
		txt_btn.setOnClickListener(this);
		img_back.setOnClickListener(this);
	}
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.string.GetCommentList:
				// The whole list is replaced and a new adapter is built on every reply.
				list = (ArrayList<CommentBean>) msg.obj;
				if (list!= null && !list.isEmpty()) {
					txt_empty.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					adapter = new CommonAdapter(CommonListAty.this,list);
					listview.setAdapter(adapter);
				}else {
					listview.setVisibility(View.GONE);
					txt_empty.setVisibility(View.VISIBLE);
				}
				break;
			case R.string.AddComment:
				String state= (String) msg.obj;
				// Only the exact string "true" counts as success. Any other reply, including null,
				// shows nothing and adds no entry.
				if (!TextUtils.isEmpty(state) && "true".equals(state)) {
					Toast.makeText(CommonListAty.this, "评论添加成功", Toast.LENGTH_LONG).show();
					CommentBean cb = new CommentBean();
					cb.content = text;
					cb.reviewTime = StorageUtils.getCurrentime();
					cb.reviewer = "北京用戶";
					txt_empty.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					// A null adapter means the earlier list was empty or never came. The first entry
					// then starts the list; otherwise it is appended and the view refreshed.
					if (adapter == null) {
						if (list == null) {
							list = new ArrayList<CommentBean>();
						}
						list.add(cb);
						adapter = new CommonAdapter(CommonListAty.this,list);
						listview.setAdapter(adapter);
					}else {
						adapter.addData(cb);
						adapter.notifyDataSetChanged();
					}
					
				}
				break;
			}
		}
	};

	@Override
	protected void loadData() {
		HashMap<String, String> datas = new HashMap<String, String>();
		// The reply comes back on handler with what set to R.string.GetCommentList.
		datas.put("woservice", JsonTool.jsonData(this, R.string.GetCommentList,magazineID));
		RequestBaseBean requestBean = new RequestBaseBean(this, R.string.GetCommentList, datas, handler);
		RequestDataUtils.getInatance().requestData(requestBean);
		
	}
}
