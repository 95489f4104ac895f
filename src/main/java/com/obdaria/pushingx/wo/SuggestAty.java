/*
 * Feedback screen. Publishing packs the trimmed content and phone into a Givefeedback request, and
 * the reply comes back to the handler. The handler thanks the user and closes the screen only on
 * success. Back just closes it.
 */
package com.obdaria.pushingx.wo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obdaria.pushingx.wo.bean.RequestBaseBean;
import com.obdaria.pushingx.wo.http.RequestDataUtils;
import com.obdaria.pushingx.wo.util.JsonTool;

import java.util.HashMap;

/**
 * 意见反馈: the text and a contact, sent with Givefeedback.
 */
public class SuggestAty extends BaseAty {
	private EditText edit_content, edit_phone;
	private View btn_back, btn_publish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_suggest);
		initView();
		setListener();
	}

	@Override
	protected void initView() {
		edit_content = (EditText) findViewById(R.id.edit_content);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		btn_back = findViewById(R.id.btn_back);
		btn_publish = findViewById(R.id.btn_publish);
	}

	@Override
	protected void processBiz() {
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(this);
		btn_publish.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// Both values are trimmed and sent even when empty.
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("content", edit_content.getText().toString().trim());
		args.put("phone", edit_phone.getText().toString().trim());
		HashMap<String, String> datas = new HashMap<String, String>();
		// JsonTool.jsonData builds the woservice value from the request id and the arguments, and
		// that one entry is all the request carries.
		datas.put("woservice", JsonTool.jsonData(this, R.string.Givefeedback, args));
		RequestDataUtils.getInatance().requestData(new RequestBaseBean(this, R.string.Givefeedback, datas, handler));
	}

	@Override
	public void onClick(View v) {
		// Every click other than publish closes the screen. Only btn_back and btn_publish have
		// this listener.
		if (v.getId() == R.id.btn_publish) {
			loadData();
		} else {
			finish();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Success is only a Givefeedback message whose obj is the string "true". Any other
			// reply leaves the screen open with no message.
			if (msg.what == R.string.Givefeedback && "true".equals(msg.obj)) {
				Toast.makeText(SuggestAty.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};
}
