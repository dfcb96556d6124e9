/*
 * Builds the mall home screen as a vertical list of fixed rows: a banner carousel at position 0, a
 * three-column category grid at position 1 and, unless role_type is 4 or 5, a two-column grid of
 * recommended goods at position 2. The constructor pulls the lists out of the HomePageBean once,
 * and onBindViewHolder hands them to BannerLayout or to a fresh child adapter on each bind. The
 * role_type preference is read separately in two places: the constructor uses it to decide whether
 * recommended goods are loaded, and getItemCount uses it to decide whether the third row exists.
 */
package com.pelletec.shixiaobao.super_mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.view.BannerLayout;
import com.pelletec.shixiaobao.super_mall.SerializableMap;
import com.pelletec.shixiaobao.super_mall.SpacingItemDecoration;
import com.pelletec.shixiaobao.super_mall.activity.MallGoodsListActivity;
import com.pelletec.shixiaobao.super_mall.bean.HomePageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文件名 HomePageAdapter
 * 功能 首页适配器
 */

public class HomePageAdapter extends RecyclerView.Adapter {
    /**
     * Used to inflate rows, reach SpUtils preferences, build child adapters and start activities
     * from clicks.
     */
    private Context context;
    private List<HomePageBean.DataBean.BannerVOBean> bannerList;
    private List<HomePageBean.DataBean.CategoryVOBean> categoryList;
    private List<HomePageBean.DataBean.RecommendVOBean.ListBean> recommendList;

    /**
     * Reads bean.getData() with no null check, so the bean must carry a data object; the lists are
     * kept by reference as the bean holds them.
     */
    public HomePageAdapter(Context context, HomePageBean bean) {
        this.context = context;
        bannerList = bean.getData().getBannerVO();
        categoryList = bean.getData().getCategoryVO();
        // For any other role recommendList stays null, and getItemCount decides on its own whether
        // row 2 is shown.
        if (SpUtils.getInstance(context).getInt("role_type") == 2 ||
                SpUtils.getInstance(context).getInt("role_type") == 3) {
            //只有角色为2或3时才加载推荐商品
            recommendList = bean.getData().getRecommendVO().getList();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case 0://Banner
                view = LayoutInflater.from(context).inflate(R.layout.item_mall_homepage_bannnerlayout, parent, false);
                viewHolder = new BannerViewHolder(view);
                break;
            case 1://上部分菜单菜单
                view = LayoutInflater.from(context).inflate(R.layout.item_mall_homepage_recycler_up, parent, false);
                viewHolder = new CategoryViewHolder(view);
                break;
            case 2://商品推荐
                view = LayoutInflater.from(context).inflate(R.layout.item_mall_homepage_recycler_down, parent, false);
                viewHolder = new RecommendGoodsViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0://Banner
                // Only the image URLs are passed on, in the same order as bannerList, so three
                // banners give a three-element URL list.
                List<String> imgList = new ArrayList<>();
                for (int i = 0; i < bannerList.size(); i++) {
                    imgList.add(bannerList.get(i).getImgUrl());
                }
                ((BannerViewHolder) holder).bannerLayout.setViewUrls(imgList);
                break;

            case 1://上部分菜单菜单
                ((CategoryViewHolder) holder).categoryRecycler.setLayoutManager(new GridLayoutManager(context, 3));
                CategoryGridAdapter categoryAdapter = new CategoryGridAdapter(context, categoryList);
                ((CategoryViewHolder) holder).categoryRecycler.setAdapter(categoryAdapter);
                categoryAdapter.setListener(new CategoryGridAdapter.OnGridItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Sets MALL_IS_SEARCH to false before the goods list opens; position here
                        // is the tapped cell in the category grid, not the home row.
                        SpUtils.getInstance(context).putBoolean("MALL_IS_SEARCH", false);
                        Intent intent = new Intent(context, MallGoodsListActivity.class);
                        HashMap<String, String> map = new HashMap<>();
                        // The category id travels twice: as a string inside a SerializableMap
                        // under the extra key "Map", and as an int in preferences; for id 12 the
                        // map holds "categoryId" -> "12" and the preference holds 12.
                        map.put("categoryId", categoryList.get(position).getId() + "");
                        SerializableMap serializableMap = new SerializableMap(map);
                        intent.putExtra("Map", serializableMap);

                        SpUtils.getInstance(context).putInt("categoryId", categoryList.get(position).getId());
                        SpUtils.getInstance(context).putString("MALL_CATEGORY_NAME", categoryList.get(position).getName());
                        context.startActivity(intent);
                    }
                });
                break;

            case 2://商品推荐
                ((RecommendGoodsViewHolder) holder).goodsRecycler.setLayoutManager(new GridLayoutManager(context, 2));
                RecommendGoodsAdapter recommendAdapter = new RecommendGoodsAdapter(context, recommendList);
                ((RecommendGoodsViewHolder) holder).goodsRecycler.setAdapter(recommendAdapter);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Role 4 or 5 gives two rows, banner and categories; every other value gives three.
        return SpUtils.getInstance(context).getInt("role_type") == 4 || SpUtils.getInstance(context).getInt("role_type") == 5 ? 2 : 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 keep their own number and every later position maps to 2, so with at
        // most three rows only position 2 is a recommended-goods row.
        return position == 0 ? 0 : position == 1 ? 1 : 2;
    }

    private class BannerViewHolder extends RecyclerView.ViewHolder {
        BannerLayout bannerLayout;

        BannerViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            bannerLayout = (BannerLayout) itemView.findViewById(R.id.banner_mall_homePage);
        }
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        RecyclerView categoryRecycler;

        CategoryViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            categoryRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_mall_homePage_search);
            // Added once here rather than in onBindViewHolder, because each addItemDecoration call
            // adds another decoration and rebinding would stack the spacing.
            categoryRecycler.addItemDecoration(new SpacingItemDecoration(8));
        }
    }

    private class RecommendGoodsViewHolder extends RecyclerView.ViewHolder {
        RecyclerView goodsRecycler;

        RecommendGoodsViewHolder(View itemView) {
            super(itemView);
            com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
            goodsRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_mall_homePage_down);
        }
    }
}
