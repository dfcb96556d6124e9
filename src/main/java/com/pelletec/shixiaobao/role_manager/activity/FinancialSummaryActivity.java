/*
 * Shows a financial summary screen in one of two modes: a project opened from project control, or
 * a single team's contract. handleIntentExtras reads the intent and picks the mode, and initViews
 * relies on it having run first. initViews fills the header from the chosen model, sets the
 * divisor, wires the click listeners and calls loadSummary. loadSummary fetches a FinancialSummary
 * and caches its five per-category sections. onClick then expands one section at a time from those
 * cached figures, or opens a detail or price screen. collapseDetails and rotateArrow keep the
 * expand and collapse visuals in step across the six sections.
 */
package com.pelletec.shixiaobao.role_manager.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.ArithUtil;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.model_group.receive.ManagerProjectControlModel;
import com.pelletec.shixiaobao.model.model_manager.receive.FinancialSummary;
import com.pelletec.shixiaobao.model.model_manager.receive.GroupCondition;
import com.pelletec.shixiaobao.role_group.activity.GroupProvideShopActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupWorkerActivity;

import java.text.DecimalFormat;

/**
 * 财务汇总
 */

public class FinancialSummaryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Header rows the user taps to expand or collapse each category. onClick matches them by view
     * id.
     */
    private LinearLayout expenditureLayout;
    private LinearLayout manpowerLayout;
    private LinearLayout materialLayout;
    private LinearLayout equipmentLayout;
    private LinearLayout facilitiesLayout;
    /**
     * Expandable containers under each header row. collapseDetails hides all of them before one is
     * opened, and tapping an open one routes clicks to its detail screen.
     */
    private LinearLayout expenditureDetail;
    private LinearLayout manpowerDetail;
    private LinearLayout materialDetail;
    private LinearLayout equipmentDetail;
    private LinearLayout facilitiesDetail;
    private LinearLayout groupDetail;

    private boolean fromProjectControl;//从项目管理的财务汇总跳转到此界面
    /**
     * Project row passed in the "bean" extra. It is set only in project-control mode, so every use
     * of it below must stay on paths reachable in that mode.
     */
    private ManagerProjectControlModel.DataBean.ListBean projectBean;

    /**
     * Per-category figures from the last successful loadSummary. They stay null until the response
     * arrives, or if the response omits them, so each onClick case checks for null before reading.
     */
    private FinancialSummary.DataBean.TeamFinanceVOBean teamFinanceVO;
    private FinancialSummary.DataBean.MaterialFinanceVOBean materialFinanceVO;
    private FinancialSummary.DataBean.ManFinanceVOBean manFinanceVO;
    private FinancialSummary.DataBean.EquipmentFinanceVOBean equipmentFinanceVO;
    private FinancialSummary.DataBean.FacilitiesFinanceVOBean facilitiesFinanceVO;

    /**
     * Arrow icons beside the six header rows. collapseDetails resets them all to the down image.
     */
    private ImageView expenditureArrow;
    private ImageView manpowerArrow;
    private ImageView materialArrow;
    private ImageView equipmentArrow;
    private ImageView facilitiesArrow;
    private ImageView groupArrow;

    /**
     * Result of the most recent toggle, whichever section it was. It only picks the arrow image
     * right after a toggle, so one flag is enough for all six sections.
     */
    private boolean expanded = false;
    /**
     * Always prints two decimals and at least one integer digit: 12345.678 becomes "12345.68" and
     * 0.5 becomes "0.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    /**
     * Amounts are divided by this before display: 10000 in project-control mode and 1 in team
     * mode. For example, 1234500 shows as 123.45 in project mode and as 1234500.00 in team mode.
     */
    private double divisor;
    /**
     * Team record passed in the "model" extra. It is set only in team mode, and loadSummary uses
     * its presence to choose the request parameters.
     */
    private GroupCondition.GroupConditionModel groupCondition;
    /**
     * Sent to the finance request only in project-control mode. In project mode it comes from
     * projectBean; otherwise it comes from its own extra.
     */
    private String constructUserCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in the shared activity stack. onDestroy removes it again, so the
        // two calls must stay paired.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_financial_summary;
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

    /**
     * Replaces null server strings with "" before they reach setText, so missing names show as
     * blank.
     */
    private String nullToEmpty(String source) {
        if (source == null) return "";
        return source;
    }

    @Override
    protected void initViews() {
        titleText.setText("财务汇总");

        // Two alternative header blocks. Only the project-control branch sets their visibility
        // here; in team mode the layout's own defaults apply.
        LinearLayout topFromControlLayout = (LinearLayout) findViewById(R.id.ll_top_from_control);
        LinearLayout topFromGroupCondition = (LinearLayout) findViewById(R.id.ll_top_form_groupCondition_linera);

        expenditureLayout = (LinearLayout) findViewById(R.id.ll_financial_summary_expenditure_linear);
        expenditureDetail = (LinearLayout) findViewById(R.id.ll_financial_summary_expenditure_detail);

        LinearLayout groupLinear = (LinearLayout) findViewById(R.id.ll_financial_summary_group_linear);
        groupDetail = (LinearLayout) findViewById(R.id.ll_financial_summary_group_detail);

        manpowerLayout = (LinearLayout) findViewById(R.id.ll_financial_summary_manpower_linear);
        manpowerDetail = (LinearLayout) findViewById(R.id.ll_financial_summary_manpower_detail);

        // The mode decides which header is filled, which model is read and the divisor. Every
        // later division in onClick depends on the divisor set here.
        if (fromProjectControl) {
            divisor = 10000;
            topFromGroupCondition.setVisibility(View.GONE);
            topFromControlLayout.setVisibility(View.VISIBLE);
            groupLinear.setVisibility(View.VISIBLE);
            manpowerLayout.setVisibility(View.GONE);
            TextView projectName = (TextView) findViewById(R.id.tv_financial_summary_projectName);
            TextView projectType = (TextView) findViewById(R.id.tv_financial_summary_projectType);
            TextView projectPrice = (TextView) findViewById(R.id.tv_financial_summary_projectPrice);
            TextView unpaid = (TextView) findViewById(R.id.tv_from_manager_financial_summary_unpaid);
            TextView totalPaid = (TextView) findViewById(R.id.tv_from_manager_financial_summary_totalPaid);
            TextView constructUnit = (TextView) findViewById(R.id.tv_financial_summary_constructUnit);
            TextView constructionUnit = (TextView) findViewById(R.id.tv_financial_summary_constructionUnit);
            constructUnit.setText(nullToEmpty(projectBean.getConstructUnitName()));
            // Appends 项目 once to names that lack it. A name that already contains it anywhere is
            // shown unchanged.
            projectName.setText(nullToEmpty(projectBean.getProjectName()).contains("项目") ? nullToEmpty(projectBean.getProjectName()) : nullToEmpty(projectBean.getProjectName()) + "项目");
            projectType.setText(nullToEmpty(projectBean.getProjectType()));
            // A positive adjusted price takes precedence over the original total price. Unpaid is
            // price minus paid, both divided by 10000; for example, adjusted 5000000 and paid
            // 1200000 show as 500.00 and 380.00.
            if (projectBean.getProjectAdjustedPrice() > 0) {
                projectPrice.setText(decimalFormat.format(ArithUtil.divide(projectBean.getProjectAdjustedPrice(), 10000)));//项目总价，有单位
                unpaid.setText(decimalFormat.format(ArithUtil.divide((projectBean.getProjectAdjustedPrice() - projectBean.getPaid()), 10000)));//未付，有单位
            } else {
                projectPrice.setText(decimalFormat.format(ArithUtil.divide(projectBean.getProjectTotalPrice(), 10000)));//项目总价，有单位
                unpaid.setText(decimalFormat.format(ArithUtil.divide((projectBean.getProjectTotalPrice() - projectBean.getPaid()), 10000)));//未付，有单位
            }

            totalPaid.setText(decimalFormat.format(ArithUtil.divide(projectBean.getPaid(), 10000)));
            constructionUnit.setText(nullToEmpty(projectBean.getConstructionUnit()));//承建单位

            // Only a project with an adjusted price gets the arrow and a clickable price row,
            // which leads to the projectPrice case in onClick. setBounds is required because
            // setCompoundDrawables draws with the bounds already on the drawable, and without them
            // the icon has no size.
            if (projectBean.getProjectAdjustedPrice() > 0) {
                Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.img_right_arrow);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                projectPrice.setCompoundDrawables(null, null, drawable, null);
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_financial_summary_projectPrice_linear);
                linearLayout.setOnClickListener(this);
            }

            // Project mode hides the combined expenditure row along with the manpower row and
            // shows the team row instead.
            expenditureLayout.setVisibility(View.GONE);
        } else {
            // Team mode shows raw amounts, so dividing by 1 leaves values unchanged.
            divisor = 1;
            TextView groupName = (TextView) findViewById(R.id.financial_summary_groupName);
            TextView leaderName = (TextView) findViewById(R.id.financial_summary_leaderName);
            TextView affCompanyName = (TextView) findViewById(R.id.financial_summary_affCompanyName);
            TextView affType = (TextView) findViewById(R.id.financial_summary_affType);
            TextView totalPrice = (TextView) findViewById(R.id.financial_summary_totalPrice);
            TextView totalPaid = (TextView) findViewById(R.id.financial_summary_totalPaid);
            TextView unpaid = (TextView) findViewById(R.id.financial_summary_unpaid);

            groupName.setText(nullToEmpty(groupCondition.getTeamName()));//班组名称
            leaderName.setText(nullToEmpty(groupCondition.getTeamUserName()));//负责人名称
            affCompanyName.setText(nullToEmpty(groupCondition.getCompanyShortname()));//所属企业名称
            // Category id 1 maps to 清包 and 2 to 重包. Any other id, including 0, shows 不限.
            affType.setText(groupCondition.getEngCategoryId() == 1 ? "清包" : groupCondition.getEngCategoryId() == 2 ? "重包" : "不限");//所属企业类型
            // Same adjusted-over-total rule as project mode, but without dividing. For example,
            // adjusted 80000 and paid 30000 show as 80000.00 and 50000.00.
            if (groupCondition.getAdjustedPrice() > 0) {
                totalPrice.setText(decimalFormat.format(groupCondition.getAdjustedPrice()));//合约总价，无单位
                unpaid.setText(decimalFormat.format(groupCondition.getAdjustedPrice() - groupCondition.getPaid()));//未付，无单位
            } else {
                totalPrice.setText(decimalFormat.format(groupCondition.getTotalPrice()));//合约总价，无单位
                unpaid.setText(decimalFormat.format(groupCondition.getTotalPrice() - groupCondition.getPaid()));//未付，无单位
            }
            totalPaid.setText(decimalFormat.format(groupCondition.getPaid()));
            // Only a team with an adjusted price gets the arrow and a clickable contract-price
            // row, which leads to the totalPrice case in onClick.
            if (groupCondition.getAdjustedPrice() > 0) {
                Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.img_right_arrow);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                totalPrice.setCompoundDrawables(null, null, drawable, null);
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_financial_summary_totalPrice_linear);
                linearLayout.setOnClickListener(this);
            }
        }
        // These three category rows are used in both modes, so they are looked up after the
        // branch.
        materialLayout = (LinearLayout) findViewById(R.id.ll_financial_summary_material_linear);
        materialDetail = (LinearLayout) findViewById(R.id.ll_financial_summary_material_detail);

        equipmentLayout = (LinearLayout) findViewById(R.id.ll_financial_summary_equipment_linear);
        equipmentDetail = (LinearLayout) findViewById(R.id.ll_financial_summary_equipment_detail);

        facilitiesLayout = (LinearLayout) findViewById(R.id.ll_financial_summary_facilities_linear);
        facilitiesDetail = (LinearLayout) findViewById(R.id.ll_financial_summary_facilities_detail);

        expenditureArrow = (ImageView) findViewById(R.id.ivImage1);
        manpowerArrow = (ImageView) findViewById(R.id.ivImage2);
        materialArrow = (ImageView) findViewById(R.id.ivImage3);
        equipmentArrow = (ImageView) findViewById(R.id.ivImage4);
        facilitiesArrow = (ImageView) findViewById(R.id.ivImage5);
        groupArrow = (ImageView) findViewById(R.id.ivImage6);
        // Listeners are attached before any data exists. An early tap on a category shows its "no
        // data" toast, and the expenditure row shows zeros because nulls count as 0 there.
        expenditureLayout.setOnClickListener(this);
        groupLinear.setOnClickListener(this);
        equipmentLayout.setOnClickListener(this);
        facilitiesLayout.setOnClickListener(this);
        manpowerLayout.setOnClickListener(this);
        materialLayout.setOnClickListener(this);

        // Runs last so that every view field is assigned before the response callback or a click
        // can use it.
        loadSummary();
    }

    private void loadSummary() {
        // Without a network it toasts and returns. The cached sections stay null, so each category
        // tap reports no data.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showNoNetwork();
            return;
        }
        showLoadingDialog();
        // Team mode sends the team id, the team's project code and a null user code. Project mode
        // sends -1 as the team id, plus the project's code and constructUserCode.
        ShixiaobaoApi.getTeamFinance(this, groupCondition != null ? groupCondition.getTeamId() : -1, groupCondition != null ? groupCondition.getProjectCode() : projectBean.getProjectCode(),
                groupCondition != null ? null : constructUserCode, new HttpCallback<FinancialSummary>() {
                    @Override
                    public void onSuccess(FinancialSummary result) {
                        dismissDialog();
                        // Only status 200 with non-null data replaces the cached sections. A 200
                        // with null data keeps the previous values and shows a toast.
                        if (result.getStatus() == 200) {
                            if (result.getData() == null) {
                                ToastUtil.showToast("没有详细的财务汇总信息");
                            } else {
                                // Re-registers the same listeners already set in initViews. This
                                // adds nothing new, because each setOnClickListener replaces the
                                // previous listener.
                                expenditureLayout.setOnClickListener(FinancialSummaryActivity.this);
                                materialLayout.setOnClickListener(FinancialSummaryActivity.this);
                                manpowerLayout.setOnClickListener(FinancialSummaryActivity.this);
                                equipmentLayout.setOnClickListener(FinancialSummaryActivity.this);
                                facilitiesLayout.setOnClickListener(FinancialSummaryActivity.this);
                                teamFinanceVO = result.getData().getTeamFinanceVO();
                                materialFinanceVO = result.getData().getMaterialFinanceVO();
                                equipmentFinanceVO = result.getData().getEquipmentFinanceVO();
                                facilitiesFinanceVO = result.getData().getFacilitiesFinanceVO();
                                manFinanceVO = result.getData().getManFinanceVO();
                            }
                        } else if (result.getStatus() == 403)
                            onTokenExpired();
                        else
                            handleEventDone(result.getStatus());
                    }

                    @Override
                    public void onError(ApiException e) {
                        // The loading dialog is dismissed on both success and error paths. Errors
                        // pass their code to the base class handler.
                        dismissDialog();
                        handleEvent(e.getCode());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Header cases render the cached section into its detail block and then toggle it. Detail
        // and price cases start another activity.
        switch (v.getId()) {
            case R.id.ll_financial_summary_expenditure_linear://支出汇总
                TextView expenditureTotal = (TextView) findViewById(R.id.tv_financial_summary_expenditure_detail_total);
                TextView expenditurePaid = (TextView) findViewById(R.id.tv_financial_summary_expenditure_detail_paid);
                TextView expenditureUnPay = (TextView) findViewById(R.id.tv_financial_summary_expenditure_detail_unPay);
                // In team mode, labels with the 元 unit are written over the layout's labels.
                // Project mode keeps the layout's own labels.
                if (!fromProjectControl) {
                    TextView expenditureLeft1 = (TextView) findViewById(R.id.tv_financial_summary_expenditure_detail_left1);
                    TextView expenditureLeft2 = (TextView) findViewById(R.id.tv_financial_summary_expenditure_detail_left2);
                    TextView expenditureLeft3 = (TextView) findViewById(R.id.tv_financial_summary_expenditure_detail_left3);
                    expenditureLeft1.setText("支出总额（元）");
                    expenditureLeft2.setText("已付总额（元）");
                    expenditureLeft3.setText("未付总额（元）");
                }
                // Sums five categories, with each missing one counted as 0. For example, team
                // payable 100 and material payable 50 give 150; paid of 30 and 20 give 50; unpaid
                // is 150 − 50 = 100, with each figure divided by the divisor.
                double payableSum = (teamFinanceVO == null ? 0 : teamFinanceVO.getPayable()) +
                        (materialFinanceVO == null ? 0 : materialFinanceVO.getPayable()) +
                        (facilitiesFinanceVO == null ? 0 : facilitiesFinanceVO.getPayable()) +
                        (equipmentFinanceVO == null ? 0 : equipmentFinanceVO.getPayable()) +
                        (manFinanceVO == null ? 0 : manFinanceVO.getPayable());
                double paidSum = (teamFinanceVO == null ? 0 : teamFinanceVO.getPaid()) +
                        (materialFinanceVO == null ? 0 : materialFinanceVO.getPaid()) +
                        (facilitiesFinanceVO == null ? 0 : facilitiesFinanceVO.getPaid()) +
                        (equipmentFinanceVO == null ? 0 : equipmentFinanceVO.getPaid()) +
                        (manFinanceVO == null ? 0 : manFinanceVO.getPaid());
                expenditureTotal.setText(decimalFormat.format(ArithUtil.divide(payableSum, divisor)));
                expenditurePaid.setText(decimalFormat.format(ArithUtil.divide(paidSum, divisor)));
                expenditureUnPay.setText(decimalFormat.format(ArithUtil.divide(payableSum - paidSum, divisor)));

                // Opening a section first hides all six details and resets the arrows, then shows
                // this one. A section that is neither GONE nor VISIBLE is left as it is, and
                // expanded keeps its old value.
                if (expenditureDetail.getVisibility() == View.GONE) {
                    collapseDetails();
                    expenditureDetail.setVisibility(View.VISIBLE);
                    expanded = true;
                } else if (expenditureDetail.getVisibility() == View.VISIBLE) {
                    expenditureDetail.setVisibility(View.GONE);
                    expanded = false;
                }
                // The rotation starts at 180° and ends at 360°, so the newly set icon spins back
                // to its normal orientation over 250 ms.
                rotateArrow(expenditureArrow);
                expenditureArrow.setImageResource(expanded ? R.mipmap.s_xiangshangjiantou : R.mipmap.s_xiangxiajiantou);
                break;
            case R.id.ll_financial_summary_manpower_linear://人力支出
                // Returns before touching any view, so this section never opens without data.
                if (manFinanceVO == null) {
                    ToastUtil.showToast("暂无人力支出的信息!");
                    return;
                }
                TextView manpowerNum = (TextView) findViewById(R.id.tv_financial_summary_manpower_detail_num);
                TextView manpowerTotal = (TextView) findViewById(R.id.tv_financial_summary_manpower_detail_total);
                if (!fromProjectControl) {
                    TextView manpowerLeft1 = (TextView) findViewById(R.id.tv_financial_summary_manpower_detail_left1);
                    TextView manpowerLeft2 = (TextView) findViewById(R.id.tv_financial_summary_manpower_detail_left2);
                    TextView manpowerLeft3 = (TextView) findViewById(R.id.tv_financial_summary_manpower_detail_left3);
                    manpowerLeft1.setText("工人工资总额（元）");
                    manpowerLeft2.setText("已付工人工资（元）");
                    manpowerLeft3.setText("未付工人工资（元）");
                }

                // Concatenating with "" turns the int count into text for setText.
                manpowerNum.setText(manFinanceVO.getWorkerCount() + "");
                // This total is formatted without the divisor, unlike the paid and unpaid values
                // below.
                manpowerTotal.setText(decimalFormat.format(manFinanceVO.getPayable()));

                // Paid and unpaid rows are filled only when the payable amount is positive.
                // Otherwise, the two rows that hold them are hidden.
                if (manFinanceVO.getPayable() > 0) {
                    TextView manpowerPaid = (TextView) findViewById(R.id.tv_financial_summary_manpower_detail_paid);
                    TextView manpowerUnPay = (TextView) findViewById(R.id.tv_financial_summary_manpower_detail_unPay);
                    manpowerPaid.setText(decimalFormat.format(ArithUtil.divide(manFinanceVO.getPaid(), divisor)));
                    manpowerUnPay.setText(decimalFormat.format(ArithUtil.divide(manFinanceVO.getPayable() - manFinanceVO.getPaid(), divisor)));
                } else {
                    LinearLayout manLinear1 = (LinearLayout) findViewById(R.id.ll_linear1);
                    LinearLayout manLinear2 = (LinearLayout) findViewById(R.id.ll_linear2);
                    manLinear1.setVisibility(View.GONE);
                    manLinear2.setVisibility(View.GONE);
                }

                // Makes the expanded detail clickable, which leads to the manpower-detail case.
                manpowerDetail.setOnClickListener(this);
                if (manpowerDetail.getVisibility() == View.GONE) {
                    collapseDetails();
                    manpowerDetail.setVisibility(View.VISIBLE);
                    expanded = true;
                } else if (manpowerDetail.getVisibility() == View.VISIBLE) {
                    manpowerDetail.setVisibility(View.GONE);
                    expanded = false;
                }
                rotateArrow(manpowerArrow);
                manpowerArrow.setImageResource(expanded ? R.mipmap.s_xiangshangjiantou : R.mipmap.s_xiangxiajiantou);
                break;
            case R.id.ll_financial_summary_manpower_detail://人力详情
                // The team id and project code go through SpUtils rather than intent extras. This
                // relies on groupCondition, which is set only in team mode, where the manpower row
                // is not hidden.
                SpUtils.getInstance(this).putInt("teamId", groupCondition.getTeamId());
                SpUtils.getInstance(this).putString("projectCode", groupCondition.getProjectCode());
                Intent manpowerIntent = new Intent(this, GroupWorkerActivity.class);
                // Opens the worker list with isRightShown set to false.
                manpowerIntent.putExtra("isRightShown", false);
                startActivity(manpowerIntent);
                break;
            case R.id.ll_financial_summary_group_linear://班组情况
                // The team row is shown only in project-control mode, and it needs teamFinanceVO
                // before anything is rendered.
                if (teamFinanceVO == null) {
                    ToastUtil.showToast("没有班组情况信息");
                    return;
                }
                TextView groupNum = (TextView) findViewById(R.id.tv_financial_summary_group_detail_num);
                TextView groupTotal = (TextView) findViewById(R.id.tv_financial_summary_group_detail_total);

                groupNum.setText(teamFinanceVO.getTeamCount() + "");
                // Payable, paid and unpaid are all divided by the divisor, so in project mode
                // 250000 shows as 25.00.
                groupTotal.setText(decimalFormat.format(ArithUtil.divide(teamFinanceVO.getPayable(), divisor)));

                // Zero or negative payable hides the paid and unpaid rows instead of showing them.
                if (teamFinanceVO.getPayable() > 0) {
                    TextView groupPaid = (TextView) findViewById(R.id.tv_financial_summary_group_detail_paid);
                    TextView groupUnPay = (TextView) findViewById(R.id.tv_financial_summary_group_detail_unPay);
                    groupPaid.setText(decimalFormat.format(ArithUtil.divide(teamFinanceVO.getPaid(), divisor)));
                    groupUnPay.setText(decimalFormat.format(ArithUtil.divide(teamFinanceVO.getPayable() - teamFinanceVO.getPaid(), divisor)));
                } else {
                    LinearLayout groupLinear1 = (LinearLayout) findViewById(R.id.ll_linear3);
                    LinearLayout groupLinear2 = (LinearLayout) findViewById(R.id.ll_linear4);
                    groupLinear1.setVisibility(View.GONE);
                    groupLinear2.setVisibility(View.GONE);
                }

                groupDetail.setOnClickListener(this);
                if (groupDetail.getVisibility() == View.GONE) {
                    collapseDetails();
                    groupDetail.setVisibility(View.VISIBLE);
                    expanded = true;
                } else if (groupDetail.getVisibility() == View.VISIBLE) {
                    groupDetail.setVisibility(View.GONE);
                    expanded = false;
                }
                rotateArrow(groupArrow);
                groupArrow.setImageResource(expanded ? R.mipmap.s_xiangshangjiantou : R.mipmap.s_xiangxiajiantou);
                break;
            case R.id.ll_financial_summary_group_detail://班组详情
                // Reads projectBean, which exists only in project mode, the one mode where the
                // team row and its detail are shown. The type string "ProjectControl" is passed to
                // the next screen as a marker.
                Intent groupIntent = new Intent(this, GroupConditionActivity.class);
                groupIntent.putExtra("projectCode", projectBean.getProjectCode());
                groupIntent.putExtra("constructUserCode", projectBean.getConstructUserCode());
                groupIntent.setType("ProjectControl");
                startActivity(groupIntent);
                break;
            case R.id.ll_financial_summary_material_linear://材料支出
                if (materialFinanceVO == null) {
                    ToastUtil.showToast("暂无材料支出的信息!");
                    return;
                }
                TextView materialNum = (TextView) findViewById(R.id.tv_financial_summary_material_detail_num);
                TextView materialTotal = (TextView) findViewById(R.id.tv_financial_summary_material_detail_total);
                if (!fromProjectControl) {
                    TextView materialLeft1 = (TextView) findViewById(R.id.tv_financial_summary_material_detail_left1);
                    TextView materialLeft2 = (TextView) findViewById(R.id.tv_financial_summary_material_detail_left2);
                    TextView materialLeft3 = (TextView) findViewById(R.id.tv_financial_summary_material_detail_left3);
                    materialLeft1.setText("应付总额（元）");
                    materialLeft2.setText("已支付（元）");
                    materialLeft3.setText("未支付（元）");
                }

                // The count for materials comes from the VO's workerCount field, as it does for
                // equipment and facilities.
                materialNum.setText(materialFinanceVO.getWorkerCount() + "");
                materialTotal.setText(decimalFormat.format(ArithUtil.divide(materialFinanceVO.getPayable(), divisor)));

                // Paid and unpaid are rendered only when payable is positive. Otherwise, the two
                // material rows are hidden.
                if (materialFinanceVO.getPayable() > 0) {
                    TextView materialPaid = (TextView) findViewById(R.id.tv_financial_summary_material_detail_paid);
                    TextView materialUnPay = (TextView) findViewById(R.id.tv_financial_summary_material_detail_unPay);
                    materialPaid.setText(decimalFormat.format(ArithUtil.divide(materialFinanceVO.getPaid(), divisor)));
                    materialUnPay.setText(decimalFormat.format(ArithUtil.divide(materialFinanceVO.getPayable() - materialFinanceVO.getPaid(), divisor)));
                } else {
                    LinearLayout materialLinear1 = (LinearLayout) findViewById(R.id.ll_linear5);
                    LinearLayout materialLinear2 = (LinearLayout) findViewById(R.id.ll_linear6);
                    materialLinear1.setVisibility(View.GONE);
                    materialLinear2.setVisibility(View.GONE);
                }

                materialDetail.setOnClickListener(this);
                if (materialDetail.getVisibility() == View.GONE) {
                    collapseDetails();
                    materialDetail.setVisibility(View.VISIBLE);
                    expanded = true;
                } else if (materialDetail.getVisibility() == View.VISIBLE) {
                    materialDetail.setVisibility(View.GONE);
                    expanded = false;
                }
                rotateArrow(materialArrow);
                materialArrow.setImageResource(expanded ? R.mipmap.s_xiangshangjiantou : R.mipmap.s_xiangxiajiantou);
                break;
            case R.id.ll_financial_summary_material_detail://材料详情
                // All three supplier detail screens reuse one activity. The Intent type string
                // selects which supplier kind it is opened for.
                Intent materialIntent = new Intent(this, GroupProvideShopActivity.class);
                materialIntent.setType("材料供应商");
                startActivity(materialIntent);
                break;
            case R.id.ll_financial_summary_equipment_linear://设备支出
                // Returns with a toast when the equipment section is missing, leaving the layout
                // untouched.
                if (equipmentFinanceVO == null) {
                    ToastUtil.showToast("暂无设备支出的信息!");
                    return;
                }
                if (!fromProjectControl) {
                    TextView equipmentLeft1 = (TextView) findViewById(R.id.tv_financial_summary_equipment_detail_left1);
                    TextView equipmentLeft2 = (TextView) findViewById(R.id.tv_financial_summary_equipment_detail_left2);
                    TextView equipmentLeft3 = (TextView) findViewById(R.id.tv_financial_summary_equipment_detail_left3);
                    equipmentLeft1.setText("应付总额（元）");
                    equipmentLeft2.setText("已支付（元）");
                    equipmentLeft3.setText("未支付（元）");
                }
                TextView equipmentNum = (TextView) findViewById(R.id.tv_financial_summary_equipment_detail_num);
                TextView equipmentTotal = (TextView) findViewById(R.id.tv_financial_summary_equipment_detail_total);
                equipmentNum.setText(equipmentFinanceVO.getWorkerCount() + "");
                // Total, paid and unpaid are divided by the divisor, as for materials.
                equipmentTotal.setText(decimalFormat.format(ArithUtil.divide(equipmentFinanceVO.getPayable(), divisor)));

                // Zero or negative payable hides the equipment paid and unpaid rows.
                if (equipmentFinanceVO.getPayable() > 0) {
                    TextView equipmentPaid = (TextView) findViewById(R.id.tv_financial_summary_equipment_detail_paid);
                    TextView equipmentUnPay = (TextView) findViewById(R.id.tv_financial_summary_equipment_detail_unPay);
                    equipmentPaid.setText(decimalFormat.format(ArithUtil.divide(equipmentFinanceVO.getPaid(), divisor)));
                    equipmentUnPay.setText(decimalFormat.format(ArithUtil.divide(equipmentFinanceVO.getPayable() - equipmentFinanceVO.getPaid(), divisor)));
                } else {
                    LinearLayout equipmentLinear1 = (LinearLayout) findViewById(R.id.ll_linear7);
                    LinearLayout equipmentLinear2 = (LinearLayout) findViewById(R.id.ll_linear8);
                    equipmentLinear1.setVisibility(View.GONE);
                    equipmentLinear2.setVisibility(View.GONE);
                }

                equipmentDetail.setOnClickListener(this);
                if (equipmentDetail.getVisibility() == View.GONE) {
                    collapseDetails();
                    equipmentDetail.setVisibility(View.VISIBLE);
                    expanded = true;
                } else if (equipmentDetail.getVisibility() == View.VISIBLE) {
                    equipmentDetail.setVisibility(View.GONE);
                    expanded = false;
                }
                rotateArrow(equipmentArrow);
                equipmentArrow.setImageResource(expanded ? R.mipmap.s_xiangshangjiantou : R.mipmap.s_xiangxiajiantou);
                break;
            case R.id.ll_financial_summary_equipment_detail://设备详情
                // Opens the shared supplier screen for equipment suppliers.
                Intent equipmentIntent = new Intent(this, GroupProvideShopActivity.class);
                equipmentIntent.setType("设备供应商");
                startActivity(equipmentIntent);
                break;
            case R.id.ll_financial_summary_facilities_linear://设施支出
                // Returns with a toast when the facilities section is missing.
                if (facilitiesFinanceVO == null) {
                    ToastUtil.showToast("暂无设施支出的信息!");
                    return;
                }
                if (!fromProjectControl) {
                    TextView facilitiesLeft1 = (TextView) findViewById(R.id.tv_financial_summary_facilities_detail_left1);
                    TextView facilitiesLeft2 = (TextView) findViewById(R.id.tv_financial_summary_facilities_detail_left2);
                    TextView facilitiesLeft3 = (TextView) findViewById(R.id.tv_financial_summary_facilities_detail_left3);
                    facilitiesLeft1.setText("应付总额（元）");
                    facilitiesLeft2.setText("已支付（元）");
                    facilitiesLeft3.setText("未支付（元）");
                }

                TextView facilitiesNum = (TextView) findViewById(R.id.tv_financial_summary_facilities_detail_num);
                TextView facilitiesTotal = (TextView) findViewById(R.id.tv_financial_summary_facilities_detail_total);
                facilitiesNum.setText(facilitiesFinanceVO.getWorkerCount() + "");
                // Facilities figures follow the same divisor and positive-payable rule as
                // materials and equipment.
                facilitiesTotal.setText(decimalFormat.format(ArithUtil.divide(facilitiesFinanceVO.getPayable(), divisor)));

                if (facilitiesFinanceVO.getPayable() > 0) {
                    TextView facilitiesPaid = (TextView) findViewById(R.id.tv_financial_summary_facilities_detail_paid);
                    TextView facilitiesUnPay = (TextView) findViewById(R.id.tv_financial_summary_facilities_detail_unPay);
                    facilitiesPaid.setText(decimalFormat.format(ArithUtil.divide(facilitiesFinanceVO.getPaid(), divisor)));
                    facilitiesUnPay.setText(decimalFormat.format(ArithUtil.divide(facilitiesFinanceVO.getPayable() - facilitiesFinanceVO.getPaid(), divisor)));
                } else {
                    LinearLayout facilitiesLinear1 = (LinearLayout) findViewById(R.id.ll_linear9);
                    LinearLayout facilitiesLinear2 = (LinearLayout) findViewById(R.id.ll_linear10);
                    facilitiesLinear1.setVisibility(View.GONE);
                    facilitiesLinear2.setVisibility(View.GONE);
                }

                facilitiesDetail.setOnClickListener(this);
                if (facilitiesDetail.getVisibility() == View.GONE) {
                    collapseDetails();
                    facilitiesDetail.setVisibility(View.VISIBLE);
                    expanded = true;
                } else if (facilitiesDetail.getVisibility() == View.VISIBLE) {
                    facilitiesDetail.setVisibility(View.GONE);
                    expanded = false;
                }
                rotateArrow(facilitiesArrow);
                facilitiesArrow.setImageResource(expanded ? R.mipmap.s_xiangshangjiantou : R.mipmap.s_xiangxiajiantou);
                break;
            case R.id.ll_financial_summary_facilities_detail://设施详情
                // Opens the shared supplier screen for facilities suppliers.
                Intent facilitiesIntent = new Intent(this, GroupProvideShopActivity.class);
                facilitiesIntent.setType("设施供应商");
                startActivity(facilitiesIntent);
                break;
            case R.id.ll_financial_summary_projectPrice_linear://项目总价
                Intent priceIntent = new Intent(this, PriceAdjustActivity.class);//type为1的时候，是去查看某一个项目的总价
                // Reached only when the project has an adjusted price, because only then does
                // initViews attach the listener. Type 1 pairs with the project id.
                priceIntent.putExtra("objectId", projectBean.getId());
                priceIntent.putExtra("type", 1);
                startActivity(priceIntent);
                break;
            case R.id.ll_financial_summary_totalPrice_linear://合约总价
                Intent priceIntent1 = new Intent(this, PriceAdjustActivity.class);
                // Reached only when the team has an adjusted price. Type 2 pairs with the team id
                // instead of a project id.
                priceIntent1.putExtra("objectId", groupCondition.getTeamId());
                priceIntent1.putExtra("type", 2);
                startActivity(priceIntent1);
                break;
        }
    }

    private void rotateArrow(View view) {
        // Each call creates a new animator on the view's rotation property, so repeated taps
        // restart from 180°.
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(view, "rotation", 180f, 360f);
        animator.setDuration(250);   //动画时长，毫秒为单位
        animator.start();
    }

    //重置全部详情与箭头图标
    private void collapseDetails() {
        // Called only just before one section is opened. The section being opened is hidden here
        // too and is shown again right after.
        groupDetail.setVisibility(View.GONE);
        expenditureDetail.setVisibility(View.GONE);
        manpowerDetail.setVisibility(View.GONE);
        materialDetail.setVisibility(View.GONE);
        facilitiesDetail.setVisibility(View.GONE);
        equipmentDetail.setVisibility(View.GONE);
        expenditureArrow.setImageResource(R.mipmap.s_xiangxiajiantou);
        manpowerArrow.setImageResource(R.mipmap.s_xiangxiajiantou);
        materialArrow.setImageResource(R.mipmap.s_xiangxiajiantou);
        equipmentArrow.setImageResource(R.mipmap.s_xiangxiajiantou);
        facilitiesArrow.setImageResource(R.mipmap.s_xiangxiajiantou);
        groupArrow.setImageResource(R.mipmap.s_xiangxiajiantou);
    }

    @Override
            protected void handleIntentExtras(Bundle extras) {
        // A missing flag defaults to false, which selects team mode.
        fromProjectControl = getIntent().getBooleanExtra("fromProjectControl", false);
        if (fromProjectControl) {
            // Project mode expects a serializable "bean" extra and reads constructUserCode from it
            // straight away.
            projectBean = (ManagerProjectControlModel.DataBean.ListBean) getIntent().getSerializableExtra("bean");
            constructUserCode = projectBean.getConstructUserCode();
        } else {
            // Team mode expects a serializable "model" extra. constructUserCode comes from its own
            // string extra and may be absent.
            groupCondition = (GroupCondition.GroupConditionModel) getIntent().getSerializableExtra("model");
            constructUserCode = getIntent().getStringExtra("constructUserCode");
        }
    }
}
