/*
 * Builds the app's main tabbed screen from catalog data and handles leaving the app. onCreate
 * takes the first three buttons of the catalog's first view, turns each into a tab intent through
 * IntentFactory, and adds a fixed fourth list tab. It then selects the tab named by the launching
 * intent's index extra. The DataManager instance fetched in onCreate is used later by the delayed
 * download initialisation on the first resume, and by the exit confirmation on Back, which tears
 * the data down before finishing.
 */
package com.obdaria.pushingx.wo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;

import com.obdaria.pushingx.activity.adapter.ViewButton;
import com.obdaria.pushingx.data.CatalogDatas;
import com.obdaria.pushingx.data.ConfigDatas;
import com.obdaria.pushingx.data.DataManager;
import com.obdaria.pushingx.wo.R;
import com.obdaria.pushingx.wo.StatWrapper;

import java.util.ArrayList;

public class MainActivity extends TabActivity {
    private TabHost tabHost;
    private DataManager dataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.newsmain);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        tabHost = getTabHost();

        // The DataManager is kept in a field because the download handler and the exit task both
        // use it after onCreate returns.
        dataManager = DataManager.getInstace(MainActivity.this);
        dataManager.getConfigDatas().addImage(ConfigDatas.RESID_DOWNLOAD, R.drawable.downloadnotification_icon);

        CatalogDatas catalogDatas = dataManager.getCatalogDatas();
        // The first view must offer at least three buttons, since get(0) to get(2) throw
        // IndexOutOfBoundsException otherwise.
        ArrayList<ViewButton> viewButtons = catalogDatas.getViewButtons(catalogDatas.getFirstView());
        ViewButton fistButton = viewButtons.get(0);
        Intent Intent1 = IntentFactory.creatIntent(this, fistButton);
        Intent1.putExtra("id", fistButton.id);
        Log.i("WO", "firstButton nexttype:" + fistButton.nextType);

        ViewButton secondButton = viewButtons.get(1);
        Intent Intent2 = IntentFactory.creatIntent(this, secondButton);
        Intent2.putExtra("id", secondButton.id);
        // If the launching intent carries no newschannel_id extra, the second tab gets channel 3.
        int channel_id = getIntent().getIntExtra("newschannel_id", 3);
        Intent2.putExtra("newschannel_id", channel_id);
        Log.i("WO", "secondButton nexttype:" + secondButton.nextType);

        ViewButton thridButton = viewButtons.get(2);
        Intent Intent3 = IntentFactory.creatIntent(this, thridButton);
        Intent3.putExtra("thrid", true);
        Intent3.putExtra("id", thridButton.id);
        Log.i("WO", "thirdButton nexttype:" + thridButton.nextType);

        // The fourth tab does not come from catalog data: it always opens ListViewActivity with
        // button id -1 and tab number 5.
        Intent Intent4 = new Intent(this, ListViewActivity.class);
        Intent4.putExtra("buttonText", "更多");
        Intent4.putExtra("buttonId", -1);
        Intent4.putExtra("tabNum", 5);

        tabHost.addTab(tabHost.newTabSpec("Tab_1").setIndicator(getTabView(1)).setContent(Intent1));
        tabHost.addTab(tabHost.newTabSpec("Tab_2").setIndicator(getTabView(2)).setContent(Intent2));
        tabHost.addTab(tabHost.newTabSpec("Tab_3").setIndicator(getTabView(3)).setContent(Intent3));

        // Its spec tag and indicator use 5 rather than 4, matching the case 5 selector in
        // getTabView.
        tabHost.addTab(tabHost.newTabSpec("Tab_5").setIndicator(getTabView(5)).setContent(Intent4));

        // index is a zero-based position among the four added tabs, so only 0 to 3 match a tab,
        // and the default 0 opens the first one.
        int index = getIntent().getIntExtra("index", 0);
        tabHost.setCurrentTab(index);
    }

    /**
     * Runs the download data init on the main thread when the message queued from onResume
     * arrives.
     */
    Handler initDownload = new Handler() {

        public void handleMessage(Message msg) {
            dataManager.getDownLoadDatas().init();
        };
    };

    protected void onResume() {
        // Start the download data initialisation once, shortly after the first resume
        if (initDownload != null) {
            initDownload.sendEmptyMessageDelayed(0, 1000);
            initDownload = null;
        }
        super.onResume();
        StatWrapper.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        StatWrapper.onPause(this);
    }
    
    protected void onDestroy() {
        // Kill the whole process when the main activity is destroyed
        Process.killProcess(Process.myPid());
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is consumed here, so result is true and only a confirmation dialog appears; the
        // cancel listener is empty, so cancelling just closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(getString(R.string.sure_exit))
                    .setNegativeButton(R.string.alert_dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                    .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // On confirm, DataManager teardown and finish() run inside
                            // doInBackground, while a cancelable "exiting" progress dialog is
                            // shown.
                            AsyncTask handler = new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object... params) {
                                    dataManager.distory();
                                    finish();
                                    return null;
                                }
                            };
                            ProgressDialog.show(MainActivity.this, null, "正在退出...",
                                    false, true, null);
                            handler.execute((Object[]) null);
                        }

                    }).show();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
    
    /**
     * Inflates a fresh indicator view on each call and sets its icon by tab number; any number
     * other than 1, 2, 3 or 5 falls to default and leaves the image unset.
     */
    private View getTabView(int whichTab) {
        View v = View.inflate(this, R.layout.tabview, null);
        ImageView iv_tab_header = (ImageView)v.findViewById(R.id.iv_tab_header);
        switch (whichTab) {
        case 1:
            iv_tab_header.setImageResource(R.drawable.magazin_tab_selector);
            break;
        case 2:
            iv_tab_header.setImageResource(R.drawable.unisk_square_tab_selector);
            break;
        case 3:
            iv_tab_header.setImageResource(R.drawable.video_tab_selector);
            break;
            
        case 5:
            iv_tab_header.setImageResource(R.drawable.more_tab_selector);
            break;

        default:
            break;
        }
        return v;
    }
}
