/*
 * Attaches a product row's buy image to its view holder from the row view and detaches it again. A
 * second unbind call throws.
 */
package com.fenvatec.ccchat;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class BillingActivity$ListAdapter$ViewHolder_ViewBinding implements Unbinder
{
    private BillingActivity.ListAdapter.ViewHolder target;
    
    public BillingActivity$ListAdapter$ViewHolder_ViewBinding(
            BillingActivity.ListAdapter.ViewHolder target, View source) {
        this.target = target;
        // Throws when the row layout lacks this id or when the view is not an ImageView.
        target.btnBuy = Utils.findRequiredViewAsType(source, R.id.btnBuy, "field 'btnBuy'",
                ImageView.class);
    }
    
    @Override
    public void unbind() {
        BillingActivity.ListAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.btnBuy = null;
    }
}
