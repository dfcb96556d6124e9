/*
 * Order list screen with a RadioGroup of tabs over one container. Each tab's MallMyOrderFragment
 * is created on first use with its orderType argument and the tag "order" plus index, then shown
 * while the others are hidden. initViews sets the listener before checking the starting tab, so
 * that check runs onCheckedChanged and builds the first fragment. getOrderType maps the
 * "fragmentIndex" extra to a child index, and a subclass can override it. intentForRole picks
 * which of the two order screens to open for the stored role.
 */
package com.pelletec.shixiaobao.super_mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.super_mall.fragment.MallMyOrderFragment;

/**
 * 我的订单 (roles 2 and 3): one MallMyOrderFragment per tab. The tab's index in the RadioGroup is
 * its orderType: 0 全部, 1 待付款, 2 待发货, 3 待收货. "fragmentIndex" picks the first tab.
 */
public class MallMineOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Slots indexed by orderType. A null slot means the fragment was not made yet, or not looked
     * up again after recreation.
     */
    private MallMyOrderFragment[] fragments = new MallMyOrderFragment[4];
    /**
     * Stays 0 when no extras came or the key is absent, which checks the first child.
     */
    private int fragmentIndex;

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
        return R.layout.activity_mall_mine_order;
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
    protected void initViews() {
        titleText.setText("我的订单");
        RadioGroup tabGroup = (RadioGroup) findViewById(R.id.rg_mall_order);
        // Set before the starting tab is checked, so that check fires onCheckedChanged and adds
        // its fragment.
        tabGroup.setOnCheckedChangeListener(this);
        ((RadioButton) tabGroup.getChildAt(getOrderType(fragmentIndex))).setChecked(true);
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        if (extras != null) {
            fragmentIndex = extras.getInt("fragmentIndex", 0);
        }
    }

    /**
     * The order list for the stored role, as MallPersonalFragment opens it: roles 4 and 5 get the
     * company variant.
     */
    static Intent intentForRole(Context context) {
        int role = SpUtils.getInstance(context).getInt("role_type");
        // Any role other than 4 or 5 gets this class.
        return new Intent(context, role == 4 || role == 5 ? MallMineOrderCompanyActivity.class : MallMineOrderActivity.class);
    }

    protected int getOrderType(int fragmentIndex) {
        // Identity here, so fragmentIndex 2 checks child 2.
        return fragmentIndex;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // indexOfChild also counts children that are GONE. In the company variant, where the 待付款
        // button is hidden, 待发货 therefore still yields 2 and matches its orderType.
        int orderType = group.indexOfChild(group.findViewById(checkedId));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] == null) {
                // Refills empty slots from the fragment manager by tag, so fragments restored
                // after recreation are reused instead of being added a second time.
                fragments[i] = (MallMyOrderFragment) getSupportFragmentManager().findFragmentByTag("order" + i);
            }
        }
        for (MallMyOrderFragment fragment : fragments) {
            if (fragment != null) {
                // Hides every known tab, including the one about to be shown. The show below, in
                // the same transaction, brings that one back.
                transaction.hide(fragment);
            }
        }
        if (fragments[orderType] == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("orderType", orderType);
            fragments[orderType] = new MallMyOrderFragment();
            fragments[orderType].setArguments(bundle);
            transaction.add(R.id.fl_content, fragments[orderType], "order" + orderType);
        } else {
            transaction.show(fragments[orderType]);
        }
        transaction.commit();
    }
}
