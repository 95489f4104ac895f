/*
 * Shows the benefit page in a WebView with a text title and a single back image. It follows the
 * same pattern as AboutAty: onCreate sets up the views in order, a shared progressDialog is shown
 * on the first resource load and cleared when the page finishes, and the back key steps through
 * the web history before it closes the screen. No server request is made, and loadData is empty.
 */
package com.obdaria.pushingx.wo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

public class BenefitActivityAty extends BaseAty {

	private ImageView img_back;
	private WebView webview;
	private TextView txt_title;
	
	/**
	 * This dialog is null between page loads, and the WebViewClient uses that null check to decide
	 * whether to show a new one.
	 */
	private ProgressDialog progressDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_benefit);
		initView();
		processBiz();
		setListener();
	}

	@Override
	protected void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		img_back = (ImageView) findViewById(R.id.img_back);
		webview = (WebView) findViewById(R.id.WebView);
	}

	@Override
	protected void processBiz() {
		txt_title.setText(getString(R.string.benefit));
		img_back.setOnClickListener(this);
		// The software layer draws this WebView without hardware acceleration.
		webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setInitialScale(150);
		webview.getSettings().setSupportZoom(false);//不支持缩放  
		webview.getSettings().setBuiltInZoomControls(false);//不出现缩放工具  
		webview.requestFocus();   	
		webview.canGoBack();
		webview.loadUrl(getString(R.string.benefit_url));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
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
		    	 // Returning true after loading the url in the same view keeps the browsing inside
		    	 // this screen.
		    	 view.loadUrl(url);                               
		    	 return true;  
		     }  
		     @Override  
		     public void onLoadResource(WebView view, String url) {
		    	 // The null check allows one dialog per page, even though this callback fires once
		    	 // for every resource on the page.
		    	 if (progressDialog == null) {
					progressDialog = new ProgressDialog(BenefitActivityAty.this);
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
		    		 progressDialog = null;
		    		 // The view is enabled again only here, so it stays disabled until a page
		    		 // finishes loading.
		    		 webview.setEnabled(true);
		    	 }
		     }  
		 });  
		 //覆盖WEBVIEW中的返回健  
		 webview.setOnKeyListener(new View.OnKeyListener() {  
		       @Override  
		       public boolean onKey(View v, int keyCode, KeyEvent event) {  
		            // Consumes the back key while the WebView is focused and has history. In every
		            // other case it returns false, so the default handling runs.
		            if(webview.canGoBack() && KeyEvent.KEYCODE_BACK==keyCode){             
		                webview.goBack();  
		                return true;  
		            }  
		            return false;  
		         }  
		 }); 
		 webview.setKeepScreenOn(true);
	}

	@Override
	protected void loadData() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// When there is history, the key is consumed and true is returned. Otherwise the
		// superclass decides, which for back closes the screen.
		if(webview.canGoBack() && keyCode==KeyEvent.KEYCODE_BACK){             
			webview.goBack();  
        }else{
        	flag = super.onKeyDown(keyCode, event);
        }
		return flag;
	}
}
