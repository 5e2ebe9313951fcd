/*
 * Puts a FloatingGiftView into a bare activity and taps it. With no stored codes the popup stays
 * shut; with two codes saved through GiftProvider it lists both. A row tap copies that row's code
 * and shows a toast, and a further tap on the view closes the popup.
 */
package com.ixletro.promotion.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixletro.promotion.R;
import com.ixletro.promotion.provider.GiftProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FloatingGiftViewTest {

    @Test
    public void tapListsStoredCodesAndRowTapCopiesItsCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatingGiftView view = new FloatingGiftView(activity);
        activity.setContentView(view);
        // Runs work posted to the main looper while the view was attached, before the first tap.
        shadowOf(Looper.getMainLooper()).idle();

        // No stored code: the tap does nothing.
        view.performClick();
        assertFalse(view.popupWindow.isShowing());

        GiftProvider.saveGiftCode("XY-0001", "新手礼包");
        GiftProvider.saveGiftCode("XY-0002", "充值礼包");
        view.performClick();
        assertTrue(view.popupWindow.isShowing());
        ListView list = (ListView) view.popupWindow.getContentView().findViewById(R.id.list_view);
        // Row 1 is expected to hold the second saved code, so the list keeps the order of saving.
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convertView builds a fresh row for position 1 outside the ListView's
        // own layout, so the row can be clicked directly.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("充值礼包", ((TextView) row.findViewById(R.id.game_gift_name)).getText().toString());
        assertEquals("XY-0002", ((TextView) row.findViewById(R.id.game_gift_code)).getText().toString());

        row.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("XY-0002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.dialog_get_gift_code_toast_copy_code_successful),
                ShadowToast.getTextOfLatestToast());

        // A second tap closes the list.
        view.performClick();
        assertFalse(view.popupWindow.isShowing());
    }
}
