/*
 * Butter Knife binding for a row holder in the activity's menu list. The constructor finds the
 * required headline text view in the row and stores it on the holder, and unbind releases it.
 */
package com.fenvatec.ccchat;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class RegistActivity$ListManagerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RegistActivity.ListManagerAdapter.ViewHolder target;

  public RegistActivity$ListManagerAdapter$ViewHolder_ViewBinding(
      RegistActivity.ListManagerAdapter.ViewHolder target, View source) {
    this.target = target;

    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
  }

  @Override
  public void unbind() {
    RegistActivity.ListManagerAdapter.ViewHolder target = this.target;
    // Because target is cleared before the field, a second unbind call fails here instead of
    // silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
  }
}
