/*
 * Reports when the soft keyboard opens or closes for an activity, by watching global layout passes
 * on the first child of its content view. On each pass it compares the root view's height with the
 * visible window frame, and it notifies the listener only when the open state changes.
 */
package com.fenvatec.ccchat;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class KeyboardVisibilityDetector {
    /**
     * Assumes the content frame already has a child, so register must run after the activity has
     * set its content view.
     */
    private static View getContentRoot(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void register(final Activity activity, final OnKeyboardVisibilityListener listener) {
        if (activity == null) {
            throw new NullPointerException("Parameter:activity must not be null");
        }
        if (listener == null) {
            throw new NullPointerException("Parameter:listener must not be null");
        }
        final View view = getContentRoot(activity);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The pixel threshold is computed once from 100dp when the listener is created.
            private final int threshold;
            private final Rect visibleRect = new Rect();
            private boolean wasOpen;

            {
                this.threshold = Math.round(AppUtils.dpToPx(activity, 100.0f));
                // Starting as false means no callback fires until the keyboard first appears.
                this.wasOpen = false;
            }

            // The keyboard counts as open when the visible frame is more than 100dp shorter than the root view.
            @Override
            public void onGlobalLayout() {
                view.getWindowVisibleDisplayFrame(this.visibleRect);
                // With a root height of 1920 px and a visible frame of 1100 px, the gap is 820 px;
                // that exceeds a 263 px threshold, so the keyboard counts as open.
                boolean isOpen = view.getRootView().getHeight() - this.visibleRect.height() > this.threshold;
                if (isOpen == this.wasOpen) {
                    return;
                }
                this.wasOpen = isOpen;
                listener.onKeyboardVisibilityChanged(isOpen);
            }
        });
    }
}
