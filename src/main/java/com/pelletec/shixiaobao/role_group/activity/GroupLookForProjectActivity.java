/*
 * Shows a paged list of team projects that can be filtered by category, team type and city, with
 * pull-to-refresh and load-more. Each picker screen returns its choice through onActivityResult,
 * which resets paging and reloads from page one. loadProjects sends the current page, a page size
 * of 8 and the filters to ShixiaobaoApi.getTeamProjects. Its callback appends rows to the shared
 * list, updates totalPages and hasMore, binds or refreshes the adapter, then advances pageNum. The
 * refresh delegate, the callback and the result handler all share list, pageNum and hasMore, and
 * tapping a row opens the detail screen with that row's id.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.activity.CityChooseActivity;
import com.pelletec.shixiaobao.activity.GroupTypeChooseActivity;
import com.pelletec.shixiaobao.activity.JobSearchActivity;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.model.model_group.receive.FindProject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 找项目界面
 */
public class GroupLookForProjectActivity extends BaseActivity implements
		View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

	// 分类筛选
	private TextView categoryText;
	// 班组类型筛选
	private TextView groupText;
	// 地理位置筛选
	private TextView areaText;
	// 项目列表
	private RecyclerView recyclerView;
	// 列表刷新的控件
	private BGARefreshLayout refreshLayout;
	// 是否还有数据
	private boolean hasMore = true;
	// 数据列表
	private List<FindProject.Bean.FindProjectModel> list = new ArrayList<>();

	/**
	 * Bound to the list field, so rows appended to list show after a notify; setupAdapter builds a
	 * new instance and calls setAdapter each time page one loads.
	 */
	private BaseRecyclerAdapter<FindProject.Bean.FindProjectModel> projectAdapter;
	// 页码数因为获取总页数后根据变量去加载到总页数
	private int pageNum = 1;
	// 总页数
	private int totalPages = 0;
	// 状态布局
	private StatusLayoutHelper statusView;

	// 根据班组类型ID筛选
	private String typeId;
	/**
	 * May hold several comma-separated codes, but loadProjects sends only the part after the last
	 * comma, e.g. "11,1101" sends "1101"; set to "" when 全国 is chosen.
	 */
	private String areaCode = "";// 城市编码筛选
	/**
	 * Sent as-is; set to "" when 不限 is chosen, so no category filter is applied.
	 */
	private String engCategoryIds = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the removal in onDestroy so the stack holds this activity only while it
		// exists.
		ActivityStack.getInstance().push(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().remove(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_group_look_for_project;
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

		titleText.setText("找项目");
		searchButton.setVisibility(View.VISIBLE);

		categoryText = (TextView) findViewById(R.id.look_for_proj_all);
		areaText = (TextView) findViewById(R.id.look_for_proj_area);
		groupText = (TextView) findViewById(R.id.look_for_proj_group);

		LinearLayout linear1 = (LinearLayout) findViewById(R.id.ll_look_for_proj_linear1);
		LinearLayout linear2 = (LinearLayout) findViewById(R.id.ll_look_for_proj_linear2);
		LinearLayout linear3 = (LinearLayout) findViewById(R.id.ll_look_for_proj_linear3);

		linear1.setOnClickListener(this);
		linear2.setOnClickListener(this);
		linear3.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		recyclerView = (RecyclerView) findViewById(R.id.rv_look_for_proj_recycler);
		refreshLayout = (BGARefreshLayout) findViewById(R.id.bga_look_for_projrefresh);

		// 初始化控件和监听
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder refreshViewHolder = new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(
				this, true);
		refreshLayout.setRefreshViewHolder(refreshViewHolder);
		refreshLayout.setDelegate(this);

		// Wraps the refresh layout so it can be swapped for a loading, empty or content view; the
		// empty view uses layout_empty_no_project, and tapping it does nothing.
		statusView = StatusLayoutHelper.create(
				findViewById(R.id.bga_look_for_projrefresh),
				new StatusLayoutCallback() {
					@Override
					public void onEmptyClick(View v) {
					}

					@Override
					public int getEmptyLayoutId() {
						return R.layout.layout_empty_no_project;
					}
				});
		statusView.showLoading();
		// First request, with pageNum still 1, so the response creates the adapter.
		loadProjects();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(
			BGARefreshLayout bgaRefreshLayout) {
		// Returns true only when a delayed load was scheduled; in the no-network and no-more
		// branches loading-more is ended here at once, and the load callback ends it otherwise.
		boolean flag = false;
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.showNoNetwork();
			refreshLayout.endLoadingMore();
		} else if (!hasMore) {
			ToastUtil.showToast("已经没有更多数据");
			refreshLayout.endLoadingMore();
		} else {
			bgaRefreshLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadProjects();
				}
			}, 1000);
			flag = true;
		}
		return flag;
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(
			BGARefreshLayout bgaRefreshLayout) {
		// After a one-second delay, resets to page one and empties the list, notifying the adapter
		// so old rows vanish before new ones arrive; endRefreshing is called here without waiting
		// for the response.
		bgaRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNum = 1;
				list.clear();
				if (projectAdapter != null) {
					projectAdapter.notifyDataSetChanged();
				}
				loadProjects();
				hasMore = true;
				refreshLayout.endRefreshing();
			}
		}, 1000);
	}

	private String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	private void setupAdapter() {
		projectAdapter = new BaseRecyclerAdapter<FindProject.Bean.FindProjectModel>(
				this, list, R.layout.item_look_for_project) {
			@Override
			public void convert(BaseViewHolder holder,
					FindProject.Bean.FindProjectModel data) {

				// Title is "unit-name" when a construction unit is present, otherwise just the
				// project name.
				if (TextUtils.isEmpty(data.getConstructionUnit())) {
					holder.setText(R.id.tv_item_look_for_proj_projName,
							nullToEmpty(data.getProjectName()));
				} else {
					holder.setText(R.id.tv_item_look_for_proj_projName,
							data.getConstructionUnit() + "-"
									+ nullToEmpty(data.getProjectName()));
				}

				// Removes every 省 and 市 character anywhere in the name, e.g. "广东省广州市" becomes
				// "广东广州".
				holder.setText(R.id.tv_item_look_for_proj_area,
						nullToEmpty(data.getCityName()).replace("省", "").replace("市", ""));
				holder.setText(R.id.tv_item_look_for_proj_leaderName,
						nullToEmpty(data.getProjectContactName()));

				// 根据工程类别设置标记
				if (data.getEngCategoryId() == 0) {
					// 设置"重"字
					TextView tv_projType = (TextView) holder
							.getView(R.id.tv_item_look_for_proj_projType);
					// Category 0 shows the heavy badge plus the second tag; category 2 shows the
					// same badge with the second tag hidden; any other id shows 清 with no
					// background. Each branch sets both views because row holders are reused.
					tv_projType.setText("重");
					tv_projType.setBackground(ContextCompat.getDrawable(
							GroupLookForProjectActivity.this,
							R.mipmap.status_heavy));
					TextView tv_projType2 = (TextView) holder
							.getView(R.id.tv_item_look_for_proj_projType2);
					tv_projType2.setVisibility(View.VISIBLE);
				} else if (data.getEngCategoryId() == 2) {
					// 设置"重"字
					TextView tv_projType = (TextView) holder
							.getView(R.id.tv_item_look_for_proj_projType);
					tv_projType.setText("重");
					tv_projType.setBackground(ContextCompat.getDrawable(
							GroupLookForProjectActivity.this,
							R.mipmap.status_heavy));
					((TextView) holder.getView(R.id.tv_item_look_for_proj_projType2)).setVisibility(View.GONE);
				} else {
					TextView tv_projType = (TextView) holder
							.getView(R.id.tv_item_look_for_proj_projType);
					tv_projType.setText("清");
					tv_projType.setBackground(null);
					((TextView) holder.getView(R.id.tv_item_look_for_proj_projType2)).setVisibility(View.GONE);
				}
				// Publish time is shown with the pattern yyyy/MM/dd, after the 发布日期 label.
				holder.setText(
						R.id.tv_item_look_for_proj_date,
						"发布日期: "
								+ new SimpleDateFormat("yyyy/MM/dd", new Locale(
										"zh", "CN")).format(data
										.getPublishTime()));

				// 班组类型
				String teamTypeStr = nullToEmpty(data.getTeamTypeName());
				// Splits the team type names on "/": three parts fill three views with two
				// dividers, two parts fill two views with one divider, and anything else,
				// including four or more parts, goes unsplit into the first view. An empty string
				// yields one empty part.
				String[] types = teamTypeStr.split("/");
				// Hides the optional views first so a reused row does not keep the extra types or
				// dividers from its previous binding.
				holder.getView(R.id.tv_item_look_for_proj_groupType2).setVisibility(View.GONE);
				holder.getView(R.id.tv_item_look_for_proj_groupType3).setVisibility(View.GONE);
				holder.getView(R.id.tv_item_look_for_proj_divider1).setVisibility(View.GONE);
				holder.getView(R.id.tv_item_look_for_proj_divider2).setVisibility(View.GONE);
				if (types.length == 3) {
					TextView tv_groupType2 = (TextView) holder
							.getView(R.id.tv_item_look_for_proj_groupType2);
					TextView tv_groupType3 = (TextView) holder
							.getView(R.id.tv_item_look_for_proj_groupType3);
					TextView tv_divider1 = (TextView) holder
							.getView(R.id.tv_item_look_for_proj_divider1);
					TextView tv_divider2 = (TextView) holder
							.getView(R.id.tv_item_look_for_proj_divider2);
					tv_divider1.setVisibility(View.VISIBLE);
					tv_divider2.setVisibility(View.VISIBLE);
					tv_groupType2.setVisibility(View.VISIBLE);
					tv_groupType3.setVisibility(View.VISIBLE);
					tv_groupType2.setText(types[1]);
					tv_groupType3.setText(types[2]);
					holder.setText(R.id.tv_item_look_for_proj_groupType1,
							types[0]);
				} else if (types.length == 2) {
					TextView tv_groupType2 = (TextView) holder
							.getView(R.id.tv_item_look_for_proj_groupType2);
					TextView tv_divider1 = (TextView) holder
							.getView(R.id.tv_item_look_for_proj_divider1);
					tv_divider1.setVisibility(View.VISIBLE);
					tv_groupType2.setVisibility(View.VISIBLE);
					tv_groupType2.setText(types[1]);
					holder.setText(R.id.tv_item_look_for_proj_groupType1,
							types[0]);
				} else {
					holder.setText(R.id.tv_item_look_for_proj_groupType1,
							teamTypeStr);
				}
			}
		};

		projectAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View v, int position) {
				Intent intent = new Intent(GroupLookForProjectActivity.this,
						GroupLookForProjectDetailActivity.class);
				// The position indexes the shared list, which is the list the adapter draws from.
				intent.putExtra("id", list.get(position).getId());
				startActivity(intent);
			}

			@Override
			public void onItemLongClick(View v, int position) {
			}
		});
		recyclerView.setAdapter(projectAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the search screen with type 2.
		case R.id.top_search_img:
			Intent intent1 = new Intent(this, JobSearchActivity.class);
			intent1.putExtra("type", 2);
			startActivity(intent1);
			break;
		case R.id.ll_look_for_proj_linear1: // 分类筛选
			// The request codes 104, 102 and 103 are matched in onActivityResult to tell the three
			// filters apart.
			startActivityForResult(new Intent(this,
					ChooseEngCategoryActivity.class), 104);
			break;
		case R.id.ll_look_for_proj_linear2: // 班组类型筛选
			Intent intent = new Intent(this, GroupTypeChooseActivity.class);
			startActivityForResult(intent, 102);
			break;
		case R.id.ll_look_for_proj_linear3: // 城市筛选
			Intent intent2 = new Intent(this, CityChooseActivity.class);
			intent2.putExtra("from", 2);
			startActivityForResult(intent2, 103);
			break;
		}
	}

	@Override
	protected void handleIntentExtras(Bundle bundle) {
	}

	// 加载项目数据
	private void loadProjects() {
		// With no network, only a toast is shown; the status view and the refresh indicators are
		// left as they are.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.showNoNetwork();
		} else {
			String projectName = "";

			String cityCode = "";
			if (!TextUtils.isEmpty(areaCode)) {
				// Takes the code after the last comma; with no comma, lastIndexOf returns -1, so
				// the whole string is used.
				cityCode = areaCode.substring(areaCode.lastIndexOf(",") + 1);
			}
			// Page size is 8, and the project name is always sent as "".
			ShixiaobaoApi.getTeamProjects(this, pageNum, 8, 
                    cityCode, 
                    typeId, engCategoryIds,
					projectName, new HttpCallback() {
						@Override
						public void onSuccess(Object o) {
							handleProjects((FindProject) o);
						}

						@Override
						public void onError(ApiException apiException) {
							handleEvent(apiException.getCode());
							// Shows the empty view only when nothing has been loaded yet; rows
							// already on screen are kept.
							if (GroupLookForProjectActivity.this.list.isEmpty()) {
								statusView.showEmpty();
							}
							Logger.e(apiException.getMessage());
							// Ends whichever indicator is active, load-more or pull-to-refresh.
							if (refreshLayout.isLoadingMore()) {
								refreshLayout.endLoadingMore();
							} else {
								refreshLayout.endRefreshing();
							}
						}

						public void handleProjects(FindProject projects) {

							if (projects.getStatus() == 200) {
								// Null data or zero pages shows the empty view and returns before
								// the adapter, pageNum and the indicators are touched.
								if (projects.getData() == null
										|| projects.getData().getPages() == 0) {
									statusView.showEmpty();
									ToastUtil.showToast("没有数据!");
									return;
								}
								statusView.showContent();
								totalPages = projects.getData().getPages();
								List<FindProject.Bean.FindProjectModel> list = projects
										.getData().getList();
								// Marks the last page, e.g. totalPages 3 with pageNum 3 sets
								// hasMore false, so the next load-more only shows a toast.
								if (totalPages <= pageNum) {
									hasMore = false;
								}
								GroupLookForProjectActivity.this.list
										.addAll(list);
								// Page one, or no adapter yet, builds a fresh adapter over the
								// shared list; later pages only notify the existing one.
								if (pageNum == 1 || projectAdapter == null) {
									setupAdapter();
									refreshLayout.endRefreshing();
								} else {
									projectAdapter.notifyDataSetChanged();
									refreshLayout.endLoadingMore();
								}
								// Advanced only here, after the rows are added.
								pageNum++;
							} else if (projects.getStatus() == 403) {
								// A 403 status is treated as an expired token.
								onTokenExpired();
							} else {
								handleEventDone(projects.getStatus());
							}
							// For any non-200 status, shows content or the empty view depending on
							// whether rows exist, and ends the active indicator.
							if (projects.getStatus() != 200) {
								if (GroupLookForProjectActivity.this.list.isEmpty()) {
									statusView.showEmpty();
								} else {
									statusView.showContent();
								}
								if (refreshLayout.isLoadingMore()) {
									refreshLayout.endLoadingMore();
								} else {
									refreshLayout.endRefreshing();
								}
							}
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 班组类型筛选
		if (requestCode == 102 && resultCode == RESULT_OK) {
			String typeName = data.getStringExtra("group_names");

			// getIntExtra defaults to 0, so a missing id becomes "0"; typeId is then overwritten
			// with "" when 全部 is chosen.
			typeId = "" + data.getIntExtra("group_ids", 0);

			groupText.setText(typeName == null ? "" : typeName);

			if ("全部".equals(typeName)) {
				typeId = "";
			}
			// Each filter branch resets pageNum, list and hasMore and shows loading before
			// reloading, so results are always rebuilt from page one.
			pageNum = 1;
			list.clear();
			hasMore = true;
			statusView.showLoading();
			loadProjects();
		}
		// 城市筛选
		if (requestCode == 103 && resultCode == RESULT_OK) {
			String select = data.getStringExtra("city_list");
			areaCode = data.getStringExtra("city_codes");
			// Shows only the last "/" segment, e.g. "广东/广州" shows "广州".
			select = select.substring(select.lastIndexOf("/") + 1);
			areaText.setText(select);
			if ("全国".equals(select)) {
				areaCode = "";
			}
			pageNum = 1;
			hasMore = true;
			list.clear();
			statusView.showLoading();
			loadProjects();
		}
		// 分类筛选
		if (requestCode == 104 && resultCode == RESULT_OK) {
			final String selectedType = data.getStringExtra("group_names");
			engCategoryIds = data.getStringExtra("group_ids");
			// 不限 means no category filter, so the ids are cleared.
			if ("不限".equals(selectedType)) {
				engCategoryIds = "";
			}
			categoryText.setText(selectedType);
			pageNum = 1;
			list.clear();
			hasMore = true;
			statusView.showLoading();
			loadProjects();
		}
	}
}
