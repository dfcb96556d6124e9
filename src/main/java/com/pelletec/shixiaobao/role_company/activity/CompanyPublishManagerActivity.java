/*
 * Presents three lists of published items (pending, approved, refused) as ViewPager pages with
 * three tab labels. A tab click and a swipe both end in resetTabColors followed by highlighting
 * the current tab, so the labels track the page either way. Results returned to this activity on
 * request codes 100, 200 and 300 are not handled here. Each is turned into an EventPosition
 * carrying a result code and the returned list position, then posted on the default EventBus for
 * whichever list listens.
 */
package com.pelletec.shixiaobao.role_company.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.model.other.EventPosition;
import com.pelletec.shixiaobao.role_company.fragment.CompanyAgreeFragment;
import com.pelletec.shixiaobao.role_company.fragment.CompanyRefuseFragment;
import com.pelletec.shixiaobao.role_company.fragment.CompanyUnCheckFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能:公司发布管理
 */
public class CompanyPublishManagerActivity extends BaseActivity implements View.OnClickListener {

    private TextView unCheckTab;//待审核tab
    private TextView refuseTab;//拒绝tab
    private TextView allowTab;//允许tab
    private ViewPager viewPager;
    /**
     * The adapter built in initViews takes this same list. The list is filled in
     * handleIntentExtras, and its order fixes the page indices.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_compny_publish_manager;
    }

    @Override
    protected boolean hasTopBar() {
        return true;
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    @Override
    protected boolean showRightButtons() {
        return false;
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // The extras bundle is not read. The insertion order below gives pending index 0, approved
        // index 1 and refused index 2, which onClick and onPageSelected both rely on.
        Fragment unCheckFragment = new CompanyUnCheckFragment();
        Fragment allowFragment = new CompanyAgreeFragment();
        Fragment refuseFragment = new CompanyRefuseFragment();
        fragments.add(unCheckFragment);
        fragments.add(allowFragment);
        fragments.add(refuseFragment);
    }

    @Override
    protected void initViews() {
        titleText.setText("发布管理");
        viewPager = (ViewPager) findViewById(R.id.vp_company_publish);
        unCheckTab = (TextView) findViewById(R.id.tv_company_publish_unCheck);
        refuseTab = (TextView) findViewById(R.id.tv_company_publish_check_refuse);
        allowTab = (TextView) findViewById(R.id.tv_company_publish_check_allow);
        unCheckTab.setOnClickListener(this);
        refuseTab.setOnClickListener(this);
        allowTab.setOnClickListener(this);
        // Highlights tab 0 by hand because the page is set to 0 before the change listener is
        // added.
        unCheckTab.setTextColor(Color.parseColor("#2AA1F3"));

        PublishPagerAdapter adapter = new PublishPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // With three pages, a limit of 2 keeps every fragment alive while any page is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_company_publish_unCheck:
                // Each case clears all three colours first, so only one tab is ever highlighted.
                // It then selects the page whose index matches the handler list order.
                resetTabColors();
                unCheckTab.setTextColor(Color.parseColor("#2AA1F3"));
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_company_publish_check_allow:
                resetTabColors();
                allowTab.setTextColor(Color.parseColor("#2AA1F3"));
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_company_publish_check_refuse:
                resetTabColors();
                refuseTab.setTextColor(Color.parseColor("#2AA1F3"));
                viewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * ViewPager的Adapter
     */
    class PublishPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList;

        PublishPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            // Keeps the activity's list reference itself, so the adapter's pages are exactly that
            // list's fragments.
            fragmentList = list;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages.
            return fragmentList == null ? 0 : fragmentList.size();
        }

    }

    /**
     * ViewPager的切换事件监听器
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Swipes re-highlight through the same reset-then-set steps as tab clicks. Indices 0,
            // 1 and 2 follow the fragment list order.
            resetTabColors();
            switch (position) {
                case 0:
                    unCheckTab.setTextColor(Color.parseColor("#2AA1F3"));
                    break;
                case 1:
                    allowTab.setTextColor(Color.parseColor("#2AA1F3"));
                    break;
                case 2:
                    refuseTab.setTextColor(Color.parseColor("#2AA1F3"));
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private void resetTabColors() {
        // Neutral colour restored to every tab before one is highlighted again.
        unCheckTab.setTextColor(Color.parseColor("#040404"));
        refuseTab.setTextColor(Color.parseColor("#040404"));
        allowTab.setTextColor(Color.parseColor("#040404"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For RESULT_OK, the posted result code equals the request code (100, 200 or 300). Request
        // 300 with the custom result 400 is posted as 400. The position comes from the returned
        // intent and defaults to 0. Any other combination posts nothing.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            int position = data.getIntExtra("position", 0);
            EventPosition eventPosition = new EventPosition();
            eventPosition.setResultCode(100);
            eventPosition.setPosition(position);
            EventBus.getDefault().post(eventPosition);
        }else if(requestCode == 200 && resultCode == RESULT_OK){
            int position = data.getIntExtra("position", 0);
            EventPosition eventPosition = new EventPosition();
            eventPosition.setResultCode(200);
            eventPosition.setPosition(position);
            EventBus.getDefault().post(eventPosition);
        }else if(requestCode == 300 && resultCode == RESULT_OK){
            int position = data.getIntExtra("position", 0);
            EventPosition eventPosition = new EventPosition();
            eventPosition.setResultCode(300);
            eventPosition.setPosition(position);
            EventBus.getDefault().post(eventPosition);
        }else if(requestCode == 300 && resultCode == 400){
            Logger.e("onResult");
            int position = data.getIntExtra("position", 0);
            EventPosition eventPosition = new EventPosition();
            eventPosition.setResultCode(400);
            eventPosition.setPosition(position);
            EventBus.getDefault().post(eventPosition);
        }
    }
}
