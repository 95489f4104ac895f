/*
 * Shows one news item: onCreate reads it from the Intent, binds the views, fills them and wires
 * the back button.
 */
package com.obdaria.pushingx.wo;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.obdaria.pushingx.wo.bean.NewsDynamicBean;

/**
 * 新闻详情: the news item passed as "news", its title, date and text.
 */
public class NewsContentAty extends BaseAty {
	private NewsDynamicBean news;
	private View img_back;
	private TextView txt_title, txt_date, txt_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_newscontent);
		// The starting Intent must carry a NewsDynamicBean under "news", because processBiz reads
		// its fields.
		news = (NewsDynamicBean) getIntent().getSerializableExtra("news");
		initView();
		processBiz();
		setListener();
	}

	@Override
	protected void initView() {
		img_back = findViewById(R.id.img_back);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_date = (TextView) findViewById(R.id.txt_date);
		txt_content = (TextView) findViewById(R.id.txt_content);
	}

	@Override
	protected void processBiz() {
		txt_title.setText(news.title);
		txt_date.setText(news.date);
		// content is HTML, so its markup is rendered rather than shown as text.
		txt_content.setText(Html.fromHtml(news.content));
	}

	@Override
	protected void setListener() {
		img_back.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
	}

	@Override
	public void onClick(View v) {
		// Only the back image has this listener, so any click closes the screen.
		finish();
	}
}
