/*
 * Lists the teams the user has saved as favourites, eight per page, in a pull-to-refresh list that
 * can load more pages and lets each row be opened or removed. loadCollections is the one fetch
 * path: it requests page pageNum, appends the rows to teamCollects (the list the adapter renders),
 * advances pageNum, and clears hasMore once the last page arrives. A pull to refresh resets that
 * paging state and reloads from page 1. onResume and onVisible start a load only when the list is
 * empty. A row is removed through the confirmation dialog or through an EventBus event, and both
 * paths end by reloading from page 1.
 */
package com.pelletec.shixiaobao.role_manager.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi;
import com.pelletec.shixiaobao.library.base.BaseFragment;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.common.StringUtil;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_manager.receive.ManagerFindTeam;
import com.pelletec.shixiaobao.model.other.EventPosition;
import com.pelletec.shixiaobao.model.other.PublishModel;
import com.pelletec.shixiaobao.role_manager.activity.ContractorDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ManagerCollectionGroupFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
	private RecyclerView recyclerView;
	private BGARefreshLayout refreshLayout;
	private StatusLayoutHelper stateLayout;
	/**
	 * The next page to request; it starts at 1, rises only after a page is appended, and is reset
	 * to 1 by a pull to refresh.
	 */
	private int pageNum = 1;
	/**
	 * Cleared when the page just loaded is the last one the server reports; load-more then only
	 * shows a toast.
	 */
	private boolean hasMore = true;
	private BaseRecyclerAdapter<ManagerFindTeam.Bean.ManagerFindTeamModel> adapter;
	/**
	 * The list shared with the adapter; every change here is followed by notifyDataSetChanged or a
	 * new adapter so the rows stay in step.
	 */
	private List<ManagerFindTeam.Bean.ManagerFindTeamModel> teamCollects = new ArrayList<>();
	/**
	 * Lets onVisible skip loading until onResume has run once, so the first display does not start
	 * two loads.
	 */
	private boolean firstResume = true;

	@Override
	protected Call[] getRequests() {
		return new Call[0];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_manager_group_collection, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.rv_manager_collection_group);
		refreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_manager_collection_group);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder refreshViewHolder
				= new cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder(getContext(),true);
		refreshLayout.setRefreshViewHolder(refreshViewHolder);
		refreshLayout.setDelegate(this);
		// The status helper wraps the refresh layout, so the empty and loading views replace the
		// whole pull-to-refresh area; it starts in the content state, and the first load is left
		// to onResume.
		stateLayout = StatusLayoutHelper.create(view.findViewById(R.id.bga_manager_collection_group),
				new StatusLayoutCallback() {
					@Override
					public void onEmptyClick(View view) {

					}

					@Override
					public int getEmptyLayoutId() {
						return R.layout.layout_empty_no_data;
					}
				});
		stateLayout.showContent();
		// Registered here and unregistered in onDestroyView, so handleEvent receives events only
		// while the view exists.
		EventBus.getDefault().register(this);
		return view;
	}

	/**
	 * Left empty, because loading is driven by onResume and onVisible instead.
	 */
	@Override
	public void loadData() {

	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// The network check runs before the hasMore check, so with no connection the indicator is
		// ended even when no pages remain.
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			ToastUtil.showNoNetwork();
			refreshLayout.endLoadingMore();
		} else {
			if (!hasMore) {
				ToastUtil.showToast("已经加载了所有数据!");
			} else {
				// Waits one second before fetching; loadCollections ends the load-more indicator
				// once the response arrives.
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadCollections();
					}
				}, 1000);
			}
		}
		return false;
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// After a one-second delay the paging state is reset and the list is emptied and redrawn
		// before the fetch, so page 1 replaces the old rows instead of being appended to them; the
		// adapter can still be null if no page has loaded yet.
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNum = 1;
				hasMore = true;
				teamCollects.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				loadCollections();
			}
		}, 1000);
	}

	private void loadCollections() {
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			ToastUtil.showNoNetwork();
			endRefreshStates();
			return;
		}
		// userCode and uuid are read from SpUtils on each call, and each page holds up to 8 rows.
		ShixiaobaoApi.getCollectionTeamList(getHostActivity(),
				SpUtils.getInstance(getContext()).getString("userCode"),
				SpUtils.getInstance(getContext()).getString("uuid"),
				pageNum, 8, new HttpCallback<ManagerFindTeam>() {
					@Override
					public void onSuccess(ManagerFindTeam managerTeamCollect) {
						if (managerTeamCollect.getStatus() == 200) {
							// A null body or a page count of 0 means there are no favourites; this
							// branch returns before pageNum is advanced.
							if (managerTeamCollect.getData() == null || managerTeamCollect.getData().getPages() == 0) {
								stateLayout.showEmpty();
								endRefreshStates();
								return;
							}
							stateLayout.showContent();
							teamCollects.addAll(managerTeamCollect.getData().getList());
							// With pages = 3, loading pageNum 3 or higher clears hasMore, so the
							// next load-more only shows the all-loaded toast.
							if (pageNum >= managerTeamCollect.getData().getPages()) {
								hasMore = false;
							}
							// Page 1, or any page while no adapter exists, builds a fresh adapter
							// and ends the refresh indicator; later pages redraw the existing
							// adapter and end the load-more indicator.
							if (pageNum == 1 || adapter == null) {
								setupAdapter();
								refreshLayout.endRefreshing();
							} else {
								adapter.notifyDataSetChanged();
								refreshLayout.endLoadingMore();
							}
							// Advanced only on a 200 response that carries pages, so a failed page
							// is requested again on the next load-more.
							pageNum ++;
						} else if (managerTeamCollect.getStatus() == 403) {
							endRefreshStates();
							onTokenExpired();
						} else {
							endRefreshStates();
							handleEventDone(managerTeamCollect.getStatus());
						}
					}

					@Override
					public void onError(ApiException e) {
						// On a failed request the rows already shown stay visible; the empty view
						// appears only when nothing has been loaded.
						handleErrorCode(e.getCode());
						Logger.error(e.getMessage());
						if (teamCollects.size() == 0) {
							stateLayout.showEmpty();
						} else {
							stateLayout.showContent();
						}
						endRefreshStates();
					}
				});
	}

	private void endRefreshStates() {
		// Ends whichever indicator is running, for exit paths that do not know whether the fetch
		// came from a refresh or a load-more.
		if (refreshLayout.isLoadingMore()) {
			refreshLayout.endLoadingMore();
		} else {
			refreshLayout.endRefreshing();
		}
	}

	private void setupAdapter() {
		adapter = new BaseRecyclerAdapter<ManagerFindTeam.Bean.ManagerFindTeamModel>(getContext(),
				teamCollects, R.layout.item_manager_find_team) {
			@Override
			public void convert(BaseViewHolder holder, ManagerFindTeam.Bean.ManagerFindTeamModel managerTeamCollectModel) {
				holder.setText(R.id.tv_item_manager_find_team_date,
						"发布日期: " + new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN"))
								.format(managerTeamCollectModel.getPublishTime()));
				holder.setText(R.id.tv_item_manager_find_team_name, StringUtil.nullToEmpty(managerTeamCollectModel.getTeamContractor()));
				//项目类别标签
				holder.getView(R.id.tv_item_manager_find_team_projectType).setVisibility(View.VISIBLE);
				holder.getView(R.id.tv_item_manager_find_team_projectType2).setVisibility(View.GONE);
				// Category 2 shows only the second tag, 0 shows both tags, and any other value
				// keeps only the first.
				if (managerTeamCollectModel.getEngCategoryId() == 2) {
					((TextView) holder.getView(R.id.tv_item_manager_find_team_projectType2)).setVisibility(View.VISIBLE);
					((TextView) holder.getView(R.id.tv_item_manager_find_team_projectType)).setVisibility(View.GONE);
				} else if (managerTeamCollectModel.getEngCategoryId() == 0) {
					((TextView) holder.getView(R.id.tv_item_manager_find_team_projectType2)).setVisibility(View.VISIBLE);
				}
				//工种名称
				String teamTypeName = StringUtil.nullToEmpty(managerTeamCollectModel.getTeamTypeName());
				holder.getView(R.id.tv_item_manager_find_team_team2).setVisibility(View.GONE);
				holder.getView(R.id.tv_item_manager_find_team_team3).setVisibility(View.GONE);
				holder.getView(R.id.tv_item_manager_find_team_divider1).setVisibility(View.GONE);
				holder.getView(R.id.tv_item_manager_find_team_divider2).setVisibility(View.GONE);
				// The name is split on "/": three parts fill all three slots with both dividers,
				// two parts fill two slots with one divider, and any other count shows only the
				// first part. For "a/b/c", team1 to team3 get a, b and c; for "a/b", team3 and the
				// second divider stay hidden.
				if (teamTypeName.length() > 0) {
					String teams[] = teamTypeName.split("/");
					if (teams.length == 3) {
						TextView team2 = (TextView) holder.getView(R.id.tv_item_manager_find_team_team2);
						TextView team3 = (TextView) holder.getView(R.id.tv_item_manager_find_team_team3);
						TextView dividerTeam1 = (TextView) holder.getView(R.id.tv_item_manager_find_team_divider1);
						TextView dividerTeam2 = (TextView) holder.getView(R.id.tv_item_manager_find_team_divider2);
						team2.setVisibility(View.VISIBLE);
						team3.setVisibility(View.VISIBLE);
						dividerTeam1.setVisibility(View.VISIBLE);
						dividerTeam2.setVisibility(View.VISIBLE);
						team2.setText(teams[1]);
						team3.setText(teams[2]);
					} else if (teams.length == 2) {
						TextView team2 = (TextView) holder.getView(R.id.tv_item_manager_find_team_team2);
						TextView dividerTeam1 = (TextView) holder.getView(R.id.tv_item_manager_find_team_divider1);
						team2.setVisibility(View.VISIBLE);
						dividerTeam1.setVisibility(View.VISIBLE);
						team2.setText(teams[1]);
					}
					holder.setText(R.id.tv_item_manager_find_team_team1, teams[0]);
				} else {
					holder.setText(R.id.tv_item_manager_find_team_team1, "");
				}
				//专业类别
				String projectTypeName = StringUtil.nullToEmpty(managerTeamCollectModel.getProjectTypeName());
				holder.getView(R.id.tv_item_manager_find_team_type2).setVisibility(View.GONE);
				holder.getView(R.id.tv_item_manager_find_team_type3).setVisibility(View.GONE);
				holder.getView(R.id.tv_item_manager_find_team_divider3).setVisibility(View.GONE);
				holder.getView(R.id.tv_item_manager_find_team_divider4).setVisibility(View.GONE);
				// Project type names follow the same one-to-three-part layout as the team names,
				// using the type views with dividers 3 and 4.
				if (projectTypeName.length() > 0) {
					String projectTypes[] = projectTypeName.split("/");
					if (projectTypes.length == 3) {
						TextView projectType2 = (TextView) holder.getView(R.id.tv_item_manager_find_team_type2);
						TextView projectType3 = (TextView) holder.getView(R.id.tv_item_manager_find_team_type3);
						TextView dividerType1 = (TextView) holder.getView(R.id.tv_item_manager_find_team_divider3);
						TextView dividerType2 = (TextView) holder.getView(R.id.tv_item_manager_find_team_divider4);
						projectType2.setVisibility(View.VISIBLE);
						projectType3.setVisibility(View.VISIBLE);
						dividerType1.setVisibility(View.VISIBLE);
						dividerType2.setVisibility(View.VISIBLE);
						projectType2.setText(projectTypes[1]);
						projectType3.setText(projectTypes[2]);
					} else if (projectTypes.length == 2) {
						TextView projectType2 = (TextView) holder.getView(R.id.tv_item_manager_find_team_type2);
						TextView dividerType1 = (TextView) holder.getView(R.id.tv_item_manager_find_team_divider3);
						projectType2.setVisibility(View.VISIBLE);
						dividerType1.setVisibility(View.VISIBLE);
						projectType2.setText(projectTypes[1]);
					}
					holder.setText(R.id.tv_item_manager_find_team_type1, projectTypes[0]);
				} else {
					holder.setText(R.id.tv_item_manager_find_team_type1, "");
				}
				//地区
				String areaName = StringUtil.nullToEmpty(managerTeamCollectModel.getCityName());
				holder.getView(R.id.tv_item_manager_find_team_area2).setVisibility(View.GONE);
				holder.getView(R.id.tv_item_manager_find_team_area3).setVisibility(View.GONE);
				holder.getView(R.id.tv_item_manager_find_team_divider5).setVisibility(View.GONE);
				holder.getView(R.id.tv_item_manager_find_team_divider6).setVisibility(View.GONE);
				if (areaName.length() > 0) {
					// Each 省 and 市 character is removed wherever it appears, not only at the end
					// of a part, before the same split on "/" fills the area views with dividers 5
					// and 6.
					areaName = areaName.replace("省", "");
					areaName = areaName.replace("市", "");
					String areas[] = areaName.split("/");
					if (areas.length == 3) {
						TextView area2 = (TextView) holder.getView(R.id.tv_item_manager_find_team_area2);
						TextView area3 = (TextView) holder.getView(R.id.tv_item_manager_find_team_area3);
						TextView dividerArea1 = (TextView) holder.getView(R.id.tv_item_manager_find_team_divider5);
						TextView dividerArea2 = (TextView) holder.getView(R.id.tv_item_manager_find_team_divider6);
						area2.setVisibility(View.VISIBLE);
						area3.setVisibility(View.VISIBLE);
						dividerArea1.setVisibility(View.VISIBLE);
						dividerArea2.setVisibility(View.VISIBLE);
						area2.setText(areas[1]);
						area3.setText(areas[2]);
					} else if (areas.length == 2) {
						TextView area2 = (TextView) holder.getView(R.id.tv_item_manager_find_team_area2);
						TextView dividerArea1 = (TextView) holder.getView(R.id.tv_item_manager_find_team_divider5);
						area2.setVisibility(View.VISIBLE);
						dividerArea1.setVisibility(View.VISIBLE);
						area2.setText(areas[1]);
					}
					holder.setText(R.id.tv_item_manager_find_team_area1, areas[0]);
				} else {
					holder.setText(R.id.tv_item_manager_find_team_area1, "");
				}
			}
		};
		recyclerView.setAdapter(adapter);
		// A tap opens the action menu for the row, and a long press goes straight to the delete
		// confirmation.
		adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				showItemMenu(position);
			}

			@Override
			public void onItemLongClick(View view, int position) {
				confirmDelete(position);
			}
		});
	}

	@Override
	protected void onVisible() {
		super.onVisible();
		// Reloads only after the first onResume and only if the list is still empty, so returning
		// to a filled tab keeps the rows and paging state.
		if (!firstResume && teamCollects.size() == 0) {
			stateLayout.showLoading();
			loadCollections();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows loading and fetches only when nothing is loaded, so returning to the screen with
		// rows keeps the pages already fetched.
		if (teamCollects.size() == 0) {
			stateLayout.showLoading();
			loadCollections();
		}
		firstResume = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The popup is sized to the whole display; its bottom menu offers details, remove and cancel,
	 * with the second item hidden.
	 */
	private void showItemMenu(final int position) {
		final PopupWindow popupWindow;
		View parentView = ((ViewGroup) getHostActivity()
				.findViewById(android.R.id.content)).getChildAt(0);
		final View popupView = View.inflate(getContext(), R.layout.pop_item, null);
		TextView item1 = (TextView) popupView.findViewById(R.id.pop_item1);
		TextView item2 = (TextView) popupView.findViewById(R.id.pop_item2);
		TextView item3 = (TextView) popupView.findViewById(R.id.pop_item3);
		Button cancel = (Button) popupView.findViewById(R.id.pop_item_cancelBtn);
		int popupWidth = getResources().getDisplayMetrics().widthPixels;
		int popupHeight = getResources().getDisplayMetrics().heightPixels;
		item1.setText("查看详情");
		item2.setVisibility(View.GONE);
		item3.setText("取消收藏");
		popupWindow = new PopupWindow(popupView, popupWidth, popupHeight);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setFocusable(true);
		popupWindow.setClippingEnabled(false);
		popupWindow.setOutsideTouchable(false);
		popupView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes every touch on the popup; lifting a finger above the top of pop_layout
				// dismisses it, and other touches do nothing here.
				int top = popupView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top) {
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel button matches neither case and falls through to the dismiss below,
				// which every click on the menu reaches.
				switch (v.getId()){
					case R.id.pop_item1:
						// The detail screen is started through the host activity with request code
						// 200, so its result goes to that activity; the row position and the
						// favourite's id go with it.
						Intent intent = new Intent(getContext(),ContractorDetailActivity.class);
                        intent.putExtra("position", position);
						intent.putExtra("publishId", teamCollects.get(position).getId());
						Logger.error("aaa", "" + teamCollects.get(position).getId());
						intent.putExtra("isFromCollection", true);
						getHostActivity().startActivityForResult(intent,200);
						break;
					case R.id.pop_item3:
						confirmDelete(position);
						break;
				}
				popupWindow.dismiss();
			}
		};
		item1.setOnClickListener(clickListener);
		item3.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEvent(EventPosition event){
		// Result code 20 removes the row at the event's position, which must still index
		// teamCollects. As after a cancel here, the list then reloads from page 1, since the later
		// favourites move up a place on the server.
		if(event.getResultCode() == 20){
			int position = event.getPosition();
			teamCollects.remove(position);
			if (teamCollects.size() == 0) {
				stateLayout.showEmpty();
			} else {
				adapter.notifyDataSetChanged();
			}
			// The reload runs only after the refresh's one-second delay, so the shortened list
			// stays visible until then.
			onBGARefreshLayoutBeginRefreshing(refreshLayout);
		}
	}

	/**
	 * position is captured when the dialog opens and used again when confirm is tapped and when
	 * the response arrives, so it must still index the same row at each of those points.
	 */
	private void confirmDelete(final int position) {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(getContext());
        builder.setShowContent(false);
        builder.setTitle("温馨提示");
        builder.setLeftText("确认删除");
        builder.setRightText("取消");
        builder.setShowContent(true);
        builder.setContent("信息删除后不可恢复,\n确认要删除吗");
        builder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {

            @Override
            public void onClick(View v) {
				// With no network the tap shows only a toast; the loading state appears only once
				// a request is sent.
				if (!NetworkUtil.isNetworkAvailable(getContext())) {
					ToastUtil.showNoNetwork();
				} else {
					stateLayout.showLoading();
					ShixiaobaoApi.getNotCollectionTeam(getHostActivity(),
							SpUtils.getInstance(getContext()).getString("userCode"),
							SpUtils.getInstance(getContext()).getString("uuid"),
							teamCollects.get(position).getId(),
							new HttpCallback<PublishModel>() {
								@Override
								public void onSuccess(PublishModel publishModel) {
									// On success the row is dropped and the view is updated at
									// once, and a full refresh follows after its one-second delay.
									if (publishModel.getStatus() == 200) {
										ToastUtil.showToast("取消收藏成功");
										teamCollects.remove(position);
										if (teamCollects.size() == 0) {
											stateLayout.showEmpty();
										} else {
											stateLayout.showContent();
											adapter.notifyDataSetChanged();
										}
										onBGARefreshLayoutBeginRefreshing(refreshLayout);
									} else if (publishModel.getStatus() == 403) {
										stateLayout.showContent();
										onTokenExpired();
									} else {
										stateLayout.showContent();
										handleEventDone(publishModel.getStatus());
									}
								}

								@Override
								public void onError(ApiException e) {
									// Restores content and ends whichever refresh or load-more
									// indicator is running, the same steps endRefreshStates
									// performs.
									stateLayout.showContent();
									Logger.error(e.getMessage());
									handleErrorCode(e.getCode());
									if (refreshLayout.isLoadingMore()) {
										refreshLayout.endLoadingMore();
									} else {
										refreshLayout.endRefreshing();
									}
								}
							});
				}
            }
        });
        builder.create().show();
	}
}
