/*
 * Binds a list-row holder from ProfileMenuFragment. The constructor finds the headline and value
 * text views in the row view and stores them in the holder, and unbind, allowed once, clears both
 * fields.
 */
package com.fenvatec.ccchat;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ProfileMenuFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProfileMenuFragment.ListAdapter.ViewHolder target;

  public ProfileMenuFragment$ListAdapter$ViewHolder_ViewBinding(ProfileMenuFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileMenuFragment.ListAdapter.ViewHolder target = this.target;
    // The first unbind nulls target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
    target.menuListValue = null;
  }
}
