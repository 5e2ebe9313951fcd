/*
 * Switches a freshly built EmptyRetryLoadingView through its empty, retry and loading states and
 * checks that each state leaves only its own container visible, plus the retry button's label.
 */
package com.ixletro.promotion.ui.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmptyRetryLoadingViewTest {

    @Test
    public void eachStateLeavesExactlyItsOwnContainerVisible() {
        EmptyRetryLoadingView view = new EmptyRetryLoadingView(RuntimeEnvironment.getApplication());
        EmptyRetryLoadingView.ViewHolder holder = view.getHolder();

        // Each call follows a different state, so it must also hide the container the previous
        // call showed.
        view.showEmptyView();
        assertVisible(holder, holder.emptyContainer);
        view.showRetryView();
        assertVisible(holder, holder.retryContainer);
        view.showLoadingView();
        assertVisible(holder, holder.loadingContainer);
        assertEquals("重试", holder.btnRetry.getText().toString());
    }

    private static void assertVisible(EmptyRetryLoadingView.ViewHolder holder, View shown) {
        // The two other containers must be GONE, not merely INVISIBLE, so a hidden container takes
        // no space.
        for (View container : new View[]{holder.loadingContainer, holder.emptyContainer, holder.retryContainer}) {
            assertEquals(container == shown ? View.VISIBLE : View.GONE, container.getVisibility());
        }
    }
}
