/*
 * Login, Sina sign-in and registration all go through send, which wraps the arguments as JSON and
 * queues a request; the handler matches each reply by msg.what against the same code. Registration
 * swaps its layout into this same activity and backToLogin swaps back, finding the views again
 * each time because setContentView replaces them. A successful sign-in stores the user and closes
 * the screen.
 */
package com.obdaria.pushingx.wo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obdaria.pushingx.wo.bean.RequestBaseBean;
import com.obdaria.pushingx.wo.bean.UserBean;
import com.obdaria.pushingx.wo.http.RequestDataUtils;
import com.obdaria.pushingx.wo.util.JsonTool;
import com.obdaria.pushingx.wo.util.MyApplication;
import com.obdaria.pushingx.wo.util.SharedTools;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;

import java.util.HashMap;

/**
 * 登录 (aty_login) with Login or, through Sina, Alogin, and registering (aty_register, in this same screen) with Register.
 * A signed-in user goes into SharedTools: userName, point, headPortrait, and loginTag (the account's
 * email; empty means a third-party sign-in).
 */
public class PersonalLoginAty extends BaseAty {
	private EditText loginUserMail, loginUserPsw;
	/**
	 * Found only when the register layout is shown, and null before that.
	 */
	private EditText regUserName, regUserMail, regPswOne, regPswTwo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_login);
		initView();
		// processBiz is empty here, so only the views and listeners are set up.
		setListener();
	}

	@Override
	protected void initView() {
		loginUserMail = (EditText) findViewById(R.id.loginUserMail);
		loginUserPsw = (EditText) findViewById(R.id.loginUserPsw);
	}

	@Override
	protected void processBiz() {
	}

	@Override
	protected void setListener() {
		// login_img_back has no case of its own in onClick and falls to default, which closes the
		// screen.
		for (int id : new int[] { R.id.login_img_back, R.id.login, R.id.fetchPassword, R.id.register, R.id.btnSina }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void loadData() {
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("email", loginUserMail.getText().toString().trim());
		// The email is trimmed, and the password is sent as typed.
		args.put("password", loginUserPsw.getText().toString());
		send(R.string.Login, args);
	}

	private void send(int code, HashMap<String, String> args) {
		HashMap<String, String> datas = new HashMap<String, String>();
		// JsonTool builds the request text from the code and the arguments, sent under the single
		// field "woservice".
		datas.put("woservice", JsonTool.jsonData(this, code, args));
		RequestDataUtils.getInatance().requestData(new RequestBaseBean(this, code, datas, handler));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			loadData();
			break;
		case R.id.btnSina:
			((MyApplication) getApplication()).mController.doOauthVerify(this, SHARE_MEDIA.SINA, new UMAuthListener() {
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					HashMap<String, String> args = new HashMap<String, String>();
					args.put("username", value.getString("uid"));
					args.put("nickname", value.getString("screen_name"));
					send(R.string.Alogin, args);
				}
			});
			break;
		case R.id.fetchPassword:
			startActivity(new Intent(this, PersonalFetchPswAty.class));
			break;
		case R.id.register:
			// Swaps the layout in place, so the login fields found before now belong to a detached
			// view tree.
			setContentView(R.layout.aty_register);
			regUserName = (EditText) findViewById(R.id.regUserName);
			regUserMail = (EditText) findViewById(R.id.regUserMail);
			regPswOne = (EditText) findViewById(R.id.regPswOne);
			regPswTwo = (EditText) findViewById(R.id.regPswTwo);
			for (int id : new int[] { R.id.reg_img_back, R.id.regBack, R.id.regLoginBack }) {
				findViewById(id).setOnClickListener(this);
			}
			break;
		case R.id.regBack:
			// Mismatched passwords show a toast and send nothing; the other fields are not checked
			// here.
			if (!regPswOne.getText().toString().equals(regPswTwo.getText().toString())) {
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				break;
			}
			HashMap<String, String> args = new HashMap<String, String>();
			args.put("username", regUserName.getText().toString().trim());
			args.put("email", regUserMail.getText().toString().trim());
			args.put("password", regPswOne.getText().toString());
			send(R.string.Register, args);
			break;
		case R.id.reg_img_back:
		case R.id.regLoginBack:
			backToLogin();
			break;
		default:
			// Covers login_img_back and any other view that has this listener.
			finish();
			break;
		}
	}

	/**
	 * Finds the login fields again and sets their listeners, because setContentView dropped them.
	 */
	private void backToLogin() {
		setContentView(R.layout.aty_login);
		initView();
		setListener();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only replies with arg1 equal to 1 are acted on.
			if (msg.arg1 != 1) {
				return;
			}
			if (msg.what == R.string.Register && "true".equals(msg.obj)) {
				// Read before backToLogin replaces the layout.
				String mail = regUserMail.getText().toString().trim();
				Toast.makeText(PersonalLoginAty.this, "注册成功，请登录", Toast.LENGTH_SHORT).show();
				backToLogin();
				// Set after backToLogin so that it reaches the field of the fresh login layout.
				loginUserMail.setText(mail);
			} else if (msg.what == R.string.Login || msg.what == R.string.Alogin) {
				// Both kinds of sign-in reply with a UserBean in obj.
				UserBean user = (UserBean) msg.obj;
				SharedTools.setString("userName", user.userName);
				SharedTools.setString("point", user.point);
				SharedTools.setString("headPortrait", user.headPortrait);
				// Example: an email sign-in stores the user's mail, and a Sina sign-in stores "",
				// which marks a third-party account.
				SharedTools.setString("loginTag", msg.what == R.string.Login ? user.userMail : "");
				Toast.makeText(PersonalLoginAty.this, "登录成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};
}
