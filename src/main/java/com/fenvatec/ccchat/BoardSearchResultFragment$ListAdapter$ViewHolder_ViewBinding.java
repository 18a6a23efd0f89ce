/*
 * Wires each of the eight row views of a board search result item into its ViewHolder field by id,
 * and clears those fields again on unbind. Each lookup is required, so a missing id or a view of
 * the wrong type throws at construction, with the quoted field name in the message.
 */
package com.fenvatec.ccchat;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class BoardSearchResultFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; it is set to null by the first unbind.
   */
  private BoardSearchResultFragment.ListAdapter.ViewHolder target;

  public BoardSearchResultFragment$ListAdapter$ViewHolder_ViewBinding(
      BoardSearchResultFragment.ListAdapter.ViewHolder target, View source) {
    this.target = target;

    // source is the inflated row layout, and every id is looked up within it.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.boardTime = Utils.findRequiredViewAsType(source, R.id.boardTime, "field 'boardTime'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", TextView.class);
    target.viewCount = Utils.findRequiredViewAsType(source, R.id.viewCount, "field 'viewCount'", TextView.class);
    target.boardTitle = Utils.findRequiredViewAsType(source, R.id.boardTitle, "field 'boardTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    BoardSearchResultFragment.ListAdapter.ViewHolder target = this.target;
    // Reading and then nulling target makes unbind one-shot: a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.progressBar = null;
    target.userName = null;
    target.boardTime = null;
    target.address = null;
    target.category = null;
    target.viewCount = null;
    target.boardTitle = null;
  }
}
