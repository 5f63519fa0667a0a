/*
 * Shows a three-page swipeable guide whose last step starts a purchase and then goes to
 * HomeActivity whether or not the purchase succeeded. initPages inflates the pages, looks up one
 * indicator dot per page, and wires the ViewPager and the buttons. The page-change listener keeps
 * mCurrentPageNum, the dot backgrounds and the skip view in step with the visible page. The
 * continue button moves forward one page per tap through nextPager; on the final page it calls
 * pay, which shows a progress HUD and waits for the BillingManager callback before leaving.
 */
package com.dalravio.gemvpn;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dalravio.gemvpn.managers.BillingManager;
import com.dalravio.gemvpn.managers.UserManager;
import com.dalravio.gemvpn.ui.home.HomeActivity;
import com.dalravio.vpnbase.svprogresshud.SVProgressHUD;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * mPageViews and mPageDots are index-aligned: the dot for page i sits at index i in mPageDots,
     * and onPageSelected relies on both lists having the same length.
     */
    private List<View> mPageViews;
    private List<View> mPageDots;
    private ViewPager mViewPager;
    private LinearLayout mCloseView;
    /**
     * Index of the visible page; both nextPager and onPageSelected write it, so after a swipe the
     * continue button resumes from the swiped-to page.
     */
    private int mCurrentPageNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // UserManager gets this activity as its context before pay can credit subscription time
        // through it.
        UserManager.getInstance().setContext(this);
        initPages();
    }

    // Back navigation is disabled while the guide is shown.
    @Override
    public void onBackPressed() {
    }

    private void initPages() {
        LayoutInflater inflater = LayoutInflater.from(this);
        mPageViews = new ArrayList<>();
        // Pages are inflated without a parent; the ViewPagerAdapter is what places them in the
        // pager.
        mPageViews.add(inflater.inflate(R.layout.fragment_guide_page1, null));
        mPageViews.add(inflater.inflate(R.layout.fragment_guide_page2, null));
        mPageViews.add(inflater.inflate(R.layout.fragment_guide_page3, null));
        mPageDots = new ArrayList<>();
        mPageDots.add(findViewById(R.id.page1));
        mPageDots.add(findViewById(R.id.page2));
        mPageDots.add(findViewById(R.id.page3));

        ViewPagerAdapter adapter = new ViewPagerAdapter(mPageViews);
        // The pager is set up through a local variable and only then stored in the field that
        // nextPager reads.
        ViewPager mViewPager = findViewById(R.id.viewpager);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        this.mViewPager = mViewPager;

        mCloseView = findViewById(R.id.direct_access);
        // Hidden at start because page 0 is shown first; onPageSelected reveals it only on the
        // last page.
        mCloseView.setVisibility(View.GONE);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goHomeActivity();
            }
        });

        findViewById(R.id.guide_continue_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextPager();
            }
        });

        // Both legal links share this activity's onClick, which dispatches on the view id.
        findViewById(R.id.guide_user_agreement).setOnClickListener(this);
        findViewById(R.id.guide_privacy_policy).setOnClickListener(this);
    }

    private void nextPager() {
        // With three pages the last index is 2: taps on pages 0 and 1 scroll to 1 and 2, and a tap
        // while on 2 starts the purchase instead.
        if (mCurrentPageNum >= mPageViews.size() - 1) {
            pay();
        }else {
            // The pre-increment updates the counter before the animated scroll; onPageSelected
            // then sets the same value again.
            mViewPager.setCurrentItem(++mCurrentPageNum, true);
        }
    }

    private void goHomeActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // finish destroys the guide, so going back from HomeActivity does not return to it.
        finish();
    }

    private void pay() {
        // The HUD stays on screen until the billing callback dismisses it.
        SVProgressHUD hud = new SVProgressHUD(this);
        hud.show();
        BillingManager.getInstance().buy(this, "com.gem.month", new BillingManager.OnBillingListener() {
            @Override
            public void onResponse(boolean isBuyOK) {
                hud.dismiss();
                if(isBuyOK){
                    // Time is credited only when isBuyOK is true; on false the user still lands on
                    // HomeActivity below.
                    UserManager.getInstance().addSubscribeTime(86400L);
                }
                goHomeActivity();
            }
        });
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // The skip view is visible only on the last page and hidden on every other page.
            if (i == mPageViews.size() - 1)
                mCloseView.setVisibility(View.VISIBLE);
            else
                mCloseView.setVisibility(View.GONE);

                // Marks the selected page's dot with page_select and every other dot with
                // page_unselect; the loop bound is the page count, so it must match the dot count.
                for (int j = 0; j < mPageViews.size(); j++) {
                    if (j == i) {
                        mPageDots.get(i).setBackgroundResource(R.drawable.page_select);
                    } else {
                        mPageDots.get(j).setBackgroundResource(R.drawable.page_unselect);
                    }
                }
            mCurrentPageNum = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };


    @Override
    public void onClick(View v) {
        // Ids other than the two legal links fall through and do nothing.
        switch (v.getId()) {
            case R.id.guide_user_agreement:
                openUrl("https://legal.example/termsOfService.html");
                break;
            case R.id.guide_privacy_policy:
                openUrl("https://legal.example/privacyPolicy.html");
                break;
        }
    }

    /**
     * Builds an ACTION_VIEW intent for the URI so the system chooses a handler such as a browser;
     * startActivity throws ActivityNotFoundException if nothing can handle it.
     */
    public void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
}
