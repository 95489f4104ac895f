/*
 * Shows the points kept in SharedTools, and each task button sends AddPoint with that task's
 * amount. When the server answers "true", the amount is added to the kept total and shown.
 */
package com.obdaria.pushingx.wo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdaria.pushingx.wo.bean.RequestBaseBean;
import com.obdaria.pushingx.wo.http.RequestDataUtils;
import com.obdaria.pushingx.wo.util.JsonTool;
import com.obdaria.pushingx.wo.util.SharedTools;

import java.util.HashMap;

/**
 * 赚积分: the signed-in user's points; each task's button adds its points with AddPoint.
 */
public class PointMarkAty extends BaseAty {
	private TextView point;
	/**
	 * The amount of the last tapped task; it is sent with the request and added again when the
	 * reply comes.
	 */
	private int adding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_point);
		initView();
		processBiz();
		setListener();
	}

	@Override
	protected void initView() {
		point = (TextView) findViewById(R.id.point);
	}

	@Override
	protected void processBiz() {
		// Points are kept as a string, with "0" when none are stored.
		point.setText("积分:" + SharedTools.getString("point", "0"));
	}

	@Override
	protected void setListener() {
		for (int id : new int[] { R.id.point_img_back, R.id.mark11, R.id.mark21, R.id.mark31, R.id.mark41 }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void loadData() {
		HashMap<String, String> args = new HashMap<String, String>();
		// Empty when no user is stored.
		args.put("username", SharedTools.getString("userName", ""));
		args.put("point", String.valueOf(adding));
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("woservice", JsonTool.jsonData(this, R.string.AddPoint, args));
		RequestDataUtils.getInatance().requestData(new RequestBaseBean(this, R.string.AddPoint, datas, handler));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.point_img_back:
			finish();
			return;
		// Example: mark11 or mark21 add 5, and mark31 or mark41 fall to default and add 10.
		case R.id.mark11:
		case R.id.mark21:
			adding = 5;
			break;
		default:
			adding = 10;
			break;
		}
		loadData();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.string.AddPoint && "true".equals(msg.obj)) {
				// Example: a kept "20" and a 10-point task give "30", and then the view and a
				// toast show it.
				int now = Integer.parseInt(SharedTools.getString("point", "0")) + adding;
				SharedTools.setString("point", String.valueOf(now));
				processBiz();
				Toast.makeText(PointMarkAty.this, "积分+" + adding, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
