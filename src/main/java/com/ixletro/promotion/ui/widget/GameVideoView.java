package com.ixletro.promotion.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.widget.VideoView;

import com.ixletro.promotion.R;

/**
 * 播放游戏引导视频（raw/start）的VideoView
 */
public class GameVideoView extends VideoView {

    public GameVideoView(Context context) {
        super(context);
    }

    /**
     * 从头播放raw/start
     */
    public void startVideo() {
        setVideoURI(Uri.parse("android.resource://" + getContext().getPackageName() + "/" + R.raw.start));
        start();
    }
}
