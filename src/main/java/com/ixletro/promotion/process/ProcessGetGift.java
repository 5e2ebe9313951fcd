/*
 * Handles a gift code from JSON data. run posts a GiftChangeEvent carrying the code on the default
 * EventBus, copies the code to the clipboard and shows a toast only if the copy succeeded.
 */
package com.ixletro.promotion.process;

import android.content.Context;

import com.ixletro.promotion.R;
import com.ixletro.promotion.event.GiftChangeEvent;
import com.ixletro.promotion.util.Utils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class ProcessGetGift  extends ProcessBase{
	
	private String url = null;
	private final String code;
	
	public ProcessGetGift(String data) throws Exception {
		super(data);
		
		JSONObject json = new JSONObject(data); 
		code = json.optString("code");
	}
	
	@Override
	public void run(Context context) {
		// The analytic hook is not overridden, so this call sends nothing.
		super.run(context);
		
		EventBus.getDefault().post(new GiftChangeEvent(code));
		
		boolean isCopyDone = Utils.copyStringToClipboard(context, code);
		if (isCopyDone) {
			Utils.showText(context, context.getString(R.string.dialog_get_gift_code_toast_copy_code_successful));
		}
	}

}
