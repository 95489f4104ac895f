/*
 * Hosts a five-tab bottom bar that swaps fragments inside tab_content, plus a dismissible banner
 * that shows one recommended item. onCreate finds the views and adds the main fragment. When a
 * network is available it also requests recommendations, and the handler later stores the first
 * result in mNHB and loads its image into the banner. Each tab click calls clearSelection to
 * recolor the icons and labels, then switchFragment to create, add or show the chosen fragment and
 * hide the others; mCurrentFragmentTag records which tab is visible. The back key goes through a
 * two-press exit that is reset after two seconds.
 */
package com.obdaria.pushingx.wo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdaria.pushingx.wo.bean.MagazineBean;
import com.obdaria.pushingx.wo.bean.NewsHotBean;
import com.obdaria.pushingx.wo.bean.RequestBaseBean;
import com.obdaria.pushingx.wo.db.HomeManager;
import com.obdaria.pushingx.wo.download.ServiceManager;
import com.obdaria.pushingx.wo.fragment.MainFragment;
import com.obdaria.pushingx.wo.fragment.MoreFragment;
import com.obdaria.pushingx.wo.fragment.NewsFragment;
import com.obdaria.pushingx.wo.fragment.PersonalCenterFragment;
import com.obdaria.pushingx.wo.fragment.WebFragment;
import com.obdaria.pushingx.wo.http.RequestDataUtils;
import com.obdaria.pushingx.wo.util.JsonTool;
import com.obdaria.pushingx.wo.util.MyApplication;
import com.obdaria.pushingx.wo.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class MainAty extends FragmentActivity implements View.OnClickListener {

    /**
     * Tab fragments are created lazily by switchFragment or captured by onAttachFragment. Only the
     * non-null ones are hidden by hidAllFragment.
     */
    private MainFragment mainFragment;
    private NewsFragment newsFragment;
    private PersonalCenterFragment pcFragment;
    private WebFragment webFragment;
    private MoreFragment moreFragment;

    private LinearLayout linear_main;
    private LinearLayout linear_news;
    private LinearLayout linear_personal_center;
    private LinearLayout linear_web;
    private LinearLayout linear_more;

    private ImageView image_main;
    private ImageView image_news;
    private ImageView image_personal_center;
    private ImageView image_web;
    private ImageView image_more;

    private TextView txt_main;
    private TextView txt_news;
    private TextView txt_personal_center;
    private TextView txt_web;
    private TextView txt_more;

    /**
     * switchFragment does nothing when the requested tag equals this value, so it must always hold
     * the tag of the visible tab. It starts empty and processBiz sets it to frag_main.
     */
    private String mCurrentFragmentTag = "";// 当前的Fragment
    /**
     * Set only in processBiz; switchFragment never updates it.
     */
    private int mCurrentPosition = 0;// 当前的position

    /**
     * Close button of the recommendation banner; a click hides rel_push and keeps mNHB.
     */
    public ImageView img_delete;
    private RelativeLayout rel_push;
    public ImageView img_push;

    /**
     * First recommendation from the latest non-empty response. It stays null until the handler
     * receives one, so a click on img_push before then does nothing.
     */
    private NewsHotBean mNHB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_main);

        // Views must be looked up before setListener attaches handlers to them. They must also
        // exist before the handler can touch rel_push and img_push when the request returns.
        initView();
        processBiz();
        setListener();
        MyApplication.setLauncher(MainAty.this);

        // Highlights the first tab to match the main fragment added in processBiz.
        clearSelection(0);
    }

    private void initView() {
        linear_main = (LinearLayout) findViewById(R.id.linear_main);
        linear_news = (LinearLayout) findViewById(R.id.linear_news);
        linear_web = (LinearLayout) findViewById(R.id.linear_web);
        linear_personal_center = (LinearLayout) findViewById(R.id.linear_personal_center);
        linear_more = (LinearLayout) findViewById(R.id.linear_more);

        txt_main = (TextView) findViewById(R.id.txt_main);
        txt_news = (TextView) findViewById(R.id.txt_news);
        txt_personal_center = (TextView) findViewById(R.id.txt_personal_center);
        txt_web = (TextView) findViewById(R.id.txt_web);
        txt_more = (TextView) findViewById(R.id.txt_more);

        image_main = (ImageView) findViewById(R.id.image_main);
        image_news = (ImageView) findViewById(R.id.image_news);
        image_personal_center = (ImageView) findViewById(R.id.image_personal_center);
        image_web = (ImageView) findViewById(R.id.image_web);
        image_more = (ImageView) findViewById(R.id.image_more);

        rel_push = (RelativeLayout) findViewById(R.id.rel_push);
        img_push = (ImageView) findViewById(R.id.img_push);
        img_delete = (ImageView) findViewById(R.id.img_delete);

    }

    private void processBiz() {
        // The tag is set to frag_main before switchFragment runs. switchFragment then sees equal
        // tags and returns without doing anything, so the main fragment is added by the explicit
        // transaction below instead.
        mCurrentFragmentTag = this.getResources().getString(R.string.frag_main);
        mCurrentPosition = 0;
        if (mainFragment == null) {
            mainFragment = new MainFragment();
        }
        switchFragment(mCurrentFragmentTag, mCurrentPosition);
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        ft.add(R.id.tab_content, mainFragment, getResources().getString(R.string.frag_main));
        ft.commit();

        // Without a network no request is sent, and the banner keeps whatever visibility the
        // layout gives it.
        if (NetworkUtils.checkNetwork(MainAty.this))
            loadData();
    }

    private void loadData() {
        HashMap<String, String> datas = new HashMap<String, String>();
        // The request body goes under the key "woservice" and is built by JsonTool from the
        // GetRecommendations id and "3". The same resource id is what the handler's case matches
        // as msg.what.
        datas.put("woservice", JsonTool.jsonData(MainAty.this, R.string.GetRecommendations, "3"));
        RequestBaseBean requestBean = new RequestBaseBean(MainAty.this, R.string.GetRecommendations, datas, handler, false);
        RequestDataUtils.getInatance().requestData(requestBean);

    }

    private void setListener() {
        linear_main.setOnClickListener(this);
        linear_news.setOnClickListener(this);
        linear_personal_center.setOnClickListener(this);
        linear_web.setOnClickListener(this);
        linear_more.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        rel_push.setOnClickListener(this);
        img_push.setOnClickListener(this);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (mainFragment == null && fragment instanceof MainFragment) {
            mainFragment = (MainFragment) fragment;
        } else if (newsFragment == null && fragment instanceof NewsFragment) {
            newsFragment = (NewsFragment) fragment;
        } else if (pcFragment == null && fragment instanceof PersonalCenterFragment) {
            pcFragment = (PersonalCenterFragment) fragment;
        } else if (webFragment == null && fragment instanceof WebFragment) {
            webFragment = (WebFragment) fragment;
        } else if (moreFragment == null && fragment instanceof MoreFragment) {
            moreFragment = (MoreFragment) fragment;
        }
    }

    /**
     * Left empty without calling super, so the framework writes no view or fragment state into the
     * bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        Bundle bundle = null;
        MagazineBean bfb = null;
        switch (v.getId()) {
        case R.id.img_push:
            // isInternalLinks "1" looks up the locally stored magazine by magazineId and opens
            // MagaineGuideAty with it, but only if the lookup finds one. "0" opens mNHB.url with a
            // VIEW intent. Any other value does nothing.
            if (mNHB != null) {
                if (mNHB.isInternalLinks.equals("1")) {
                    bfb = HomeManager.getInstance(MainAty.this).getMagazineByID(mNHB.magazineId);
                    if (bfb != null) {
                        intent = new Intent(MainAty.this, MagaineGuideAty.class);
                        bundle = new Bundle();
                        bundle.putSerializable("magazine", bfb);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else if (mNHB.isInternalLinks.equals("0")) {
                    intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(mNHB.url);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
            break;
        case R.id.img_delete:
            rel_push.setVisibility(View.GONE);
            break;
        // Each tab case follows the same order: recolor the bar for its position, switch to the
        // fragment with the matching tag and flag, then log a fixed analytics event name.
        case R.id.linear_main:
            clearSelection(0);
            switchFragment(getResources().getString(R.string.frag_main), 0);
            MobclickAgent.onEvent(MainAty.this, "MagazineList");
            break;
        case R.id.linear_news:
            clearSelection(1);
            switchFragment(getResources().getString(R.string.frag_news), 1);
            MobclickAgent.onEvent(MainAty.this, "WonderfulInWo");
            break;
        case R.id.linear_personal_center:
            clearSelection(2);
            switchFragment(getResources().getString(R.string.frag_personal_center), 2);
            MobclickAgent.onEvent(MainAty.this, "PersonalCenter");
            break;
        case R.id.linear_web:
            clearSelection(3);
            switchFragment(getResources().getString(R.string.frag_web), 3);
            MobclickAgent.onEvent(MainAty.this, "AdThird");
            break;
        case R.id.linear_more:
            clearSelection(4);
            switchFragment(getResources().getString(R.string.frag_more), 4);
            MobclickAgent.onEvent(MainAty.this, "More");
            break;
        default:
            break;
        }

    }

    /**
     * flag 0 to 4 picks the fragment field, and tag becomes the fragment's tag when it is first
     * added. For example, with frag_main visible, tapping news creates newsFragment and adds it as
     * frag_news. All tabs are then hidden, news is shown, and the current tag becomes frag_news.
     * Tapping news again returns at once because the tags match. A flag outside 0 to 4 leaves
     * fragment null, so nothing changes.
     */
    private void switchFragment(String tag, int flag) {
        if (!TextUtils.equals(mCurrentFragmentTag, tag)) {
            Fragment fragment = null;
            switch (flag) {
            case 0:
                if (mainFragment == null) {
                    mainFragment = new MainFragment();
                }
                fragment = mainFragment;
                break;
            case 1:
                if (newsFragment == null) {
                    newsFragment = new NewsFragment();
                }
                fragment = newsFragment;
                break;
            case 2:
                if (pcFragment == null) {
                    pcFragment = new PersonalCenterFragment();
                }
                fragment = pcFragment;
                break;
            case 3:
                if (webFragment == null) {
                    webFragment = new WebFragment();
                }
                fragment = webFragment;
                break;
            case 4:
                if (moreFragment == null) {
                    moreFragment = new MoreFragment();
                }
                fragment = moreFragment;

                break;
            default:
                break;
            }

            if (fragment != null) {
                FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
                // Hide and show run no lifecycle callbacks, so the target's onPause and then
                // onResume are called by hand. An already-added tab therefore runs its onResume
                // again every time it is reselected. A new tab only gets onPause here before being
                // added.
                fragment.onPause();
                if (fragment.isAdded()) {
                    fragment.onResume(); // 启动目标tab的onResume()
                } else {
                    ft.add(R.id.tab_content, fragment, tag);
                }
                // The target is hidden along with the others, but the show that follows is applied
                // after it within the same transaction, so the target ends up visible.
                hidAllFragment(ft);
                ft.show(fragment);
                // Recorded before commit, so a repeated tap right away is already ignored.
                mCurrentFragmentTag = tag;
                ft.commit();
            }
        }
    }

    /**
     * Queues a hide for every tab fragment that exists; fragments never created are skipped.
     */
    private void hidAllFragment(FragmentTransaction ft) {
        if (mainFragment != null) {
            ft.hide(mainFragment);
        }
        if (newsFragment != null) {
            ft.hide(newsFragment);
        }
        if (pcFragment != null) {
            ft.hide(pcFragment);
        }
        if (webFragment != null) {
            ft.hide(webFragment);
        }
        if (moreFragment != null) {
            ft.hide(moreFragment);
        }
    }

    /**
     * Despite its name, this highlights the given position: that tab gets its alternate icon and
     * the orange label color, and the other four get their default icon and the grep color. A
     * position outside 0 to 4 changes nothing.
     */
    @SuppressWarnings("deprecation")
    private void clearSelection(int position) {

        switch (position) {
        case 0:
            image_main.setImageResource(R.drawable.main_menu_icon_11);
            image_news.setImageResource(R.drawable.main_menu_icon_02);
            image_personal_center.setImageResource(R.drawable.main_menu_icon_03);
            image_web.setImageResource(R.drawable.main_menu_icon_04);
            image_more.setImageResource(R.drawable.main_menu_icon_05);

            txt_main.setTextColor(getResources().getColor(R.color.orange));
            txt_news.setTextColor(getResources().getColor(R.color.grep));
            txt_personal_center.setTextColor(getResources().getColor(R.color.grep));
            txt_web.setTextColor(getResources().getColor(R.color.grep));
            txt_more.setTextColor(getResources().getColor(R.color.grep));
            break;
        case 1:
            image_main.setImageResource(R.drawable.main_menu_icon_01);
            image_news.setImageResource(R.drawable.main_menu_icon_12);
            image_personal_center.setImageResource(R.drawable.main_menu_icon_03);
            image_web.setImageResource(R.drawable.main_menu_icon_04);
            image_more.setImageResource(R.drawable.main_menu_icon_05);

            txt_main.setTextColor(getResources().getColor(R.color.grep));
            txt_news.setTextColor(getResources().getColor(R.color.orange));
            txt_personal_center.setTextColor(getResources().getColor(R.color.grep));
            txt_web.setTextColor(getResources().getColor(R.color.grep));
            txt_more.setTextColor(getResources().getColor(R.color.grep));
            break;
        case 2:
            image_main.setImageResource(R.drawable.main_menu_icon_01);
            image_news.setImageResource(R.drawable.main_menu_icon_02);
            image_personal_center.setImageResource(R.drawable.main_menu_icon_13);
            image_web.setImageResource(R.drawable.main_menu_icon_04);
            image_more.setImageResource(R.drawable.main_menu_icon_05);

            txt_main.setTextColor(getResources().getColor(R.color.grep));
            txt_news.setTextColor(getResources().getColor(R.color.grep));
            txt_personal_center.setTextColor(getResources().getColor(R.color.orange));
            txt_web.setTextColor(getResources().getColor(R.color.grep));
            txt_more.setTextColor(getResources().getColor(R.color.grep));
            break;
        case 3:
            image_main.setImageResource(R.drawable.main_menu_icon_01);
            image_news.setImageResource(R.drawable.main_menu_icon_02);
            image_personal_center.setImageResource(R.drawable.main_menu_icon_03);
            image_web.setImageResource(R.drawable.main_menu_icon_14);
            image_more.setImageResource(R.drawable.main_menu_icon_05);

            txt_main.setTextColor(getResources().getColor(R.color.grep));
            txt_news.setTextColor(getResources().getColor(R.color.grep));
            txt_personal_center.setTextColor(getResources().getColor(R.color.grep));
            txt_web.setTextColor(getResources().getColor(R.color.orange));
            txt_more.setTextColor(getResources().getColor(R.color.grep));
            break;
        case 4:
            image_main.setImageResource(R.drawable.main_menu_icon_01);
            image_news.setImageResource(R.drawable.main_menu_icon_02);
            image_personal_center.setImageResource(R.drawable.main_menu_icon_03);
            image_web.setImageResource(R.drawable.main_menu_icon_04);
            image_more.setImageResource(R.drawable.main_menu_icon_15);

            txt_main.setTextColor(getResources().getColor(R.color.grep));
            txt_news.setTextColor(getResources().getColor(R.color.grep));
            txt_personal_center.setTextColor(getResources().getColor(R.color.grep));
            txt_web.setTextColor(getResources().getColor(R.color.grep));
            txt_more.setTextColor(getResources().getColor(R.color.orange));
            break;
        default:
            break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the default back behavior never runs for this
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back presses counted within the current two-second window.
     */
    private int exitCount = 0;

    /**
     * The first press shows a toast and starts a 2000 ms timer that ticks every 500 ms. Its
     * onFinish sets the count back to 0, so a press 3 s later counts as 1 again. A second press
     * within 2 s makes the count 2 and exits.
     */
    private void exitApp() {
        exitCount++;
        if (exitCount == 1) {
            Toast.makeText(this, "再按一下返回键可退出程序", Toast.LENGTH_SHORT).show();
            new CountDownTimer(2000, 500) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    exitCount = 0;
                }
            }.start();
        }
        if (exitCount == 2) {
            // The download service is disconnected before the process is killed. Once killProcess
            // ends the process, System.exit may never be reached.
            finish();
            ServiceManager.getInstance(MainAty.this).disConnectService();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the social SDK's single-sign-on handler registered for this
        // request code, so an authorization started through that SDK can complete. If no handler
        // matches, nothing is forwarded.
        UMSsoHandler ssoHandler = ((MyApplication) getApplication()).mController.getConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session is paired with onPause below, so time spent in this activity is
        // tracked.
        MobclickAgent.onResume(MainAty.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(MainAty.this);
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so messages are
     * handled there and the views can be touched directly.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case R.string.GetRecommendations:
                // msg.obj is assumed to be a list of NewsHotBean. A null or empty list hides the
                // banner. Otherwise only the first item is kept, and its image is loaded into
                // img_push by ImageLoader.
                ArrayList<NewsHotBean> nhbs = (ArrayList<NewsHotBean>) msg.obj;
                if (nhbs != null && !nhbs.isEmpty()) {
                    rel_push.setVisibility(View.VISIBLE);
                    mNHB = nhbs.get(0);
                    ImageLoader.getInstance().displayImage(mNHB.imageUrl, img_push);
                } else {
                    rel_push.setVisibility(View.GONE);
                }
                break;
            default:
                break;
            }
        }

    };

}
