/*
 * Shows one magazine's summary, issue, size and cover, with a single button whose meaning depends
 * on whether the package already exists locally. If it exists, the button opens a reader. If not,
 * the first tap registers a broadcast receiver and queues the download through ServiceManager, and
 * later taps toggle pause and continue. The receiver turns progress, completion and error
 * broadcasts into UI updates. Completion goes to the handler, which switches the button to "enter"
 * and starts unzipFile on a worker thread. That thread extracts the archive, saves a shelf record
 * through MagazineManager, and posts back success or failure. The flags isState, isFirstDownload
 * and isPause are shared by onClick, the receiver and the handler.
 */
package com.obdaria.pushingx.wo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdaria.pushingx.wo.bean.BookSlefBean;
import com.obdaria.pushingx.wo.bean.MagazineBean;
import com.obdaria.pushingx.wo.db.MagazineManager;
import com.obdaria.pushingx.wo.download.ServiceManager;
import com.obdaria.pushingx.wo.util.DialogUtil;
import com.obdaria.pushingx.wo.util.MyApplication;
import com.obdaria.pushingx.wo.util.StorageUtils;
import com.obdaria.pushingx.wo.view.RoundProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class MagaineGuideAty extends BaseAty {
    private MagazineBean mb;
    private TextView txt_descri;
    private TextView date_magazine;
    private TextView size_magazine;

    private ImageView img_back;
    private Button img_alldownload;
    /**
     * This is passed on as extraLoadPage when the reader opens; it stays 0 when the intent carries
     * no such extra.
     */
    private int magazine_page;

    private ImageView txt_title;
    private ImageView img_mazagine;
    private RoundProgressBar progressBar;
    private View progressBarForeView;

    private ServiceManager mServiceManager;

    /**
     * These are message codes for the handler. RESULT closes the opening loading dialog,
     * RESULT_DOWNCOMPLETE starts extraction, and RESULT_ANALYSIS and RESULT_ERROR report how
     * extraction ended.
     */
    private static final int RESULT_ANALYSIS = 1110;
    private static final int RESULT_DOWNCOMPLETE = 1111;
    private static final int RESULT = 1112;
    private static final int RESULT_ERROR = 1113;

    private MyReceiver mReceiver;

    /**
     * True means the package is on local storage, so the button opens the reader instead of
     * controlling the download. It is set in processBiz and on download completion, and cleared
     * when extraction fails.
     */
    private boolean isState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aty_magazineguide);

        fromIntent();
        initView();
        processBiz();
        setListener();

        // umeng 统计杂志
        MobclickAgent.onEvent(this, "MagazineDownload");

    }

    private void fromIntent() {
        if (getIntent().getExtras().getSerializable("magazine") != null) {
            mb = (MagazineBean) getIntent().getExtras().getSerializable("magazine");

        }

        if (getIntent().getExtras().getSerializable("magazine_page") != null) {
            // The extra is cast to Integer and unboxed, so it must have been stored as an Integer.
            magazine_page = (Integer) getIntent().getExtras().getSerializable("magazine_page");
        }

    }

    @Override
    protected void initView() {
        txt_title = (ImageView) findViewById(R.id.txt_title);
        img_back = (ImageView) findViewById(R.id.back_button);
        txt_descri = (TextView) findViewById(R.id.magazine_txt_descri);
        date_magazine = (TextView) findViewById(R.id.magazine_date);
        size_magazine = (TextView) findViewById(R.id.magazine_size);
        img_alldownload = (Button) findViewById(R.id.img_alldownload);
        // 杂志封面
        img_mazagine = (ImageView) findViewById(R.id.img_mazagine);
        // 下载百分比
        progressBar = (RoundProgressBar) findViewById(R.id.progressBar);
        progressBarForeView = findViewById(R.id.img_mazagine2);
    }

    @Override
    protected void processBiz() {
        // This dialog is closed only by the delayed RESULT message posted at the end of this
        // method, whether or not the cover has finished loading.
        DialogUtil.progressDialogShow(this, "加载中...");
        txt_title.setImageResource(R.drawable.main_tab_title_txt1);
        txt_descri.setText("　　" + mb.summary);
        date_magazine.setText(mb.issue);
        size_magazine.setText(mb.size);
        ImageLoader.getInstance().displayImage(mb.coverBigUrl, img_mazagine,
                ((MyApplication) this.getApplication()).options);

        // 判断本地包是否存在
        if (StorageUtils.isExist(mb.downLoadUrl)) {
            isState = true;
            // 已经下载
            img_alldownload.setText(getResources().getString(R.string.txt_go_into_magazine));
            img_alldownload.setBackgroundColor(getResources().getColor(R.color.red));
        } else {
            isState = false;
            // 未下载
            img_alldownload.setText(getResources().getString(R.string.txt_all_download));
            img_alldownload.setBackgroundColor(getResources().getColor(R.color.red));
        }

        // After a fixed 2000 ms delay the handler dismisses the loading dialog.
        handler.sendEmptyMessageDelayed(RESULT, 2000);

    }

    private void registerBroadcast() {
        // 注册下载成功的广播
        mReceiver = new MyReceiver();
        // 创建Intent过滤器
        IntentFilter filter = new IntentFilter();
        // 添加不同Action
        filter.addAction("com.obdaria.pushingx.wo.download.receiver");
        // 注册广播
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.img_alldownload:
                // The branch is chosen by three flags in turn: isState, then isFirstDownload, then
                // isPause.
                if (isState) {
                    // 进入杂志
                    Bundle bundle = new Bundle();
                    Intent intent = null;
                    // An empty name selects OldDetailAty; any other name selects MagaineDetailAty.
                    // Both receive the year, the shelf record read back by id, and the start page.
                    if (TextUtils.isEmpty(mb.name)) {
                        intent = new Intent(this, OldDetailAty.class);
                    } else {
                        intent = new Intent(this, MagaineDetailAty.class);
                    }

                    // This reads the record that unzipFile saved; it is read again on each tap
                    // rather than kept.
                    BookSlefBean bfb = MagazineManager.getInstance(this).getMagazineByID(mb.id);
                    bundle.putSerializable("magagineyear", mb.year);
                    bundle.putSerializable("magagine", bfb);
                    bundle.putSerializable("extraLoadPage", magazine_page);
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    // On the first tap the download is queued and the ring is shown at progress 1,
                    // so it appears before the first progress broadcast arrives.
                    if (isFirstDownload) {
                        // 首次下载
                        downData();
                        img_alldownload.setText(getResources().getString(R.string.txt_stop_download));
                        img_alldownload.setBackgroundColor(getResources().getColor(R.color.grep));
                        if (progressBarForeView != null) {
                            progressBarForeView.setVisibility(View.VISIBLE);
                        }

                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(1);
                        isFirstDownload = false;
                    } else {

                        // Later taps toggle. A true isPause means the task was paused and now
                        // resumes; otherwise it is paused and the progress views are hidden.
                        // mServiceManager was assigned in downData on the first tap.
                        if (isPause) {
                            Toast.makeText(this, "任务重新开始", Toast.LENGTH_LONG).show();
                            mServiceManager.continueTask(mb.downLoadUrl);
                            img_alldownload.setText(getResources().getString(R.string.txt_stop_download));
                            img_alldownload.setBackgroundColor(getResources().getColor(R.color.grep));
                            if (progressBarForeView != null) {
                                progressBarForeView.setVisibility(View.VISIBLE);
                            }

                            progressBar.setVisibility(View.VISIBLE);

                            isPause = false;
                        } else {

                            Toast.makeText(this, "任务已经暂停", Toast.LENGTH_LONG).show();
                            img_alldownload.setText(getResources().getString(R.string.txt_all_download));
                            img_alldownload.setBackgroundColor(getResources().getColor(R.color.red));
                            if (progressBarForeView != null) {
                                progressBarForeView.setVisibility(View.GONE);
                            }

                            progressBar.setVisibility(View.GONE);
                            mServiceManager.pauseTask(mb.downLoadUrl);

                            isPause = true;
                        }
                    }

                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void setListener() {
        img_back.setOnClickListener(this);
        img_alldownload.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    /**
     * The receiver is registered here, before the task is added, so the earliest broadcasts from
     * the task can be received.
     */
    public void downData() {
        // 注册下载成功的广播（重新下载时已注册）
        if (mReceiver == null) {
            registerBroadcast();
        }
        mServiceManager = ServiceManager.getInstance(this);
        mServiceManager.addTask(mb.downLoadUrl);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A receiver exists only if a download was started, which is why unregistering is
        // conditional.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread. The type extra selects
     * the case: 0 is progress, 1 is done, 5 and 6 show toasts. A missing type reads as -1 and,
     * like any other code, is ignored.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.obdaria.pushingx.wo.download.receiver")) {
                int type = intent.getIntExtra("type", -1);
                switch (type) {
                    case 0: {
                        String progress = intent.getStringExtra("process_progress");// 更新进度条
                        // The ring is made visible only when not paused, but its value still
                        // updates. A progress broadcast that arrives after pausing therefore
                        // changes the number without showing the ring again.
                        if (isPause == false) {
                            if (progressBarForeView != null) {
                                progressBarForeView.setVisibility(View.VISIBLE);
                            }

                            progressBar.setVisibility(View.VISIBLE);
                        }

                        // Progress arrives as a string and is parsed; for example "42" sets the
                        // ring to 42.
                        progressBar.setProgress(Integer.parseInt(progress));
                        break;
                    }
                    case 1: {
                        // Completion is not handled here but posted to the handler, which carries
                        // out the UI switch and starts extraction.
                        handler.sendEmptyMessage(RESULT_DOWNCOMPLETE);
                        break;
                    }
                    case 5: {
                        Toast.makeText(MagaineGuideAty.this, "请稍后，正在下载", Toast.LENGTH_LONG).show();
                        break;
                    }
                    case 6:
                        Toast.makeText(MagaineGuideAty.this, "文件下载出错，请重试", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
    }

    /**
     * Built without a Looper argument, so it binds to the main thread's looper when the activity
     * is constructed. The worker thread in unzipFile posts its results here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RESULT_ANALYSIS:
                    DialogUtil.progressDialogDismiss();
                    Toast.makeText(MagaineGuideAty.this, "杂志解析完成", Toast.LENGTH_LONG).show();
                    break;
                case RESULT_DOWNCOMPLETE:
                    // The button turns to "enter" and isState becomes true before extraction runs;
                    // RESULT_ERROR reverts both.
                    DialogUtil.progressDialogShow(MagaineGuideAty.this, "正在解析文件，请稍后");
                    img_alldownload.setText(getResources().getString(R.string.txt_go_into_magazine));
                    img_alldownload.setBackgroundColor(getResources().getColor(R.color.red));
                    progressBarForeView.setVisibility(View.GONE);

                    progressBar.setVisibility(View.GONE);
                    isState = true;
                    unzipFile();
                    break;
                case RESULT:
                    DialogUtil.progressDialogDismiss();
                    break;
                case RESULT_ERROR:
                    // Nothing was saved: the dialog closes and the button offers the download again.
                    DialogUtil.progressDialogDismiss();
                    if (msg.obj != null) {
                        Toast.makeText(MagaineGuideAty.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    }
                    isState = false;
                    isFirstDownload = true;
                    img_alldownload.setText(getResources().getString(R.string.txt_all_download));
                    break;
            }

        }
    };

    /**
     * Starts true and is cleared by the first download tap. RESULT_ERROR sets it again, so the
     * next tap restarts the download instead of toggling pause.
     */
    private boolean isFirstDownload = true;
    private boolean isPause;

    protected void unzipFile() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The local archive name is the last URL segment. For ".../issue12.zip" it is
                    // "issue12.zip", which is then joined onto FILE_ROOT.
                    String fileName = mb.downLoadUrl.substring(mb.downLoadUrl.lastIndexOf("/") + 1);
                    Log.i("MagaineGuideAty", "j.doe on upzipFile fileName = " + fileName);
                    File zipFilePath = new File(StorageUtils.FILE_ROOT + fileName);

                    if (!zipFilePath.exists()) {
                        // Toast 只能在主线程显示
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MagaineGuideAty.this, "压缩包不存在，请重新下载！", Toast.LENGTH_LONG).show();
                            }
                        });
                        // This message carries no obj, so the handler shows no second toast; it
                        // only resets the button and flags.
                        handler.sendEmptyMessage(RESULT_ERROR);
                    } else {
                        // The extraction root is FILE_ROOT, and the returned path is stored in the
                        // shelf record and sent with the success message.
                        String path = StorageUtils.unzip(zipFilePath.getAbsolutePath(), new File(StorageUtils.FILE_ROOT)
                                .getAbsolutePath());
                        Log.i("MagaineGuideAty", "j.doe on upzipFile path = " + path);

                        // The new record starts unread, with iscomplete "false" and position and
                        // readtime at 0. Its other fields are copied from mb, and oldmagazine
                        // takes mb.name.
                        BookSlefBean bsf = new BookSlefBean();
                        bsf.path = path;
                        bsf.name = fileName;
                        bsf.iscomplete = "false";
                        bsf.position = 0;
                        bsf.readtime = 0;
                        bsf.downloadurl = mb.downLoadUrl;
                        bsf.id = mb.id;
                        bsf.publishtime = mb.publishTime;
                        bsf.coverurl = mb.coverUrl;
                        bsf.issue = mb.issue;
                        bsf.coversmallurl = mb.coverSmallUrl;
                        bsf.size = mb.size;
                        bsf.isdel = mb.isdel;
                        bsf.ischaptrer = "true";
                        bsf.oldmagazine = mb.name;

                        // 将解析过的杂志存储到数据库
                        MagazineManager.getInstance(MagaineGuideAty.this).saveMagazine(bsf);

                        Message msg = handler.obtainMessage();
                        msg.what = RESULT_ANALYSIS;
                        // The path rides along as obj; the RESULT_ANALYSIS case reads only what.
                        msg.obj = path;
                        handler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while extracting or saving becomes RESULT_ERROR with a
                    // message, so the button returns to the download state.
                    handler.obtainMessage(RESULT_ERROR, "杂志解析失败，请重新下载").sendToTarget();
                }
            }
        });
        thread.start();

    }

}
