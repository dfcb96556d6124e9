/*
 * Bottom-tab mall screen with five fragments built once in initViews. They are kept in a list
 * whose order matches the nav items, so a tab position is also a list index. Tab 0 is placed with
 * a replace. Later selections add a fragment on first use or show it, and the unselected tab's
 * fragment is hidden, so each fragment keeps its views across switches. The activity registers
 * itself with ActivityStack in onCreate and removes itself in onDestroy.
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
import com.pelletec.shixiaobao.super_mall.fragment.MallShoppingCartFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Mall for the team leader and the manager (roles 2 and 3): the company mall's tabs plus 进货单.
 * The tab index is stored under MALL_PART; 4 is 我的.
 */
public class MallIndexActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {
    private BottomNavigationBar bottomNavigationBar;
    /**
     * Indexed by tab position, so the add order in initViews must match the addItem order of the
     * nav items.
     */
    private List<Fragment> fragments;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mall_index;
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
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bnb_mall_index);
        fragments = new ArrayList<>();
        fragments.add(new MallHomePageFragment());
        fragments.add(new MallClassifyFragment());
        fragments.add(new MallPartnerFragment());
        fragments.add(new MallShoppingCartFragment());
        fragments.add(new MallPersonalFragment());
        // replace clears whatever sits in fl_container before tab 0 goes in. After this commit tab
        // 0 counts as added, so coming back to it later takes the show branch in onTabSelected.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragments.get(0)).commit();
        // Reset on each start so MALL_PART names the tab shown now, not one stored on an earlier
        // visit.
        SpUtils.getInstance(this).putInt("MALL_PART", 0);
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setBarBackgroundColor(R.color.bottom_navigationBar_bg);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        // Five items in the order of the fragments list, so position 3 is the purchase order tab
        // and 4 the personal one.
        bottomNavigationBar.addItem(new BottomNavigationItem(R.mipmap.ic_index_home, getString(R.string.index_home)))
                .setActiveColor(R.color.colorPrimaryDark)
                .addItem(new BottomNavigationItem(R.drawable.s_fenleihui, getString(R.string.index_classify)))
                .setActiveColor(R.color.colorPrimaryDark)
                .addItem(new BottomNavigationItem(R.mipmap.s_cooperative, getString(R.string.index_partner)))
                .setActiveColor(R.color.colorPrimaryDark)
                .addItem(new BottomNavigationItem(R.mipmap.s_jinhuodan, getString(R.string.index_purchase_order)))
                .setActiveColor(R.color.colorPrimaryDark)
                .addItem(new BottomNavigationItem(R.drawable.s_gerenzhongxinhui, getString(R.string.index_personal)))
                .setActiveColor(R.color.colorPrimaryDark)
                .initialise();
        // Selected before the listener is set, so tab 0 is placed only by the replace above.
        bottomNavigationBar.selectTab(0);
        bottomNavigationBar.setTabSelectedListener(this);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the remove in onDestroy, so ActivityStack holds this activity only between
        // the two.
        ActivityStack.getInstance().push(this);
    }

    @Override
    public void onTabSelected(int position) {
        // Added on first selection, then only shown or hidden, so each tab keeps its state.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The bar reports positions 0 to 4, one for each list entry.
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            ft.add(R.id.fl_container, fragment);
        } else {
            ft.show(fragment);
        }
        // Written on each new selection. Tapping the current tab goes to onTabReselected instead
        // and writes nothing.
        SpUtils.getInstance(this).putInt("MALL_PART", position);
        // commitAllowingStateLoss lets the switch go through even after the activity's state was
        // saved, at the cost that this change may not be restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onTabUnselected(int position) {
        // Hiding keeps the fragment added with its views, so the show branch in onTabSelected
        // brings it back as it was.
        getSupportFragmentManager().beginTransaction().hide(fragments.get(position)).commitAllowingStateLoss();
    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }
}
