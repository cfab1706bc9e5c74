/*
 * Shows a swipeable guide of three images and, when the user leaves it, records that the guide was
 * seen and moves on to the main screen. afterViews picks a launch mode from stored flags and the
 * intent, and the inline adapter draws each page from that mode's row of images. Every exit path
 * (the start button, a tap on page index 2, and back) goes through launch_views_close, which does
 * its work only once per activity instance. That method stores the current version code under
 * local_version and clears the first-launch flags. It then either opens the main screen or, when
 * entered from the about page, just finishes.
 */
package com.wellatra.loanking.module.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wellatra.loanking.R;
import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.base.BaseActivity;
import com.wellatra.loanking.database.BaseSimpleDB;
import com.wellatra.loanking.module.home.MDLMainActivity;
import com.wellatra.loanking.utils.L;
import com.wellatra.loanking.utils.Util;

/**
 * 引导页
 *
 */
public class MDLGuideActivity extends BaseActivity {

    PagerAdapter pagerAdapter = null;
    private ViewPager viewPager;

    int[] firstImgId = {R.drawable.guide_first, R.drawable.guide_second, R.drawable.guide_third};
    /**
     * Both aliases point to the same array, so every launch mode shows the same three images.
     */
    int[] aboutImgId = firstImgId;
    int[] updateImgId = firstImgId;

    /**
     * Rows are indexed by mLaunchIndex: row 1 is the update set and row 2 the about set, matching
     * the values afterViews assigns.
     */
    int[][] mImages = new int[][]{firstImgId, updateImgId, aboutImgId};

    /**
     * Set by the first launch_views_close call; later calls return at once, so the main screen is
     * not started twice.
     */
    private boolean bClose = false;

    private int mLaunchIndex = 0; //0,第一次启动，1，升级了，2，从关于进入


    @Override
    public void initUI() {
        super.initUI();
        VkerApplication.getInstance().setPageName("mdlguide");
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.mdl_activity_guide;
    }

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MDLGuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById();
        afterViews();
    }


    private void findViewById() {
        viewPager = findViewById(R.id.pager);
        findViewById(R.id.start_experience).setOnClickListener(this);
    }

    private void afterViews() {
        boolean isFirst =  BaseSimpleDB.getBoolean(this, "FIRST_LOGIN");
        // True when the running build's version code is higher than the one stored under
        // local_version.
        boolean isFromUpdate = BaseSimpleDB.getInt(this, "local_version") < Util.getVersionCode(this);
        boolean isFromAbout = getIntent().getBooleanExtra("isFromAboutUs", false);
        // The checks are ordered: a first login wins over an update, which wins over an about-page
        // entry; if none holds, mLaunchIndex keeps its default 0.
        if (isFirst) {
            mLaunchIndex = 0;
        } else if (isFromUpdate) {
            mLaunchIndex = 1;
        } else if (isFromAbout) {
            mLaunchIndex = 2;
        }


        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages[mLaunchIndex].length;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = inflateView(R.layout.layout_guide_item);
                ImageView guide_img = view.findViewById(R.id.guide_img);
                guide_img.setImageResource(mImages[mLaunchIndex][position]);
                container.addView(view, 0);

                // Only the page at position 2, the third and last of the three images, closes the
                // guide on tap.
                if (position == 2) { //最后一个，添加事件
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            launch_views_close();
                        }
                    });
                }
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    private void launch_views_close() {
        L.e("GuideActivity launch_views_close ==  ");

        if (bClose) {
            return;
        }
        bClose = true;
        // Saving the running version code makes the local_version check in afterViews false on the
        // next launch, so the same update is not detected again.
        BaseSimpleDB.store(this.getApplicationContext(), "local_version", Util.getVersionCode(this.getApplicationContext()));
        BaseSimpleDB.store(this, "FIRST_LAUNCH", false);
        if (mLaunchIndex == 0) {
            BaseSimpleDB.store(this, "FIRST_LOGIN", false);
        }

        // From the about page the guide simply closes back to the caller; otherwise any existing
        // main activity is removed from the stack before a fresh one starts, and the guide
        // finishes 2000 ms later.
        if (mLaunchIndex != 2) {
            VkerApplication.getInstance().popStackActivity(MDLMainActivity.class);
            startActivity(new Intent(MDLGuideActivity.this, MDLMainActivity.class));
            L.e("GuideActivity  startActivity == end");
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        } else {
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.start_experience:
                launch_views_close();
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        launch_views_close();
    }

}
