/*
 * Hosts two bank-card list fragments, personal and company, behind a pair of tabs, and offers an
 * add menu from the top-bar button. handleIntentExtras builds both fragments into the fragments
 * list in tab order (0 personal, 1 company). initViews then attaches the personal one, and each
 * tab tap recolours the tabs and swaps the visible fragment by index. The add menu dims the window
 * and routes to either the personal or the company add flow. The static maskBankCardNo is also
 * used by the personal list to show card numbers.
 */
package com.pelletec.shixiaobao.pay.bankcard;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;

import java.util.ArrayList;

public class MyBankCardActivity extends BaseActivity implements View.OnClickListener {

    private TextView personalTab;
    private TextView companyTab;

    /**
     * Indexed by tab number, so the element order must stay personal then company to match
     * currentTab and the tab cases in onClick.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private PersonalBankCardFragment personalFragment;
    private CompanyBankCardFragment companyFragment;
    private FragmentTransaction fragmentTransaction;
    /**
     * Index into fragments of the fragment now shown; it starts at 0 because initViews adds only
     * the personal fragment.
     */
    private int currentTab = 0;   // 0 --个人   1 -- 企业

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_bank_card;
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
        titleText.setText("我的银行卡");
        finishText.setText("添加");
        finishText.setVisibility(View.VISIBLE);
        finishText.setOnClickListener(this);
        // personalFragment is assigned only in handleIntentExtras, so that method must have run
        // before this add.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_content, personalFragment).commit();
        personalTab = (TextView) findViewById(R.id.tv_personal_bankcard);
        personalTab.setOnClickListener(this);
        companyTab = (TextView) findViewById(R.id.tv_company_bankcard);
        companyTab.setOnClickListener(this);
    }

    /**
     * Fragments are attached lazily and afterwards only hidden or shown, never removed, so each
     * keeps its loaded list across switches. For example, from tab 0 the first tap on tab 1 hides
     * the personal fragment and adds the company one; a later tap on tab 0 finds personal already
     * added and just hides company and shows personal. Tapping the current tab does nothing.
     */
    private void switchFragment(int i) {
        if (currentTab != i) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (fragments.get(i).isAdded()) {
                transaction.hide(fragments.get(currentTab)).show(fragments.get(i));
                transaction.commit();
            } else {
                transaction.hide(fragments.get(currentTab));
                transaction.add(R.id.fragment_content, fragments.get(i));
                transaction.commit();
            }
            currentTab = i;
        }
    }

    /**
     * Tab 0 highlights the personal tab; any other value highlights the company tab, and the other
     * tab is reset to the plain colours.
     */
    private void highlightTab(int i) {
        if (i == 0) {
            personalTab.setTextColor(Color.parseColor("#ffffff"));
            personalTab.setBackgroundColor(Color.parseColor("#2AA1F3"));
            companyTab.setTextColor(Color.parseColor("#040404"));
            companyTab.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            companyTab.setTextColor(Color.parseColor("#ffffff"));
            companyTab.setBackgroundColor(Color.parseColor("#2AA1F3"));
            personalTab.setTextColor(Color.parseColor("#040404"));
            personalTab.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both fragments are created here rather than in initViews, because initViews reads
     * personalFragment.
     */
    @Override
    protected void handleIntentExtras(Bundle extras) {
        personalFragment = new PersonalBankCardFragment();
        companyFragment = new CompanyBankCardFragment();
        fragments.add(personalFragment);
        fragments.add(companyFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the remove in onDestroy so the shared activity stack holds this instance
        // only while it exists.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_personal_bankcard:
                // The colour is updated before the switch; both run even when the tab is already
                // selected, in which case switchFragment does nothing.
                highlightTab(0);
                switchFragment(0);
                break;
            case R.id.tv_company_bankcard:
                highlightTab(1);
                switchFragment(1);
                break;
            case R.id.top_right_finish_tv:
                showPopupMenu(); //弹出popWindow
                break;
        }
    }

    /**
     * 显示pop
     */
    private void showPopupMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.bankcard_pop, null);
        TextView addPer = (TextView) view.findViewById(R.id.tv_bankCard_pop_personal);
        TextView addCompany = (TextView) view.findViewById(R.id.tv_bankCard_pop_enterPrice);
        // The last argument makes the popup focusable, so it takes focus while it is open.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Dims the whole activity window to 40% opacity while the menu is open; the dismiss
        // listener below sets alpha back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        popupWindow.showAsDropDown(finishText);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp1 = getWindow().getAttributes();
                lp1.alpha = 1f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp1);
            }
        });
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_bankCard_pop_personal:
                        // type 0 is passed to the add screen for a personal card; the company path
                        // passes no extras.
                        Intent intent1 = new Intent(MyBankCardActivity.this, AddBankCardActivity.class);
                        intent1.putExtra("type", 0);
                        startActivity(intent1);
                        break;
                    case R.id.tv_bankCard_pop_enterPrice:
                        Intent intent2 = new Intent(MyBankCardActivity.this, CompanyChooseBankActivity.class);
                        startActivity(intent2);
                        break;
                }
                // Runs after every click in the menu, so choosing either entry also closes it,
                // which triggers the dismiss listener that restores the window alpha.
                popupWindow.dismiss();
            }
        };
        addPer.setOnClickListener(clickListener);
        addCompany.setOnClickListener(clickListener);
    }


    /**
     * 银行卡号只显示后4位，其余用*代替
     */
    public static String maskBankCardNo(String cardNo) {
        // Null or empty input yields "". Four characters or fewer are returned unchanged. Longer
        // numbers get one "*" per hidden character plus the last four, e.g. "12345678" becomes
        // "****5678".
        String bankCardNo = cardNo;
        if (TextUtils.isEmpty(cardNo)) {
            bankCardNo = "";
        } else if (cardNo.length() > 4) {
            StringBuilder bankTemp = new StringBuilder(cardNo.length() - 4);
            for (int i = 0; i < cardNo.length() - 4; i++) {
                bankTemp.append("*");
            }
            bankCardNo = bankTemp.append(cardNo.substring(cardNo.length() - 4, cardNo.length())).toString();
        }
        return bankCardNo;
    }
}
