/*
 * Copies text to the system clipboard and shows a toast containing it. The JNI entry point hands
 * the text to GameHandler as message 800 rather than touching the clipboard itself. Null or blank
 * text is ignored by both methods.
 */
package com.lt.netgame.jni;

import android.content.Context;
import android.text.ClipboardManager;

import com.lt.netgame.NetGameApp;
import com.lt.netgame.activity.GameHandler;
import com.solrolin.xiyou.lm.R;

public class JNIKits {


	static public void setClipboardContentJNI(String content) {
		if (content == null || content.trim().equals("")) {
			return;
		}
		GameHandler.getInstance().postMsg(800, null, new String[]{content});
	}

	/**
	 * 拷贝内容到剪贴板
	 */
	static public void setClipboardContent(String content) {
		if (content == null || content.trim().equals("")) {
			return;
		}
		ClipboardManager clip = (ClipboardManager) NetGameApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(content);
		String tip = NetGameApp.getInstance().getString(R.string.lt_netgame_string_toast_code_clipboard);
		// The toast text's $0$ placeholder is replaced with the copied content.
		tip = tip.replace("$0$", content);
		GameHandler.getInstance().showToast(tip);
	}
}
