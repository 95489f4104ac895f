/*
 * Lets the user edit a share text, optionally with an image file, and post it through
 * AccountManager. The text and file path come from the intent, and a TextWatcher keeps the trimmed
 * length in currLenght and on the counter view. Send checks the 140 limit and the account binding,
 * then runs SendBolgTask, which posts from a background thread. The task reports through mHandler
 * on the main thread, where a toast is shown and the screen closes. Without a bound account, the
 * content is handed to the authorization flow instead.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.StatWrapper;
import com.obdaria.pushingx.wo.weiboshare.AccountManager;

import java.io.File;

public class SharePageActivity extends Activity {
	private static final String TAG = "SharePageActivity";
    private AccountManager accountManager;
    private EditText et_content_share_mblog_view;
    private Button btn_close_share_mblog_view, btn_send_share_mblog_view ;
    private TextView txt_limit;
    private File file;
    private int currLenght;
    private boolean isSending = false;

    /**
     * LIMIT is compared with the trimmed text length: above it the counter turns red and send
     * refuses.
     */
    private static final int LIMIT = 140;
	private static final int SEND_FAIL = 1;
	private static final int SEND_SUCCESS = 0;
    /**
     * The handler is created on the main thread, so results posted from SendBolgTask run there.
     * Both success and failure show a toast and close the screen.
     */
    private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SEND_SUCCESS:
				Toast.makeText(getApplicationContext(), "发送成功!", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			case SEND_FAIL:
				Toast.makeText(getApplicationContext(), "发送失败!", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			}

		};
	};
	
	
    private String tokenSecret, accessToken;
	SharedPreferences sp; 

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.share_page);
    	
    	accountManager = new AccountManager(this);
        
        findView();
        initialValue();
        setListener();
    }
	
	private void findView() {
		et_content_share_mblog_view = (EditText)findViewById(R.id.et_content_share_mblog_view);
		btn_close_share_mblog_view = (Button)findViewById(R.id.btn_close_share_mblog_view);
		btn_send_share_mblog_view = (Button)findViewById(R.id.btn_send_share_mblog_view);
		txt_limit = (TextView)findViewById(R.id.txt_limit);
	}


	/**
	 * A null content becomes empty so that trim and length work. The counter is set here because
	 * the TextWatcher is only added later in setListener.
	 */
	private void initialValue() {
		Intent intent = getIntent();
		
		String content = intent.getStringExtra("content");
		String filePath = intent.getStringExtra("filepath");
		if(null != filePath){
			file = new File(filePath);
		}
		if(content == null){
			content = "";
		}
		et_content_share_mblog_view.setText(content);
		// Only the trimmed length counts, so "  hi  " counts as 2.
		int currCount = content.trim().length();
		currLenght = currCount;
		setLimitView();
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

	private void setListener() {
		
        btn_close_share_mblog_view.setOnClickListener(new View.OnClickListener() {
             
            @Override
            public void onClick(View v) {
            		
                	SharePageActivity.this.finish();
            }
        });
        
        btn_send_share_mblog_view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	
            	// Checks run in order: length, then binding, then image before text. An existing
            	// image is therefore sent even when the text is empty.
            	if(currLenght > LIMIT){
            		
            		Toast.makeText(getApplicationContext(), "对不起，请控制分享内容在" + LIMIT + "字以内!", Toast.LENGTH_SHORT).show();
            	}
            	else if(accountManager.isBindingAccount()){
            		
            		if(file != null && file.exists()){	//发送带图片的微博
            			// isSending blocks a second tap from starting another task while one runs;
            			// the task clears it when done.
            			if(!isSending){
            				isSending = true;
            				Log.i(TAG, "start upload of sina blog!");
            				SendBolgTask sendBolg = new SendBolgTask(true);
            				sendBolg.execute((Object[])null);
                        }
            		}
            		else if(currLenght > 0){	//发送不带图片的微博
            			if(!isSending){
            				isSending = true;
            				Log.i(TAG, "start update of sina blog!");
                			SendBolgTask update = new SendBolgTask(false);
                    		update.execute((Object[])null);
            			}
            		}
            		else{
            			Toast.makeText(getApplicationContext(), "对不起，请填写分享内容!", Toast.LENGTH_SHORT).show();
            		}
            	}
            	else{	//跳转到授权界面
            		// For an unbound account, the trimmed text, the file path and source
            		// "bindingAccount" are passed to authorizeAccount.
            		Intent intent = new Intent();
                    intent.putExtra("content", et_content_share_mblog_view.getText().toString().trim());
                    if(file != null){
                    	intent.putExtra("filepath", file.getAbsolutePath());
                    }
                    intent.putExtra("source", "bindingAccount");
                    accountManager.authorizeAccount(intent);
            	}
            	
            }
        });
        
        et_content_share_mblog_view.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field rather than s and trims it, matching the count used at start-up.
				int currCount = et_content_share_mblog_view.getText().toString().trim().length();
				currLenght = currCount;				
				setLimitView();
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	/**
	 * Shows the current count, for example 141 in red and 140 in black.
	 */
	private void setLimitView(){
		if(currLenght > LIMIT){
			txt_limit.setText(currLenght + "");
			txt_limit.setTextColor(Color.parseColor("#ff0000"));
		}
		else{
			txt_limit.setText(currLenght + "");
			txt_limit.setTextColor(Color.parseColor("#000000"));
		}
	}
	
	/**
	 * isImage chooses upload or update. A non-null returned mid counts as success.
	 */
	class SendBolgTask extends AsyncTask<Object, Void, Object> {
		private boolean isImage = false;

		public SendBolgTask(boolean isImage) {
			this.isImage = isImage;
		}

		@Override
		protected Object doInBackground(Object... params) {
			
			if (isImage) {
				String mid = accountManager.upload(file.getAbsolutePath(), et_content_share_mblog_view.getText().toString().trim(), "", "");

				if (mid != null) {
					mHandler.sendEmptyMessage(SEND_SUCCESS);
					// The image file is deleted only after a successful upload.
					file.delete();
				} else {
					mHandler.sendEmptyMessage(SEND_FAIL);
				}
				Log.i(TAG, "end upload of sina blog!");
			} else {
				
				String mid = accountManager.update(et_content_share_mblog_view.getText().toString().trim(), "", "");

				if (mid != null) {
					mHandler.sendEmptyMessage(SEND_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(SEND_FAIL);
				}
				Log.i(TAG, "end update of sina blog!");
			}
			
			// Reset on the background thread after the result message has been posted.
			isSending = false;
			
			return null;
		}

	}

}
