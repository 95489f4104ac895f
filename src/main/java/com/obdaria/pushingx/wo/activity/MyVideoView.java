/*
 * Owns one MediaPlayer at a time. setVideoPath releases any old player, builds a new one and
 * prepares it asynchronously. The SurfaceHolder callbacks attach or detach the display as the
 * surface comes and goes. The prepared flag gates every playback call, so calls made before
 * preparation are ignored or return defaults, and the size fields follow what the player reports.
 */
package com.obdaria.pushingx.wo.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * A video surface with its own MediaPlayer: plays a local file or an online address, tells when it
 * is prepared, finished or has a new video size, and takes the size it is drawn at.
 */
public class MyVideoView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Called with no arguments after the video size changes. The listener reads the new size
	 * through getVideoWidth and getVideoHeight.
	 */
	public interface MySizeChangeLinstener {
		void doMyThings();
	}

	private MediaPlayer player;
	/**
	 * Set when the current player reports prepared, and cleared by release. It guards every call
	 * to the player.
	 */
	private boolean prepared;
	/**
	 * Lets a player made after surfaceCreated still get the display at once, while one made before
	 * gets it in surfaceCreated.
	 */
	private boolean hasSurface;
	private int videoWidth;
	private int videoHeight;
	private OnPreparedListener onPreparedListener;
	private OnCompletionListener onCompletionListener;
	private MySizeChangeLinstener sizeChangeLinstener;

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener l) {
		sizeChangeLinstener = l;
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		onCompletionListener = l;
	}

	/** Opens the file or the online address (MediaPlayer takes both as a path) and prepares it. */
	public void setVideoPath(String path, Boolean isOnline) {
		// Releasing first leaves prepared false until the new player is ready, so no call reaches
		// the old player.
		release();
		player = new MediaPlayer();
		player.setOnPreparedListener(new OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				videoWidth = mp.getVideoWidth();
				videoHeight = mp.getVideoHeight();
				// The listener is read when preparation finishes, so it may be set after
				// setVideoPath.
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(mp);
				}
			}
		});
		// The completion listener is read here, so setOnCompletionListener must come before
		// setVideoPath to take effect.
		player.setOnCompletionListener(onCompletionListener);
		player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				videoWidth = width;
				videoHeight = height;
				if (sizeChangeLinstener != null) {
					sizeChangeLinstener.doMyThings();
				}
			}
		});
		try {
			player.setDataSource(path);
			// With no surface yet, the display is attached later in surfaceCreated.
			if (hasSurface) {
				player.setDisplay(getHolder());
			}
			player.prepareAsync();
		} catch (Exception e) {
			// Failures are only logged. prepared stays false, so start is then ignored and
			// getDuration returns -1.
			Log.e("MyVideoView", "cannot open " + path + (isOnline ? " (online)" : ""), e);
		}
	}

	public int getDuration() {
		// Returns -1 until prepared, so callers can tell an unknown length from a real one.
		return prepared ? player.getDuration() : -1;
	}

	public int getCurrentPosition() {
		return prepared ? player.getCurrentPosition() : 0;
	}

	public void start() {
		if (prepared) {
			player.start();
		}
	}

	public void pause() {
		if (prepared && player.isPlaying()) {
			player.pause();
		}
	}

	public void seekTo(int msec) {
		if (prepared) {
			player.seekTo(msec);
		}
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	/** Draws the video at width x height. */
	public void setVideoScale(int width, int height) {
		// Resizes the view itself, not the video inside it. The new size takes effect on the next
		// layout pass.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	/**
	 * Does nothing when there is no player, so setVideoPath can call it every time.
	 */
	public void release() {
		if (player != null) {
			player.release();
			player = null;
			prepared = false;
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		if (player != null) {
			// Detaching the display lets the player outlive the surface. The next surfaceCreated
			// attaches the new one.
			player.setDisplay(null);
		}
	}
}
