/*
 * Binds each view field of a message-row holder to its view in a row layout, and clears those
 * fields again. The constructor looks up every id under the given root view and casts it to the
 * field's type. Unbind drops the holder reference first and then nulls each field, so a second
 * call fails the check at its start.
 */
package com.fenvatec.ccchat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class HomeFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind; null here means the bindings were already cleared.
   */
  private HomeFragment.ListAdapter.ViewHolder target;

  public HomeFragment$ListAdapter$ViewHolder_ViewBinding(HomeFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing under source or the view has another
    // type. The quoted text names the field in that error.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.messageTime = Utils.findRequiredViewAsType(source, R.id.messageTime, "field 'messageTime'", TextView.class);
    target.userData = Utils.findRequiredViewAsType(source, R.id.userData, "field 'userData'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.unread = Utils.findRequiredViewAsType(source, R.id.unread, "field 'unread'", TextView.class);
    target.userDataLayout = Utils.findRequiredViewAsType(source, R.id.userDataLayout, "field 'userDataLayout'", LinearLayout.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeFragment.ListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated unbind stops at the check above.
    this.target = null;

    target.thumbnail = null;
    target.progressBar = null;
    target.userName = null;
    target.messageTime = null;
    target.userData = null;
    target.message = null;
    target.unread = null;
    target.userDataLayout = null;
    target.layout = null;
  }
}
