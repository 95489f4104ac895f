/*
 * Shows the user's saved favorite articles as a list loaded once from NewsDao in onCreate, and
 * opens the reading screen for a tapped row. The inner adapter binds each MyFavoriteNews to a
 * titleitem row. A tap sends that row's list position and the article's _id to
 * MyFavoriteNewsReadingActivity. The return button simply finishes the activity, and StatWrapper
 * is told of each pause and resume.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaria.MyFavoriteNews;
import com.obdaria.pushingx.dbUtil.NewsDao;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.StatWrapper;

import java.util.ArrayList;

public class MyFavoriteNewsActivity extends ListActivity implements AdapterView.OnItemClickListener {

	private Button content_return;
	private ListView listView;
	private NewsDao dao;
	private ArrayList<MyFavoriteNews> collections;
	private MyAdpter adpter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorite_news);
		content_return = (Button) findViewById(R.id.content_return);
		content_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// ListActivity requires the my_favorite_news layout to hold a ListView with the id
		// android.R.id.list; getListView returns that view.
		listView = getListView();
		((LinearLayout) findViewById(R.id.titlebar))
				.setBackgroundResource(R.drawable.unisk_square_header);
		dao = new NewsDao(this);
		// When getCollections returns null, no adapter or click listener is attached, so the list
		// stays empty and taps do nothing.
		collections = dao.getCollections();
		if (null != collections) {
			if (null == adpter) {
				adpter = new MyAdpter(collections);
			} else {
				adpter.collections = collections;
				adpter.notifyDataSetChanged();
			}
			listView.setAdapter(adpter);
			listView.setOnItemClickListener(this);
		}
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

	/**
	 * Adapter over the list it holds; item ids are plain positions, so an id names a row index
	 * rather than a stored article.
	 */
	private class MyAdpter extends BaseAdapter {
		public ArrayList<MyFavoriteNews> collections;

		public MyAdpter(ArrayList<MyFavoriteNews> collections) {
			this.collections = collections;
		}

		@Override
		public int getCount() {
			return collections.size();
		}

		@Override
		public Object getItem(int position) {
			return collections.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyFavoriteNews news = collections.get(position);
			View infoView = convertView;
			// A row is inflated only when the list offers no recycled view, so every field below
			// is set on each bind to overwrite what a reused row showed.
			if (infoView == null) {
				infoView = View.inflate(MyFavoriteNewsActivity.this,
						R.layout.titleitem, null);
			}
			((ImageView) infoView.findViewById(R.id.iv_is_read))
					.setImageResource(R.drawable.unisk_square_article_is_read);
			TextView tvLable = (TextView) infoView.findViewById(R.id.lable);

			tvLable.setText(news.title);
			TextView tvmessage = (TextView) infoView
					.findViewById(R.id.titlemessage);
			// A null text hides the message line so the row shows only the title; setText(null)
			// below then leaves that hidden line empty.
			if (news.text == null) {
				tvmessage.setVisibility(View.GONE);
			} else {
				tvmessage.setVisibility(View.VISIBLE);
			}
			tvmessage.setText(news.text);
			return infoView;
		}
	}

	/**
	 * The reading screen opens at the tapped position, which is why the position is sent along
	 * with the article's _id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, MyFavoriteNewsReadingActivity.class);
		// The reading screen uses this position as an index into its own getCollections()
		// result, so both lists must come back in the same order.
		MyFavoriteNews news = collections.get(position);
		intent.putExtra("position", position);
		intent.putExtra("id", news._id);
		startActivity(intent);
	}
}
