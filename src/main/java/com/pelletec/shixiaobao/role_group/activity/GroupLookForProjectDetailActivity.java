/*
 * Shows one team project posting fetched by id, and lets the user open related screens, dial a
 * contact number and toggle a collection flag on the server. handleIntentExtras reads the id and a
 * from-collection flag from the launching Intent. initViews binds the views and calls loadDetail,
 * whose success callback stores the returned bean in projectDetail and calls showDetail.
 * showDetail seeds the collected flag from the bean, and each collect request sends that flag and
 * flips it when the reply has status 200. Leaving through back press or the back row reports the
 * list position only when the screen was opened from the collection list and the posting is no
 * longer collected.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.activity.CompanyDetailActivity;
import com.pelletec.shixiaobao.activity.WorkDidActivity;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_group.receive.ProjectDetail;
import com.pelletec.shixiaobao.model.other.PublishModel;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class GroupLookForProjectDetailActivity extends BaseActivity implements View.OnClickListener{
	private TextView projectTypeView,buildUnitView,dividerTypeView,dateRequiredView,buildDateView,groupTypeView,
			          addressView, publishDateView, projectBelongView, projLeaderView, introduceView,engineeringStandardView;
	private TextView collectView,showMoreHintView;
	/**
	 * Posting id from the launching Intent, 0 when absent, sent with the detail request.
	 */
	private int id;
	/**
	 * Local copy of the collection state: set from the loaded bean, passed with each toggle
	 * request, and flipped only after a toggle reply with status 200.
	 */
	private boolean collected;
	/**
	 * Null until the detail request returns status 200; the contact, collect, leader and unit
	 * click paths check for null before using it.
	 */
	private ProjectDetail.Bean projectDetail;
	/**
	 * Shared by the popup's two dial handlers; each tap overwrites both this and uri.
	 */
	private Intent dialIntent;
	private Uri uri;
	/**
	 * True when the caller passed isFromCollection; it decides whether leaving returns a result.
	 */
	private boolean fromCollection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_group_lookfor_project_detail;
	}
	

	@Override
	protected boolean hasTopBar() {
		return false;
	}

	@Override
	protected boolean showRightButtons() {
		return false;
	}

	@Override
	protected boolean showBackButton() {
		return false;
	}

	@Override
	public void onBackPressed() {
		// 从收藏列表进入且已取消收藏时，回传该条目的位置
		if(fromCollection && !collected) {
			Intent data = new Intent();
			data.putExtra("position",getIntent().getIntExtra("position",0));
			setResult(RESULT_OK, data);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		// The leader and unit listeners are attached only in showDetail, and the more-text hint
		// only after layout, so those cases cannot fire before the data has loaded.
		switch (v.getId()){
			case R.id.ll_project_detail_back_linear:
				// 从收藏列表进入且已取消收藏时，回传该条目的位置
				if(fromCollection && !collected) {
					Intent data = new Intent();
					data.putExtra("position",getIntent().getIntExtra("position",0));
					setResult(RESULT_OK, data);
				}
				finish();
				break;
			case R.id.tv_project_detail_projLeader:
				if(projectDetail != null) {//跳转做的建筑工程
					Intent intent = new Intent(this, WorkDidActivity.class);
					intent.putExtra("isPeopleShow", true);
					intent.putExtra("people_name", orEmpty(projectDetail.getProjectContactName()));
					intent.putExtra("work_did_hint","做过的建筑工程");
					intent.putExtra("type", 3);
					intent.putExtra("title", "基本信息");
					// A null contact code is sent as an empty string rather than left out.
					intent.putExtra("userCode", projectDetail.getProjectContactCode() == null ? "" : projectDetail.getProjectContactCode());
					startActivity(intent);
				}
				break;
			case R.id.tv_project_detail_buildUnit:
				if(null != projectDetail) {//跳转到单位详情
					Intent intent = new Intent(this, CompanyDetailActivity.class);
					intent.putExtra("name", orEmpty(projectDetail.getConstructionUnit()));
					intent.putExtra("type", 4);
					intent.putExtra("userCode", projectDetail.getConstructionUnitCode() == null ? "" : projectDetail.getConstructionUnitCode());
					startActivity(intent);
				}
				break;
			case R.id.tv_project_detail_showMore_hint:
				// Reached only after showDetail's post-layout check has made the hint visible and
				// clickable.
				Intent intent = new Intent(this,DetailTextActivity.class);
				intent.putExtra("title","详细说明");
				intent.putExtra("text", orEmpty(projectDetail.getPublishExplain()));
				startActivity(intent);
				break;
			case R.id.btn_project_detail_contact://点击联系
				if(projectDetail== null) {
					ToastUtil.showToast("暂时没有联系方式");
					return;
				}
				// A null or empty phone2 counts as absent, so the dialer opens straight on phone1.
				// Only a non-empty phone2 leads to the chooser popup.
				if(projectDetail.getPhone1()==null && projectDetail.getPhone2()==null){
					ToastUtil.showToast("暂时没有联系方式");
				}else{
					if(orEmpty(projectDetail.getPhone2()).length() == 0) {
						Intent callIntent = new Intent(Intent.ACTION_DIAL);
						callIntent.setData(Uri.parse("tel:" + projectDetail.getPhone1()));
						this.startActivity(callIntent);
					}else{
						showContactPopup();
					}
				}
				break;
			case R.id.tv_project_detail_collect://点击收藏
				if(projectDetail == null) {
					break;
				}
				if(NetworkUtil.isNetworkAvailable(this)) {
					// Clicks are blocked until one of the two callbacks below runs, so two toggles
					// cannot be in flight at once.
					collectView.setClickable(false);  // 获取到数据前不能点击
					showProgressDialog("请稍候...");
					// The current collected flag is the last argument; the reply handler below
					// decides the new state from that same flag.
					ShixiaobaoApi2.updateTeamCollectionProject(this, SpUtils.getInstance(this).getString(
							"userCode"), SpUtils.getInstance(this).getString("uuid"),
							projectDetail.getId(), new HttpCallback() {
								@Override
								public void onSuccess(Object obj) {
									onCollectResult((PublishModel)obj);
								}

								public void onCollectResult(PublishModel model) {
									dismissDialog();
									collectView.setClickable(true);  // 恢复可点击
									// A 403 status goes to token-expiry handling, and any other
									// status other than 200 goes to handleEventDone with the flag
									// unchanged.
									if(model.getStatus() == 200){
										if(!collected) {// 判断，未收藏状态，进行收藏
											// The first successful collect shows a dialog and then
											// clears isFirstCollect, so every later collect only
											// shows a toast.
											if(SpUtils.getInstance(GroupLookForProjectDetailActivity.this).getBoolean
													("isFirstCollect")){
												//首次收藏时弹框提示
												CustomDialog.DialogBuilder builder=new CustomDialog.DialogBuilder
														(GroupLookForProjectDetailActivity.this);
												builder.setTitle("收藏成功 ");
												//不要显示右边的按钮
												builder.setShowRightButton(false);
												//显示内容
												builder.setShowContent(true);
												builder.setLeftText("关闭");
												builder.setContent("可到个人中心我的收藏查看");
												builder.create().show();
												SpUtils.getInstance(GroupLookForProjectDetailActivity.this).putBoolean
														("isFirstCollect",false);
											}else{
												ToastUtil.showToast("收藏成功");
											}
											collected = true;
											collectView.setText("取消收藏");
										}else{// 判断，已经收藏状态，进行取消收藏
											ToastUtil.showToast("取消收藏成功");
											collected = false;
											collectView.setText("收藏");
										}
									}else if(model.getStatus() == 403) {//token过期
										onTokenExpired();
									}else{
										handleEventDone(model.getStatus());
									}
								}

								@Override
								public void onFailure(ApiException e) {
									// Failure re-enables the button and leaves collected and the
									// label as they were.
									dismissDialog();
									collectView.setClickable(true);  // 恢复可点击
									handleEvent(e.getCode());
								}
					}, collected);

				}else{
					ToastUtil.showNoNetwork();
				}
				break;
		}
	}

	/**
	 * Builds a popup the size of the display, anchored at the bottom, that lists the available
	 * numbers. Tapping a number opens the dialer with that text, and any handled click, cancel
	 * included, dismisses the popup.
	 */
	private void showContactPopup(){
		View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		final View popView = View.inflate(this, R.layout.item_phone_contact, null);
		final TextView phone1View = (TextView) popView.findViewById(R.id.item_phone_contact_ph1);
		final TextView phone2View = (TextView) popView.findViewById(R.id.item_phone_contact_ph2);
		Button cancelBtn = (Button) popView.findViewById(R.id.item_phone_contact_cancelBtn);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		// The caller only gets here when phone2 is non-empty, so when phone1 is null there is
		// still one number to show.
		if(projectDetail.getPhone1() == null){//phone1无联系方式
			phone1View.setVisibility(View.GONE);
			phone2View.setText(orEmpty(projectDetail.getPhone2()));
		}else if(projectDetail.getPhone2() == null){//phone2无联系方式
			phone2View.setVisibility(View.GONE);
			phone1View.setText(orEmpty(projectDetail.getPhone1()));
		}else{//phone1、phone2都有联系方式
			phone1View.setText(orEmpty(projectDetail.getPhone1()));
			phone2View.setText(orEmpty(projectDetail.getPhone2()));
		}

		final PopupWindow popupWindow = new PopupWindow(popView, width, height);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setFocusable(true);
		// Outside touches are off because the popup fills the screen; the touch listener below
		// handles tap-to-dismiss.
		popupWindow.setOutsideTouchable(false);

		popView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Compares the release y, in popView coordinates, with the top of the inner
				// layout. For example, with a top of 1200, a release at y 300 dismisses and one at
				// 1300 does not. Returning true consumes every touch on the backdrop.
				int top = popView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top) {
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()){
					case R.id.item_phone_contact_ph1:
						dialIntent = new Intent(Intent.ACTION_DIAL);
						uri = Uri.parse("tel:" + phone1View.getText().toString());
						dialIntent.setData(uri);
						GroupLookForProjectDetailActivity.this.startActivity(dialIntent);
						break;
					case R.id.item_phone_contact_ph2:
						dialIntent = new Intent(Intent.ACTION_DIAL);
						uri = Uri.parse("tel:" + phone2View.getText().toString());
						dialIntent.setData(uri);
						GroupLookForProjectDetailActivity.this.startActivity(dialIntent);
						break;
				}
				popupWindow.dismiss();
			}
		};

		phone1View.setOnClickListener(onClickListener);
		phone2View.setOnClickListener(onClickListener);
		cancelBtn.setOnClickListener(onClickListener);

		// A half-transparent black backdrop, set before the popup is shown.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Used wherever a possibly null bean string goes into a TextView or an Intent extra.
	 */
	private String orEmpty(String s){
		return s == null ? "" : s;
	}
	
	@Override
	protected void initViews() {
		TextView tvtitle = (TextView) findViewById(R.id.tv_project_detail_title);
		collectView = (TextView) findViewById(R.id.tv_project_detail_collect);
		LinearLayout backLinear=(LinearLayout)findViewById(R.id.ll_project_detail_back_linear);
		tvtitle.setText("项目详情");
		
		buildUnitView = (TextView) findViewById(R.id.tv_project_detail_buildUnit);
		introduceView = (TextView) findViewById(R.id.tv_project_detail_introduce);
		projectBelongView =  (TextView) findViewById(R.id.tv_project_detail_projectBelong);
		projLeaderView = (TextView) findViewById(R.id.tv_project_detail_projLeader);
		dividerTypeView = (TextView) findViewById(R.id.tv_project_detail_dividerType);
		buildDateView = (TextView) findViewById(R.id.tv_project_detail_buildDate);
		addressView = (TextView) findViewById(R.id.tv_project_detail_address);
		groupTypeView = (TextView) findViewById(R.id.tv_project_detail_groupType);
		publishDateView = (TextView) findViewById(R.id.tv_project_detail_publishDate);
		projectTypeView = (TextView) findViewById(R.id.tv_project_detail_projType);
		dateRequiredView = (TextView) findViewById(R.id.tv_project_detail_dateRequired);
		engineeringStandardView = (TextView) findViewById(R.id.tv_project_detail_enginnering_standard);
		Button contactBtn=(Button)findViewById(R.id.btn_project_detail_contact);

		addressView.setOnClickListener(this);
		contactBtn.setOnClickListener(this);
		collectView.setOnClickListener(this);
		backLinear.setOnClickListener(this);

		loadDetail();
	}

	/**
	 * 展示内容
	 */
	private void showDetail() {
		// 设置收藏状态
		if(projectDetail.getIsInsert() == 0){//未收藏
			// Any nonzero isInsert value counts as collected.
			collected = false;
			collectView.setText("收藏");
		}else{//已收藏
			collected = true;
			collectView.setText("取消收藏");
		}
		// Publish and start times use the slash pattern; the required range uses the pattern with
		// Chinese unit characters so it can be trimmed below.
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat
				("yyyy/MM/dd",new Locale("zh","CN"));
		SimpleDateFormat mSimpleDateFormat2 = new SimpleDateFormat("yyyy年MM月dd日", new Locale("zh", "CN"));
		// 发布时间
		String release = mSimpleDateFormat.format(Long.valueOf(projectDetail.getPublishTime()));
		// 期望时间
		if(projectDetail.getTimeLimitStart() == 0 && projectDetail.getTimeLimitEnd() == 0){
			// Shows "unlimited" only when both ends are 0; a single zero end is still formatted as
			// a timestamp.
			dateRequiredView.setText("不限");
		}else{
			String startTime = mSimpleDateFormat2.format(Long.valueOf(projectDetail.getTimeLimitStart()));
			String endTime = mSimpleDateFormat2.format(Long.valueOf(projectDetail.getTimeLimitEnd()));
			// For the pattern yyyy年MM月dd日, characters 2 to 7 give yy年MM月, so the century and the
			// day are dropped and the range shows two-digit year and month.
			String prefix1 = startTime.substring(2,8);
			String prefix2 = endTime.substring(2,8);
			dateRequiredView.setText(prefix1 +"  至  "+prefix2);
		}
		// 建设开工项目时间
		String build = mSimpleDateFormat.format(Long.valueOf(projectDetail.getStartTime()));

		buildUnitView.setText(orEmpty(projectDetail.getConstructionUnit()));
		introduceView.setText(orEmpty(projectDetail.getPublishExplain()));
		// Posted so it runs after layout, when getLineCount reflects the wrapped text; 5 or more
		// lines reveals the more-text hint.
		introduceView.post(new Runnable() {
			@Override
			public void run() {
				if(introduceView.getLineCount() >= 5){//超过5行则显示"更多介绍"
					showMoreHintView = (TextView) findViewById(R.id.tv_project_detail_showMore_hint);
					showMoreHintView.setVisibility(View.VISIBLE);
					showMoreHintView.setOnClickListener(GroupLookForProjectDetailActivity.this);
				}
			}
		});
		publishDateView.setText(release);
		groupTypeView.setText(orEmpty(projectDetail.getTeamTypeName()));
		projectBelongView.setText(orEmpty(projectDetail.getProjectName()));
		projLeaderView.setText(orEmpty(projectDetail.getProjectContactName()));
		// Category 1 and 2 map to their labels, and any other value shows as unlimited.
		dividerTypeView.setText(projectDetail.getEngCategoryId() == 1 ? "清包" : (projectDetail.getEngCategoryId() == 2 ?
				"重包" : "不限"));
		buildDateView.setText(build);
		engineeringStandardView.setText(orEmpty(projectDetail.getProjectState()));
		projectTypeView.setText(orEmpty(projectDetail.getProjectTypeName()));
		addressView.setText(orEmpty(projectDetail.getProjectAddress()));

		// Attached only here, so taps on these two views before the data arrives do nothing.
		buildUnitView.setOnClickListener(this);
		projLeaderView.setOnClickListener(this);
	}

	/**
	 * 加载网络请求的数据
	 */
	private void loadDetail() {
		// Without a network only a toast is shown; projectDetail stays null and the screen keeps
		// its empty views.
		if(NetworkUtil.isNetworkAvailable(this)) {
			showProgressDialog("正在加载...");
			ShixiaobaoApi.getTeamJobsDetail(this, SpUtils.getInstance(this).getString("userCode"),
					SpUtils.getInstance(this).getString("uuid"),id,
					new HttpCallback() {
						@Override
						public void onSuccess(Object obj) {
							onDetailResult((ProjectDetail)obj);
						}

						public void onDetailResult(ProjectDetail model) {
							dismissDialog();
							// Only status 200 stores the bean and fills the views; 403 and other
							// codes leave projectDetail unchanged.
							if (model.getStatus() == 200) {
								projectDetail = model.getData();
								showDetail();
							} else if (model.getStatus() == 403) {//token过期
								onTokenExpired();
							} else{
								handleEventDone(model.getStatus());
							}
						}

						@Override
						public void onFailure(ApiException e) {
							dismissDialog();
							handleEvent(e.getCode());
							Logger.error(e.getMessage());
						}
					});
		}else{
			ToastUtil.showNoNetwork();
		}
	}

	@Override
	protected void handleIntentExtras(Bundle extras) {
		// Read from getIntent() rather than the extras bundle passed in. The defaults are id 0 and
		// not from the collection list.
		id = getIntent().getIntExtra("id",0);
		fromCollection = getIntent().getBooleanExtra("isFromCollection",false);
	}
}
