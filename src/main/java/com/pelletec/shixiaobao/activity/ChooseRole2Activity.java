/*
 * Presents the login roles as a scaling, fading gallery with a row of indicator dots. Swiping
 * updates selectedIndex and moves the highlighted dot. On confirm, the chosen index is stored as
 * "role_type" in SpUtils, IndexActivity is started, and "isFirstCollect" is set to true. The
 * gallery's data, roleIcons, is filled from roleImageIds in handleIntentExtras.
 */
package com.pelletec.shixiaobao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.adapter.GalleryAdapter;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.SpUtils;
import com.pelletec.shixiaobao.library.view.GalleryRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ChooseRole2Activity extends BaseActivity {
    /**
     * The order here sets the gallery index: 0 worker, 1 group, 2 manager, 3 company, matching the
     * icon names.
     */
    private int[] roleImageIds = new int[]{R.mipmap.role_worker, R.mipmap.role_group,
            R.mipmap.role_manager, R.mipmap.role_company};
    private LinearLayout pointGroup;
    private int currentPosition;
    /**
     * Index of the highlighted dot and chosen role, kept in the range 0 to roleImageIds.length - 1
     * by the modulo in the listener.
     */
    private int selectedIndex;
    private List<Integer> roleIcons = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_role2;
    }

    @Override
    protected boolean hasTopBar() {
        return true;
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
        titleText.setText("请选择您登录的角色");
        Button btnEnsure = (Button) findViewById(R.id.btn_ensure);
        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the index plus one as "role_type". For example, index 2, the manager
                // icon, stores 3.
                switch (selectedIndex) {
                    case 0:
                        SpUtils.getInstance(getApplicationContext()).putInt("role_type", 1);
                        break;
                    case 1:
                        SpUtils.getInstance(getApplicationContext()).putInt("role_type", 2);
                        break;
                    case 2:
                        SpUtils.getInstance(getApplicationContext()).putInt("role_type", 3);
                        break;
                    case 3:
                        SpUtils.getInstance(getApplicationContext()).putInt("role_type", 4);
                        break;
                    case 4:
                        SpUtils.getInstance(getApplicationContext()).putInt("role_type", 5);
                        break;
                }
                startActivity(new Intent(ChooseRole2Activity.this, IndexActivity.class));
                // The flag is written right after startActivity; this activity is not finished
                // here.
                SpUtils.getInstance(ChooseRole2Activity.this).putBoolean("isFirstCollect", true);
            }
        });

        pointGroup = ((LinearLayout) findViewById(R.id.ll_point_group));

        for (int i = 0; i < roleImageIds.length; i++) {
            ImageView view = new ImageView(this);
            view.setImageResource(R.drawable.selector_vp_dot);
            int width = getResources().getDimensionPixelSize(R.dimen.dot);
            // With w the "dot" dimension in pixels, each dot is 3w wide and w tall. Every dot
            // after the first is spaced from the one before by a left margin of 2w.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 3, width);
            // 如果点不是第一个，设置左边距
            if (i > 0) {
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dot) * 2;
                view.setSelected(false);
            } else {
                view.setSelected(true);
            }
            view.setLayoutParams(params);
            pointGroup.addView(view);
        }
        pointGroup.getChildAt(0).setSelected(true);

        GalleryRecyclerView galleryView = (GalleryRecyclerView) findViewById(R.id.gallery);
        galleryView.setCanAlpha(true);
        galleryView.setCanScale(true);
        galleryView.setBaseScale(0.5f);
        galleryView.setBaseAlpha(0.95f);
        galleryView.setAdapter(new GalleryAdapter(roleIcons, this));
        int mul = Integer.MAX_VALUE / 2;
        int first = Integer.MAX_VALUE / 2;
        // Because mul and first are equal, this works out to roleImageIds.length, which is 4.
        // Since 4 % 4 = 0, that position lines up with the first role.
        galleryView.setSelectPosition(first - (mul - roleImageIds.length));
        galleryView.setOnViewSelectedListener(new GalleryRecyclerView.OnViewSelectedListener() {
            @Override
            public void onViewSelected(View view, int position) {
                // The gallery position can be far larger than the role count, so it is reduced
                // modulo 4. For example, position 9 gives index 1, the group role.
                currentPosition = position % roleImageIds.length;
                if (selectedIndex != currentPosition) {
                    // The new dot is selected before the previous one is cleared, so exactly one
                    // dot stays highlighted after each change.
                    pointGroup.getChildAt(currentPosition).setSelected(true);
                    pointGroup.getChildAt(selectedIndex).setSelected(false);
                }
                selectedIndex = currentPosition;
            }
        });
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Copies the resource ids into roleIcons, which is the list handed to GalleryAdapter in
        // initViews.
        for (int i = 0; i < roleImageIds.length; i++) {
            roleIcons.add(roleImageIds[i]);
        }
    }
}
