/*
 * Shows three pages of fragments in a ViewPager, one each for unchecked, refused and allowed
 * publications, with three tab labels above them. Clicking a tab moves the pager, and the page
 * listener repaints the tabs so that only the current one is blue. Results returned to this
 * activity are turned into EventPosition events and posted on the default EventBus. Listeners on
 * that bus can then update the matching page. The activity adds itself to ActivityStack in
 * onCreate and takes itself off again in onDestroy.
 */
package com.pelletec.shixiaobao.role_worker.activity;

import android.app.Activity;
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
import com.pelletec.shixiaobao.model.other.EventPosition;
import com.pelletec.shixiaobao.role_worker.fragment.AgreeFragment;
import com.pelletec.shixiaobao.role_worker.fragment.RefuseFragment;
import com.pelletec.shixiaobao.role_worker.fragment.UnCheckFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WorkerPublishManagerActivity extends BaseActivity implements View.OnClickListener
{
    private ViewPager  viewPager;
    private TextView   tabUnCheck, tabRefuse, tabAllow;
    /**
     * The order of this list fixes the page indices (0 unchecked, 1 refused, 2 allowed), and both
     * onClick and onPageSelected depend on that order.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Paired with the remove call in onDestroy, so ActivityStack holds this activity only
        // while it exists.
        ActivityStack.getInstance().push(this);
    }

    @Override
    public void onClick(View view)
    {
        // Each tab id maps to the page index that initViews gave its fragment. Tab colours are
        // changed by PublishPageListener when the page changes, not here.
        switch (view.getId())
        {
            case R.id.tv_worker_publish_unCheck:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_worker_publish_check_refuse:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_worker_publish_check_allow:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_worker_publish;
    }

    @Override
    protected boolean hasTopBar()
    {
        return true;
    }

    @Override
    protected boolean showBackButton()
    {
        return true;
    }

    @Override
    protected boolean showRightButtons()
    {
        return false;
    }

    @Override
    protected void initViews()
    {
        titleText.setText("我的发布");
        UnCheckFragment unCheckFragment = new UnCheckFragment();
        RefuseFragment refuseFragment = new RefuseFragment();
        AgreeFragment agreeFragment = new AgreeFragment();
        viewPager = (ViewPager) findViewById(R.id.vp_worker_publish_pager);
        fragments.add(unCheckFragment);
        fragments.add(refuseFragment);
        fragments.add(agreeFragment);
        tabUnCheck = (TextView) findViewById(R.id.tv_worker_publish_unCheck);
        tabRefuse = (TextView) findViewById(R.id.tv_worker_publish_check_refuse);
        tabAllow = (TextView) findViewById(R.id.tv_worker_publish_check_allow);
        tabUnCheck.setOnClickListener(this);
        tabRefuse.setOnClickListener(this);
        tabAllow.setOnClickListener(this);

        // The adapter gets the same fragments list that was filled just above, so it reports three
        // pages.
        PublishPagerAdapter adapter = new PublishPagerAdapter(getSupportFragmentManager(), fragments);//ViewPager 与 fragment 的适配器
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // With three pages, a limit of 2 keeps both neighbouring pages alive, so none of the
        // fragments is torn down while switching.
        viewPager.setOffscreenPageLimit(2);
        // The listener is attached after setCurrentItem(0), so it never fires for the starting
        // page; the first tab is coloured here by hand instead.
        tabUnCheck.setTextColor(Color.parseColor("#2AA1F3"));
        viewPager.addOnPageChangeListener(new PublishPageListener());

    }

    /**
     * Paints all three tabs dark so that the caller can then highlight exactly one.
     */
    private void resetTabColors()
    {
        tabUnCheck.setTextColor(Color.parseColor("#040404"));
        tabRefuse.setTextColor(Color.parseColor("#040404"));
        tabAllow.setTextColor(Color.parseColor("#040404"));
    }

    @Override
    protected void handleIntentExtras(Bundle extras)
    {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 100, 101 and 102 become event result codes 0, 1 and 2. These checks come
        // before the requestCode branches, so a 100 result counts as 0 even for request 1000. For
        // example, result 101 with extra position 3 posts an event with result code 1 and position
        // 3; a missing position extra gives 0.
        if (resultCode == 100)
        {
            EventPosition event = new EventPosition();
            event.setResultCode(0);
            event.setPosition(data.getIntExtra("position", 0));
            EventBus.getDefault().post(event);
        } else if (resultCode == 101)
        {
            EventPosition event = new EventPosition();
            event.setResultCode(1);
            event.setPosition(data.getIntExtra("position", 0));
            EventBus.getDefault().post(event);
        } else if (resultCode == 102)
        {
            EventPosition event = new EventPosition();
            event.setResultCode(2);
            event.setPosition(data.getIntExtra("position", 0));
            EventBus.getDefault().post(event);
        } else if (requestCode == 1000 && resultCode == Activity.RESULT_OK)
        {
            EventPosition event = new EventPosition();
            event.setResultCode(1);
            event.setPosition(data.getIntExtra("position", 0));
            EventBus.getDefault().post(event);
        } else if (requestCode == 2000 && resultCode == Activity.RESULT_OK)
        {
            EventPosition event = new EventPosition();
            event.setResultCode(1);
            event.setPosition(data.getIntExtra("position", 0));
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Serves pages straight from the list it is given, so the page count is that list's size.
     */
    class PublishPagerAdapter extends FragmentPagerAdapter
    {
        private List<Fragment> fragments;

        PublishPagerAdapter(FragmentManager fm, List<Fragment> fragments)
        {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }
    }

    private class PublishPageListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        /**
         * Runs on every page change, whether from a swipe or from a tab click. It resets all tabs
         * and then highlights the tab matching the new index.
         */
        @Override
        public void onPageSelected(int position)
        {
            switch (position)
            {
                case 0:
                    resetTabColors();
                    tabUnCheck.setTextColor(Color.parseColor("#2AA1F3"));
                    break;
                case 1:
                    resetTabColors();
                    tabRefuse.setTextColor(Color.parseColor("#2AA1F3"));

                    break;
                case 2:
                    resetTabColors();
                    tabAllow.setTextColor(Color.parseColor("#2AA1F3"));

                    break;
            }
        }
    }
}
