package com.ixletro.promotion.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletro.promotion.R;

/**
 * 没有网络连接时的提示框，按钮打开系统的网络设置
 */
public class NoConnectionDialogFragment extends BaseDialogFragment {
    public static final String TAG = "NoConnectionDialogFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_no_connection_layout, container, false);
        view.findViewById(R.id.dialog_sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        return view;
    }
}
