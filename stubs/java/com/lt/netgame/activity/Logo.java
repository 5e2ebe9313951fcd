/*
 * Stand-in for the game's own start activity (com.lt.netgame.activity.Logo, driven by the game's
 * native library, which is a host program outside this build). LauncherActivity hands over to it
 * when the game can start; this plain stand-in only shows one line saying so.
 */
package com.lt.netgame.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class Logo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("The game would start here.");
        setContentView(text);
    }
}
