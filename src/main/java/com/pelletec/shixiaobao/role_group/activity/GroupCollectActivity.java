/*
 * Shows the favourites stored for the userCode and uuid in SpUtils, in two tabs (workers and
 * projects), each paged from the server into its own list with its own page counter and has-more
 * flag. One RecyclerView and one adapter field are shared by both tabs. Switching tabs rebuilds
 * the adapter over that tab's cached list and fetches only when the list is empty. Pull-to-refresh
 * resets the current tab to page 1, and load-more fetches its next page until the server's page
 * count is reached. Tapping a row opens a popup to view details or cancel the favourite; a
 * successful cancel removes the row and reloads the tab.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.api.ShixiaobaoApi2;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.http.ApiException;
import com.pelletec.shixiaobao.library.http.HttpCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.NetworkUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.model.model_group.receive.GroupCollectProject;
import com.pelletec.shixiaobao.model.model_group.receive.GroupCollectWorker;
import com.pelletec.shixiaobao.model.other.PublishModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts both as the click listener for the two tab labels and as the refresh layout's delegate, so
 * pull-to-refresh and load-more callbacks arrive on this same instance.
 */
public class GroupCollectActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Replaced only by setupWorkerAdapter or setupProjectAdapter, so notifyDataSetChanged reaches
     * whichever of the two was built last.
     */
    private BaseRecyclerAdapter adapter;
    private TextView              workerTab, projectTab;
    /**
     * pageNum and projectPageNum hold the next page to request for the worker and project tabs,
     * starting at 1; both tabs ask for pageSize rows per page.
     */
    private int pageNum=1,projectPageNum=1,pageSize=8;
    private BGARefreshLayout      refreshLayout;
    /**
     * 1 selects the worker tab and 2 the project tab; every choice of list, loader, cancel call
     * and request code reads this value.
     */
    private int                   currentTab = 1;
    private List <GroupCollectProject.Bean.GroupCollectProjectModel> projectList = new ArrayList <>();
    private List <GroupCollectWorker.GroupCollectWorkerModel> workerList=new ArrayList <>();
    private RecyclerView recyclerView;
    /**
     * hasMore and projectHasMore turn false once a loaded page number reaches the server's page
     * count; load-more for that tab is then refused until a refresh sets them back to true.
     */
    private boolean hasMore=true;
    private boolean projectHasMore=true;
    /**
     * Switches the area wrapped around the refresh layout between its loading, content and empty
     * views.
     */
    private StatusLayoutHelper loadingView;
    /**
     * Callbacks of the latest request per tab; each loadWorkers or loadProjects call replaces its
     * field with a new one.
     */
    HttpCallback<GroupCollectProject>projectCallback;
    HttpCallback<GroupCollectWorker>workerCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    public void onClick(View v) {
        // A tab switch first restores the content view, clears both tab colours and highlights the
        // chosen tab. A tab whose list already holds rows just gets a new adapter over that cached
        // list; an empty one shows the loading view and requests its next page.
        switch (v.getId()) {
            case R.id.group_collect_worker:
                loadingView.showContent();
                resetTabColors();
                currentTab=1;
                workerTab.setTextColor(Color.parseColor("#2AA1F3"));
                if (workerList.size()>0)setupWorkerAdapter();
                else {
                    loadingView.showLoading();
                    loadWorkers();
                }
                break;
            case R.id.group_collect_project:
                loadingView.showContent();
                resetTabColors();
                currentTab=2;
                projectTab.setTextColor(Color.parseColor("#2AA1F3"));
                if (projectList.size()>0)setupProjectAdapter();
                else {
                    loadingView.showLoading();
                    loadProjects();
                }
                break;
            default:
                break;

        }

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(final BGARefreshLayout refreshLayout) {
        if (!NetworkUtil.isNetworkAvailable(this)){
           ToastUtil.showNoNetwork();
            this.refreshLayout.endLoadingMore();
            return false;
        }
        else if (currentTab==1?!hasMore:!projectHasMore){
            ToastUtil.showToast("没有数据");
            this.refreshLayout.endLoadingMore();
            return false;
        }else    refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentTab==1)loadWorkers();
                else loadProjects();

            }
        }, 1000);
        return true;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentTab==1){
                    hasMore=true;
                    pageNum=1;
                    workerList.clear();
                    loadWorkers();
                }
                else {
                    projectHasMore=true;
                    projectPageNum=1;
                    projectList.clear();
                    loadProjects();
                }
                if (adapter!=null)adapter.notifyDataSetChanged();
                GroupCollectActivity.this.refreshLayout.endRefreshing();

            }
        }, 1000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 and 200 are the request codes passed to startActivityForResult in showItemPopup for
        // the worker and project detail screens. RESULT_OK there removes the row at the echoed
        // "position" extra, which defaults to 0. As after a cancel here, the tab then reloads from
        // page 1, since the later favourites move up a place on the server.
        if (requestCode==100&&resultCode==RESULT_OK){
            int position = data.getIntExtra("position", 0);
            workerList.remove(position);
            if (workerList.size()==0) loadingView.showEmpty();
            else adapter.notifyDataSetChanged();
            onBGARefreshLayoutBeginRefreshing(refreshLayout);
        }else if (requestCode==200&&resultCode==RESULT_OK){
            int position = data.getIntExtra("position", 0);
            projectList.remove(position);
            if (projectList.size()==0) loadingView.showEmpty();
            else adapter.notifyDataSetChanged();
            onBGARefreshLayoutBeginRefreshing(refreshLayout);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_collect;
    }

    @Override
    protected boolean hasTopBar() {
        return true;
    }


    /**
     * Asks the server to drop the worker favourite at position in workerList, sending its
     * workerPublishId as text. A 200 status removes the row locally, shows the empty view when
     * none are left, then reloads the current tab from page 1; 403 goes to onTokenExpired and any
     * other status to handleEventDone. When offline, only the no-network toast is shown.
     */
    private void cancelWorkerCollection(final int position){
        if (!NetworkUtil.isNetworkAvailable(this)) ToastUtil.showNoNetwork();
        else ShixiaobaoApi2.updateCollectionWorker(this, SpUtils.getInstance(this).getString("userCode"), SpUtils.getInstance(this).getString("uuid"), workerList.get(position).getWorkerPublishId()+"", new HttpCallback<PublishModel>() {
            @Override
            public void onSuccess(PublishModel publishModel) {
                handleResult(publishModel);
            }

            @Override
            public void onFailure(ApiException e) {
                // A failed request leaves workerList untouched and only restores the content or
                // empty view to match what it still holds.
                if (workerList.size()==0)loadingView.showEmpty();
                else loadingView.showContent();
                Logger.e(e.getMessage());
                handleEvent(e.getCode());
            }

            public void handleResult(PublishModel publishModel){
                if (publishModel.getStatus()== 200){
                    ToastUtil.showToast("取消成功");
                    workerList.remove(position);
                    if (workerList.size()==0)loadingView.showEmpty();
                    else adapter.notifyDataSetChanged();
                    onBGARefreshLayoutBeginRefreshing(refreshLayout);
                }else if (publishModel.getStatus()==403)onTokenExpired();
                else handleEventDone(publishModel.getStatus());
            }
        }, true);
    }
    /**
     * Project counterpart of cancelWorkerCollection, keyed by the project's id and shown behind a
     * progress dialog. The dialog is dismissed first on both the reply and the failure path,
     * before any view or list change.
     */
    private void deleteProjectCollection(final int position){
        if (!NetworkUtil.isNetworkAvailable(this))ToastUtil.showNoNetwork();
        else {
            showProgressDialog("请稍候...");
            ShixiaobaoApi2.updateTeamCollectionProject(this,SpUtils.getInstance(this).getString("userCode"),SpUtils.getInstance(this).getString("uuid"),projectList.get(position).getId(),new HttpCallback<PublishModel>(){
                @Override
                public void onSuccess(PublishModel publishModel) {
                    handleResult(publishModel);
                }

                @Override
                public void onFailure(ApiException e) {
                    dismissDialog();
                   if (projectList.size()==0)loadingView.showEmpty();
                    else loadingView.showContent();
                    handleEvent(e.getCode());
                    Logger.e(e.getMessage());
                }
                public void handleResult(PublishModel publishModel){
                    dismissDialog();
                    if (publishModel.getStatus()==200){
                        ToastUtil.showToast("删除成功!");
                        projectList.remove(position);
                        if (projectList.size()==0)loadingView.showEmpty();
                        else adapter.notifyDataSetChanged();
                        onBGARefreshLayoutBeginRefreshing(refreshLayout);

                    }else if (publishModel.getStatus()==403)onTokenExpired();
                    else handleEventDone(publishModel.getStatus());
                }
            },true);
        }
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
      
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
        titleText.setText("我的收藏");
        workerTab = ((TextView) findViewById(R.id.group_collect_worker));
        projectTab = ((TextView) findViewById(R.id.group_collect_project));
        workerTab.setOnClickListener(this);
        projectTab.setOnClickListener(this);
        recyclerView = ((RecyclerView) findViewById(R.id.group_collect_recycler));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = (BGARefreshLayout) findViewById(R.id.group_collect_bgaRefresh);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        refreshLayout.setDelegate(this);
        loadingView = new StatusLayoutHelper(findViewById(R.id.group_collect_bgaRefresh),new StatusLayoutCallback() {
            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }

            @Override
            public void onEmptyClick(View view) {

            }
        });
        loadingView.showLoading();
        loadWorkers();
    }
    /**
     * Confirms before cancelling a favourite. The left button runs the worker or project cancel
     * according to the tab that is current when it is tapped, using position in that tab's list.
     * The later setShowContent(true) is the one in effect when the dialog is shown.
     */
    private void confirmCancelCollect(final int position){
        CustomDialog.DialogBuilder dialog = new CustomDialog.DialogBuilder(this);
        dialog.setShowContent(false);
        dialog.setTitle("温馨提示");
        dialog.setLeftText("确认取消");
        dialog.setRightText("取消");
        dialog.setShowContent(true);
        dialog.setContent("取消收藏后将不可恢复,\n确定要取消收藏吗");
        dialog.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab==1)cancelWorkerCollection(position);
                else  deleteProjectCollection(position);
            }
        });
        dialog.create().show();

    }
  
    /**
     * Opens a popup as wide and tall as the display, anchored at the bottom of the content root,
     * for the row at position in the current tab's list. It offers viewing details (item1) and
     * cancelling the favourite (item3); item2 is hidden.
     */
    private void showItemPopup(final int position) {
        View rootview=((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0); 
        final View v = View.inflate(this, R.layout.pop_item, null);
        TextView item1 = (TextView) v.findViewById(R.id.pop_item1);
        TextView item2 = (TextView) v.findViewById(R.id.pop_item2);
        TextView item3=(TextView)v.findViewById(R.id.pop_item3);
        Button cancelBtn=(Button)v.findViewById(R.id.pop_item_cancelBtn);
        int deviceWidth = this.getResources().getDisplayMetrics().widthPixels;
        int deviceHeight = this.getResources().getDisplayMetrics().heightPixels;
      
        item1.setText("查看详情");
        item2.setVisibility(View.GONE);
        item3.setText("取消收藏");
        final PopupWindow popupWindow = new PopupWindow(v, deviceWidth,deviceHeight);
      
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setFocusable(true); 
        popupWindow.setClippingEnabled(false);
        popupWindow.setOutsideTouchable(false);
        // Returning true consumes each touch that reaches the popup's root view. Only a finger
        // lifted above pop_layout's top dismisses it, for example y 300 with top 900; a release at
        // or below the top leaves the popup open.
        v.setOnTouchListener(new View. OnTouchListener() {  
            @Override 
            public boolean onTouch(View v, MotionEvent event) {  
                // 获取弹出布局的top  
                int top =v.findViewById(R.id.pop_layout).getTop();  
                // 获取用户点击的y坐标  
                int y = (int)event.getY(); 
                // 判断用户是否点击了弹出窗口之外的区域  
                if(event.getAction() == MotionEvent.ACTION_UP){  
                    if(y<top){  
                        // 销毁操作  
                        popupWindow.dismiss(); 
                    }  
                }  
              
                return true;  
            }  
        });  


        // One listener serves all three buttons. item1 starts the detail screen for the row with
        // its id, its position and a from-collection flag, using 100 for workers and 200 for
        // projects; item3 opens the cancel confirmation; the cancel button falls to default. Every
        // click then dismisses the popup.
        OnClickListener onClickListener = new OnClickListener() {
      
            @Override
            public void onClick(View v) {
                Intent intent;
                switch (v.getId()) {
                    case R.id.pop_item1:
                        if (currentTab==1){
                            intent=new Intent(GroupCollectActivity.this,GroupLookForWorkerDetailActivity.class);
                            intent.putExtra("id",workerList.get(position).getWorkerPublishId());
                            intent.putExtra("position",position);
                            intent.putExtra("isFromCollection",true);
                            startActivityForResult(intent,100);
                        }else {
                            intent=new Intent(GroupCollectActivity.this,GroupLookForProjectDetailActivity.class);
                            intent.putExtra("id",projectList.get(position).getId());
                            intent.putExtra("position",position);
                            intent.putExtra("isFromCollection",true);
                            startActivityForResult(intent,200);
                        }
                        break;
                    case R.id.pop_item3:
                        confirmCancelCollect(position);
                        break;
                    default:
                        break;
                }
                popupWindow.dismiss();

            }
        };
      
        item1.setOnClickListener(onClickListener);
        item3.setOnClickListener(onClickListener);
        cancelBtn.setOnClickListener(onClickListener);
        // ARGB 0x80000000 is black at half alpha, drawn behind the popup content.
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                0x80000000));
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Gives both tabs the unselected text colour; onClick then highlights the chosen one.
     */
    private void resetTabColors(){
        workerTab.setTextColor(Color.parseColor("#040404"));
        projectTab.setTextColor(Color.parseColor("#040404"));
    }
    /**
     * Turns a null model string into an empty one before it is shown in a row.
     */
    private String nonNullString(String origin){
        if (origin==null)return "";
        return origin;
    }
    /**
     * The new adapter binds workerList itself, so the loaders' addAll and the cancel paths' remove
     * on that list only need a notify to show. A row tap opens the item popup for that position;
     * long taps do nothing.
     */
    private void setupWorkerAdapter(){
        adapter = new BaseRecyclerAdapter<GroupCollectWorker.GroupCollectWorkerModel>(GroupCollectActivity.this, workerList, R.layout.item_group_collection_worker) {
            @Override
            public void convert(BaseViewHolder holder, GroupCollectWorker.GroupCollectWorkerModel item) {
                holder.setText(R.id.tv_item_group_collection_worker_realName, nonNullString(item.getRealName()));
                holder.setText(R.id.tv_item_group_collection_worker_workerKindName,nonNullString(item.getWorkTypeName()));
                holder.setText(R.id.tv_item_group_collection_worker_area,nonNullString(item.getAreaName()));
                // A formatDaysOrYears result containing 天 is shown as 1年 instead; any other result
                // is shown as returned.
                holder.setText(R.id.tv_item_group_collection_worker_experiance,
                        "入驻" + (DateUtils.formatDaysOrYears(item.getStayYear()).contains("天") ? "1年" : DateUtils.formatDaysOrYears(item.getStayYear())));
                // A new SimpleDateFormat on each bind renders publishTime with the yyyy/MM/dd
                // pattern in a zh-CN locale.
                holder.setText(R.id.tv_item_group_collection_worker_date, "发布日期:" +
                        new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN")).format(item.getPublishTime()));
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showItemPopup(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        recyclerView.setAdapter(adapter);
    }
    /**
     * Project counterpart of setupWorkerAdapter, bound directly to projectList, with the same
     * popup on tap.
     */
    private void setupProjectAdapter(){
        adapter = new BaseRecyclerAdapter<GroupCollectProject.Bean.GroupCollectProjectModel>(GroupCollectActivity.this, projectList, R.layout.item_group_collection_proj) {
            @Override
            public void convert(BaseViewHolder holder, GroupCollectProject.Bean.GroupCollectProjectModel item) {
                holder.setText(R.id.item_group_collect_projName, nonNullString(item.getProjectName()));
                holder.setText(R.id.item_group_collect_proj_worker_kind, "招聘班组:  " + nonNullString(item.getTeamTypeName()));
                holder.setText(R.id.item_group_collect_proj_workcity, nonNullString(item.getAreaName()));
                // contract 0 and 2 both show 重 on the status_heavy background, with the second tag
                // visible only for 0; any other value shows 清 with no background. Each branch sets
                // text, background and visibility, so a recycled row never keeps the tag of the
                // item it showed before.
                if (item.getContract()==0) {
                    TextView type = (TextView) holder.getView(R.id.item_group_collect_proj_projType);
                    type.setText("重");
                    type.setBackground(ContextCompat.getDrawable(GroupCollectActivity.this, R.mipmap.status_heavy));
                    ((TextView) holder.getView(R.id.item_group_collect_proj_projType2)).setVisibility(View.VISIBLE);
                } else if (item.getContract()==2){
                    TextView type = (TextView) holder.getView(R.id.item_group_collect_proj_projType);
                    type.setText("重");
                    type.setBackground(ContextCompat.getDrawable(GroupCollectActivity.this, R.mipmap.status_heavy));
                    ((TextView) holder.getView(R.id.item_group_collect_proj_projType2)).setVisibility(View.GONE);
                } else {
                    TextView type = (TextView) holder.getView(R.id.item_group_collect_proj_projType);
                    type.setText("清");
                    type.setBackground(null);
                    ((TextView) holder.getView(R.id.item_group_collect_proj_projType2)).setVisibility(View.GONE);
                }
                holder.setText(R.id.item_group_collection_proj_leaderName,nonNullString(item.getProjectContactName()));
                holder.setText(R.id.item_group_collection_proj_date,"发布日期: " +
                        new SimpleDateFormat("yyyy/MM/dd", new Locale("zh", "CN")).format(item.getPublishTime()));

            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showItemPopup(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        recyclerView.setAdapter(adapter);
    }
    /**
     * Requests page pageNum of worker favourites for the stored userCode and uuid. A 200 reply
     * with no data or zero pages shows the empty view; otherwise the page is appended to
     * workerList. Example: with getPages 3, loading pages 1 and 2 leaves hasMore true, and loading
     * page 3 (3 <= 3) sets it false, after which pageNum becomes 4.
     */
    private void loadWorkers(){
        if(!NetworkUtil.isNetworkAvailable(this)){
            ToastUtil.showNoNetwork();
        }else {
            workerCallback=new HttpCallback <GroupCollectWorker>() {
                @Override
                public void onSuccess(GroupCollectWorker groupCollectWorker) {
                    handleWorkerResult(groupCollectWorker);
                }

                public void handleWorkerResult(GroupCollectWorker groupCollectWorker){
                    if(groupCollectWorker.getStatus()==200) {
                        if (groupCollectWorker.getData()==null||groupCollectWorker.getData().getPages()==0) loadingView.showEmpty();
                        else{
                            loadingView.showContent();
                            if (groupCollectWorker.getData().getPages()<=pageNum)hasMore=false;
                            List<GroupCollectWorker.GroupCollectWorkerModel> workerList1 = groupCollectWorker.getData().getList();
                            workerList.addAll(workerList1);
                            // The first page builds a fresh adapter over workerList while the
                            // worker tab is current; later pages only notify the adapter already attached.
                            if (pageNum==1){
                                if (currentTab==1)setupWorkerAdapter();
                                refreshLayout.endRefreshing();
                            }else {
                                adapter.notifyDataSetChanged();
                                refreshLayout.endLoadingMore();
                            }
                            // The counter advances only after a page is appended, so a rejected or
                            // failed reply leaves the next request on the same page.
                            pageNum++;
                        }
                    }else if(groupCollectWorker.getStatus()==403)onTokenExpired();
                    else {
                        // A non-200, non-403 status shows the empty view only when the list has
                        // no rows, and ends any refresh or load-more in progress.
                        if (workerList.size()==0)loadingView.showEmpty();
                        else loadingView.showContent();
                        handleEventDone(groupCollectWorker.getStatus());
                        if (refreshLayout.isLoadingMore())refreshLayout.endLoadingMore();
                        else refreshLayout.endRefreshing();
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    // A failed request shows the empty view whatever rows are already held, leaves
                    // pageNum unchanged and passes the error code to handleEvent.
                    loadingView.showEmpty();
                    handleEvent(e.getCode());
                    // Which of endLoadingMore and endRefreshing runs depends on isLoadingMore().
                    if (refreshLayout.isLoadingMore())refreshLayout.endLoadingMore();
                    else refreshLayout.endRefreshing();

                }
            };
            ShixiaobaoApi2.listCollectionWorkers(this  ,SpUtils.getInstance(this).getString("userCode"),SpUtils.getInstance(this).getString("uuid"),pageNum,pageSize,workerCallback);
        }
    }
      
    /**
     * Project counterpart of loadWorkers, paging with projectPageNum into projectList. On page 1
     * it builds the project adapter only while the project tab is current; later pages notify the
     * adapter already attached.
     */
    private void loadProjects(){
        if (!NetworkUtil.isNetworkAvailable(this)){
            ToastUtil.showNoNetwork();
        }else {
            projectCallback=new HttpCallback <GroupCollectProject>(){
                @Override
                public void onSuccess(GroupCollectProject groupCollectProject) {
                    handleProjectResult(groupCollectProject);
                }

                public void handleProjectResult(GroupCollectProject groupCollectProject){
                    if(groupCollectProject.getStatus()==200) {
                        if (groupCollectProject.getData()==null||groupCollectProject.getData().getPages()==0){
                            loadingView.showEmpty();
                        }else  {
                            loadingView.showContent();
                            // Same rule as the worker tab, using projectPageNum. projectHasMore is
                            // read by the project tab's load-more.
                            if (groupCollectProject.getData().getPages()<=projectPageNum)projectHasMore=false;
                            List<GroupCollectProject.Bean.GroupCollectProjectModel> projects = groupCollectProject.getData().getList();
                            projectList.addAll(projects);
                            if (projectPageNum==1){
                                if (currentTab==2)setupProjectAdapter();
                                refreshLayout.endRefreshing();
                            }else {
                                adapter.notifyDataSetChanged();
                                refreshLayout.endLoadingMore();
                            }
                            // projectPageNum likewise advances only when a page has been appended.
                            projectPageNum++;
                        }
                    }else if(groupCollectProject.getStatus()==403)onTokenExpired();
                    else {
                        if (projectList.size()==0)loadingView.showEmpty();
                        else loadingView.showContent();
                        handleEventDone(groupCollectProject.getStatus());
                        if (refreshLayout.isLoadingMore())refreshLayout.endLoadingMore();
                        else refreshLayout.endRefreshing();
                    }
                }

                @Override
                public void onFailure(ApiException e) {
                    // As in the worker loader, a failure shows the empty view and keeps the page
                    // counter; here the error message is also logged.
                    loadingView.showEmpty();
                    handleEvent(e.getCode());
                    Logger.e(e.getMessage());
                    if (refreshLayout.isLoadingMore())refreshLayout.endLoadingMore();
                    else refreshLayout.endRefreshing();
                }
            };
            ShixiaobaoApi2.listCollectionProjects(this  ,SpUtils.getInstance(this).getString("userCode"),SpUtils.getInstance(this).getString("uuid"),projectPageNum,pageSize,projectCallback);
        }
    }
}
