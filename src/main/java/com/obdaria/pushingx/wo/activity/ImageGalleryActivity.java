/*
 * Full-screen viewer that shows a horizontal gallery of images and can flip, with a 3D rotation,
 * to a scrolling introduction text. It opens in one of two modes. In title mode it gets a list of
 * titles, loads each title's detail (images and text) from the catalog data, and moves between
 * titles. In plain mode it gets only image ids and a start index. Between onResume and onPause it
 * observes DataManager and rebuilds its content when image or text data arrives. A flip runs in
 * two halves: applyRotation turns the container edge-on, then DisplayNextView posts SwapViews,
 * which swaps the visible views and rotates them back to face the user.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdaria.pushingx.activity.adapter.ViewDetail;
import com.obdaria.pushingx.data.CatalogDatas;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.data.ImageDatas;
import com.obdaria.pushingx.serverJob.Data;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.StatWrapper;
import com.obdaria.pushingx.wo.activity.adapter.DetialImageAdapter;
import com.obdaria.pushingx.wo.animation.Rotate3dAnimation;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ImageGalleryActivity extends Activity implements Observer,
		OnClickListener, OnGestureListener, OnTouchListener {
	private ViewGroup mContainer;
	private ScrollView tv;
	private Gallery imageGallery;
	private DataManager dataManager;
	private ArrayList<Integer> imageIdslist;
	private DetialImageAdapter imageAdapter;
	private GestureDetector mGestureDetector;
	private View view;
	private ViewDetail detail;
	private int currentIndex;
	private TextView text;

	private ArrayList<Object[]> titles;
	private int currentTitle;
	/**
	 * Both fling limits must be strictly exceeded: horizontal travel in pixels, and horizontal
	 * speed in pixels per second as GestureDetector reports it.
	 */
	private final static int FLING_MIN_DISTANCE = 200;
	private final static int FLING_MIN_VELOCITY = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.imagegallery);
		// The detector reports to this activity's OnGestureListener methods, and it only gets
		// events that onTouch passes on from the gallery.
		mGestureDetector = new GestureDetector(this);
		dataManager = DataManager.getInstace(this);
		mContainer = (ViewGroup) findViewById(R.id.container);
		// Clicking the container or the intro text calls onClick, which flips back to the gallery.
		mContainer.setOnClickListener(this);
		imageGallery = (Gallery) findViewById(R.id.imageGallery);
		imageGallery.setOnTouchListener(this);
		text = (TextView) findViewById(R.id.introtxt);
		text.setOnClickListener(this);
		tv = (ScrollView) findViewById(R.id.intro);
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		// IntentFactory sets this flag for the image-detail button type. In this mode, index 0 of
		// each titles element is the detail id as an Integer, and currentIndex is a title index,
		// not an image index.
		if (data.getBoolean(IntentKey.imagedetail, false)) {
			titles = (ArrayList<Object[]>) intent.getSerializableExtra(IntentKey.titles);
			currentTitle = intent.getIntExtra(IntentKey.currentIndex, 0);
			refreshDetail();
		} else {
			// In plain mode titles stays null, so toNext and toPrevious return at once and detail
			// is never assigned.
			imageIdslist = (ArrayList<Integer>) data
					.getSerializable(IntentKey.imageids);
			currentIndex = data.getInt(IntentKey.currentIndex);
		}
		
		view = findViewById(R.id.menubar);
		View btn_store = view.findViewById(R.id.store);
		btn_store.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dataManager.getCatalogDatas().storeTitleDetail(detail);
			}
		});
		View btn_toN = view.findViewById(R.id.toN);
		btn_toN.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toNext();
			}
		});
		View btn_information = view.findViewById(R.id.information);
		btn_information.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// currentIndex is 0 or more, so SwapViews shows the text. The first half turns
				// from 0 to 90 degrees.
				applyRotation(currentIndex, 0, 90);
			}

		});
		View btn_toP = view.findViewById(R.id.toP);
		btn_toP.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toPrevious();
			}
		});
		View btn_back = view.findViewById(R.id.back);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// In title mode refreshDetail has already built the adapter, so this call swaps its images
		// again. The selection is set afterwards so the gallery opens on currentIndex.
		refresh();
		imageGallery.setSelection(currentIndex);
		imageGallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Tapping an image toggles the menu bar.
				if (view.getVisibility() == View.GONE)
					view.setVisibility(View.VISIBLE);
				else
					view.setVisibility(View.GONE);
			}
		});
	}

	public void onClick(View v) {
		// Position -1 makes SwapViews show the gallery again. The first half turns the other way,
		// from 0 to -90.
		applyRotation(-1, 0, -90);
	}

	/**
	 * Setup a new 3D rotation on the container view.
	 * 
	 * @param position
	 *            a value above -1 to show the introduction text, or -1 to
	 *            show the gallery
	 * @param start
	 *            the start angle at which the rotation must begin
	 * @param end
	 *            the end angle of the rotation
	 */
	private void applyRotation(int position, float start, float end) {
		// Find the center of the container
		final float centerX = mContainer.getWidth() / 2.0f;
		final float centerY = mContainer.getHeight() / 2.0f;
		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 310.0f, true);
		// The first half lasts 500 ms and speeds up toward edge-on. setFillAfter holds the end
		// angle until SwapViews starts the second half.
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// The position goes to the listener so that the second half knows which view to reveal.
		rotation.setAnimationListener(new DisplayNextView(position));
		mContainer.startAnimation(rotation);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatWrapper.onResume(this);
		// Notifications are received only while the activity is in the foreground, because onPause
		// removes the observer again.
		dataManager.addObserver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatWrapper.onPause(this);
		dataManager.deleteObserver(this);
	}

	/**
	 * Non-Data notifications are ignored. Image results rebuild the drawables, and text-detail
	 * results reload the current title.
	 */
	public void update(Observable observable, Object data) {
		if (data instanceof Data) {
			Data resout = (Data) data;
			if (resout.requestType == Data.GETSYSTEMIMAGE)
				refresh();
			else if (resout.requestType == Data.GETTEXTDETAIL)
				refreshDetail();
		}
	}

	/**
	 * If the catalog has no detail yet for the title, nothing changes, and a later text-detail
	 * notification calls this again. In the text, '@' becomes a line break and '\r' becomes a
	 * space, so "a@b\r" shows as "a" and "b " on two lines. The image index resets to 0 for each
	 * new title.
	 */
	private void refreshDetail() {
		if (titles != null) {
			int detailId = (Integer) titles.get(currentTitle)[0];
			CatalogDatas catalog = dataManager.getCatalogDatas();
			detail = catalog
					.getDetailByDetailId(detailId, R.drawable.default_big);
			if (detail != null) {
				imageIdslist = new ArrayList<Integer>();
				for (Integer i : detail.iconId)
					imageIdslist.add(i);
				imageGallery.setSelection(0);
				catalog.addConnentId(detail.id);
				String intro = detail.text.replace('@', '\n');
				intro = intro.replace('\r', ' ');
				text.setText(intro);
				currentIndex = 0;
				refresh();
			}
		}
	}

	/**
	 * The drawables follow the order of imageIdslist. The first call creates the adapter and
	 * attaches it. Later calls only replace its array, so the gallery keeps the same adapter. A
	 * null id list leaves everything as it is.
	 */
	private void refresh() {
		if (imageIdslist != null) {
			ArrayList<Drawable> images = new ArrayList<Drawable>();
			ImageDatas imageDatas = dataManager.getImageDatas();
			for (int id : imageIdslist) {
				Drawable drawable = imageDatas.getImage(id, false, true,
						R.drawable.default_big);
				images.add(drawable);
			}
			Drawable[] imagesArr = new Drawable[images.size()];
			images.toArray(imagesArr);
			if (imageAdapter == null) {
				imageAdapter = new DetialImageAdapter(this, imagesArr);
				imageGallery.setAdapter(imageAdapter);
			} else {
				imageAdapter.setImages(imagesArr);
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu key toggles the menu bar. super is still called, so the normal menu handling
		// goes on.
		if (view.getVisibility() == View.GONE)
			view.setVisibility(View.VISIBLE);
		else
			view.setVisibility(View.GONE);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Menu.FIRST is 1, so the ids handled here are 1 and 3.
		case Menu.FIRST:
			// back
			finish();
			break;
		case 3:
			// store
			dataManager.getCatalogDatas().storeTitleDetail(detail);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Left and right on the D-pad move between titles, not between images. The key is consumed
		// even in plain mode, where nothing happens.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			toPrevious();
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			toNext();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void toNext() {
		// no title list when opened with plain image ids
		if (titles == null)
			return;
		// At the last title a popup message is shown; the index never wraps around.
		if (currentTitle == titles.size() - 1)
			dataManager.showPopuMessage(getString(R.string.without_next));
		else {
			currentTitle++;
			refreshDetail();
		}
	}

	private void toPrevious() {
		if (titles == null)
			return;
		// At the first title a popup message is shown instead of moving back.
		if (currentTitle == 0)
			dataManager.showPopuMessage(getString(R.string.without_previous));
		else {
			currentTitle--;
			refreshDetail();
		}
	}

	/**
	 * The listener posts SwapViews to the container's queue, so the view swap runs after
	 * onAnimationEnd has returned.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			mContainer.post(new SwapViews(mPosition));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	private final class SwapViews implements Runnable {
		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		/**
		 * The second half starts from the opposite edge so the turn looks continuous. For the text
		 * it goes 0 to 90 and then -90 to 0. For the gallery it goes 0 to -90 and then 90 to 0.
		 * The menu bar is hidden along with the gallery and shown again with it.
		 */
		public void run() {
			final float centerX = mContainer.getWidth() / 2.0f;
			final float centerY = mContainer.getHeight() / 2.0f;
			Rotate3dAnimation rotation;
			if (mPosition > -1) {
				imageGallery.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
				tv.setVisibility(View.VISIBLE);
				tv.requestFocus();
				rotation = new Rotate3dAnimation(-90, 0, centerX, centerY,
						310.0f, false);
			} else {
				tv.setVisibility(View.GONE);
				imageGallery.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
				imageGallery.requestFocus();

				rotation = new Rotate3dAnimation(90, 0, centerX, centerY,
						310.0f, false);
			}
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			// The slowing second half mirrors the speeding first half, so a full flip takes 1000
			// ms.
			rotation.setInterpolator(new DecelerateInterpolator());
			mContainer.startAnimation(rotation);
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		// onDown and onFling both return false, so the gallery still handles its own scrolling
		// after the detector has seen the event.
		return mGestureDetector.onTouchEvent(event);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	/**
	 * A fling moves to another title only at the end of the gallery. For example, a fast drag from
	 * x=500 to x=250 travels 250, which is more than 200, and goes to the next title if the last
	 * image is selected. A rightward fling on the first image goes to the previous title.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1 == null || e1 == null)
			return false;
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			if (imageGallery.getSelectedItemPosition() >= imageGallery
					.getCount() - 1) {
				toNext();
			}
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			if (imageGallery.getSelectedItemPosition() <= 0) {
				toPrevious();
			}
		}
		return false;
	}
}
