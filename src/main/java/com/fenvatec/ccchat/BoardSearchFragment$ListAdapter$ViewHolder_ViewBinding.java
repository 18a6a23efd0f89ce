/*
 * Binds the headline and value text views of one board search list row to a ViewHolder's fields,
 * and clears those fields on unbind.
 */
package com.fenvatec.ccchat;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BoardSearchFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BoardSearchFragment.ListAdapter.ViewHolder target;

  public BoardSearchFragment$ListAdapter$ViewHolder_ViewBinding(
      BoardSearchFragment.ListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the row view lacks this id or holds a view of another type.
    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
  }

  @Override
  public void unbind() {
    BoardSearchFragment.ListAdapter.ViewHolder target = this.target;
    // The first unbind sets target to null, so a second unbind throws instead of clearing
    // anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
    target.menuListValue = null;
  }
}
