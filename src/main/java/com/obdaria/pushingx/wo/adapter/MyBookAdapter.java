/*
 * Lists the magazines saved on the device, showing for each its cover, its issue, a fixed "完整版"
 * label and three buttons. getView tags every button with its row's BookSlefBean, and the shared
 * click listener switches on the view id. Delete asks for confirmation, removes the database
 * record and the file at bean.path, and drops the row. Read looks the record up again by id and
 * opens a detail screen. Recommend calls MyApplication.share. Deleting changes the caller's list
 * in place.
 */
package com.obdaria.pushingx.wo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdaria.pushingx.wo.MagaineDetailAty;
import com.obdaria.pushingx.wo.OldDetailAty;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.bean.BookSlefBean;
import com.obdaria.pushingx.wo.db.MagazineManager;
import com.obdaria.pushingx.wo.util.MyApplication;
import com.obdaria.pushingx.wo.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class MyBookAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<BookSlefBean> list;
	private Context context;
	public ImageLoader imageLoader;
	private MyApplication application;

	public MyBookAdapter(Context context, ArrayList<BookSlefBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		// Requires an Activity context whose application is a MyApplication.
		application = (MyApplication) ((Activity) context).getApplication();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.frag_book_myslef_adapter, null);
			holder = new HolderView();
			holder.img_cover_my_books = (ImageView) convertView.findViewById(R.id.img_cover_my_books);
			holder.txt_date_my_books = (TextView) convertView.findViewById(R.id.txt_date_my_books);
			holder.img_delete_my_books = (ImageView) convertView.findViewById(R.id.img_delete_my_books);
			holder.txt_type_my_books = (TextView) convertView.findViewById(R.id.txt_type_my_books);
			holder.img_read_my_books = (ImageView) convertView.findViewById(R.id.img_read_my_books);
			holder.img_recommend_my_books = (ImageView) convertView.findViewById(R.id.img_recommend_my_books);

			holder.img_delete_my_books.setOnClickListener(click);
			holder.img_read_my_books.setOnClickListener(click);
			holder.img_recommend_my_books.setOnClickListener(click);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		BookSlefBean mb = list.get(position);

		// The tags are reset on every bind, not only on inflation, so a recycled row's buttons
		// refer to the bean it now shows.
		holder.img_delete_my_books.setTag(mb);
		holder.img_read_my_books.setTag(mb);
		holder.img_recommend_my_books.setTag(mb);
		holder.txt_date_my_books.setText(mb.issue);
		holder.txt_type_my_books.setText("完整版");
		imageLoader.displayImage(mb.coversmallurl, holder.img_cover_my_books, application.options);
		return convertView;
	}

	class HolderView {
		ImageView img_cover_my_books;
		TextView txt_date_my_books;
		ImageView img_delete_my_books;
		TextView txt_type_my_books;
		ImageView img_read_my_books;
		ImageView img_recommend_my_books;
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The delete work runs only in the positive button's handler. The tag is read when the
			// user confirms, from the view that was clicked.
			case R.id.img_delete_my_books:
				new AlertDialog.Builder(MyBookAdapter.this.context).setMessage("您确定要删除此杂志吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						BookSlefBean msfb = (BookSlefBean) v.getTag();
						MagazineManager.getInstance(context).deleteByID(msfb.id);
						StorageUtils.delete(new File(msfb.path));

						// 界面上移除
						Iterator<BookSlefBean> iterator = list.iterator();
						while (iterator.hasNext()) {
							BookSlefBean bb = iterator.next();
							if (msfb.id.equals(bb.id)) {
								iterator.remove();
							}
						}

						MyBookAdapter.this.notifyDataSetChanged();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				break;
			case R.id.img_read_my_books:
				BookSlefBean msfb = (BookSlefBean) v.getTag();
				Bundle bundle = new Bundle();
				// The detail screen receives the record as just read by id from MagazineManager,
				// not the row's bean.
				BookSlefBean bfb = MagazineManager.getInstance(context).getMagazineByID(msfb.id);

				Intent intent = null;
				// An empty or null oldmagazine opens OldDetailAty; any other value opens
				// MagaineDetailAty.
				if (TextUtils.isEmpty(bfb.oldmagazine)) {
					intent = new Intent(context, OldDetailAty.class);
				} else {
					intent = new Intent(context, MagaineDetailAty.class);
				}
				bundle.putSerializable("magagine", bfb);
				// Both detail screens get the record under "magagine" and its stored position
				// under "extraLoadPage".
				bundle.putSerializable("extraLoadPage", bfb.position);

				intent.putExtras(bundle);
				context.startActivity(intent);
				break;
			case R.id.img_recommend_my_books: // 分享推荐
				// Sharing uses the application's mController and the value from
				// MyApplication.getLauncher(), not the clicked row's bean.
				MyApplication.share(((MyApplication) ((Activity) MyBookAdapter.this.context).getApplication()).mController, MyBookAdapter.this.context,
						MyApplication.getLauncher());
				break;
			default:
				break;
			}
		}
	};
}
