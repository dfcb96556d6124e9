/*
 * Builds the company home screen: a white toolbar title, tiles that open project control,
 * contractor search or the mall, and a publish button. The three mall tiles store a "type" value
 * in SpUtils before opening the same mall activity: 1 for material, 3 for equipment and 2 for
 * facilities. The publish button opens a full-screen popup over a blurred, downscaled snapshot of
 * the window, and its two buttons slide in with staggered translationY keyframe animations. The
 * fragment is the single click listener for both the main views and the popup buttons, so one
 * switch handles both sets of ids. The popup is rebuilt on every show and dropped on close, while
 * the blurred bitmap is computed once and reused.
 */
package com.pelletec.shixiaobao.role_company.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseFragment;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.BitmapBlurUtil;
import com.pelletec.shixiaobao.library.view.DynamicWave;
import com.pelletec.shixiaobao.role_company.activity.CompanyFindManagerActivity;
import com.pelletec.shixiaobao.role_company.activity.CompanyLookForContractorActivity;
import com.pelletec.shixiaobao.role_company.activity.CompanyProjectControlActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallCompanyIndexActivity;
import com.zhy.autolayout.AutoLinearLayout;

import retrofit2.Call;

/**
 * 首页界面
 */
public class CompanyIndexFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Recreated by initPopup on every showPopup and set to null by close.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private ImageView contractorImage;
    private ImageView cancelImage;
    private View view;

    /**
     * translationY keyframes shared by both popup buttons. They are built on the first initPopup
     * and reused afterwards.
     */
    float[] translations = null;
    int top = 0;
    int bottom = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_company_index, container, false);
        initViews(view);
        return view;
    }

    @Override
    protected Call[] getRequests() {
        return new Call[0];
    }

    @Override
    public void loadData() {

    }

    private void initViews(View view) {
        TextView toolbar_top_title_tv = (TextView) view.findViewById(R.id.toolbar_top_title_tv);
        toolbar_top_title_tv.setText("首页");
        toolbar_top_title_tv.setTextColor(Color.parseColor("#ffffff"));

        ImageView companyPublishBtn = (ImageView) view.findViewById(R.id.bt_company_index_publish);
        ImageView iv_project_manage_btn = (ImageView) view.findViewById(R.id.iv_project_control);
        companyPublishBtn.setOnClickListener(this);
        iv_project_manage_btn.setOnClickListener(this);
        DynamicWave dynamicWave = (DynamicWave) view.findViewById(R.id.dynamicWave);
        // DynamicWave is drawn with a software layer.
        dynamicWave.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        AutoLinearLayout llGroup = (AutoLinearLayout) view.findViewById(R.id.ll_find_group);
        AutoLinearLayout llEquipment = (AutoLinearLayout) view.findViewById(R.id.ll_find_equipment);
        AutoLinearLayout llMaterial = (AutoLinearLayout) view.findViewById(R.id.ll_find_material);
        AutoLinearLayout llFacilities = (AutoLinearLayout) view.findViewById(R.id.ll_find_facilities);

        llGroup.setOnClickListener(this);
        llEquipment.setOnClickListener(this);
        llMaterial.setOnClickListener(this);
        llFacilities.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Cases cover ids in the fragment layout and in the popup layout, since the fragment
        // listens on both.
        switch (v.getId()) {
            case R.id.iv_project_control:
                startActivity(new Intent(getContext(), CompanyProjectControlActivity.class));
                break;
            case R.id.ll_find_group:
                startActivity(new Intent(getContext(), CompanyLookForContractorActivity.class));
                break;
            case R.id.ll_find_material:
                // Each mall tile writes its own "type" value before opening the same
                // MallCompanyIndexActivity.
                SpUtils.getInstance(getHostActivity()).putInt("type", 1);
                intent = new Intent(getHostActivity(), MallCompanyIndexActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_find_equipment:
                SpUtils.getInstance(getHostActivity()).putInt("type", 3);
                intent = new Intent(getHostActivity(), MallCompanyIndexActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_find_facilities:
                SpUtils.getInstance(getHostActivity()).putInt("type", 2);
                intent = new Intent(getHostActivity(), MallCompanyIndexActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_company_index_publish:
                //首页弹出发布菜单
                showPopup(view);
                break;
            case R.id.bt_company_index_pop_project_contractor:
                //从首页菜单跳到找队长界面
                intent = new Intent(getHostActivity(), CompanyFindManagerActivity.class);
                startActivity(intent);
                // The popup is closed after launching the activity, so it is gone on return.
                close();
                break;
            case R.id.bt_company_index_pop_cancle:
                //关闭菜单
                close();
                break;
        }
    }

    private void initPopup() {
        // Inflates a new popup view each call, replacing the previous view and window fields. The
        // constructor's last argument makes the window focusable.
        popupView = LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_company_index_popmenu, null);
        initPopupViews(popupView);
        popupWindow = new PopupWindow(popupView, ViewGroup
                .LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setFocusable(true);
        // An empty BitmapDrawable is set as the window background.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        // Keyframes {210, 60, -30, -20, -10, 0}: a button starts 210 px below its spot, overshoots
        // 30 px upward and settles at 0.
        if (translations == null) {
            top = 30;
            bottom = 210;
            translations = new float[]{bottom, 60, -top, -20, -10, 0};
        }
    }

    private void initPopupViews(View popupView) {
        contractorImage = (ImageView) popupView.findViewById(R.id
                .bt_company_index_pop_project_contractor);
        cancelImage = (ImageView) popupView.findViewById(R.id
                .bt_company_index_pop_cancle);
        contractorImage.setOnClickListener(this);
        cancelImage.setOnClickListener(this);
    }

    public void showPopup(View anchor) {
        initPopup();
        // initPopup has just built a fresh window, so this check is made against that new window.
        if (popupWindow != null && !isShowing()) {
            // The cached blurred snapshot becomes the popup background, and the window is placed
            // at 0,0 to cover the screen.
            popupView.setBackgroundDrawable(new BitmapDrawable(getResources(),
                    getBlurredBackground()));
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0,
                    0);
            startAnimations();
        }
    }

    public void close() {
        // Dropping the reference means the next showPopup builds everything again.
        if (popupWindow != null && isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    private void startAnimations() {
        // The same keyframes run over 700 ms and 1000 ms, so the cancel button lands after the
        // contractor button.
        animateTranslation(contractorImage, 700, translations);
        animateTranslation(cancelImage, 1000, translations);
    }

    private void animateTranslation(View view, int duration, float[]
            translations) {
        ObjectAnimator translationAnimation = ObjectAnimator
                .ofFloat(view, "translationY", translations);
        translationAnimation.setDuration(duration);
        translationAnimation.start();
    }

    /**
     * Cached for the life of the fragment. Later popups reuse the first snapshot even if the
     * screen behind has changed.
     */
    private Bitmap blurredBitmap = null;

    private Bitmap getBlurredBackground() {
        if (blurredBitmap != null) {
            return blurredBitmap;
        }
        View background = getHostActivity().getWindow().getDecorView();
        background.setDrawingCacheEnabled(true);
        // Snapshots the whole decor view through its drawing cache.
        background.buildDrawingCache(true);
        //高斯模糊背景
        Bitmap srcBitmap = background.getDrawingCache();
        // Downscales by 8 on each axis; for example, a 1080×1920 window gives a 135×240 bitmap.
        // The blur then runs on 1/64 of the pixels.
        blurredBitmap = Bitmap.createBitmap((int) (srcBitmap
                .getWidth() / 8f), ((int) (srcBitmap
                .getHeight() / 8f)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blurredBitmap);
        canvas.scale(1 / 8f, 1 / 8f);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale, so the blur starts from an averaged image.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(srcBitmap, 0, 0, paint);
        // The drawing cache is released once it has been copied into the small bitmap.
        background.destroyDrawingCache();
        background.setDrawingCacheEnabled(false);
        blurredBitmap = BitmapBlurUtil.blur(blurredBitmap, 10, true);
        return blurredBitmap;
    }
}
