/*
 * Builds the worker's "my" page from values kept in SpUtils and sends taps on its entries to other
 * screens. onCreateView fills in the name, household, sex, age and portrait from stored keys. It
 * registers the fragment itself as the click listener for every tappable view, and onClick then
 * switches on the tapped view's id. The customer-service entry opens a dialog instead of a screen,
 * and only that dialog's left button leaves for the phone dialer.
 */
package com.pelletec.shixiaobao.role_worker.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.activity.CommentReceivedActivity;
import com.pelletec.shixiaobao.activity.SettingActivity;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.view.CircleImageView;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.pay.activity.SXBAccountActivity;
import com.pelletec.shixiaobao.role_worker.activity.WorkerCollectionActivity;
import com.pelletec.shixiaobao.role_worker.activity.WorkerPersonalCenterActivity;
import com.pelletec.shixiaobao.role_worker.activity.WorkerPublishManagerActivity;

/**
 * 雇员我的界面
 */
public class WorkerMyFragment extends Fragment implements View.OnClickListener {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment machinery adds the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.fragment_worker_my, container, false);
        TextView nameView = (TextView) view.findViewById(R.id.tv_name);
        nameView.setText(SpUtils.getInstance(getActivity()).getString("realname"));

        TextView houseHoldView = (TextView) view.findViewById(R.id.tv_household);
        houseHoldView.setText(SpUtils.getInstance(getActivity()).getString("regist_add"));

        TextView sexView = (TextView) view.findViewById(R.id.tv_sex);
        // Only the stored string "1" shows 男; any other value, including a missing sex, shows 女.
        sexView.setText("1".equals(SpUtils.getInstance(getActivity()).getString("sex")) ? "男" : "女");

        TextView ageView = (TextView) view.findViewById(R.id.tv_age);
        // A stored "25" is shown as "(25岁)".
        ageView.setText("(" + SpUtils.getInstance(getActivity()).getString("age") + "岁)");

        TextView personalCenter = (TextView) view.findViewById(R.id.tv_personal_center);
        // Each clickable view uses this fragment as its listener, so a new entry also needs a
        // matching case in onClick or its taps do nothing.
        personalCenter.setOnClickListener(this);

        TextView publishManagerView = (TextView) view.findViewById(R.id.tv_publish_manager);
        publishManagerView.setOnClickListener(this);

        TextView commentManagerView = (TextView) view.findViewById(R.id.tv_comment_manager);
        commentManagerView.setOnClickListener(this);

        TextView collectionView = (TextView) view.findViewById(R.id.tv_my_collection);
        collectionView.setOnClickListener(this);

        TextView settingView = (TextView) view.findViewById(R.id.tv_setting);
        settingView.setOnClickListener(this);

        LinearLayout contactView = (LinearLayout) view.findViewById(R.id.ll_contact);
        contactView.setOnClickListener(this);

        TextView accountView = (TextView) view.findViewById(R.id.tv_sxb_account);
        accountView.setOnClickListener(this);

        //头像

        CircleImageView imageView = (CircleImageView) view.findViewById(R.id.civ_portrait);
        // Loads the stored headUrl resized to 170x170 and keeps that resized result in the disk
        // cache, showing img_portrait until the load finishes. The anonymous target only adds
        // logging: each override calls super first, so the default placeholder and final-image
        // handling still run.
        Glide.with(this)
                .load(SpUtils.getInstance(getContext()).getString("headUrl"))
                .override(170, 170)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.mipmap.img_portrait)
                .into(new GlideDrawableImageViewTarget(imageView) {

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        Logger.e("start");
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        Logger.e("onLoadFailed");
                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        super.onResourceReady(resource, glideAnimation);
                        Logger.e("onResourceReady");
                    }
                });
        imageView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; the portrait and personal-center cases open the same
        // screen, and ids without a case are ignored.
        switch (v.getId()) {
            case R.id.tv_sxb_account:
                Intent intent = new Intent(getContext(), SXBAccountActivity.class);
                startActivity(intent);

                break;
            case R.id.tv_setting:     //系统设置
                Intent intent1 = new Intent(getContext(), SettingActivity.class);
                getContext().startActivity(intent1);
                break;
            case R.id.civ_portrait:
                //个人中心
                startActivity(new Intent(getContext(), WorkerPersonalCenterActivity.class));
                break;
            case R.id.tv_personal_center:
                //个人中心
                startActivity(new Intent(getContext(), WorkerPersonalCenterActivity.class));
                break;
            case R.id.tv_comment_manager:
                //评价管理
                Intent commentIntent = new Intent(getContext(), CommentReceivedActivity.class);
                // The comment, publish and collection screens each receive the extra "type" set to
                // 1 from this worker page.
                commentIntent.putExtra("type", 1);
                getContext().startActivity(commentIntent);
                break;
            case R.id.ll_contact:     //客服
                showDialog();
                break;
            case R.id.tv_publish_manager:        //发布管理
                Intent intent2 = new Intent(getContext(), WorkerPublishManagerActivity.class);
                intent2.putExtra("type", 1);
                getContext().startActivity(intent2);
                break;
            case R.id.tv_my_collection:        //我的收藏
                Intent collectionIntent = new Intent(getContext(), WorkerCollectionActivity.class);
                collectionIntent.putExtra("type", 1);
                getContext().startActivity(collectionIntent);
                break;
        }
    }

    /**
     * 显示dialog
     */
    private void showDialog() {
        // The same custom_service_phone string is shown as the dialog content and used for the
        // tel: URI below, so changing that resource updates both.
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(getContext());
        builder.setTitle("示例应用客服");
        builder.setLeftText("拨打");
        builder.setRightText("取消");
        builder.setShowContent(true);
        builder.setContent(getString(R.string.custom_service_phone));
        builder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + getString(R.string.custom_service_phone)));
                startActivity(intent);
            }
        });
        builder.create().show();
    }
}
