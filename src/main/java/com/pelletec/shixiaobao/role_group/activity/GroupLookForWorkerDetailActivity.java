/*
 * Shows one worker's job-seeking details. It takes either a serialized model or a plain int id
 * from the launching intent, fetches the full record from the server and fills the views in the
 * detail callback. The same id drives a collect/uncollect toggle, whose server-confirmed state is
 * kept in isCollected and the collect label. The contact button dials the worker directly or opens
 * a two-number chooser. When the screen was opened from the collection list and the worker ends up
 * uncollected, leaving the screen returns RESULT_OK with the caller's list position.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CircleImageView;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_group.receive.GroupWorkerDetail;
import com.pelletec.shixiaobao.model.model_group.receive.GroupWorkerDetailModel;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.model.other.PerCenModel;

import java.text.DecimalFormat;
import java.util.List;

public class GroupLookForWorkerDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Model passed under the "model" extra. When non-null, its id is used for both the detail
	 * fetch and the collect call, and its phones take precedence over detailModel for contacting.
	 */
	private GroupWorkerDetailModel workerModel;
	private TextView collectText;

	private CircleImageView portraitView;
	private TextView workerName, workerKind, household, publishDate, age, height,
			sex, workLength, education, skill1, expectSalary, settleMethod, area;
	private TextView skill2;
	/**
	 * Record returned by the detail request. It is the phone source only when workerModel is null,
	 * and it stays null until that request succeeds.
	 */
	private GroupWorkerDetailModel detailModel;
	/**
	 * Starts from the server's isInsert flag and is flipped only after a collect request returns
	 * status 200. The current value is passed to updateCollectionWorker and checked when leaving
	 * the screen.
	 */
	private boolean isCollected = false;
	/**
	 * Fallback id from the "id" extra, defaulting to 0. It is used only when no "model" extra was
	 * given.
	 */
	private int id;

	/**
	 * Set from the "isFromCollection" extra. It gates whether a result is returned on exit.
	 */
	private boolean isFromCollection = false ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_group_lookfor_worker_detail;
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
		TextView title = (TextView) findViewById(R.id.tv_worker_detail_title);
		collectText = (TextView) findViewById(R.id.tv_worker_detail_collect);
		LinearLayout linear = (LinearLayout) findViewById(R.id.ll_worker_detail_back_linear);
		title.setText("工人详情");
		portraitView = (CircleImageView) findViewById(R.id.iv_worker_detail_portrait);
		Button button_contact = (Button) findViewById(R.id.btn_worker_detail_contact);
		workerName = (TextView) findViewById(R.id.tv_worker_detail_workerName);
		workerKind = (TextView) findViewById(R.id.tv_worker_detail_worker_kind);
		household = (TextView) findViewById(R.id.tv_worker_detail_householde);
		publishDate = (TextView) findViewById(R.id.tv_worker_detail_publishDate);
		age = (TextView) findViewById(R.id.tv_worker_detail_age);
		height = (TextView) findViewById(R.id.tv_worker_detail_height);
		sex = (TextView) findViewById(R.id.tv_worker_detail_sex);
		workLength = (TextView) findViewById(R.id.tv_worker_detail_workLength);
		education = (TextView) findViewById(R.id.tv_worker_detail_education);
		skill1 = (TextView) findViewById(R.id.tv_worker_detail_skill1);
		expectSalary = (TextView) findViewById(R.id.tv_worker_detail_expectSalary);
		settleMethod = (TextView) findViewById(R.id.tv_worker_detail_settleMethod);
		area = (TextView) findViewById(R.id.tv_worker_detail_area);
		skill2 = (TextView) findViewById(R.id.tv_worker_detail_skill2);

		// Starts the asynchronous fetch; the views are filled later in handleDetailResult, not
		// here. This relies on handleIntentExtras having already set workerModel and id.
		loadWorkerDetail();
		linear.setOnClickListener(this);
		collectText.setOnClickListener(this);
		button_contact.setOnClickListener(this);
		// skill2 is shown only when skill1 wraps onto more than one line
		skill1.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The listener removes itself, so the line count is checked once, on the first
				// draw. Returning false cancels that one frame.
				skill1.getViewTreeObserver().removeOnPreDrawListener(this);
				// 获取行数
				int mLineCount = skill1.getLineCount();
				if (mLineCount > 1) {
					// handleDetailResult reads this visibility to decide whether to spread the
					// skill names over skill1 and skill2 or join them all in skill1.
					skill2.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_worker_detail_back_linear:
				//收藏成功后取消了此收藏
				if( isFromCollection ){
					// A result is set only when the entry was uncollected; in every other case
					// finish runs without setting one.
					if( !isCollected ){
						Intent intent = new Intent();
						intent.putExtra("position", getIntent().getIntExtra("position", 0));
						setResult(RESULT_OK, intent);
					}
				}
				finish();

				break;
			case R.id.tv_worker_detail_collect:
				if (!NetworkUtil.isNetworkAvailable(this)) {
					ToastUtil.showNoNetwork();
					return;
				}
				// Disabling the label blocks duplicate toggle requests while one is pending. Both
				// callback paths re-enable it.
				collectText.setClickable(false);
				HttpCallback collectCallback = new HttpCallback() {
					@Override
					public void success(Object info) {
						handleCollectResult((PublishModel) info);
					}

					@Override
					public void fail(ApiException info) {
						dismissDialog();
						collectText.setClickable(true);
						handleEvent(info.getCode());
						Logger.e(info.getMessage());
					}

					private void handleCollectResult(PublishModel model) {
						dismissDialog();
						collectText.setClickable(true);
						if (model.getStatus() == 200) {
							if (!isCollected) {
								// The explanatory dialog appears only while the "isFirstCollect"
								// preference is true. It is then cleared, so later successful
								// collects show only a toast.
								if (SpUtils.getInstance(GroupLookForWorkerDetailActivity.this).getBoolean("isFirstCollect")) {
									CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(GroupLookForWorkerDetailActivity.this);
									dialogBuilder.setTitle("收藏成功 ");
									dialogBuilder.setShowRightButton(false);
									dialogBuilder.setShowContent(true);
									dialogBuilder.setLeftText("关闭");
									dialogBuilder.setContent("可到个人中心我的收藏查看");
									dialogBuilder.create().show();
									SpUtils.getInstance(GroupLookForWorkerDetailActivity.this).putBoolean("isFirstCollect", false);
								} else {
									ToastUtil.showToast("收藏成功");
								}
								collectText.setText("取消收藏");
							} else {
								ToastUtil.showToast("取消成功");
								collectText.setText("收藏");
							}
							// The flip happens only after status 200, so a failed request leaves
							// the label and state as they were.
							isCollected = !isCollected;

						} else {
							// Status 403 goes to token-expiry handling. Any other non-200 status
							// goes to handleEventDone.
							if (model.getStatus() == 403) {
								GroupLookForWorkerDetailActivity.this.onTokenExpired();

							} else
								handleEventDone(model.getStatus());
						}
					}
				};
				// The loading dialog is dismissed in both the success and fail callbacks.
				showLoadingDialog();
				// Chooses the id with the same precedence as loadWorkerDetail: the model's id
				// first, then the "id" extra.
				if( workerModel != null ){
					ShixiaobaoApi2.updateCollectionWorker(this, SpUtils.getInstance(this).getString("userCode"), SpUtils.getInstance(this).getString("uuid")
							, "" + workerModel.getId(), collectCallback, isCollected);
				}else{

					ShixiaobaoApi2.updateCollectionWorker(this, SpUtils.getInstance(this).getString("userCode"), SpUtils.getInstance(this).getString("uuid")
							, "" + id, collectCallback, isCollected);
				}
				break;
			case R.id.btn_worker_detail_contact:
				if (workerModel != null) {
					// A null or empty second phone means there is only one number, so the dialer
					// opens with it directly. ACTION_DIAL fills in the number but does not place
					// the call. If both models are null, nothing happens.
					if (emptyIfNull(workerModel.getSecondPhone()).length() == 0) {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						Uri data = Uri.parse("tel:" + workerModel.getFirstPhone());
						intent.setData(data);
						startActivity(intent);
					} else {
						showPhoneContactDialog();
					}
				} else if (detailModel != null) {
					if (emptyIfNull(detailModel.getSecondPhone()).length() == 0) {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						Uri data = Uri.parse("tel:" + detailModel.getFirstPhone());
						intent.setData(data);
						startActivity(intent);
					} else {
						showPhoneContactDialog();
					}
				}
				break;
			default:
				break;
		}

	}

	private void showPhoneContactDialog() {
		// The popup is anchored to the first child of the content root and shown at its bottom
		// edge.
		View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		View view = View.inflate(this, R.layout.item_phone_contact, null);
		final TextView phone1View = (TextView) view.findViewById(R.id.item_phone_contact_ph1);
		final TextView phone2View = (TextView) view.findViewById(R.id.item_phone_contact_ph2);
		Button cancelBtn = (Button) view.findViewById(R.id.item_phone_contact_cancelBtn);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		if (workerModel != null) {
			phone1View.setText(StringUtil.toDisplayText(workerModel.getFirstPhone()));
			phone2View.setText(StringUtil.toDisplayText(workerModel.getSecondPhone()));
		} else {
			// This branch assumes detailModel is set. onClick reaches this method only after a
			// null check on one of the two models.
			phone1View.setText(StringUtil.toDisplayText(detailModel.getFirstPhone()));
			phone2View.setText(StringUtil.toDisplayText(detailModel.getSecondPhone()));
		}
		final PopupWindow popupWindow = new PopupWindow(view, width, height);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		// Touch listener on the popup's full-screen root. A finger released above pop_layout's top
		// edge, meaning on the dimmed area, dismisses the popup; returning true consumes every
		// touch.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				int top = view.findViewById(R.id.pop_layout).getTop();
				int y = (int) motionEvent.getY();
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					if (y < top) {
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.item_phone_contact_ph1:
						Intent intent_1 = new Intent(Intent.ACTION_DIAL);
						// The number is dialed from the displayed text, i.e. the
						// StringUtil.toDisplayText output, not from the raw model field.
						Uri data_1 = Uri.parse("tel:" + phone1View.getText().toString());
						intent_1.setData(data_1);
						startActivity(intent_1);
						break;
					case R.id.item_phone_contact_ph2:
						Intent intent_2 = new Intent(Intent.ACTION_DIAL);
						Uri data_2 = Uri.parse("tel:" + phone2View.getText().toString());
						intent_2.setData(data_2);
						startActivity(intent_2);
						break;
				}
				// Runs for every button. Cancel matches no case, so it only reaches this dismiss.
				popupWindow.dismiss();
			}
		};
		phone1View.setOnClickListener(clickListener);
		phone2View.setOnClickListener(clickListener);
		cancelBtn.setOnClickListener(clickListener);
		// 0x80000000 gives the full-screen popup a half-transparent black background.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
		popupWindow.showAtLocation(parent,Gravity.BOTTOM, 0, 0);
	}

	private String emptyIfNull(String s) {
		return s == null ? "" : s;
	}

	private void loadWorkerDetail() {
		// With no network, no request is sent and the views keep their layout defaults.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.showNoNetwork();
			return;
		}
		HttpCallback callback = new HttpCallback() {
			@Override
			public void success(Object info) {
				handleDetailResult((GroupWorkerDetail) info);
			}

			@Override
			public void fail(ApiException info) {
				dismissDialog();
				handleEvent(info.getCode());
				Logger.e(info.getMessage());
			}

			private void handleDetailResult(GroupWorkerDetail model) {
				dismissDialog();
				if (model.getStatus() == 200) {
					detailModel = model.getData().getFindWork();
					// isInsert 0 means not collected; any other value is treated as collected.
					if( model.getData().getIsInsert( ) == 0 ){
						collectText.setText("收藏");
						isCollected = false ;
					}else{
						collectText.setText("取消收藏");
						isCollected = true ;
					}
					workerName.setText(emptyIfNull(detailModel.getUserName()));
					// A stay that the formatter expresses in days (text containing "天") is shown
					// as "1年". For example, a stay of 40 days reads "入驻年限  1年", while a stay the
					// formatter renders in years is shown as formatted.
					String workTime = "入驻年限  " + (DateUtils.formatDaysOrYears(detailModel.getUserInfo().getStayYear()).contains("天") ? "1年" : DateUtils.formatDaysOrYears(detailModel.getUserInfo().getStayYear()));
					workLength.setText(workTime);
					workerKind.setText(emptyIfNull(detailModel.getWorkTypeName()));
					household.setText(emptyIfNull(detailModel.getUserInfo().getNativePlace()));
					Glide.with(GroupLookForWorkerDetailActivity.this).load
							(detailModel.getUserInfo().getHeadIconUrl()).
							placeholder(R.mipmap.img_portrait)
							.fitCenter().into(portraitView);
					age.setText(detailModel.getUserInfo().getUserAge() + "岁");
					height.setText(detailModel.getUserInfo().getHeight() + "cm");
					// Sex code 0 is shown as female; every other value is shown as male.
					sex.setText((detailModel.getUserInfo().getSex() == 0) ? "女" : "男");
					education.setText(detailModel.getUserInfo().getEducation() == null ? "" : detailModel.getUserInfo().getEducation());
					// "#0.00" always gives two decimals and at least one integer digit; for
					// example, 85 becomes "85.00" and 0.5 becomes "0.50".
					DecimalFormat decimalFormat = new DecimalFormat("#0.00");
					String expectSalaryFormat = decimalFormat.format(detailModel.getExpectSalary());
					expectSalary.setText(expectSalaryFormat + "元/工");
					// Settle type "0" is shown as daily settlement and "1" as monthly; any other
					// string is shown as unrestricted.
					settleMethod.setText(detailModel.getSettleType().equals("0") ? "日结" : detailModel.getSettleType().equals("1") ? "月结" : "不限");
					area.setText(emptyIfNull(detailModel.getCityName()));
					List<PerCenModel.DataBean.SkillsCcieBean> skillsCcie = detailModel.getUserInfo().getSkillsCcie();
					if (skillsCcie != null) {
						// Only lists of one to three skills are written. An empty list or one with
						// more than three entries leaves skill1's text unchanged.
						if (skillsCcie.size() == 3) {
							// When skill2 is visible, the first skill goes in skill1 and the rest
							// in skill2; otherwise all the names are joined with "  |  " in
							// skill1.
							if (skill2.getVisibility() == View.VISIBLE) {
								skill1.setText(skillsCcie.get(0).getSkillName());
								skill2.setText(skillsCcie.get(1).getSkillName() + "  |  " + skillsCcie.get(2).getSkillName());
							} else {
								skill1.setText(skillsCcie.get(0).getSkillName() + "  |  " + skillsCcie.get(1).getSkillName() + "  |  " + skillsCcie.get(2).getSkillName());
							}
						} else if (skillsCcie.size() == 2) {
							if (skill2.getVisibility() == View.VISIBLE) {
								skill1.setText(skillsCcie.get(0).getSkillName());
								skill2.setText(skillsCcie.get(1).getSkillName());
							} else {
								skill1.setText(skillsCcie.get(0).getSkillName() + "  |  " + skillsCcie.get(1).getSkillName());
							}
						} else if (skillsCcie.size() == 1) {
							skill1.setText(skillsCcie.get(0).getSkillName());
						}
					} else {
						skill1.setText("");
					}
					// Overwrites the full work-type text set earlier with its first "/" segment.
					// For example, "木工/瓦工" puts "木工" in workerKind and "瓦工" in kind2. A null or
					// empty name yields one empty segment.
					String[] split = emptyIfNull(detailModel.getWorkTypeName()).split("/");
					if (split.length == 1) {
						workerKind.setText(split[0]);
					} else if (split.length == 2) {
						workerKind.setText(split[0]);
						((TextView) findViewById(R.id.worker_detail_worker_kind2)).setText(split[1]);
					} else {
						// This branch handles three or more segments. Only the first three are
						// shown, and any extra segments are dropped.
						workerKind.setText(split[0]);
						((TextView) findViewById(R.id.worker_detail_worker_kind2)).setText(split[1]);
						((TextView) findViewById(R.id.worker_detail_worker_kind3)).setText(split[2]);
					}
					publishDate.setText(DateUtils.formatDate(detailModel.getPublishTime()));
				} else {
					if (model.getStatus() == 403) {
						GroupLookForWorkerDetailActivity.this.onTokenExpired();

					} else
						handleEventDone(model.getStatus());
				}
			}
		};
		// The progress dialog is closed by dismissDialog in the detail callbacks.
		showProgressDialog("正在加载数据,请稍候....");
		if( workerModel != null ){
			ShixiaobaoApi.getWorkById(this, SpUtils.getInstance(this).getString("userCode"), SpUtils.getInstance(this).getString("uuid")
					, workerModel.getId(), callback);
		}else{
			ShixiaobaoApi.getWorkById(this, SpUtils.getInstance(this).getString("userCode"), SpUtils.getInstance(this).getString("uuid")
					, id, callback);
		}
	}

	@Override
	protected void handleIntentExtras(Bundle extras) {
		// Reads from getIntent() rather than the extras argument. Either the "model" extra or the
		// "id" extra must be supplied for the fetch to target a real worker.
		workerModel = (GroupWorkerDetailModel) getIntent().getSerializableExtra("model");
		id = getIntent().getIntExtra("id", 0);
		isFromCollection = getIntent().getBooleanExtra("isFromCollection", false);
	}

	@Override
	public void onBackPressed() {
		// Mirrors the back-link handling in onClick, so the hardware back key and the on-screen
		// back link return the same result.
		if( isFromCollection ){
			if( !isCollected ){
				Intent intent = new Intent();
				intent.putExtra("position", getIntent().getIntExtra("position", 0));
				setResult(RESULT_OK, intent);
			}
		}
		// Calls finish directly instead of super.onBackPressed, after any result has been set.
		finish();
	}

}
