package com.ixletro.promotion.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletro.promotion.ui.widget.GameVideoView;

/**
 * GameActivity在闪屏之后显示的引导视频页
 */
public class VideoFragment extends BaseFragment {

    private GameVideoView videoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        videoView = new GameVideoView(getActivity());
        return videoView;
    }

    @Override
    protected void findViews(View container) {
    }

    @Override
    protected void initViews(View container) {
    }

    @Override
    public void onStart() {
        super.onStart();
        videoView.startVideo();
    }

    @Override
    protected String getScreenName() {
        return "GameVideo";
    }
}
