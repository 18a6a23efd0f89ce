/*
 * Connects the billing screen's point text, product list and banner web view to the activity's
 * fields, and sends debounced close-button clicks to clickBtnClose. Unbind nulls those fields,
 * removes the click listener and throws on a second call.
 */
package com.fenvatec.ccchat;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BillingActivity_ViewBinding implements Unbinder
{
    private BillingActivity target;
    
    private View btnCloseWidget;
    
    public BillingActivity_ViewBinding(final BillingActivity target, View source) {
        this.target = target;
        target.pointText = Utils.findRequiredViewAsType(source, R.id.pointText, "field 'pointText'",
                TextView.class);
        target.itemList = Utils.findRequiredViewAsType(source, R.id.itemList, "field 'itemList'", ListView.class);
        target.webBanner = Utils.findRequiredViewAsType(source, R.id.webBanner, "field 'webBanner'",
                WebView.class);
        // Only a method is bound to this view, so the view is kept here rather than in an activity
        // field. That lets unbind remove the listener later.
        this.btnCloseWidget = Utils.findRequiredView(source, R.id.btnClose, "method 'clickBtnClose'");
        this.btnCloseWidget.setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.clickBtnClose();
                    }
                });
    }
    
    @Override
    public void unbind() {
        BillingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the target first makes any repeated unbind throw.
        this.target = null;
        target.pointText = null;
        target.itemList = null;
        target.webBanner = null;
        this.btnCloseWidget.setOnClickListener(null);
        this.btnCloseWidget = null;
    }
}
