/*
 * Shows the signed-in worker's profile, read entirely from SpUtils entries. initViews fills each
 * label and the Glide-loaded avatar from stored keys, and splits the stored skills string into the
 * skills list. The ID number is kept in idCard: it is shown masked through maskIdNumber, and
 * passed unmasked to IdNumberActivity when the ID row is tapped. The skill row sends the skills
 * list to CertificateDetailActivity. The top-right text opens a dialog for calling customer
 * service. The activity registers with ActivityStack in onCreate and leaves it in onDestroy.
 */
package com.pelletec.shixiaobao.role_worker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.util.common.DateUtils;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.view.CircleImageView;

import java.util.ArrayList;

/**
 * 个人主页
 */
public class WorkerPersonalCenterActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Filled only in initViews from the slash-separated skillsCcie entry, and sent whole as the
     * skills extra when the skill row is tapped.
     */
    private ArrayList<String> skills = new ArrayList<String>();
    /**
     * The raw ID number stored under idcard, or null when that entry is missing. Both the masked
     * label and the ID_NUMBER extra turn null into an empty string.
     */
    private String idCard;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Paired with the remove in onDestroy, so ActivityStack holds this screen only while it is
        // alive.
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected boolean showBackButton()
    {
        return true;
    }

    @Override
    protected boolean showRightButtons()
    {
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_worker_personal_center;
    }

    @Override
    protected boolean hasTopBar()
    {
        return true;
    }

    /**
     * Every value shown here is read from SpUtils once when the views are built; nothing in this
     * class refreshes them afterwards.
     */
    @Override
    protected void initViews()
    {
        titleText.setText("个人主页");
        // The top-right text says edit, but its click only opens the contact-service dialog; no
        // field can be changed on this screen.
        finishText.setText("编辑");
        finishText.setVisibility(View.VISIBLE);
        finishText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showContactServiceDialog();
            }
        });

        RelativeLayout idCardLayout = (RelativeLayout) findViewById(R.id.rl_idcard);
        idCardLayout.setOnClickListener(this);
        RelativeLayout skillLayout = (RelativeLayout) findViewById(R.id.rl_skill);
        skillLayout.setOnClickListener(this);
        RelativeLayout avatarLayout = (RelativeLayout) findViewById(R.id.rl_avatar);
        avatarLayout.setOnClickListener(this);
        CircleImageView headertImg = (CircleImageView) findViewById(R.id.civ_avatar);
        // Loads the stored headUrl scaled to 100 by 100, keeps the source image in the disk cache
        // and shows img_portrait until the image is ready.
        Glide.with(this).load(SpUtils.getInstance(this).getString("headUrl"))
                .override(100, 100)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.img_portrait).into(headertImg);
        ((TextView) findViewById(R.id.tv_name)).setText(SpUtils.getInstance(this).getString("realname"));
        TextView idcardText = (TextView) findViewById(R.id.tv_idcard);
        idCard = SpUtils.getInstance(this).getString("idcard");
        // Masking applies only to the label; idCard keeps the full number for the IdNumberActivity
        // extra.
        idcardText.setText(idCard == null ? "" : maskIdNumber(idCard));
        ((TextView) findViewById(R.id.tv_phone)).setText(SpUtils.getInstance(this).getString("phone"));
        ((TextView) findViewById(R.id.tv_native_address)).setText(SpUtils.getInstance(this).getString(
                "nativePlace"));
        ((TextView) findViewById(R.id.tv_age)).setText(SpUtils.getInstance(this).getString("age") + "");
        ((TextView) findViewById(R.id.tv_height)).setText(SpUtils.getInstance(this).getString("height") + "cm");
        ((TextView) findViewById(R.id.tv_sex)).setText("1".equals(SpUtils.getInstance(this).getString("sex")) ? "男" : "女");
        ((TextView) findViewById(R.id.tv_nation_type)).setText(SpUtils.getInstance(this).getString("national"));
        ((TextView) findViewById(R.id.tv_education)).setText(SpUtils.getInstance(this).getString("edu"));
        ((TextView) findViewById(R.id.tv_stay_years)).setText(DateUtils.formatDaysOrYears(Integer.parseInt(SpUtils.getInstance(this)
                .getString
                ("settle_time"))));
        // Skill names are stored as one string with / between them. For a/b/c the label becomes
        // a等3个 (the first name plus the total count) and skills gets all three names. A value
        // without a slash is shown as is and becomes the single entry. When the entry is null, the
        // label and the list stay empty.
        TextView skillText = (TextView) findViewById(R.id.tv_skill);
        String storedSkills = SpUtils.getInstance(this).getString("skillsCcie");
        if (storedSkills != null)
        {
            if (storedSkills.contains("/"))
            {
                String[] skill = storedSkills.split("/");
                skillText.setText(skill[0] + "等" + skill.length +"个");
                for (int i = 0; i < skill.length; i++)
                {
                    skills.add(skill[i]);
                }
            } else
            {
                skillText.setText(storedSkills);
                skills.add(storedSkills);

            }

        }
        ((TextView) findViewById(R.id.tv_contact_address)).setText(SpUtils.getInstance(this).getString("add"));
        ((TextView) findViewById(R.id.tv_residences_address)).setText(SpUtils.getInstance(this).getString("registence_add"));
        ((TextView) findViewById(R.id.tv_birthdayy)).setText(DateUtils.formatDate(Long.parseLong(SpUtils
                .getInstance(this).getString("birthday"))));
        ((TextView) findViewById(R.id.tv_usercode)).setText(SpUtils.getInstance(this).getString("userCode"));
        TextView roletypeText = (TextView) findViewById(R.id.tv_role_type);
        // Only role_type 1 and 4 set a label; any other value leaves the layout's default text.
        if (SpUtils.getInstance(this).getInt("role_type") == 1)
        {
            roletypeText.setText("建筑工人");
        } else if (SpUtils.getInstance(this).getInt("role_type") == 4)
        {
            roletypeText.setText("建筑公司");
        }
    }

    /**
     * Builds a new AlertDialog on each call. The positive button uses ACTION_DIAL, which only
     * opens the dialer with the service number filled in, and the negative button dismisses the
     * dialog.
     */
    private void showContactServiceDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("若想修改您的资料\n请联系客服:" + getString(R.string.custom_service_phone));
        builder.setPositiveButton("拨打电话", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"
                        + WorkerPersonalCenterActivity.this.getString(R.string
                        .custom_service_phone)));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void handleIntentExtras(Bundle extras)
    {
    }

    /**
     * Only the skill row and the ID row have cases here. Each opens a detail screen with data held
     * in this activity or read from SpUtils at click time.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

            case R.id.rl_skill:
                Intent intent2 = new Intent(this, CertificateDetailActivity.class);
                intent2.putExtra("skills", skills);
                startActivity(intent2);
                break;
            case R.id.rl_idcard:
                Intent intent = new Intent(this, IdNumberActivity.class);
                intent.putExtra("idcardZurl", SpUtils.getInstance(this).getString
                        ("idcardZurl"));
                intent.putExtra("idcardFurl", SpUtils.getInstance(this).getString
                        ("idcardFurl"));
                intent.putExtra("ID_NUMBER", idCard == null ? "" : idCard);
                startActivity(intent);
                break;
        }
    }

    // 保留首尾字符，中间以 * 代替
    public static String maskIdNumber(String idNumber) {
        // For ABCDE the loop appends length - 2 = 3 stars, giving A***E, so the length is kept.
        // Blank input returns an empty string. The trim is used only in that test, so surrounding
        // spaces still count as characters to keep or mask.
        if (TextUtils.isEmpty(idNumber.trim())) {
            return "";
        }
        StringBuilder builder = new StringBuilder(idNumber.length() - 2);
        for (int i = 0; i < idNumber.length() - 2; i++) {
            builder.append("*");
        }
        return idNumber.substring(0, 1) + builder.toString() + idNumber.substring(idNumber.length
                () -1, idNumber.length());
    }
}
