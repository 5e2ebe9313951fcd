package com.ixletro.promotion.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletro.promotion.R;
import com.ixletro.promotion.ui.activity.LauncherActivity;

/**
 * 游戏可以启动时的提示框，按钮经LauncherActivity进入游戏
 */
public class CompleteDialogFragment extends BaseDialogFragment {
    public static final String TAG = "CompleteDialogFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_download_complete, container, false);
        view.findViewById(R.id.dialog_sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LauncherActivity.class));
                dismiss();
            }
        });
        return view;
    }
}
