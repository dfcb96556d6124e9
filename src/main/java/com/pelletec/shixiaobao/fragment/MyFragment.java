/*
 * Builds the personal-center tab. Profile fields and the portrait come from values cached in
 * SpUtils, and taps on its entries open screens chosen by the stored role code. That code is read
 * once in the constructor, so every click during this instance's life uses the same value. Most
 * click branches reassign a single intent field before launching, and the customer-service entry
 * opens a dialog that hands the configured phone number to the dialer.
 */
package com.pelletec.shixiaobao.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.Glide;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.activity.CommentReceivedActivity;
import com.pelletec.shixiaobao.activity.SettingActivity;
import com.pelletec.shixiaobao.application.App;
import com.pelletec.shixiaobao.library.util.common.Logger;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CircleImageView;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.pay.activity.SXBAccountActivity;
import com.pelletec.shixiaobao.role_company.activity.CompanyPublishManagerActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupCollectActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupPerCenterActivity;
import com.pelletec.shixiaobao.role_group.activity.GroupPublishManagerActivity;
import com.pelletec.shixiaobao.role_manager.activity.ManagerCollectionActivity;
import com.pelletec.shixiaobao.role_manager.activity.ManagerPublishActivity;
import com.pelletec.shixiaobao.role_worker.activity.WorkerCollectionActivity;
import com.pelletec.shixiaobao.role_worker.activity.WorkerPublishManagerActivity;

public class MyFragment extends Fragment implements View.OnClickListener {
    /**
     * Shared across click branches; most branches overwrite it just before starting the activity.
     */
    private Intent intent;
    /**
     * Role code from the SpUtils key role_type; the handlers single out 2, 3 and 4 and send any
     * other value down the worker branch.
     */
    private int roleType;

    public MyFragment() {
        // The application context is used because the constructor runs before the fragment is
        // attached, when getActivity is not yet available.
        roleType = SpUtils.getInstance(App.getInstance()).getInt("role_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // These entries, and the portrait set below, all share this fragment's onClick, which
        // dispatches by view id.
        view.findViewById(R.id.tv_publish_manager).setOnClickListener(this);
        view.findViewById(R.id.tv_comment_manager).setOnClickListener(this);
        view.findViewById(R.id.tv_my_collection).setOnClickListener(this);
        view.findViewById(R.id.tv_project_did).setOnClickListener(this);

        view.findViewById(R.id.tv_setting).setOnClickListener(this);
        view.findViewById(R.id.tv_personal_center).setOnClickListener(this);
        view.findViewById(R.id.ll_contact).setOnClickListener(this);
        view.findViewById(R.id.tv_sxb_account).setOnClickListener(this);

        ((TextView) view.findViewById(R.id.tv_name)).setText(SpUtils.getInstance(getActivity()).getString("realname"));
        ((TextView) view.findViewById(R.id.tv_household)).setText(SpUtils.getInstance(getActivity()).getString("regist_add"));
        ((TextView) view.findViewById(R.id.tv_sex)).setText("1".equals(SpUtils.getInstance(getActivity()).getString("sex"))
                ? "男" : "女");
        ((TextView) view.findViewById(R.id.tv_age)).setText("("+SpUtils.getInstance(getActivity()).getString("age")+"岁)");
        CircleImageView mCircleImageView=(CircleImageView) view.findViewById(R.id.civ_portrait);
        // with(this) ties the request to the fragment's lifecycle. The image is resized to 170 by
        // 170 pixels, img_portrait shows until it arrives, and RESULT keeps only the resized image
        // on disk. Each callback calls super first, so Glide's default display behaviour is
        // unchanged and only a log line is added.
        Glide.with(this).load(SpUtils.getInstance(getContext()).getString("headUrl")).
                override(170, 170).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).placeholder(R.mipmap.img_portrait).into(new GlideDrawableImageViewTarget(mCircleImageView) {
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
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                    com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
                Logger.e("onResourceReady");
            }
        });


        // Registered after the Glide request so a portrait tap reaches the same onClick as the
        // text entries.
        mCircleImageView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sxb_account:        //账户
                startActivity(new Intent(getContext(), SXBAccountActivity.class));
                break;
            case R.id.tv_setting:        //设置
                intent = new Intent(getContext(), SettingActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.civ_portrait:        //头像点击
                if (roleType == 2 || roleType == 3) {
                    intent = new Intent(getContext(), GroupPerCenterActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.tv_personal_center://个人中心
                if (roleType == 2 || roleType == 3) {
                    intent = new Intent(getContext(), GroupPerCenterActivity.class);
                }

                startActivity(intent);
                break;
            case R.id.ll_contact://客服电话
                showDialog();
                break;
            case R.id.tv_publish_manager://我的发布管理
                // Picks the publish screen from the role code; after the chain every branch
                // attaches that code as the type extra.
                if (roleType == 2) {//团长
                    intent = new Intent(getContext(), GroupPublishManagerActivity.class);
                } else if (roleType == 3) {//经理
                    intent = new Intent(getContext(), ManagerPublishActivity.class);
                } else if (roleType == 4) {//公司
                    intent = new Intent(getContext(), CompanyPublishManagerActivity.class);
                } else {//普工
                    intent = new Intent(getContext(), WorkerPublishManagerActivity.class);
                }
                intent.putExtra("type", roleType);
                getContext().startActivity(intent);
                break;
            case R.id.tv_my_collection://我的收藏
                // Only the worker branch adds the type extra; roles 2 and 3 open dedicated screens
                // without it.
                if (roleType == 2) {
                    intent = new Intent(getContext(), GroupCollectActivity.class);
                } else if (roleType == 3) {
                    intent = new Intent(getContext(), ManagerCollectionActivity.class);
                } else {
                    intent = new Intent(getContext(), WorkerCollectionActivity.class);
                    intent.putExtra("type", roleType);
                }
                getContext().startActivity(intent);
                break;
            case R.id.tv_comment_manager://评价管理
                intent = new Intent(getContext(), CommentReceivedActivity.class);
                // The same comments screen serves all roles, so the role code is passed along as
                // the type extra.
                intent.putExtra("type", roleType);
                getContext().startActivity(intent);
                break;
            case R.id.tv_project_did://做过的项目
                // Opens nothing; a toast reports that the module is not open yet.
                ToastUtil.showToast("该模块暂未开放");
                break;
        }
    }

    /**
     * 弹框(客服电话)
     */
    private void showDialog() {
        // The left button dials and the right one is only labelled, with no listener set here.
        CustomDialog.DialogBuilder tel = new CustomDialog.DialogBuilder(getContext());
        tel.setTitle("客服电话");
        tel.setRightText("取消");
        tel.setLeftText("拨打");
        tel.setShowContent(true);
        tel.setContent(getString(R.string.custom_service_phone));
        tel.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {

            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in and waits for the user to
                // place the call, so no call permission is needed.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // Builds a tel: URI from the same string resource shown as the dialog content, so
                // the displayed and dialed numbers stay identical.
                intent.setData(Uri.parse("tel:" + getString(R.string.custom_service_phone)));
                startActivity(intent);
            }
        });
        tel.create().show();
    }


    @Override
    public void onDestroy() {
        // Nothing is released beyond what the superclass handles.
        super.onDestroy();

    }
}
