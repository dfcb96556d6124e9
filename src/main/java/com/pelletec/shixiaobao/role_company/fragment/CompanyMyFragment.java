/*
 * Builds the company role's "my" page. onCreateView inflates the layout and fills the company
 * name, the verified badge and the portrait from values read through SpUtils. It registers the
 * fragment itself as click listener on each entry row, the contact row and the portrait. onClick
 * then dispatches on the clicked view's id: it opens the matching activity or, for the contact
 * row, a dialog whose left button opens the dialer with the customer service number. The only
 * state kept between calls is the intent field, which most click branches overwrite.
 */
package com.pelletec.shixiaobao.role_company.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.pelletec.shixiaobao.role_affcompany.activity.AffCompanyPerCenterActivity;
import com.pelletec.shixiaobao.role_company.activity.CompanyCollectActivity;
import com.pelletec.shixiaobao.role_company.activity.CompanyPublishManagerActivity;

public class CompanyMyFragment extends Fragment implements View.OnClickListener{

    /**
     * Scratch holder for the Intent being launched; each branch that uses it assigns a fresh
     * Intent first, so nothing carries over from an earlier click.
     */
    private Intent intent;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself; container is still passed so the root's layout params resolve.
        View view = inflater.inflate(R.layout.fragment_company_my, container, false);

        ((TextView)view.findViewById(R.id.tv_publish_manager)).setOnClickListener(this);

        ((TextView)view.findViewById(R.id.tv_comment_manager)).setOnClickListener(this);

        ((TextView)view.findViewById(R.id.tv_my_collection)).setOnClickListener(this);

        ((TextView)view.findViewById(R.id.tv_setting)).setOnClickListener(this);

        ((LinearLayout)view.findViewById(R.id.ll_contact)).setOnClickListener(this);

        ((TextView)view.findViewById(R.id.tv_sxb_account)).setOnClickListener(CompanyMyFragment.this);

        //施工方 - 公司名称:
        ((TextView)view.findViewById(R.id.tv_name)).setText(SpUtils.getInstance(getContext()).getString("companyName"));

        //个人中心
        ((TextView)view.findViewById(R.id.tv_personal_center)).setOnClickListener(CompanyMyFragment.this);


        // Only the stored string "0" hides the verified icon; any other value, including null,
        // leaves it visible.
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_is_vaild);
        //是否显示已认证图标
        if("0".equals(SpUtils.getInstance(getContext()).getString("isValid"))){
            // INVISIBLE rather than GONE keeps the icon's space, so the name row does not shift
            // between verified and unverified companies.
            imageView.setVisibility(View.INVISIBLE);
        }

        // The portrait is loaded from the stored companyPicurl, resized to 170x170, with the
        // resized result cached on disk (DiskCacheStrategy.RESULT) and img_portrait shown until it
        // arrives.
        CircleImageView portrait = (CircleImageView) view.findViewById(R.id.civ_portrait);
        //头像
        Glide.with(this).load(SpUtils.getInstance(getContext()).getString("companyPicurl")).override(170,170).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.mipmap.img_portrait).into(new GlideDrawableImageViewTarget(portrait) {
            // Each override calls super first, and super is what puts the placeholder, error
            // drawable or loaded image on portrait; the Logger calls only add tracing.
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

        // The portrait shares the personal center case in onClick, so tapping it opens the same
        // screen as the personal center text.
        portrait.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View v) {
        // Ids that were not registered in onCreateView fall through to default and do nothing.
        switch (v.getId()){
            case R.id.tv_publish_manager:
                intent = new Intent(getContext(),CompanyPublishManagerActivity.class);
                // The publish manager, comments received and collection screens all get the same
                // extra, type = 4.
                intent.putExtra("type",4);
                // These branches start through getContext() while the account and personal center
                // branches call the fragment's own startActivity; none of them asks for a result.
                getContext().startActivity(intent);
                break;

            case R.id.tv_comment_manager:
                intent = new Intent(getContext(),CommentReceivedActivity.class);
                intent.putExtra("type",4);
                getContext().startActivity(intent);
                break;
            case R.id.tv_my_collection:

                intent = new Intent(getContext(),CompanyCollectActivity.class);
                intent.putExtra("type",4);//从my界面,查看收藏列表
                getContext().startActivity(intent);
                break;

            case R.id.tv_setting:
                intent = new Intent(getContext(),SettingActivity.class);
                getContext().startActivity(intent);
                break;

            case R.id.ll_contact:
                // The contact row starts no activity directly; the dialer only opens if the user
                // confirms in the dialog.
                showDialog();
                break;

            case R.id.tv_sxb_account:
                startActivity(new Intent(getContext(),SXBAccountActivity.class));
                break;

            case R.id.tv_personal_center:
            case R.id.civ_portrait:
                intent = new Intent(getContext(), AffCompanyPerCenterActivity.class);
                startActivity(intent);
                break;

            default:
                break;

        }

    }

    /**
     * 打电话.
     */
    private void showDialog() {

        // Only the left button ("拨打") gets a listener here; the right button is labelled cancel
        // and has no listener set in this method.
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(getContext());
        builder.setTitle("施小包客服");
        builder.setRightText("取消");
        builder.setLeftText("拨打");
        builder.setShowContent(true);
        // The same string resource is both the dialog text and the number in the tel: URI, so
        // changing custom_service_phone updates both.
        builder.setContent(getString(R.string.custom_service_phone));
        builder.setLeftListener(new CustomDialog.DialogBuilder.LeftClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                intent.setAction(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + getString(R.string.custom_service_phone));
                intent.setData(data);
                startActivity(intent);
            }
        });

        builder.create().show();
    }
}
