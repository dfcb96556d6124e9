/*
 * Shows a list of subcontracting units supplied by the caller, by name, and returns the tapped
 * one. The caller puts an ArrayList of AffModel under "model". handleIntentExtras reads it, and
 * initViews binds it to a RecyclerView whose row clicks call returnAffiliate. returnAffiliate
 * sends the unit's name and code back with RESULT_OK and closes the screen.
 */
package com.pelletec.shixiaobao.role_group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.base.BaseRecyclerAdapter;
import com.pelletec.shixiaobao.library.base.BaseViewHolder;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.library.view.DividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选择分包单位activity
 */
public class GroupAffiliatChooseActivity extends BaseActivity {

    /**
     * The caller's list. The adapter and the click handler index this same list, so clicked
     * positions line up with the shown rows.
     */
    private ArrayList<AffModel> affiliates;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_find_project_type;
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }

    @Override
    protected void initViews() {
        titleText.setText("选择分包单位");

        RecyclerView recycle = (RecyclerView) findViewById(R.id.rv_single_choose);
        recycle.setLayoutManager(new LinearLayoutManager(this));
        recycle.addItemDecoration(new DividerItemDecoration(this, 0));
        recycle.setHasFixedSize(true);//固定大小，提升性能
        BaseRecyclerAdapter<AffModel> adapter = new BaseRecyclerAdapter<AffModel>(this, affiliates, R.layout.item_text) {
            @Override
            public void convert(BaseViewHolder holder, AffModel item) {
                TextView textView = (TextView) holder.getView(R.id.tv);
                textView.setText(item.getName());
            }
        };
        recycle.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from the adapter built over affiliates, so it maps straight
                // to the tapped unit.
                returnAffiliate(affiliates.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    /**
     * The result carries the name under "affName" and the code under "affCode".
     */
    public void returnAffiliate(AffModel model) {
        Intent intent = new Intent();
        intent.putExtra("affName", model.getName());
        intent.putExtra("affCode",model.getCode());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        // Read from the activity's intent, not from the extras bundle. initViews needs this set
        // before it binds the adapter.
        affiliates = (ArrayList<AffModel>) getIntent().getSerializableExtra("model");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    /**
     * Serializable so that a list of these can travel in an Intent extra. It holds a display name
     * and a code, both fixed at construction.
     */
    static class AffModel implements Serializable {
        private String affName;
        private String affCode;

        AffModel(String name, String code) {
            this.affName = name;
            this.affCode = code;
        }

        String getName() {
            return affName;
        }

        String getCode() {
            return affCode;
        }

        @Override
        public String toString() {
            return "AffModel{" +
                    "affName='" + affName + '\'' +
                    ", affCode='" + affCode + '\'' +
                    '}';
        }
    }
}
