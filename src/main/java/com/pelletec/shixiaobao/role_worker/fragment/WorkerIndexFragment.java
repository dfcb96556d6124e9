/*
 * Worker home tab with a toolbar and three entries, each opening its own activity. onCreateView
 * sets the toolbar title, hides the back arrow and routes all three clicks to this fragment's
 * onClick, which picks the target screen by the clicked view's id.
 */
package com.pelletec.shixiaobao.role_worker.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelletec.shixiaobao.R;
import com.pelletec.shixiaobao.role_worker.activity.WorkerFindJobActivity;
import com.pelletec.shixiaobao.role_worker.activity.WorkerLookForJobActivity;
import com.pelletec.shixiaobao.role_worker.activity.WorkerMyWorkActivity;

/**
 * 工人首页: 找工作, 发布找工作信息 and 我的工作.
 */
public class WorkerIndexFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_worker_index, container, false);
        TextView title = (TextView) view.findViewById(R.id.toolbar_top_title_tv);
        title.setText("首页");
        title.setTextColor(Color.parseColor("#ffffff"));
        // GONE rather than INVISIBLE, so the arrow also gives up its space in the toolbar.
        view.findViewById(R.id.iv_back).setVisibility(View.GONE);
        // All three entries share this fragment as listener, and onClick tells them apart by view
        // id, so a new entry needs both a listener here and a case there.
        view.findViewById(R.id.tv_find_job).setOnClickListener(this);
        view.findViewById(R.id.tv_publish_job).setOnClickListener(this);
        view.findViewById(R.id.tv_my_work).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // An id with no case matches nothing and starts no screen.
        switch (v.getId()) {
            case R.id.tv_find_job:
                startActivity(new Intent(getActivity(), WorkerLookForJobActivity.class));
                break;
            // No "model" extra, so the form opens empty for a new post.
            case R.id.tv_publish_job:
                startActivity(new Intent(getActivity(), WorkerFindJobActivity.class));
                break;
            case R.id.tv_my_work:
                startActivity(new Intent(getActivity(), WorkerMyWorkActivity.class));
                break;
        }
    }
}
