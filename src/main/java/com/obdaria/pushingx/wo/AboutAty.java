/*
 * Shows a fixed page, whose address comes from a string resource, in a WebView with JavaScript on
 * and zoom off, and keeps links that are tapped inside that view. onCreate calls initView,
 * processBiz and setListener in that order, because the later two use the views that initView
 * finds. The WebViewClient and progressDialog work as a pair: the first resource load of a page
 * shows the dialog and disables the view, and the end of the page closes it again. The back key
 * steps through the web history before it closes the screen. The header image and the button both
 * close the screen.
 */
package com.obdaria.pushingx.wo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.obdaria.pushingx.wo.bean.NewsHotBean;
import com.obdaria.pushingx.wo.bean.RequestBaseBean;
import com.obdaria.pushingx.wo.http.RequestDataUtils;
import com.obdaria.pushingx.wo.util.JsonTool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 关于我们
 */
public class AboutAty extends BaseAty {

	private ImageView img_back;
	private WebView webview;
	/**
	 * A null value means no load is in progress. onLoadResource sets this field and onPageFinished
	 * clears it, so the null check serves as the "already showing" flag.
	 */
	private ProgressDialog progressDialog;
	private Button back_button;
	private ImageView txt_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView runs, because findViewById searches the inflated
		// layout.
		setContentView(R.layout.aty_about);
		initView();
		processBiz();
		setListener();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		txt_title = (ImageView) findViewById(R.id.txt_title);
		webview = (WebView) findViewById(R.id.WebView);
		back_button = (Button) findViewById(R.id.back_button);
	}

	@Override
	protected void processBiz() {
		txt_title.setImageResource(R.drawable.about_us_title);
		img_back.setOnClickListener(this);
		webview.getSettings().setJavaScriptEnabled(true);
		// 150 means the page opens at 150 percent scale.
		webview.setInitialScale(150);
		webview.getSettings().setSupportZoom(false);//不支持缩放  
		webview.getSettings().setBuiltInZoomControls(false);//不出现缩放工具  
		webview.requestFocus();   	
		webview.canGoBack();
		webview.loadUrl(getString(R.string.about_url));
		back_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.back_button:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		//链接在当前WEBVIEW中打开，加载时显示进度框  
		webview.setWebViewClient(new WebViewClient() {    
		     @Override  
		     //页面内链接被打开时调用的方法  
		     public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		    	 // Loading the url here and returning true keeps the navigation inside this
		    	 // WebView instead of handing it to another app.
		    	 view.loadUrl(url);                                     
		    	 return true;  
		     }  
		     @Override  
		     public void onLoadResource(WebView view, String url) {  
		    	 // This runs for every resource, such as images and scripts, so the null check
		    	 // allows only one dialog per page load.
		    	 if (progressDialog == null) {
					progressDialog = new ProgressDialog(AboutAty.this);
					progressDialog.setMessage("正在加载.....");
					progressDialog.show();
					webview.setEnabled(false);
				}
		         
		     }  
		     @Override  
		     //当WEBVIEW加载完成的时候调用的方法  
		     public void onPageFinished(WebView view, String url) {  
		    	 if (progressDialog != null && progressDialog.isShowing()) {
		    		 progressDialog.dismiss();
		    		 // The field is reset so that the next navigation creates and shows a new
		    		 // dialog.
		    		 progressDialog = null;
		    		 webview.setEnabled(true);
		    	 }
		     }  
		 });  
		//覆盖WEBVIEW中的返回健  
		 webview.setOnKeyListener(new View.OnKeyListener() {  
		       @Override  
		         public boolean onKey(View v, int keyCode, KeyEvent event) {  
		            // When the WebView has focus, this listener consumes the back key. onKeyDown
		            // covers back presses that reach the activity instead.
		            if(webview.canGoBack() && KeyEvent.KEYCODE_BACK==keyCode){             
		                webview.goBack();  
		                return true;  
		            }  
		            return false;  
		         }  
		 });  
		 webview.setKeepScreenOn(true);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// msg.what carries the string resource id that was used to tag the request in
			// loadData, and msg.obj carries the parsed list.
			case R.string.GetRecommendations:
				ArrayList<NewsHotBean> list = (ArrayList<NewsHotBean>) msg.obj;
				if (list != null && !list.isEmpty()) {
					for (NewsHotBean bean : list) {
						"6".equals(bean.type);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void loadData() {
		HashMap<String, String> datas = new HashMap<String, String>();
		// The request sends a single form field, "woservice", whose value JsonTool builds from the
		// method id and "6".
		datas.put("woservice", JsonTool.jsonData(this,
				R.string.GetRecommendations, "6"));
		RequestBaseBean requestBean = new RequestBaseBean(this,
				R.string.GetRecommendations, datas, handler);
		RequestDataUtils.getInatance().requestData(requestBean);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// When there is web history, the key is consumed and true is returned. Otherwise the
		// default handling runs, which for back closes the screen.
		if(webview.canGoBack() && keyCode==KeyEvent.KEYCODE_BACK){             
            webview.goBack();  
        }else{
        	flag = super.onKeyDown(keyCode, event);
        }
		return flag;
	}
}
