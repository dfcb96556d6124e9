/*
 * Builds the manager home screen: a white toolbar title, a wave view drawn in software and a set
 * of tiles that each open another screen. A round publish button opens a full-screen popup menu.
 * Clicks from the home layout and from the popup all go through the one onClick switch. Each show
 * of the popup builds a new window, sets a blurred, downscaled capture of the current window as
 * its background, and slides its three buttons up with a bounce. Choosing a popup entry starts an
 * activity and then dismisses the popup. The blurred bitmap is made once and kept for later shows.
 */
package com.pelletec.shixiaobao.role_manager.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.BitmapBlurUtil;
import com.pelletec.shixiaobao.library.view.DynamicWave;
import com.pelletec.shixiaobao.role_manager.activity.ManagerFindGroupActivity;
import com.pelletec.shixiaobao.role_manager.activity.ManagerFindProjectActivity;
import com.pelletec.shixiaobao.role_manager.activity.ManagerLookForProjectActivity;
import com.pelletec.shixiaobao.role_manager.activity.ManagerProjectControlActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallIndexActivity;
import com.zhy.autolayout.AutoLinearLayout;

public class ManagerIndexFragment extends Fragment implements View.OnClickListener {
    private View view;
    private PopupWindow popupWindow;
    private View popupView;
    private ImageView btnManagerFindProject;
    private ImageView btnManagerFindGroup;
    private ImageView btnCancel;
    /**
     * Keyframes for each popup button's translationY, in pixels, built on the first popup and
     * reused afterwards; the first value is bottom, so the buttons start 210 px below their
     * resting place.
     */
    float[] translationValues = null;
    int top = 0;
    int bottom = 0;
    /**
     * Cache for createBlurredBackground; once set, later popups reuse it without capturing the
     * window again, so the backdrop shows the screen as it was at the first show.
     */
    private Bitmap blurredBackground = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because onClick passes it to showPopup as the anchor view for the popup.
        view = inflater.inflate(R.layout.fragment_manager_index, container, false);
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        //标题
        TextView topTitleTv = (TextView) view.findViewById(R.id.toolbar_top_title_tv);
        topTitleTv.setText("首页");
        topTitleTv.setTextColor(Color.parseColor("#ffffff"));
        DynamicWave mDynamicWave;
        mDynamicWave = (DynamicWave) view.findViewById(R.id.dynamicWave); //使用软件绘制
        mDynamicWave.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 圆形按钮
        ImageView btnPublish = (ImageView) view.findViewById(R.id.btn_publish);
        btnPublish.setOnClickListener(this);
        // 项目监控
        ImageView ivProjectControl = (ImageView) view.findViewById(R.id.iv_project_control);
        ivProjectControl.setOnClickListener(this);
        // 找分包
        LinearLayout llFindGroup = (LinearLayout) view.findViewById(R.id.ll_find_group);
        llFindGroup.setOnClickListener(this);
        // 找项目
        LinearLayout llFindProject = (LinearLayout) view.findViewById(R.id.ll_find_project);
        llFindProject.setOnClickListener(this);
        // 找机械
        AutoLinearLayout llFindEquipment = (AutoLinearLayout) view.findViewById(R.id.ll_find_equipment);
        llFindEquipment.setOnClickListener(this);
        // 找物资
        AutoLinearLayout llFindMaterial = (AutoLinearLayout) view.findViewById(R.id.ll_find_material);
        llFindMaterial.setOnClickListener(this);
        // 找器械
        AutoLinearLayout llFindFacilities = (AutoLinearLayout) view.findViewById(R.id.ll_find_facilities);
        llFindFacilities.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The home tiles and the popup's buttons all use this listener; the popup ids only arrive
        // once showPopup has inflated and wired that layout.
        switch (v.getId()) {
            case R.id.iv_project_control:
                startActivity(new Intent(getActivity(), ManagerProjectControlActivity.class));
                break;
            // 找项目
            case R.id.ll_find_project:
                Intent lookForProjectIntent = new Intent(getContext(), ManagerLookForProjectActivity.class);
                // Finding a project and finding a subcontract open the same activity and differ
                // only in this extra, 1 here and 2 below.
                lookForProjectIntent.putExtra("flag", 1);
                startActivity(lookForProjectIntent);
                break;
            // 找分包
            case R.id.ll_find_group:
                Intent lookForProjectIntent2 = new Intent(getContext(), ManagerLookForProjectActivity.class);
                lookForProjectIntent2.putExtra("flag", 2);
                startActivity(lookForProjectIntent2);
                break;
            // 找物资
            case R.id.ll_find_material:
                // The mall category is handed over through SpUtils under the key "type" rather
                // than as an Intent extra: 1 for materials, 3 for machinery and 2 for equipment.
                SpUtils.getInstance(getActivity()).putInt("type", 1);
                startActivity(new Intent(getContext(), MallIndexActivity.class));
                break;
            // 找机械
            case R.id.ll_find_equipment:
                SpUtils.getInstance(getActivity()).putInt("type", 3);
                startActivity(new Intent(getContext(), MallIndexActivity.class));
                break;
            // 找器械
            case R.id.ll_find_facilities:
                SpUtils.getInstance(getActivity()).putInt("type", 2);
                startActivity(new Intent(getContext(), MallIndexActivity.class));
                break;
            // 发布
            case R.id.btn_publish:
                showPopup(view);
                break;
            case R.id.btn_manager_find_group:
                startActivity(new Intent(getActivity(), ManagerFindGroupActivity.class));
                // The screen starts before the popup is dismissed; close also clears popupWindow,
                // so the next show builds a new window.
                close();
                break;
            case R.id.btn_manager_find_project:
                startActivity(new Intent(getActivity(), ManagerFindProjectActivity.class));
                close();
                break;
            case R.id.btn_cancle:
                close();
                break;
        }
    }

    private void initPopupWindow() {
        // Inflated with no parent, so the layout's own root size is not applied; the PopupWindow
        // below gives it the full size.
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_manager_index_popmenu, null);
        initPopupButtons(popupView);
        // Full-size and focusable, so the popup covers the page with the blurred image and
        // receives the touches.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setFocusable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);

        // Keyframes in px: starting 210 below, up to 60, past the resting place to -30, then -20,
        // -10 and settling at 0, which gives the bounce.
        if (translationValues == null) {
            top = 30;
            bottom = 210;
            translationValues = new float[] { bottom, 60, -30, -20, -10, 0 };
        }
    }

    private void initPopupButtons(View popupView) {
        btnManagerFindProject = (ImageView) popupView
                .findViewById(R.id.btn_manager_find_project);

        btnManagerFindGroup = (ImageView) popupView
                .findViewById(R.id.btn_manager_find_group);

        btnCancel = (ImageView) popupView.findViewById(R.id.btn_cancle);

        btnManagerFindProject.setOnClickListener(this);
        btnManagerFindGroup.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

    }

    public void showPopup(View parent) {

        // Each call builds a new window and button set, so the fields used by startAnimations
        // point at the buttons that are about to be shown.
        initPopupWindow();

        if (popupWindow != null && !popupWindow.isShowing()) {
            popupView.setBackgroundDrawable(new BitmapDrawable(getResources(),
                    createBlurredBackground()));
            // With full-size layout params and no gravity, position 0,0 puts the popup over the
            // whole window.
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);

            startAnimations();
        }

    }

    public void close() {
        // The check lets close run when nothing is showing; dropping the reference afterwards
        // leaves showPopup to build a fresh window.
        if (popupWindow != null && isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    private void startAnimations() {

        // All three buttons share the keyframes but run for different times, 100 ms for the
        // subcontract button, 400 ms for projects and 600 ms for cancel, so they land one after
        // another.
        animateTranslation(btnManagerFindProject, 400, translationValues);
        animateTranslation(btnManagerFindGroup, 100, translationValues);
        animateTranslation(btnCancel, 600, translationValues);
    }

    private void animateTranslation(View v, int duration,
                                    float[] translationValues) {
        // Animates the View's translationY property by name, so each button moves relative to its
        // laid-out position.
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "translationY",
                translationValues);
        anim.setDuration(duration);
        anim.start();
    }

    /**
     * 虚化背景
     */
    private Bitmap createBlurredBackground() {
        Bitmap result = null;
        if (blurredBackground != null) {
            result = blurredBackground;
        } else {
            // Captures the whole window, toolbar included, through the decor view's drawing cache.
            View v = getActivity().getWindow().getDecorView();
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache(true);
            Bitmap b = v.getDrawingCache();
            int w = b.getWidth();
            int h = b.getHeight();
            // Draws the capture at one eighth of its size; for example a 1080 x 1920 window gives
            // a 135 x 240 bitmap, which the scaled canvas fills.
            float scale = 1.0f / 8;
            blurredBackground = Bitmap.createBitmap((int) (w * scale),
                    (int) (h * scale), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(blurredBackground);
            canvas.scale(scale, scale);
            Paint paint = new Paint();
            // Bitmap filtering smooths the downscale instead of dropping pixels.
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(b, 0, 0, paint);
            // The cache is released as soon as its copy is drawn; the bitmap b is not touched
            // after this.
            v.destroyDrawingCache();
            v.setDrawingCacheEnabled(false);
            // The small copy is passed to BitmapBlurUtil.blur and its result replaces the cache.
            // The view later stretches it back over the full window.
            blurredBackground = BitmapBlurUtil.blur(
                    blurredBackground, 10, true);
            result = blurredBackground;
        }
        return result;
    }

}
