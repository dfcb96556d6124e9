/*
 * Hosts the company-side mall screen, where a bottom navigation bar with four tabs switches four
 * fragments inside one container. initViews builds the fragment list first, puts the first
 * fragment in place and stores index 0 under the MALL_PART preference. Only then does it configure
 * the bar and attach the listener. On later tab changes the previous fragment is hidden and the
 * next one is added or shown, so each fragment is created once and kept alive, and each switch
 * writes the new index to MALL_PART. onCreate pushes this activity on ActivityStack and onDestroy
 * removes it.
 */
package com.pelletec.shixiaobao.super_mall.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.super_mall.fragment.MallClassifyFragment;
import com.pelletec.shixiaobao.super_mall.fragment.MallHomePageFragment;
import com.pelletec.shixiaobao.super_mall.fragment.MallPartnerFragment;
import com.pelletec.shixiaobao.super_mall.fragment.MallPersonalFragment;

import java.util.ArrayList;
import java.util.List;

public class MallCompanyIndexActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {
    private BottomNavigationBar bottomNavigationBar;
    /**
     * Index i here must match tab i of the bar, because onTabSelected and onTabUnselected look
     * fragments up by tab position; the add order in initFragments must follow the addItem order.
     */
    private List<Fragment> fragments;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mall_index_company;
    }

    @Override
    protected boolean hasTopBar() {
        return false;
    }

    @Override
    protected boolean showBackButton() {
        return false;
    }

    @Override
    protected boolean showRightButtons() {
        return false;
    }

    @Override
    protected void initViews() {
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bnb_mall_index_company);
        // Must run before showDefaultFragment, which reads fragments.get(0).
        initFragments();
        showDefaultFragment();
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setBarBackgroundColor(R.color.bottom_navigationBar_bg);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);

        bottomNavigationBar.addItem(new BottomNavigationItem(R.mipmap.ic_index_home, getString(R.string.index_home)))
                .setActiveColor(R.color.colorPrimaryDark)
                .addItem(new BottomNavigationItem(R.drawable.s_fenleihui, getString(R.string.index_classify)))
                .setActiveColor(R.color.colorPrimaryDark)
                .addItem(new BottomNavigationItem(R.mipmap.s_cooperative, getString(R.string.index_partner)))
                .setActiveColor(R.color.colorPrimaryDark)
                .addItem(new BottomNavigationItem(R.drawable.s_gerenzhongxinhui, getString(R.string.index_personal)))
                .setActiveColor(R.color.colorPrimaryDark)
                .initialise();
        //选择初始化时第几个被选中
        bottomNavigationBar.selectTab(0);
        // Registered after selectTab(0), so the initial selection does not run onTabSelected;
        // showDefaultFragment has already placed the first fragment.
        bottomNavigationBar.setTabSelectedListener(this);
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new MallHomePageFragment());
        fragments.add(new MallClassifyFragment());
        fragments.add(new MallPartnerFragment());
        fragments.add(new MallPersonalFragment());

    }

    private void showDefaultFragment() {
        FragmentTransaction transac = getSupportFragmentManager().beginTransaction();
        // replace leaves fragment 0 added to fl_container, so returning to tab 0 later takes the
        // show branch of onTabSelected instead of adding it a second time.
        transac.replace(R.id.fl_container, fragments.get(0)).commit();
        //定位到第一个
        bottomNavigationBar.selectTab(0);
        SpUtils.getInstance(this).putInt("MALL_PART",0);
    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    protected void handleIntentExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    public void onTabSelected(int position) {
        if (fragments != null) {
            // Positions beyond the list are ignored, e.g. a fifth tab at position 4 would do
            // nothing with four fragments.
            if (position < fragments.size()) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment fragment = fragments.get(position);
                // The first visit adds the fragment, and later visits only show it.
                // onTabUnselected hid it rather than removing it, so it keeps its view and state.
                if (!fragment.isAdded()) {
                    ft.add(R.id.fl_container, fragment);
                } else {
                    ft.show(fragment);
                }
                SpUtils.getInstance(this).putInt("MALL_PART",position);
                // commitAllowingStateLoss lets the switch go through even after the activity has
                // saved its state, at the cost that this transaction may be missing after a
                // restore.
                ft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onTabUnselected(int position) {
        if (fragments != null) {
            if (position < fragments.size()) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment fragment = fragments.get(position);
                // Hides rather than removes, so the fragment stays added and onTabSelected can
                // show it again.
                ft.hide(fragment);
                ft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }
}
