/*
 * Binds a row ViewHolder's two text fields to views found in its row, and clears them on unbind.
 */
package com.fenvatec.ccchat;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ProfileFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProfileFragment.ListAdapter.ViewHolder target;

  public ProfileFragment$ListAdapter$ViewHolder_ViewBinding(ProfileFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // If the id is missing or is not a TextView, findRequiredViewAsType fails with the quoted
    // field name in its message.
    target.profileTitle = Utils.findRequiredViewAsType(source, R.id.profileTitle, "field 'profileTitle'", TextView.class);
    target.profileValue = Utils.findRequiredViewAsType(source, R.id.profileValue, "field 'profileValue'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileFragment.ListAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileTitle = null;
    target.profileValue = null;
  }
}
