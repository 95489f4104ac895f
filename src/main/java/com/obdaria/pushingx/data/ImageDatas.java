/*
 * Pictures are kept as files named by id under image/ in the memory root, with copies under
 * storeimage/ for the favourites. A missing picture is asked for through DataManager as a
 * GETSYSTEMIMAGE request carrying a Param_Download. doCommand makes this object the request's
 * observer, and update writes the returned bytes and tells DataManager's observers, which then
 * read the file through the getters. The requested set stops duplicate requests while one is open.
 */
package com.obdaria.pushingx.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.obdaria.command.Param_Download;
import com.obdaria.pushingx.fileUtil.SDFiletools;
import com.obdaria.pushingx.serverJob.Data;
import com.obdaria.pushingx.serverJob.ServerData;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Observable;
import java.util.Set;

/**
 * The pictures of titles and details: fetched from the server by id (command 26), kept as files,
 * and copied aside for the favourites.
 */
public class ImageDatas extends JustoneDatas {

	private static final String IMAGE = "image/";
	private static final String STOREIMAGE = "storeimage/";

	/** Ids asked for and not answered yet, so that each is requested once. */
	private final Set<Integer> requested = new HashSet<Integer>();

	public ImageDatas(DataManager dataManager) {
		super(dataManager);
	}

	private String getPath(String folder, int id) {
		// Example: folder image/ and id 57 give the memory root followed by image/57.
		return SDFiletools.getMemoryRoot(dataManager) + folder + id;
	}

	/** Asks the server for the picture unless it is kept or already asked for; kind is its size (1, 2 or 3). */
	public void chackImage(int id, byte kind) {
		// A kept file means no request, whatever kind is asked for.
		if (SDFiletools.fileExists(getPath(IMAGE, id))) {
			return;
		}
		synchronized (requested) {
			// add returns false for an id already present, so a second ask while the first is open
			// sends nothing.
			if (!requested.add(id)) {
				return;
			}
		}
		Data data = dataManager.getData(Data.GETSYSTEMIMAGE);
		Param_Download request = new Param_Download();
		request.contentid = id;
		request.contenttype = kind;
		data.requestData = request;
		// dispatchCommand routes GETSYSTEMIMAGE back to doCommand here, which adds this observer
		// before the request is queued.
		dataManager.dispatchCommand(Data.GETSYSTEMIMAGE, data);
	}

	public void doCommand(int type, Data data) {
		data.addObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		Data resout = (Data) observable;
		// requestData is a Param_Download because chackImage sets it so.
		int id = ((Param_Download) resout.requestData).contentid;
		if (resout.getState() == ServerData.STATE_SUCCESS) {
			try {
				// A save error is printed, and observers are still told.
				SDFiletools.saveData(SDFiletools.getFile(getPath(IMAGE, id)), resout.myImage.bimage);
			} catch (Exception e) {
				e.printStackTrace();
			}
			dataManager.setChanged();
			// Observers receive the Data itself and can read the id from its request.
			dataManager.notifyObservers(resout);
		}
		// Any finished state, success or not, frees the id so it can be asked for again; while the
		// request is running the id stays.
		if (resout.getState() != ServerData.STATE_RUNNING) {
			synchronized (requested) {
				requested.remove(id);
			}
		}
	}

	private Bitmap decode(String path) {
		// Gives null when there is no file, and BitmapFactory also gives null for a file it cannot
		// decode.
		return SDFiletools.fileExists(path) ? BitmapFactory.decodeFile(path) : null;
	}

	private Drawable toDrawable(Bitmap bitmap, boolean useDefault, int defaultResId) {
		if (bitmap != null) {
			return new BitmapDrawable(dataManager.getContext().getResources(), bitmap);
		}
		// With no bitmap and no default wanted, the caller gets null.
		return useDefault ? dataManager.getContext().getResources().getDrawable(defaultResId) : null;
	}

	public Drawable getImage(int id, int defaultResId) {
		return getImage(id, true, true, defaultResId);
	}

	/** The kept picture; a missing one is asked for when fetch is set, and shown as the default when useDefault is. */
	public Drawable getImage(int id, boolean fetch, boolean useDefault, int defaultResId) {
		Bitmap bitmap = decode(getPath(IMAGE, id));
		if (bitmap == null && fetch) {
			// Pictures missing here are asked for with kind 3, while getBitmapImage asks with kind
			// 2.
			chackImage(id, (byte) 3);
		}
		return toDrawable(bitmap, useDefault, defaultResId);
	}

	/** The picture kept for the favourites (never fetched: it is a copy); null when there is none and useDefault is not set. */
	public Drawable getStoreImage(int id, boolean fetch, boolean useDefault, int defaultResId) {
		return toDrawable(decode(getPath(STOREIMAGE, id)), useDefault, defaultResId);
	}

	public Bitmap getBitmapImage(int id, int defaultResId) {
		Bitmap bitmap = decode(getPath(IMAGE, id));
		if (bitmap == null) {
			chackImage(id, (byte) 2);
			// The default stands in until the file arrives, and a later call reads the file.
			bitmap = BitmapFactory.decodeResource(dataManager.getContext().getResources(), defaultResId);
		}
		return bitmap;
	}

	/** The favourite's picture, else the kept one (asked for with the given kind), else the default. */
	public Bitmap getStroeBitmapImage(int id, int kind, int defaultResId) {
		Bitmap bitmap = decode(getPath(STOREIMAGE, id));
		if (bitmap == null) {
			bitmap = decode(getPath(IMAGE, id));
		}
		if (bitmap == null) {
			chackImage(id, (byte) kind);
			bitmap = BitmapFactory.decodeResource(dataManager.getContext().getResources(), defaultResId);
		}
		return bitmap;
	}

	public String getImagePath(int id) {
		// The favourite copy is preferred; the result is null when neither file exists.
		String path = getPath(STOREIMAGE, id);
		if (!SDFiletools.fileExists(path)) {
			path = getPath(IMAGE, id);
		}
		return SDFiletools.fileExists(path) ? path : null;
	}

	/** Copies the kept picture aside for the favourites; false when it has not been fetched. */
	public boolean storeImage(int id) throws IOException {
		File image = new File(getPath(IMAGE, id));
		if (!image.exists()) {
			// With nothing to copy, the result is true only if a favourite copy is already there.
			return SDFiletools.fileExists(getPath(STOREIMAGE, id));
		}
		File store = new File(getPath(STOREIMAGE, id));
		// The storeimage/ folder may not exist yet.
		store.getParentFile().mkdirs();
		SDFiletools.copyTo(image, store);
		return true;
	}

	public void removeStoreImage(int id) {
		new File(getPath(STOREIMAGE, id)).delete();
	}

	public void removeAllStoreImage() {
		SDFiletools.delFolder(SDFiletools.getMemoryRoot(dataManager) + STOREIMAGE);
	}

	public void removeAllImage() {
		SDFiletools.delFolder(SDFiletools.getMemoryRoot(dataManager) + IMAGE);
	}
}
