/*
 * Maps a ViewButton's nextType to an Intent for the matching activity and adds extras under the
 * shared IntentKey names. The button's type and id are logged on every call. Each case builds a
 * new Intent, and a type that matches no case gives null.
 */
package com.obdaria.pushingx.wo.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obdaria.pushingx.activity.adapter.ViewButton;

public class IntentFactory {

	public static Intent creatIntent(Context context, ViewButton viewButton) {
		Intent intent = null;
		Log.i("WO", "buton nextType:" + String.valueOf(viewButton.nextType));
		Log.i("WO", "buton id:" + String.valueOf(viewButton.id));
		switch (viewButton.nextType) {
		case ViewButton.NEXTVIEW_BUTTONS:
			// Types 1, 2, 7 and 10 pass the button id and text; type 3 also passes the url.
			intent = new Intent(context, ListViewActivity.class);
			intent.putExtra(IntentKey.buttonId, viewButton.id);
			Log.i("WO", String.valueOf(viewButton.id));
			intent.putExtra(IntentKey.buttonText, viewButton.text);
			Log.i("WO", viewButton.text);
			break;
		case ViewButton.NEXTVIEW_CHANNELS:
			intent = new Intent(context, NewsActivity.class);
			intent.putExtra(IntentKey.buttonId, viewButton.id);
			intent.putExtra(IntentKey.buttonText, viewButton.text);
			break;
		case ViewButton.NEXTVIEW_WEBVIEW:
			intent = new Intent(context, WebActivity.class);
			intent.putExtra(IntentKey.buttonId, viewButton.id);
			intent.putExtra(IntentKey.buttonUrl, viewButton.url);
			intent.putExtra(IntentKey.buttonText, viewButton.text);
			break;
		// The store list, detail, download list and web detail cases add no extras.
		case ViewButton.NEXTVIEW_STORETITLELIST:
			intent = new Intent(context, StoreTitleListActivity.class);
			break;
		case ViewButton.NEXTVIEW_DETAIL:
			intent = new Intent(context, NewsContentActivity.class);
			break;
		// The gallery-channel and image-channel types open the same activity with the same extras.
		case ViewButton.NEXTVIEW_GALLERYCHANNEL:
			intent = new Intent(context, TittleGalleryActivity.class);
			intent.putExtra(IntentKey.buttonId, viewButton.id);
			intent.putExtra(IntentKey.buttonText, viewButton.text);
			break;
		case ViewButton.NEXTVIEW_DOWNLIST:
			intent = new Intent(context, DownLoadListActivity.class);
			break;
		case ViewButton.NEXTVIEW_WEBDETAIL:
			intent = new Intent(context, WebViewNewsContentActivity.class);
			break;
		case ViewButton.NEXTVIEW_IMAGECHANNELS:
			intent = new Intent(context, TittleGalleryActivity.class);
			intent.putExtra(IntentKey.buttonId, viewButton.id);
			intent.putExtra(IntentKey.buttonText, viewButton.text);
			break;
		case ViewButton.NEXTVIEW_IMAGEDETIAL:
			// Only the mode flag is set here. ImageGalleryActivity also reads the titles and
			// currentIndex extras, so the caller must add them before starting the activity.
			intent = new Intent(context, ImageGalleryActivity.class);
			intent.putExtra(IntentKey.imagedetail, true);
			break;
		default:
			break;
		}
		// null comes back when nextType matches no case, so callers have to check it before
		// starting the activity.
		return intent;
	}

}
