/*
 * Main screen with a three-tab bottom bar (home, messages, mine) over a container whose fragments
 * depend on the user's role. The role_type integer in SpUtils picks one of five fragment sets when
 * the views are built. The first fragment is placed directly; after that, the tab callbacks add
 * each fragment on its first visit and toggle it with show and hide, so fragments keep their state
 * across tab switches. The activity also listens on the default EventBus for the string "finish"
 * to close itself, and pressing back sends the user to the device home screen.
 */
package com.pelletec.shixiaobao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.fragment.MsgFragment;
import com.pelletec.shixiaobao.fragment.MyFragment;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.role_affcompany.fragment.AffCompanyMyFragment;
import com.pelletec.shixiaobao.role_affcompany.fragment.AffIndexFragment;
import com.pelletec.shixiaobao.role_company.fragment.CompanyIndexFragment;
import com.pelletec.shixiaobao.role_company.fragment.CompanyMyFragment;
import com.pelletec.shixiaobao.role_group.fragment.GroupIndexFragment;
import com.pelletec.shixiaobao.role_manager.fragment.ManagerIndexFragment;
import com.pelletec.shixiaobao.role_worker.fragment.WorkerIndexFragment;
import com.pelletec.shixiaobao.role_worker.fragment.WorkerMyFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IndexActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {

    private BottomNavigationBar bottomNavigationBar;
    /**
     * Built once in initFragments and indexed by tab position (0 home, 1 messages, 2 mine); it is
     * empty when the role is not 1-5.
     */
    private List<Fragment> fragments;


    @Override
    protected boolean showBackButton() {
        return false;
    }

    @Override
    protected boolean showRightButtons() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_index;
    }

    @Override
    protected boolean hasTopBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        skipStatusBar = true;
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        // Registered here and unregistered in onDestroy; onFinishEvent is the subscriber method
        // the bus delivers to.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        EventBus.getDefault().unregister(this);
        fragments.clear();
    }

    /**
     * 收到 "finish" 事件时关闭当前页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(String event) {
        // Any other String posted on the bus is ignored, and events of other types do not reach
        // this method.
        if ("finish".equals(event)) {
            finish();
        }
    }

    @Override
    protected void initViews() {
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bnb_mall_index_company);
        // The fragments must exist before showDefaultFragment reads index 0.
        initFragments();
        showDefaultFragment();
        //设置底部Bar的风格
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setBarBackgroundColor(R.color.bottom_navigationBar_bg);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        bottomNavigationBar
                .addItem(new com.ashokvarma.bottomnavigation.BottomNavigationItem(R.mipmap.ic_index_home, getString(R.string.index_home)))
                .setActiveColor(R.color.colorPrimaryDark)
                .addItem(new com.ashokvarma.bottomnavigation.BottomNavigationItem(R.mipmap.ic_index_msg, getString(R.string.index_msg)))
                .setActiveColor(R.color.colorPrimaryDark)
                .addItem(new com.ashokvarma.bottomnavigation.BottomNavigationItem(R.mipmap.ic_index_my, getString(R.string.index_my)))
                .setActiveColor(R.color.colorPrimaryDark)
                .initialise();
        // The listener is attached only after this selection, so the selection does not call
        // onTabSelected. Fragment 0, already placed by showDefaultFragment, is therefore not added
        // a second time.
        bottomNavigationBar.selectTab(0);
        bottomNavigationBar.setTabSelectedListener(this);
    }

    @Override
    protected void handleIntentExtras(Bundle bundle) {

    }

    @Override
    public void onTabSelected(int position) {
        if (fragments != null) {
            // Positions beyond the list are ignored, which covers every tab when the list is
            // empty.
            if (position < fragments.size()) {

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Fragment fragment = fragments.get(position);

                // The first visit adds the fragment to fl_container; later visits only show it, so
                // its views and state are kept.
                if (!fragment.isAdded()) {
                    transaction.add(R.id.fl_container, fragment);
                } else {
                    transaction.show(fragment);
                }
                // commitAllowingStateLoss lets the switch go through even after the activity state
                // has been saved, but the change is then not part of the saved state.
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onTabUnselected(int position) {
        if (fragments != null) {
            if (position < fragments.size()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Fragment fragment = fragments.get(position);
                // Hiding instead of removing is what lets onTabSelected later just show the
                // fragment again.
                transaction.hide(fragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * 设置默认的显示界面
     */
    private void showDefaultFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace puts fragment 0 into fl_container without going through onTabSelected;
        // fragments.get(0) needs a non-empty list.
        transaction.replace(R.id.fl_container, fragments.get(0));
        transaction.commit();
        bottomNavigationBar.selectTab(0);
    }

    private void initFragments() {
        int role = SpUtils.getInstance(getApplicationContext()).getInt("role_type");
        fragments = new ArrayList<>(3);
        fragments.clear();
        // Each known role gets exactly three fragments in home, messages, mine order, matching the
        // three bar items; any other value leaves the list empty.
        switch (role) {
            case 1://普通工人
                fragments.add(new WorkerIndexFragment());
                fragments.add(new MsgFragment());
                fragments.add(new WorkerMyFragment());
                break;
            case 2://班组
                fragments.add(new GroupIndexFragment());
                fragments.add(new MsgFragment());
                fragments.add(new MyFragment());
                break;
            case 3://包工头
                fragments.add(new ManagerIndexFragment());
                fragments.add(new MsgFragment());
                fragments.add(new MyFragment());
                break;
            case 4://建筑公司
                fragments.add(new CompanyIndexFragment());
                fragments.add(new MsgFragment());
                fragments.add(new CompanyMyFragment());
                break;
            case 5://项目公司
                fragments.add(new AffIndexFragment());
                fragments.add(new MsgFragment());
                fragments.add(new AffCompanyMyFragment());
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // After the normal back handling, an ACTION_MAIN/CATEGORY_HOME intent brings the device
        // home screen forward.
        super.onBackPressed();
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }
}
