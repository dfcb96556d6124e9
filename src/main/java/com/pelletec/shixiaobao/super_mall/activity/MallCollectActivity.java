/*
 * Favourites screen with two tabs, products and markets, each shown by its own fragment in one
 * container. switchTab finds the fragments by tag or adds them on first use, then shows the chosen
 * fragment, hides the other and recolours the radio labels. The top-right button flips an edit
 * mode for the visible tab and tells the fragments through EventBus string events. It also hides
 * the tab selector while editing, so the tab cannot change until editing ends.
 */
package com.pelletec.shixiaobao.super_mall.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.super_mall.fragment.MallCollectMarketFragment;
import com.pelletec.shixiaobao.super_mall.fragment.MallCollectProductFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的收藏（城市超市）
 */
public class MallCollectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 控件
     */
    // Radio组
    private RadioGroup selectGroup;
    // 商品按钮
    private RadioButton productRadio;
    // 市场按钮
    private RadioButton marketRadio;
    /**
     * 状态值
     */
    // 商品模式（编辑与完成）
    private boolean isProductEditing;
    // 市场模式（编辑与完成）
    private boolean isMarketEditing;
    /**
     * Fragment
     */
    private MallCollectProductFragment productFragment;
    /**
     * Both tab fragments are non-null after the first switchTab call, which onClick relies on when
     * it checks their visibility.
     */
    private MallCollectMarketFragment marketFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed on the shared ActivityStack here and removed again in onDestroy.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mall_collect;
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
        return true;
    }

    @Override
    protected void initViews() {
        titleText.setText("收藏夹");
        // The right button starts in view mode with the 编辑 label; onClick switches it to 完成 while
        // editing.
        finishText.setText("编辑");
        finishText.setVisibility(View.VISIBLE);
        finishText.setOnClickListener(this);
        selectGroup = (RadioGroup) findViewById(R.id.rg_select);
        productRadio = (RadioButton) findViewById(R.id.rb_product);
        marketRadio = (RadioButton) findViewById(R.id.rb_market);
        // The radio is checked before the listener is attached, so this does not trigger
        // switchTab; the direct call below shows the product tab.
        productRadio.setChecked(true);
        // 初始化RadioButton选中
        switchTab(1);
        // 点击监听
        selectGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked radio id to tab 1 for products or tab 2 for markets.
                if (i == productRadio.getId()) {
                    switchTab(1);
                } else if (i == marketRadio.getId()) {
                    switchTab(2);
                }
            }
        });
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {

    }

    /**
     * RadioButton点击切换事件
     */
    private void switchTab(int i) {
        // One transaction both adds any missing fragment and shows or hides them, so the first
        // call adds both fragments and hides the market one in the same commit.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Looking the fragments up by tag first reuses any the fragment manager already holds, so
        // they are not added a second time.
        if (productFragment == null) {
            productFragment = (MallCollectProductFragment) getSupportFragmentManager().findFragmentByTag("mall_collect_product");
        }
        if (productFragment == null) {
            productFragment = new MallCollectProductFragment();
            transaction.add(R.id.fl_content, productFragment, "mall_collect_product");
        }
        if (marketFragment == null) {
            marketFragment = (MallCollectMarketFragment) getSupportFragmentManager().findFragmentByTag("mall_collect_market");
        }
        if (marketFragment == null) {
            marketFragment = new MallCollectMarketFragment();
            transaction.add(R.id.fl_content, marketFragment, "mall_collect_market");
        }
        if (i == 1) {
            // 商品
            transaction.hide(marketFragment).show(productFragment);
            productRadio.setTextColor(getResources().getColor(R.color.item_flowlayout_select_bg));
            marketRadio.setTextColor(getResources().getColor(R.color.normal_tv_blank_color));

        } else if (i == 2) {
            // 市场
            transaction.hide(productFragment).show(marketFragment);
            productRadio.setTextColor(getResources().getColor(R.color.normal_tv_blank_color));
            marketRadio.setTextColor(getResources().getColor(R.color.item_flowlayout_select_bg));
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The edit toggle acts on whichever fragment is visible, and each tab has its own
            // flag, so product and market edit states are tracked separately.
            case R.id.top_right_finish_tv:
                // 编辑与完成
                if (productFragment.isVisible()) {
                    // 商品
                    if (isProductEditing) {
                        // Ending product editing posts "PRO_GONE" and starting it posts "PRO_VIS";
                        // the market branch uses "MARKET_GONE" and "MARKET_VIS" in the same way.
                        EventBus.getDefault().post("PRO_GONE");
                        isProductEditing = false;
                        finishText.setText("编辑");
                        selectGroup.setVisibility(View.VISIBLE);
                    } else {
                        EventBus.getDefault().post("PRO_VIS");
                        isProductEditing = true;
                        finishText.setText("完成");
                        selectGroup.setVisibility(View.GONE);
                    }
                } else if (marketFragment.isVisible()) {
                    // 市场
                    if (isMarketEditing) {
                        EventBus.getDefault().post("MARKET_GONE");
                        isMarketEditing = false;
                        finishText.setText("编辑");
                        selectGroup.setVisibility(View.VISIBLE);
                    } else {
                        EventBus.getDefault().post("MARKET_VIS");
                        isMarketEditing = true;
                        finishText.setText("完成");
                        selectGroup.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }


}
