/*
 * Hosts two collection tabs, a project list on page 0 and a group list on page 1, inside a pager.
 * The tab text colours follow the current page, whether the change comes from a tab tap or from
 * the pager itself. handleIntentExtras fills the fragment list, and initViews hands that same list
 * to the pager adapter. Results for request codes 100 and 200 are re-posted as EventPosition
 * events on the default EventBus for any subscriber.
 */
package com.pelletec.shixiaobao.role_manager.activity;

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
import com.pelletec.shixiaobao.library.view.MyNoScrollViewPager;
import com.pelletec.shixiaobao.model.other.EventPosition;
import com.pelletec.shixiaobao.role_manager.fragment.ManagerCollectionGroupFragment;
import com.pelletec.shixiaobao.role_manager.fragment.ManagerProjectCollectionFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的收藏
 */
public class ManagerCollectionActivity extends BaseActivity implements View.OnClickListener {
    private TextView findProjectTab;
    private TextView findGroupTab;
    private MyNoScrollViewPager contentPager;
    /**
     * The list order sets the page index: the project fragment at 0 and the group fragment at 1.
     * FragmentAdapter holds this same list.
     */
    private List<Fragment> fragments = new ArrayList<>();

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
        return R.layout.activity_manager_collection;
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
        ManagerCollectionGroupFragment group = new ManagerCollectionGroupFragment();
        ManagerProjectCollectionFragment project = new ManagerProjectCollectionFragment();
        // The project fragment is added first so it becomes page 0, matching the findPorj tab; the
        // group fragment is page 1.
        fragments.add(project);
        fragments.add(group);
    }

    @Override
    public void onClick(View v) {
        // The tapped tab turns #2AA1F3, the other turns #040404, and the pager switches to the
        // matching page.
        switch (v.getId()) {
            case R.id.tv_manager_collection_findPorj:
                findProjectTab.setTextColor(Color.parseColor("#2AA1F3"));
                findGroupTab.setTextColor(Color.parseColor("#040404"));
                contentPager.setCurrentItem(0);
                break;
            case R.id.tv_manager_collection_findGroup:
                findGroupTab.setTextColor(Color.parseColor("#2AA1F3"));
                findProjectTab.setTextColor(Color.parseColor("#040404"));
                contentPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void initViews() {
        titleText.setText("我的收藏");
        findProjectTab = (TextView) findViewById(R.id.tv_manager_collection_findPorj);
        findProjectTab.setOnClickListener(this);
        findGroupTab = (TextView) findViewById(R.id.tv_manager_collection_findGroup);
        findGroupTab.setOnClickListener(this);

        contentPager = (MyNoScrollViewPager) findViewById(R.id.vp_manager_collection_pager);
        contentPager.setCurrentItem(0);
        // A limit of 2 keeps both fragments alive while switching between tabs.
        contentPager.setOffscreenPageLimit(2); // 两侧页数的缓存
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        contentPager.setAdapter(adapter);
        // Highlighted here because ViewPager does not call onPageSelected for the initial page.
        findProjectTab.setTextColor(Color.parseColor("#2AA1F3"));
        // 设置viewpager的滑动监听
        contentPager.addOnPageChangeListener(new ManagerCollectionActivity.PageChangeListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Request 100 is re-posted with result code 10 and request 200 with 20; the position
            // extra defaults to 0 when it is absent.
            int position = data.getIntExtra("position", 0);
            EventPosition eventPosition = new EventPosition();
            eventPosition.setResultCode(10);
            eventPosition.setPosition(position);
            EventBus.getDefault().post(eventPosition);
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            int position = data.getIntExtra("position", 0);
            EventPosition eventPosition = new EventPosition();
            eventPosition.setResultCode(20);
            eventPosition.setPosition(position);
            EventBus.getDefault().post(eventPosition);
        }
    }

    /**
     * Returns the prebuilt fragment instances from the shared list rather than creating new ones.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> list;

        FragmentAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return list.get(position);

        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    findProjectTab.setTextColor(Color.parseColor("#2AA1F3"));
                    findGroupTab.setTextColor(Color.parseColor("#040404"));
                    break;
                case 1:
                    findGroupTab.setTextColor(Color.parseColor("#2AA1F3"));
                    findProjectTab.setTextColor(Color.parseColor("#040404"));
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
