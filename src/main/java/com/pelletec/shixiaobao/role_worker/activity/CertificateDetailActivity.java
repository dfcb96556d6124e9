/*
 * Shows a list of certificate names passed in by the caller, or an empty-state view when the list
 * has no items. handleIntentExtras reads the serializable "skills" list. initViews relies on that
 * list already being set: it wraps the RecyclerView in a StatusLayoutHelper, shows loading, then
 * switches to content or empty depending on the list size. The activity registers itself with
 * ActivityStack on create and removes itself on destroy.
 */
package com.pelletec.shixiaobao.role_worker.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutCallback;
import com.pelletec.shixiaobao.library.util.status.StatusLayoutHelper;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.view.DividerItemDecoration;

import java.util.List;

public class CertificateDetailActivity extends BaseActivity {

    /**
     * Certificate names from the "skills" extra; each string becomes one row.
     */
    private List<String> skills;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_certificate;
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
        // The helper wraps the same RecyclerView found below, so the loading, content and empty
        // states take that view's place. The empty state inflates layout_empty_no_data and needs
        // no further setup, hence the blank onEmptyViewCreated.
        StatusLayoutHelper statusLayoutHelper = StatusLayoutHelper.create(findViewById(R.id.certificate_recyclerview), new StatusLayoutCallback() {
            @Override
            public void onEmptyViewCreated(View emptyView) {

            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_empty_no_data;
            }
        });

        statusLayoutHelper.showLoading();

        titleText.setText("技术证书");
        titleText.setTextColor(Color.WHITE);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.certificate_recyclerview);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Only a non-empty list gets an adapter; with zero items no adapter is set and the empty
        // layout is shown instead of the list.
        if (skills.size() > 0) {
            recyclerView.setAdapter(new BaseRecyclerAdapter<String>(this, skills, R.layout.item_certificate_detail) {

                @Override
                public void convert(BaseViewHolder holder, String data) {
                    // Each row shows the string exactly as received, one certificate name per
                    // item.
                    holder.setText(R.id.certificate_name_tv, data);
                }
            });

            statusLayoutHelper.showContent();
        } else {
            statusLayoutHelper.showEmpty();
        }
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Unchecked cast: the extra must have been stored as a serializable List of strings for
        // initViews to read its size and rows.
        skills = (List<String>) getIntent().getSerializableExtra("skills");
    }
}
