/*
 * Shows the message tab by inflating fragment_msg without attaching it to the container, since the
 * fragment manager attaches the returned view.
 */
package com.pelletec.shixiaobao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelletec.shixiaobao.R;

public class MsgFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg, container, false);
        return view;
    }
}
