/*
 * Fills a list row holder's six view fields by id from a row view and clears them again on unbind.
 * The constructor fails through findRequiredViewAsType if any id is missing from the row or has
 * the wrong view type. unbind may run only once, because a second call finds target already
 * cleared.
 */
package com.fenvatec.ccchat;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class CrossingLogFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks the binding as already released.
   */
  private CrossingLogFragment.ListAdapter.ViewHolder target;

  public CrossingLogFragment$ListAdapter$ViewHolder_ViewBinding(
      CrossingLogFragment.ListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.listPin = Utils.findRequiredViewAsType(source, R.id.listPin, "field 'listPin'", ImageView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.selfIntroduction = Utils.findRequiredViewAsType(source, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
  }

  @Override
  public void unbind() {
    CrossingLogFragment.ListAdapter.ViewHolder target = this.target;
    // The null check makes a repeated unbind fail loudly instead of quietly nulling nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.progressBar = null;
    target.userName = null;
    target.listPin = null;
    target.distance = null;
    target.selfIntroduction = null;
  }
}
