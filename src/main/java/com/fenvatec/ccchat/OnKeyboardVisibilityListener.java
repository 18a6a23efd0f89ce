/*
 * Callback that the detector calls with true when the keyboard opens and false when it closes.
 */
package com.fenvatec.ccchat;

interface OnKeyboardVisibilityListener {
    void onKeyboardVisibilityChanged(boolean visible);
}
