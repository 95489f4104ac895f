/*
 * Shows one web page in a WebView. onCreateView inflates the layout, then runs findViewById,
 * processBiz and setListener in that order. processBiz sets the title image and starts the load
 * through loadData.
 */
package com.obdaria.pushingx.wo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.obdaria.pushingx.wo.R;

/**
 * The web tab: the page at the address in R.string.web_url, its links followed in place.
 */
public class WebFragment extends BaseFragment {
	private ImageView txt_title;
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_web, container, false);
		// Must run first, because processBiz and setListener use the fields it fills.
		findViewById(view);
		processBiz();
		setListener();
		return view;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void findViewById(View view) {
		txt_title = (ImageView) view.findViewById(R.id.txt_title);
		webView = (WebView) view.findViewById(R.id.webView);
	}

	@Override
	public void processBiz() {
		txt_title.setImageResource(R.drawable.main_tab_title_txt4);
		loadData();
	}

	@Override
	public void setListener() {
		// A plain WebViewClient keeps the links the user follows inside this WebView instead of
		// handing them to another app.
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	public void loadData() {
		webView.loadUrl(getString(R.string.web_url));
	}
}
