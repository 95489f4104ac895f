/*
 * Shows images full screen in a Gallery, in one of two modes chosen by the "imagedetail" extra. In
 * detail mode it takes title rows and an index, loads the stored detail for the current row and
 * shows its images and intro text. There, next, previous and flings at the gallery's ends move
 * between rows, and a delete button returns the row's id to the caller. Otherwise it shows a fixed
 * list of image ids from "imageids". The information button, and taps on the container or intro,
 * flip the container in two 3D rotation halves, swapping the gallery and menu bar for the intro
 * view between them.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdaria.pushingx.activity.adapter.ViewDetail;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.data.ImageDatas;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.activity.adapter.DetialImageAdapter;
import com.obdaria.pushingx.wo.animation.Rotate3dAnimation;

import java.util.ArrayList;

public class StoreImageGalleryActivity extends Activity implements
		View.OnClickListener, GestureDetector.OnGestureListener, View.OnTouchListener {

	private ViewGroup mContainer;

	/**
	 * Title rows as passed in the launching intent, with the id at [0]; stays null outside detail
	 * mode.
	 */
	private ArrayList<Object[]> titles;

	private int currentTitle;

	private ViewDetail detail;

	/**
	 * Image ids shown in the gallery; refresh turns each one into a drawable.
	 */
	private ArrayList<Integer> imageIdslist;

	/**
	 * Gallery position to select at start; in detail mode it resets to 0 for each row.
	 */
	private int currentIndex;

	private TextView text;

	private DataManager dataManager;

	private Gallery imageGallery;

	private DetialImageAdapter imageAdapter;

	private static final int FLING_MIN_VELOCITY = 200;

	private static final int FLING_MIN_DISTANCE = 200;

	private GestureDetector mGestureDetector;

	/**
	 * Id passed to showDialog for the delete confirmation and matched in onCreateDialog.
	 */
	private static final int REMOVE_SELECT = 0;

	/**
	 * Scroll view holding the intro text, shown in place of the gallery after a flip.
	 */
	private ScrollView tv;

	/**
	 * Menu bar holding the navigation buttons; gallery taps and the menu key toggle it, and it is
	 * hidden while the intro shows.
	 */
	private View view;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.imagegallery);

		mGestureDetector = new GestureDetector(this);

		dataManager = DataManager.getInstace(this);

		view = findViewById(R.id.menubar);
		view.findViewById(R.id.store).setVisibility(View.GONE);
		View btn_delete = view.findViewById(R.id.delete);
		// Only a stored item, in detail mode, can be deleted.
		btn_delete.setVisibility(getIntent().getBooleanExtra("imagedetail", false) ? View.VISIBLE : View.GONE);
		btn_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(REMOVE_SELECT);
			}
		});
		View btn_toN = view.findViewById(R.id.toN);
		btn_toN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toNext();
			}
		});
		View btn_information = view.findViewById(R.id.information);
		btn_information.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A position of zero or more tells SwapViews to show the intro; this first half
				// turns the container from 0 to 90 degrees.
				applyRotation(currentIndex, 0, 90);
			}
		});
		View btn_toP = view.findViewById(R.id.toP);
		btn_toP.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toPrevious();
			}
		});
		View btn_back = view.findViewById(R.id.back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mContainer = (ViewGroup) findViewById(R.id.container);
		mContainer.setOnClickListener(this);

		imageGallery = (Gallery) findViewById(R.id.imageGallery);
		imageGallery.setOnTouchListener(this);

		text = (TextView) findViewById(R.id.introtxt);
		text.setOnClickListener(this);
		tv = (ScrollView) findViewById(R.id.intro);

		// Enables the cache
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// In detail mode the "currentIndex" extra selects the title row, not the gallery position.
		if (bundle.getBoolean("imagedetail", false)) {

			// titles is only set in this branch. Next, previous, delete and edge flings read it;
			// without it they do nothing and delete is hidden.
			titles = (ArrayList<Object[]>) intent
					.getSerializableExtra("titlebuttons");
			currentTitle = intent.getIntExtra("currentIndex", 0);

			refreshDetail();

		} else {
			imageIdslist = (ArrayList<Integer>) bundle
					.getSerializable("imageids");
			currentIndex = bundle.getInt("currentIndex");
		}
		refresh();
		imageGallery.setSelection(currentIndex);
		imageGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						// Tapping an image toggles the menu bar.
						if (view.getVisibility() == View.GONE) {
							view.setVisibility(View.VISIBLE);
						} else {
							view.setVisibility(View.GONE);
						}
					}

				});

	}

	public void onClick(View v) {
		// Flips back from the intro: -1 makes SwapViews restore the gallery and menu bar, and the
		// first half turns from 0 to -90 degrees.
		applyRotation(-1, 0, -90);
	}

	/**
	 * First half of the flip, 500 ms with acceleration around the container's center. fillAfter
	 * keeps the container edge-on at the end angle until the second half starts.
	 */
	private void applyRotation(int position, float start, float end) {
		// Find the center of the container
		final float centerX = mContainer.getWidth() / 2.0f;
		final float centerY = mContainer.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 310.0f, true);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position));

		mContainer.startAnimation(rotation);
	}

	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {

			// The swap is posted to the container instead of running inside the listener, so the
			// views change after the animation callback has returned.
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
		 * Swaps the visible views while the container is edge-on, then turns in from the opposite
		 * side, from -90 or 90 to 0, in a decelerating 500 ms half, so the flip ends face-on.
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
			rotation.setInterpolator(new DecelerateInterpolator());

			mContainer.startAnimation(rotation);
		}

	}

	/**
	 * Loads the current row's stored detail, copies its icon ids into a new list, sets the intro
	 * text and restarts at the first image. If no detail is found, the previous images and text
	 * stay on screen.
	 */
	private void refreshDetail() {

		detail = dataManager.getStoreDatas().getDetailById(
				(Integer) titles.get(currentTitle)[0],R.drawable.default_big);
		if (detail != null) {
			imageIdslist = new ArrayList<Integer>();
			for (Integer id : detail.iconId) {
				imageIdslist.add(id);
			}
			String intro = detail.text.replace('@', '\n').replace('\r', ' ');
			text.setText(intro);

			currentIndex = 0;
			imageGallery.setSelection(0);
			refresh();
		}
	}

	/**
	 * Rebuilds the drawables from imageIdslist, passing the default big drawable to each
	 * store-image lookup. It creates the adapter on first use and later swaps in the new array;
	 * with a null list nothing changes.
	 */
	private void refresh() {
		if (imageIdslist != null) {

			ArrayList<Drawable> images = new ArrayList<Drawable>();
			ImageDatas imageDatas = dataManager.getImageDatas();
			for (int id : imageIdslist) {
				images.add(imageDatas.getStoreImage(id, false, true, R.drawable.default_big));
			}
			Drawable[] imagesArr = new Drawable[images.size()];
			images.toArray(imagesArr);

			if (imageAdapter == null){
				imageAdapter = new DetialImageAdapter(this, imagesArr);
				imageGallery.setAdapter(imageAdapter);
			}else{
				imageAdapter.setImages(imagesArr);
			}
		}
	}

	/**
	 * The menu key toggles the menu bar before the default menu preparation runs.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (view.getVisibility() == View.GONE) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	private void toNext() {
		// no title list when opened with plain image ids
		if (titles == null)
			return;
		// At the last row it only shows a popup message, so currentTitle never passes the end.
		if (currentTitle == titles.size() - 1) {
			dataManager.showPopuMessage(this.getString(R.string.without_next));

		} else {
			currentTitle++;
			refreshDetail();
		}
	}

	private void toPrevious() {
		if (titles == null)
			return;
		if (currentTitle == 0) {
			dataManager
					.showPopuMessage(this.getString(R.string.without_previous));
		} else {
			currentTitle--;
			refreshDetail();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case REMOVE_SELECT:
			// On OK it fetches the current row's detail again and, if one is found, finishes with
			// result code 1 and its id under "buttonId". Cancel removes the dialog, so it is built
			// again on the next delete.
			dialog = new AlertDialog.Builder(StoreImageGalleryActivity.this)
					.setTitle("删除图片")
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									detail = dataManager.getStoreDatas()
											.getDetailById(
													(Integer) titles
															.get(currentTitle)[0],R.drawable.default_big);
									if (detail != null) {
										StoreImageGalleryActivity.this
												.setResult(1,
														new Intent()
																.putExtra(
																		"buttonId",
																		detail.id));
										StoreImageGalleryActivity.this.finish();
									}
								}
							})
					.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									/* User clicked Cancel */
									removeDialog(id);

								}
							}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	public boolean onTouch(View v, MotionEvent event) {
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

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1 != null && e2 != null) {
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				// Flings switch rows only at the gallery's ends: with 5 images, a leftward fling
				// at position 4 (count minus 1) moves to the next row. Returning false lets the
				// gallery handle the fling as well.
				if (imageGallery.getSelectedItemPosition() >= (imageGallery
						.getCount() - 1)) {
					toNext();
				}
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				if (imageGallery.getSelectedItemPosition() <= 0) {
					toPrevious();
				}
			}
		}
		return false;
	}
}
