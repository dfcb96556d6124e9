/*
 * Shows the affiliated company's "my" page. The company name and portrait come from the values
 * stored under companyName and companyPicurl in SpUtils, and every tappable row routes through the
 * one onClick. A click opens another activity, shows a toast, or, for the contact row, opens a
 * dialog whose left button hands the customer service number to the phone dialer. The fragment
 * keeps no fields, so each view creation rebuilds the screen from the stored values.
 */
package com.pelletec.shixiaobao.role_affcompany.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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
import com.pelletec.shixiaobao.library.util.ui.ToastUtil;
import com.pelletec.shixiaobao.library.view.CircleImageView;
import com.pelletec.shixiaobao.library.view.CustomDialog;
import com.pelletec.shixiaobao.pay.activity.SXBAccountActivity;
import com.pelletec.shixiaobao.role_affcompany.activity.AffCompanyPerCenterActivity;

public class AffCompanyMyFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_affcompany_my, container, false);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        // The name is read once per view creation, so a name changed elsewhere shows only after
        // the view is rebuilt.
        tvName.setText(SpUtils.getInstance(getContext()).getString("companyName"));
        TextView tvCommentManage = (TextView) view.findViewById(R.id.tv_comment_manager);
        tvCommentManage.setOnClickListener(this);
        TextView tvProjectDid = (TextView) view.findViewById(R.id.tv_project_did);
        tvProjectDid.setOnClickListener(this);
        TextView tvSetting = (TextView) view.findViewById(R.id.tv_setting);
        tvSetting.setOnClickListener(this);
        TextView tvPersonalCenter = (TextView) view.findViewById(R.id.tv_personal_center);
        tvPersonalCenter.setOnClickListener(this);
        LinearLayout llContact = (LinearLayout) view.findViewById(R.id.ll_contact);
        llContact.setOnClickListener(this);
        TextView tvAccount = (TextView) view.findViewById(R.id.tv_sxb_account);
        tvAccount.setOnClickListener(this);
        CircleImageView portraitView = (CircleImageView) view.findViewById(R.id.civ_portrait);
        portraitView.setOnClickListener(this);
            // Glide loads the stored URL scaled to 170 by 170 pixels and caches the resized result
            // on disk rather than the source, with img_portrait shown until the load ends. Binding
            // the request to this fragment ties it to the fragment's lifecycle.
            Glide.with(this).load(SpUtils.getInstance(getContext()).getString("companyPicurl")).override(170, 170)
                .diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.mipmap.img_portrait).into(new GlideDrawableImageViewTarget(portraitView) {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    // Each override calls super first so the target still puts the placeholder,
                    // error or loaded drawable on portraitView; the added lines only log.
                    super.onLoadStarted(placeholder);
                    Logger.e("start");
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    Logger.e("onLoadFailed");
                }

                @Override
                public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    super.onResourceReady(glideDrawable, glideAnimation);
                    Logger.e("onResourceReady");
                }
            });

        return view;
    }

    @Override
    public void onClick(View v) {
        // tv_personal_center and civ_portrait both open AffCompanyPerCenterActivity, so the
        // portrait is a second way into the same screen. Ids not listed do nothing.
        switch (v.getId()) {
            case R.id.tv_comment_manager:
                Intent intent = new Intent(getContext(), CommentReceivedActivity.class);
                // The comment screen receives the int extra type with value 5; keep it in step
                // with how CommentReceivedActivity reads that key.
                intent.putExtra("type", 5);
                getContext().startActivity(intent);
                break;
            case R.id.tv_project_did:
                // This entry only shows a toast and opens nothing.
                ToastUtil.showToast("该模块暂未开放");
                break;
            case R.id.tv_setting:
                Intent intent1 = new Intent(getContext(), SettingActivity.class);
                getContext().startActivity(intent1);
                break;
            case R.id.tv_personal_center:
                Intent intent2 = new Intent(getContext(), AffCompanyPerCenterActivity.class);
                startActivity(intent2);
                break;
            case R.id.ll_contact:
                showDialog();
                break;
            case R.id.tv_sxb_account:
                Intent intent3 = new Intent(getContext(), SXBAccountActivity.class);
                startActivity(intent3);
                break;
            case R.id.civ_portrait:
                Intent intent4 = new Intent(getContext(), AffCompanyPerCenterActivity.class);
                startActivity(intent4);
                break;
        }
    }

    /**
     * Only the left, dialing button gets a listener here, so what the cancel button does is left
     * to CustomDialog.
     */
    private void showDialog() {
        CustomDialog.DialogBuilder dialog = new CustomDialog.DialogBuilder(getContext());
        dialog.setTitle("示例客服");
        dialog.setRightText("取消");
        dialog.setLeftText("拨打");
        dialog.setShowContent(true);
        dialog.setContent(getString(R.string.custom_service_phone));
        dialog.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call. The same string resource is the dialog content, so the shown and dialed
                // numbers always match.
                intent.setData(Uri.parse("tel:" + getString(R.string.custom_service_phone)));
                startActivity(intent);
            }
        });
        dialog.create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
