/*
 * Binds the four views of a profile list row into a BasicProfileFragment.ListAdapter.ViewHolder
 * when constructed and clears them on unbind. Every lookup is required, so a row layout missing
 * any of these ids fails here rather than when the adapter first uses the field.
 */
package com.fenvatec.ccchat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

/**
 * 一覧レイアウト用のButterKnife付上クラス
 */
public class BasicProfileFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind(). A non-null value means the bindings are still live.
   */
  private BasicProfileFragment.ListAdapter.ViewHolder target;

  /**
   * The target is stored before any lookup, and the views are looked up in field order. A missing
   * or mistyped id throws from the lookup that meets it.
   */
  public BasicProfileFragment$ListAdapter$ViewHolder_ViewBinding(BasicProfileFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.menuListItem = Utils.findRequiredViewAsType(source, R.id.menuListItem, "field 'menuListItem'", LinearLayout.class);
    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
    target.menuArrow = Utils.findRequiredViewAsType(source, R.id.menuArrow, "field 'menuArrow'", TextView.class);
  }

  @Override
  public void unbind() {
    BasicProfileFragment.ListAdapter.ViewHolder target = this.target;
    // A second unbind throws here because the first one already nulled the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListItem = null;
    target.menuListHeadline = null;
    target.menuListValue = null;
    target.menuArrow = null;
  }
}
