/*
 * Shows a dialog-style screen that lists address segments in a five-column grid.
 * handleIntentExtras splits the "dataBean" string extra on "/" and stores the pieces in
 * addressList. initViews hands that same list to AddressAdapter. The activity is pushed onto
 * ActivityStack in onCreate and popped in onDestroy. Tapping the finish text closes it.
 */
package com.pelletec.shixiaobao.super_mall.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.library.base.BaseActivity;
import com.pelletec.shixiaobao.library.util.common.ActivityStack;
import com.pelletec.shixiaobao.super_mall.SpacingItemDecoration;
import com.pelletec.shixiaobao.super_mall.adapter.AddressAdapter;

import java.util.ArrayList;
import java.util.List;

public class MallAddressDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are assigned before super.onCreate runs, so they already hold their values
        // while the base class's creation code executes.
        searchEnabled = false;
        skipStatusBar = true;
        super.onCreate(savedInstanceState);
        // 保存所有的Activity
        ActivityStack.getInstance().push(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_address;
    }

    @Override
    protected boolean hasTopBar() {
        return false;
    }

    @Override
    protected boolean showBackButton() {
        return false;
    }

    @Override
    protected boolean showRightButtons() {
        return false;
    }

    @Override
    protected void initViews() {
        RecyclerView rcDialog = findViewById(R.id.rc_dialog);
        TextView tvFinishDialog = findViewById(R.id.tv_finish_dialog);
        tvFinishDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MallAddressDialogActivity.this.finish();
            }
        });

        // Sets five items per row in the grid.
        rcDialog.setLayoutManager(new GridLayoutManager(this, 5));
        rcDialog.addItemDecoration(new SpacingItemDecoration(5));
        // The adapter gets the addressList field itself, so it shows whatever entries
        // handleIntentExtras has added to that list.
        AddressAdapter addressAdapter = new AddressAdapter(this, addressList);
        rcDialog.setAdapter(addressAdapter);
    }

    /**
     * Initialized at construction, so the list exists before any lifecycle callback can add to it.
     */
    private List<String> addressList = new ArrayList<>();

    @Override
    protected void handleIntentExtras(Bundle extras) {
        String list = getIntent().getStringExtra("dataBean");
        // String.split drops trailing empty strings. For example, "A/B/C" gives three entries and
        // "A/B/" gives two.
        String[] split = list.split("/");
        for (int i = 0; i < split.length; i++) {
            addressList.add(split[i]);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the push made in onCreate.
        ActivityStack.getInstance().pop();
    }
}
