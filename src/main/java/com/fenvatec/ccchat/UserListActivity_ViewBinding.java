/*
 * Assigns the activity's thumbnail grid from the layout at bind time and nulls it on unbind. The
 * lookup fails if the id is missing or the view is not a GridView.
 */
package com.fenvatec.ccchat;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class UserListActivity_ViewBinding implements Unbinder {
  private UserListActivity target;

  public UserListActivity_ViewBinding(UserListActivity target, View source) {
    this.target = target;

    target.thumbnailGrid = Utils.findRequiredViewAsType(source, R.id.thumbnailGrid, "field 'thumbnailGrid'", GridView.class);
  }

  @Override
  public void unbind() {
    UserListActivity target = this.target;
    // Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnailGrid = null;
  }
}
