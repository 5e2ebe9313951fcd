package com.ixletro.promotion.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletro.promotion.R;
import com.ixletro.promotion.util.DownloadUtils;

/**
 * 移动网络下询问是否继续下载游戏：继续下载则记住用户的同意并开始下载，否则打开WiFi设置
 */
public class NetworkDialogFragment extends BaseDialogFragment {
    public static final String TAG = "NetworkDialogFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_network_choose, container, false);
        view.findViewById(R.id.dialog_btn_continue_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext().getApplicationContext();
                DownloadUtils.setCanDownloadInMobileNet(context, true);
                DownloadUtils.startOrResumeDownload(context);
                dismiss();
            }
        });
        view.findViewById(R.id.dialog_btn_open_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                dismiss();
            }
        });
        return view;
    }
}
