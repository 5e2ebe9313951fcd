package com.ixletro.promotion.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixletro.promotion.R;

/**
 * GameActivity的闪屏页：整屏一张图片
 */
public class SplashFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.logo_bg);
        return imageView;
    }

    @Override
    protected void findViews(View container) {
    }

    @Override
    protected void initViews(View container) {
    }

    @Override
    protected String getScreenName() {
        return "Splash";
    }
}
