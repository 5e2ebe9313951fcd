/*
 * Shows a full-screen progress overlay while textures are reloaded, and removes it when done.
 * reloadLayoutId holds the overlay's view id, with -1 meaning no overlay is attached.
 * initReloadView inflates and attaches it once, and updateReloadView(cur, count) either updates
 * the count and bar or removes the overlay when cur reaches count. initReload and
 * reloadTexOneByOne post GameHandler messages 500 and 501, the final one delayed by 500 ms.
 */
package com.lt.netgame.jni;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lt.netgame.NetGameApp;
import com.lt.netgame.activity.Game;
import com.lt.netgame.activity.GameHandler;
import com.solrolin.xiyou.lm.R;

public class TextureCache {
	private static int reloadLayoutId = -1;

	public static int getReloadLayoutId() {
		return reloadLayoutId;
	}

	public static void setReloadLayoutId(int reloadLayoutId) {
		TextureCache.reloadLayoutId = reloadLayoutId;
	}

	public static void initReloadView() {
		// The -1 check makes repeated calls attach only one overlay.
		if (reloadLayoutId == -1) {
			LayoutInflater inflater = (LayoutInflater) Game.getInstance().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			FrameLayout reload_layout = (FrameLayout) inflater.inflate(
					R.layout.lt_netgame_layout_reload, null);
			Game.getInstance().addContentView(reload_layout,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			Bitmap myImg = BitmapFactory.decodeResource(Game.getInstance().getResources(),
					R.drawable.lt_netgame_update_back);
			View bgView = Game.getInstance().findViewById(R.id.lt_netgame_layout_reload);
			bgView.setBackgroundDrawable(new BitmapDrawable(myImg));

			// The id of the inflated root is kept so updateReloadView can find it and remove it
			// later.
			reloadLayoutId = reload_layout.getId();
		}
	}

	public static void updateReloadView(int cur, int count) {
		// This branch also covers count 0 when cur is 0 or more, so the percentage below never
		// divides by zero.
		if (cur >= count) {
			ViewGroup p = (ViewGroup) Game.getInstance().findViewById(android.R.id.content);
			View old_view = Game.getInstance().findViewById(reloadLayoutId);
			if (old_view != null && p != null) {
				// The background bitmap is detached before the view is removed, and the id is
				// reset so the next reload inflates a fresh overlay.
				old_view.setBackgroundDrawable(null);
				p.removeView(old_view);
				reloadLayoutId = -1;
				System.gc();
			}
		} else {
			initReloadView();
			TextView tips = (TextView) Game.getInstance().findViewById(R.id.lt_netgame_reload_progress_text);
			tips
					.setText(Game.getInstance().getString(R.string.lt_netgame_string_tip_reload_texture)
							+ cur + "/" + count);
			ProgressBar pb = (ProgressBar) Game.getInstance().findViewById(R.id.lt_netgame_reload_progress_bar1);
			// For example, cur 3 of count 8 gives 0.375 * 100 = 37.5, truncated to 37.
			pb.setProgress((int) (((float) cur / count) * 100));
		}
	}

	public static void initReload() {
		GameHandler.getInstance().sendEmptyMessage(500);
	}
	
	public static void reloadTexOneByOne(int cur, int count) {
		// The last step is delayed by 500 ms and carries a plain String, while earlier steps go
		// out at once with a String array.
		if (cur >= count) {
			GameHandler.getInstance().postMsgDelay(500L,
					501, new int[]{cur, count},
					NetGameApp.getInstance().getString(R.string.lt_netgame_string_tip_reload_texture));
		} else {
			GameHandler.getInstance().postMsg(501,
					new int[]{cur, count}, new String[]{NetGameApp.getInstance().getString(R.string.lt_netgame_string_tip_reload_texture)});
		}
		
	}
}
