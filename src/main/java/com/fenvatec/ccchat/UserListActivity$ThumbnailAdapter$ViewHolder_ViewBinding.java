/*
 * Binds a thumbnail cell's image view and progress bar onto its view holder and clears both on
 * unbind. Each lookup fails if the layout lacks the id or the view has another type.
 */
package com.fenvatec.ccchat;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class UserListActivity$ThumbnailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserListActivity.ThumbnailAdapter.ViewHolder target;

  public UserListActivity$ThumbnailAdapter$ViewHolder_ViewBinding(
      UserListActivity.ThumbnailAdapter.ViewHolder target, View source) {
    this.target = target;

    target.thumbnailItem = Utils.findRequiredViewAsType(source, R.id.thumbnailItem, "field 'thumbnailItem'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    UserListActivity.ThumbnailAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of passing silently, since the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnailItem = null;
    target.progressBar = null;
  }
}
