/*
 * Plays video full-screen, either from a list of local file paths (starting at an index passed in
 * the intent) or from a single online URI. onCreate calls init before any setVideoPath, because
 * init creates the listeners, the popup control bar, the volume popup and the progress Handler
 * that onPrepared uses. Once a video is prepared, playback starts and self-repeating PLAYING
 * messages update the seek bar and elapsed time until onDestroy removes them. A single tap toggles
 * both popups, a double tap switches between stretch-to-screen and aspect-fit, and a long press
 * toggles pause. Completion and the step buttons move through file_list cyclically.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue.IdleHandler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.StatWrapper;
import com.obdaria.pushingx.wo.activity.MyVideoView.MySizeChangeLinstener;
import com.obdaria.pushingx.wo.activity.View_Sound.OnVolumeChangedListener;

import java.io.File;
import java.util.ArrayList;

public class VideoViewActivity extends Activity implements OnClickListener {

	private MyVideoView myVideoView = null;
	/**
	 * Index of the current video in file_list. Completion and both step buttons wrap it around the
	 * ends.
	 */
	private int position;
	/**
	 * Replaced by the intent's path list in offline mode; in online mode it holds the one URI.
	 */
	private ArrayList<String> file_list = new ArrayList<String>();
	private MySizeChangeLinstener sizeChangeListener;
	private OnCompletionListener completionListener;
	private GestureDetector myGesture;
	private OnSeekBarChangeListener seekbarChangeListener;
	private GestureDetector.SimpleOnGestureListener simpleGestureListener;
	private OnPreparedListener prepareListener;
	private View view;
	private PopupWindow videoControl;
	private TextView tv_hasPlayed;
	private TextView tv_duration;
	private SeekBar seekbar;
	private ImageButton btn_stepbackward;
	private ImageButton btn_play;
	private ImageButton btn_stepforward;
	private boolean isplaying;
	private AudioManager myAudioManager; // 音量管理器
	private int currentVolume = 0; // 当前音量
	private PopupWindow sound;
	private View_Sound view_sound;
	private TextView soundPercent;
	private int videoControl_height;
	private int videoControl_width;
	private int ScreenWidth;
	private int ScreenHeight;
	private boolean isFull;

	private Boolean isOnline;
	private Handler myHandler;
	/**
	 * The message code for the progress loop run by myHandler.
	 */
	private final int PLAYING = 1;

	/**
	 * Display width taken in onCreate before init. The volume listener uses it to choose its
	 * percentage divisor.
	 */
	private int width;

	public void init() {
		// When the view reports a size change, the video goes back to aspect-fit and isFull is
		// cleared, so the next double tap goes full-screen.
		sizeChangeListener = new MyVideoView.MySizeChangeLinstener() {
			@Override
			public void doMyThings() {
				setVideoSize(false);
				isFull = false;
			}
		};
		prepareListener = new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mediaPlayer) {
				
				int itotaltime = myVideoView.getDuration(); // 获得视频长度
				seekbar.setMax(itotaltime); // 设置SeeBar的最大值
				// Duration in ms becomes h:m:s. For example, 3725000 ms gives 3725 s, then
				// 3725/3600 = 1 h, 3725/60%60 = 2 min and 3725%60 = 5 s, shown as 01:02:05.
				itotaltime = itotaltime / 1000;
				int mhour = itotaltime / 60 / 60;
				int mmin = itotaltime / 60 % 60;
				int msec = itotaltime % 60;
				tv_duration.setText(String.format("%02d:%02d:%02d", mhour,
						mmin, msec));
				myVideoView.start();
				myHandler.sendEmptyMessage(PLAYING);
				btn_play.setImageResource(R.drawable.pause);
				isplaying = true;
			}
		};
		completionListener = new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// After the last entry playback wraps to index 0, so a single online URI is
				// replayed.
				position++;
				if(position>=file_list.size()){
					position=0;
				}
				myVideoView.setVideoPath(file_list.get(position), isOnline);
			}

		};
		myVideoView = (MyVideoView) findViewById(R.id.videoview);
		myVideoView.setMySizeChangeLinstener(sizeChangeListener);
		myVideoView.setOnPreparedListener(prepareListener);
		myVideoView.setOnCompletionListener(completionListener);

		simpleGestureListener = new GestureDetector.SimpleOnGestureListener() {
			@Override // 双击事件
			public boolean onDoubleTap(MotionEvent e) {
				setVideoSize(!isFull);

				isFull = !isFull;
				return super.onDoubleTap(e);
			}
			@Override
			public void onLongPress(MotionEvent e) {
				// Shares isplaying with the play button, so either control keeps the icon and
				// state in step.
				if (isplaying) {
					myVideoView.pause();
					btn_play.setImageResource(R.drawable.play);
				} else {
					myVideoView.start();
					btn_play.setImageResource(R.drawable.pause);
				}
				isplaying = !isplaying;

				super.onLongPress(e);
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Both popups are shown and hidden together.
				if (videoControl.isShowing()) { // 如果控制栏是出现的
					videoControl.dismiss();
					sound.dismiss();
				} else {
					setControlerPosition();
				}
				return super.onSingleTapConfirmed(e);
			}
		};
		myGesture = new GestureDetector(this, simpleGestureListener);


		seekbarChangeListener = new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags seek. The handler's own setProgress calls arrive with fromUser
				// false, so the loop never seeks the video to where it already is.
				if (fromUser) {
					myVideoView.seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
		String modelStr = Build.MODEL;
		String brandStr = Build.BRAND;
		// The control-bar layout is chosen by an exact, case-sensitive match on the device brand
		// string.
		if (!"lenovo".equals(brandStr)) {
			this.view = this.getLayoutInflater().inflate(
					R.layout.videocontroler1, null);

		} else {
			this.view = this.getLayoutInflater()
					.inflate(R.layout.videocontroler, null);
		}
		videoControl = new PopupWindow(this.view);
		// Must run before setControlerPosition, which reads the computed width and height.
		setControlerSize(); // 初始化参数videoControl_height与videoControl_width
		tv_hasPlayed = (TextView) this.view.findViewById(R.id.has_playered);
		tv_hasPlayed.setText("00:00:00");
		tv_duration = (TextView) this.view.findViewById(R.id.duration);
		tv_duration.setText("00:00:00");
		seekbar = (SeekBar) this.view.findViewById(R.id.seekbar);
		Log.i("WO", modelStr + "MODEL");
		Log.i("WO", brandStr + "BRAND");
		seekbar.setOnSeekBarChangeListener(seekbarChangeListener);

		btn_stepbackward = (ImageButton) this.view
				.findViewById(R.id.btn_stepbackward);
		btn_stepbackward.setImageResource(R.drawable.stepbackward);
		btn_stepbackward.setScaleType(ScaleType.FIT_CENTER);
		btn_stepbackward.setOnClickListener(this);

		btn_play = (ImageButton) this.view.findViewById(R.id.btn_play);
		btn_play.setImageResource(R.drawable.play);
		btn_play.setScaleType(ScaleType.FIT_CENTER);
		btn_play.setOnClickListener(this);

		btn_stepforward = (ImageButton) this.view
				.findViewById(R.id.btn_stepforward);
		btn_stepforward.setImageResource(R.drawable.stepforward);
		btn_stepforward.setScaleType(ScaleType.FIT_CENTER);
		btn_stepforward.setOnClickListener(this);

		myAudioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE); // 初始化音量
		currentVolume = myAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		View soundView = this.getLayoutInflater().inflate(
				R.layout.soundcontroler, null);
		soundPercent = (TextView) soundView.findViewById(R.id.sound_percent);
		sound = new PopupWindow(soundView);

		view_sound = (View_Sound) soundView.findViewById(R.id.video_sound); // 视图
		view_sound.setOnVolumeChangeListener(new OnVolumeChangedListener() {
			public void setVolume(int index) {
				if (myAudioManager != null) {
					myAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							index, 0);
					currentVolume = index;
					
				    // Integer percentage of the volume index, with 36 as the full-scale divisor at
				    // width 480 and 46 otherwise. For example, index 18 at width 480 gives 1800/36
				    // = 50%.
				    if(width==480)
					soundPercent.setText(currentVolume * 100 / 36 + "%");
				    else
				    soundPercent.setText(currentVolume * 100 / 46 + "%");
				}
			}
		});
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case PLAYING:
					// The seek bar max is the duration in ms, so the current position in ms maps
					// directly to its progress.
					int position = myVideoView.getCurrentPosition();
					seekbar.setProgress(position);
					position = position / 1000;
					int mhour = position / 60 / 60;
					int mmin = position / 60 % 60;
					int msec = position % 60;
					tv_hasPlayed.setText(String.format("%02d:%02d:%02d", mhour, mmin, msec));
					// Re-posts itself every 100 ms; the loop stops only when onDestroy removes
					// PLAYING messages.
					sendEmptyMessageDelayed(PLAYING, 100);
					break;
				}

				super.handleMessage(msg);
			}

		};
	}

	/**
	 * Full size stretches the video to the screen. Otherwise it fits the video's aspect ratio
	 * inside the screen by cross-multiplying in integers. For example, 640x360 on 800x480: 640*480
	 * = 307200 > 800*360 = 288000, so the height becomes 800*360/640 = 450, giving 800x450.
	 * Unknown (zero) video sizes fill the screen.
	 */
	public void setVideoSize(boolean isFullSize) {
		ScreenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		ScreenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		if (isFullSize) {
			myVideoView.setVideoScale(ScreenWidth, ScreenHeight);
		} else {

			int videoWidth = myVideoView.getVideoWidth();
			int videoHeight = myVideoView.getVideoHeight();
			int mWidth = ScreenWidth;
			int mHeight = ScreenHeight;
			if (videoWidth > 0 && videoHeight > 0) {
				if (videoWidth * mHeight > mWidth * videoHeight) {
					mHeight = mWidth * videoHeight / videoWidth;
				} else if (videoWidth * mHeight < mWidth * videoHeight) {
					mWidth = mHeight * videoWidth / videoHeight;
				}
			}
			myVideoView.setVideoScale(mWidth, mHeight);
		}
	}

	public void setControlerSize() {
		ScreenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		ScreenHeight = this.getWindowManager().getDefaultDisplay().getHeight();

		// Both orientations currently use one sixth of the screen height.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			videoControl_height = ScreenHeight / 6;
		} else {
			videoControl_height = ScreenHeight / 6;
		}
		videoControl_width = ScreenWidth;
	}

	public void setControlerPosition() {
		// The control bar is anchored at the bottom and resized to full width and one fifth of the
		// screen height. The volume popup sits at the top with height videoControl_height.
		videoControl.showAtLocation(myVideoView, Gravity.BOTTOM, 0, 10);
		videoControl.update(0, 30, videoControl_width, ScreenHeight / 5);
		sound.showAtLocation(myVideoView, Gravity.TOP, 0, 0);
		sound.update(0, 0, videoControl_width, videoControl_height);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 不熄灭屏幕
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.videoview);
		Intent intent = this.getIntent();
		isOnline = intent.getBooleanExtra("isOnline", false);
		WindowManager manager = getWindowManager();
		width = manager.getDefaultDisplay().getWidth();
		
		init();
		view_sound = new View_Sound(this,width);
		
		// Offline mode needs the position and filePathList extras, with position indexing that
		// list.
		if (!isOnline) {
			position = intent.getIntExtra("position", -1);
			file_list = intent.getStringArrayListExtra("filePathList");
			File file=new File(file_list.get(position));
			// For a missing file, the caller gets result code 1 with refresh=1 and the activity
			// finishes without playing.
			if(file.exists())
				myVideoView.setVideoPath(file_list.get(position), isOnline);
			else{
				Toast.makeText(this, "文件不存在", 3000).show();
				Intent returnIntent = new Intent();
		        returnIntent.putExtra("refresh",1);
		        setResult(1,returnIntent);  
		        finish();
			}
		} else {
			position = 0;
			file_list.add(intent.getStringExtra("VideoUri"));
			myVideoView.setVideoPath(file_list.get(position), isOnline);
		}
		
		// Runs once, the first time the main queue goes idle (returning false removes the
		// handler), so the popups are shown only after the activity window is laid out and
		// attached.
		Looper.myQueue().addIdleHandler(new IdleHandler() {

			@Override
			public boolean queueIdle() {
				if (videoControl != null && myVideoView.isShown()) {
					if (videoControl.isShowing()) {
						videoControl.dismiss();
						sound.dismiss();
					} else {
						setControlerSize();
						setControlerPosition();
					}
				}
				return false;
			}
		});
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
	 * After a configuration change, the bar sizes are recomputed, both popups are re-shown at
	 * their new positions, and the video returns to aspect-fit.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		setControlerSize();
		setControlerPosition();
		setVideoSize(false);
		isFull = false;
		super.onConfigurationChanged(newConfig);
	}

	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touches on the activity go to the gesture detector.
		return myGesture.onTouchEvent(event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_stepbackward:
			// Stepping back from index 0 wraps to the last entry.
			position--;
			if (position < 0) {
				position = file_list.size() - 1;
			}
			myVideoView.setVideoPath(file_list.get(position), isOnline);
			break;
		case R.id.btn_play:
			if (isplaying) {
				myVideoView.pause();
				btn_play.setImageResource(R.drawable.play);
			} else {
				myVideoView.start();
				btn_play.setImageResource(R.drawable.pause);
			}
			isplaying = !isplaying;
			break;
		case R.id.btn_stepforward:
			position++;
			if (position >= file_list.size()) {
				position = 0;
			}
			myVideoView.setVideoPath(file_list.get(position), isOnline);
			break;
		}
	}
	@Override
	protected void onDestroy() {
		Log.i("WO", "111111111111111");
		// The progress loop is stopped before the video view is released, so no queued PLAYING
		// message reads a released view.
		myHandler.removeMessages(PLAYING);
		myVideoView.release();
		super.onDestroy();
	}

}
