/*
 * Shows a pushed news item carried in the launching intent: its picture, its content text, a
 * button and a delete icon. Tapping the title or the button opens the item in one of two ways. A
 * value of "1" in isInternalLinks opens the matching locally stored magazine in MagaineGuideAty. A
 * value of "0" hands the item's URL to the system as a VIEW intent. The delete icon goes to
 * MainAty. onCreate must read the intent first, then find the views, then fill them, and only then
 * attach listeners.
 */
package com.obdaria.pushingx.wo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdaria.pushingx.wo.bean.MagazineBean;
import com.obdaria.pushingx.wo.bean.NewsHotBean;
import com.obdaria.pushingx.wo.db.HomeManager;
import com.obdaria.pushingx.wo.util.MyApplication;

public class LaunchAty extends BaseAty {

    private ImageView image_del;
    private ImageView image;
    private TextView txt_title;
    private TextView txt_button;
    private NewsHotBean nb;
    private MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aty_launch);

        // This runs first because setData, reached through processBiz, reads nb for the image URL
        // and text. initView must also come before processBiz so the views exist when they are
        // filled.
        fromIntent();
        initView();
        processBiz();
        setListener();
    }

    private void fromIntent() {
        // nb stays null when the extra is absent; onClick checks for that before routing a tap.
        if (getIntent().getExtras().getSerializable("newsHotBean") != null) {
            nb = (NewsHotBean) getIntent().getExtras().getSerializable("newsHotBean");
        }
    }

    @Override
    protected void initView() {
        image_del = (ImageView) findViewById(R.id.image_del);
        image = (ImageView) findViewById(R.id.image);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_button = (TextView) findViewById(R.id.txt_button);
    }

    @Override
    protected void processBiz() {
        application = (MyApplication) this.getApplication();
        setData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 按钮
            case R.id.txt_title:
            // The title and the button share one branch. The picture also gets this listener but
            // has no case here, so tapping it does nothing.
            case R.id.txt_button:
                // 站内
                if (nb != null) {
                    // Routing depends on the exact strings "1" and "0"; any other value leaves the
                    // tap without effect.
                    if (nb.isInternalLinks.equals("1")) {
                        MagazineBean bfb = HomeManager.getInstance(this).getMagazineByID(nb.magazineId);
                        // If no magazine with that id is stored locally, the tap opens nothing.
                        if (bfb != null) {
                            Intent intent = new Intent(this, MagaineGuideAty.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("magazine", bfb);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else if (nb.isInternalLinks.equals("0")) {
                        // 站外
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(nb.url);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }
                break;
            // 删除
            case R.id.image_del:
                Intent intent = new Intent(this, MainAty.class);
                startActivity(intent);
                // finish() removes this screen, so pressing back from MainAty does not return to
                // the pushed item.
                finish();
                break;
        }
    }

    private void setData() {

        ImageLoader.getInstance().displayImage(nb.imageUrl, image, application.options);
        txt_title.setText(nb.content);

    }

    @Override
    protected void setListener() {
        image_del.setOnClickListener(this);
        image.setOnClickListener(this);
        txt_title.setOnClickListener(this);
        txt_button.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }
}
