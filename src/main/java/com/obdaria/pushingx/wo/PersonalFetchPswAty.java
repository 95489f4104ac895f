/*
 * Lets the user request a password reset by email. Tapping the find button reads the trimmed
 * address and, if it is not empty, builds a request map tagged with R.string.Forget.
 * RequestDataUtils sends that request with this screen's handler attached. When the handler
 * receives a message with that same code, it shows a confirmation toast and closes the screen. The
 * back image and the back button both just finish.
 */
package com.obdaria.pushingx.wo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obdaria.pushingx.wo.bean.RequestBaseBean;
import com.obdaria.pushingx.wo.http.RequestDataUtils;
import com.obdaria.pushingx.wo.util.JsonTool;

import java.util.HashMap;

/**
 * 找回密码界面
 */

public class PersonalFetchPswAty extends BaseAty {

	HashMap<String, String> datas = new HashMap<String, String>();
	private EditText mUserMail;
	private ImageView forget_img_back;
	private Button mFindForget, mReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_forget);
		initView();
		processBiz();
		setListener();
	}

	@Override
	protected void initView() {
		mUserMail = (EditText) findViewById(R.id.UserMailForget);
		forget_img_back = (ImageView) findViewById(R.id.forget_img_back);
		mFindForget = (Button) findViewById(R.id.find_foregt);
		mReturn = (Button) findViewById(R.id.find_back);
	}

	@Override
	protected void processBiz() {
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void setListener() {
		mFindForget.setOnClickListener(this);
		mReturn.setOnClickListener(this);
		forget_img_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_img_back:
			finish();
			break;
		case R.id.find_foregt:
			findPassword();
			break;
		case R.id.find_back:
			finish();
			break;
		}
	}

	Handler handler = new Handler() {
		// Reacts only to messages whose what equals R.string.Forget, the code passed in the
		// request bean; other codes are ignored.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.string.Forget:
				Toast.makeText(PersonalFetchPswAty.this, "密码已经重置!", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			}
		};
	};

	/**
	 * 找回密码页面发送指令到服务器
	 */
	private void findPassword() {
		String userMail = mUserMail.getText().toString().trim();
		// An address that is empty after trimming sends nothing and shows a toast instead.
		if (!userMail.equals("") && !userMail.equals("")) {
			HashMap<String, String> datas = new HashMap<String, String>();
			datas.put("email", userMail);
			// The map already holds the email when JsonTool builds the woservice entry from it,
			// and that entry is added to the same map.
			datas.put("woservice", JsonTool
					.jsonData(this, R.string.Forget, datas));
			RequestBaseBean requestBean = new RequestBaseBean(this,
					R.string.Forget, datas, handler, false);
			RequestDataUtils.getInatance().requestData(requestBean);
		} else {
			Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
		}

	}
}
