/*
 * Base for actions built from a JSON string: the constructor rejects null data and logs it, and
 * run sends analytics through an overridable hook that does nothing here. Subclasses parse their
 * fields after calling super and call super.run before their own work.
 */
package com.ixletro.promotion.process;

import android.content.Context;

import com.ixletro.promotion.util.Log;

public abstract class ProcessBase {
	public String data;
	protected String pageName = null;

	public ProcessBase(String data) throws Exception {
		if (data == null) {
			throw new NullPointerException();
		}

		this.data = data;

		Log.d(getLogTag(), "data:" + data);
	}

	public void run(Context context) {
		sendAnalyticEvent(context);
	}

	public String getLogTag() {
		return this.getClass().getSimpleName();
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	protected void sendAnalyticEvent(Context context) { } // 非抽象方法
}
