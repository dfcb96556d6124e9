/*
 * Home screen fragment for the group role. onCreateView inflates the layout, and initViews sends
 * every tappable tile to onClick, which either launches another screen or opens a publish popup.
 * showPopup builds a full-screen PopupWindow through initPopup and initPopupViews, paints it with
 * a downscaled, blurred screenshot from captureBlurredBackground, shows it, and then slides its
 * three buttons up with startAnimations. The popup's buttons use the same onClick. close dismisses
 * the window and drops the reference, so each later opening builds a fresh window, while the
 * blurred bitmap and the keyframe array are built once and reused.
 */
package com.pelletec.shixiaobao.role_group.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.pelletec.shixiaobao.library.util.common.DisplayUtil;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.BitmapBlurUtil;
import com.pelletec.shixiaobao.library.view.DynamicWave;
import com.pelletec.shixiaobao.role_group.activity.GroupFindProjectActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupFindWorkerActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupLookForProjectActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupLookForWorkerActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupProjectControlActivity;
import com.pelletec.shixiaobao.super_mall.activity.MallIndexActivity;

//我的首页界面
public class GroupIndexFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; onClick passes it to showPopup as the anchor view for the popup
     * window.
     */
    private View view;

    /**
     * Buttons inside the popup; initPopupViews looks them up again each time the popup is rebuilt,
     * and startAnimations moves them.
     */
    private ImageView cancelImage, findWorkerImage, findProjectImage;
    private PopupWindow popupWindow;
    private View popupView;

    /**
     * Shared translationY keyframes for the popup buttons, filled lazily in initPopup, where a
     * Context is available for the dp-to-pixel conversion.
     */
    float[] animTranslations = null;
    int top = 0;
    int bottom = 0;

    /**
     * Cache of the blurred screenshot; once set it is reused for every later popup, so the
     * background shows the screen as it looked at the first opening.
     */
    private Bitmap blurredBackground = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_group_index, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        TextView title = (TextView) view.findViewById(R.id.toolbar_top_title_tv);
        title.setText("首页");
        title.setTextColor(Color.parseColor("#ffffff"));
        ImageView projectControl = (ImageView) view.findViewById(R.id.iv_project_control);
        ImageView findFacilities = (ImageView) view.findViewById(R.id.iv_find_facilities);
        ImageView findMaterialImage = (ImageView) view.findViewById(R.id.iv_find_material);
        ImageView findEquipment = (ImageView) view.findViewById(R.id.iv_find_equipment);
        findEquipment.setOnClickListener(this);
        projectControl.setOnClickListener(this);
        findFacilities.setOnClickListener(this);
        findMaterialImage.setOnClickListener(this);
        DynamicWave dynamicWave = (DynamicWave) view.findViewById(R.id.group_dynamicWave);
        // Forces software rendering for the wave view only; the rest of the hierarchy keeps its
        // default layer type.
        dynamicWave.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ImageView ivPublish = (ImageView) view.findViewById(R.id.iv_publish);
        ivPublish.setOnClickListener(this);
        LinearLayout llFindProject = (LinearLayout) view.findViewById(R.id.ll_find_project);
        llFindProject.setOnClickListener(this);
        LinearLayout llFindWorker = (LinearLayout) view.findViewById(R.id.ll_find_worker);
        llFindWorker.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_publish:
                // The popup is anchored on the fragment's root view, not on the tapped icon; with
                // no gravity and offsets 0,0 the full-screen popup covers the window from its
                // top-left corner.
                showPopup(view);
                break;
            case R.id.iv_project_control:
                startActivity(new Intent(getActivity(), GroupProjectControlActivity.class));
                break;
            case R.id.ll_find_project:
                startActivity(new Intent(getActivity(), GroupLookForProjectActivity.class));
                break;
            case R.id.ll_find_worker:
                startActivity(new Intent(getActivity(), GroupLookForWorkerActivity.class));
                break;
            // The three mall entries open the same activity and differ only in the int stored
            // under the "type" key: 3 here, 1 for material and 2 for facilities.
            case R.id.iv_find_equipment:
                startActivity(new Intent(getActivity(), MallIndexActivity.class));
                SpUtils.getInstance(getActivity()).putInt("type", 3);
                break;
            case R.id.iv_find_material:
                startActivity(new Intent(getActivity(), MallIndexActivity.class));
                SpUtils.getInstance(getActivity()).putInt("type", 1);
                break;
            case R.id.iv_find_facilities:
                startActivity(new Intent(getActivity(), MallIndexActivity.class));
                SpUtils.getInstance(getActivity()).putInt("type", 2);
                break;
            // Popup buttons launch their screen and then dismiss the popup, which also nulls
            // popupWindow, so the next tap on publish builds a new one.
            case R.id.iv_findworker:
                startActivity(new Intent(getActivity(), GroupFindWorkerActivity.class));
                close();
                break;
            case R.id.iv_find_project:
                startActivity(new Intent(getActivity(), GroupFindProjectActivity.class));
                close();
                break;
            case R.id.iv_cancle:
                close();
                break;
        }
    }

    /**
     * Inflates the popup layout without a parent, which is why the lint warning is suppressed and
     * why the root's XML layout params are ignored. It wires the buttons and wraps the view in a
     * focusable window that fills the screen. A background drawable is set because on older
     * platforms PopupWindow only dismisses on outside touches and back presses when it has one.
     */
    @SuppressLint("InflateParams")
    private void initPopup() {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        popupView = inflater.inflate(R.layout.activity_group_index_popmenu,
                null);
        initPopupViews();
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);

        // Each button starts bottom pixels below its resting place, rises past it to 60,
        // overshoots to -30, then settles through -20 and -10 to 0; for example, if 400dp converts
        // to 1200px, the first keyframe is 1200.
        if (animTranslations == null) {

            top = DisplayUtil.dpToPx(getContext(), 30f);
            bottom = DisplayUtil.dpToPx(getContext(), 400f);
            animTranslations = new float[]{bottom, 60f, -30f, -20f, -10f, 0f};
        }
    }

    private void initPopupViews() {
        cancelImage = (ImageView) popupView.findViewById(R.id.iv_cancle);
        findWorkerImage = (ImageView) popupView.findViewById(R.id.iv_findworker);
        findProjectImage = (ImageView) popupView.findViewById(R.id.iv_find_project);
        cancelImage.setOnClickListener(this);
        findWorkerImage.setOnClickListener(this);
        findProjectImage.setOnClickListener(this);
    }

    /**
     * initPopup runs on every call, so popupWindow and popupView are new, unshown instances at the
     * check. The background is set before showAtLocation, and the animations start after it so the
     * buttons move while visible.
     */
    public void showPopup(View v) {
        initPopup();
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupView.setBackgroundDrawable(new BitmapDrawable(getResources(), captureBlurredBackground()));
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
            startAnimations();
        }
    }

    /**
     * Dismisses and forgets the window, after which isShowing returns false; does nothing when the
     * popup was never opened or is already closed.
     */
    public void close() {
        if (popupWindow != null && isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Same keyframes with 400 ms for find-worker, 700 ms for find-project and 1000 ms for cancel,
     * so all three start together and land in that order.
     */
    private void startAnimations() {
        animateTranslation(findProjectImage, 700, animTranslations);
        animateTranslation(findWorkerImage, 400, animTranslations);
        animateTranslation(cancelImage, 1000, animTranslations);
    }

    /**
     * ObjectAnimator drives the view's setTranslationY. The values are spread evenly over the
     * animation's progress, so six keyframes give five steps, each covering a fifth of the
     * interpolated progress.
     */
    private void animateTranslation(View view, int duration, float[] translationY) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", translationY);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Returns the cached bitmap if present. Otherwise it copies the decor view's drawing cache
     * into a bitmap an eighth as wide and high (for example, 1080x1920 becomes 135x240, with the
     * int cast truncating), then blurs that small copy. Blurring at reduced size costs less, and
     * the BitmapDrawable later stretches the result back across the popup.
     */
    private Bitmap captureBlurredBackground() {
        if (blurredBackground != null) {
            return blurredBackground;
        }
        // 获取屏幕
        View dView = getActivity().getWindow().getDecorView();
        // The drawing cache must be enabled and built before getDrawingCache returns the window's
        // current pixels.
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache(true);
        Bitmap bmp = dView.getDrawingCache();

        blurredBackground = Bitmap.createBitmap((int) (bmp.getWidth() / 8f), (int) (bmp.getHeight() / 8f),
                Bitmap.Config.ARGB_8888);
        Canvas cas = new Canvas(blurredBackground);
        // Scaling the canvas by 1/8 lets the full-size screenshot be drawn at the origin into the
        // small bitmap; FILTER_BITMAP_FLAG filters while sampling, so the shrink blends
        // neighbouring pixels instead of dropping them.
        cas.scale(1 / 8f, 1 / 8f);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        cas.drawBitmap(bmp, 0, 0, paint);
        // Only the scaled copy is kept; the full-size cache is released and caching is switched
        // back off, so the decor view does not hold onto it.
        dView.destroyDrawingCache();
        dView.setDrawingCacheEnabled(false);
        blurredBackground = BitmapBlurUtil.blur(blurredBackground, 10, true);
        return blurredBackground;
    }

}
