/*
 * Binds ProfileMenuFragment to its layout. The constructor stores the list view in the fragment,
 * routes item clicks to clickListItem with only the tapped position, and loads profileOpenCds from
 * resources. unbind, allowed once, clears the list field and removes the item-click listener.
 */
package com.fenvatec.ccchat;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ProfileMenuFragment_ViewBinding implements Unbinder {
  private ProfileMenuFragment target;

  private View viewListView;

  public ProfileMenuFragment_ViewBinding(final ProfileMenuFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    // The kept reference is a plain View, so both here and in unbind it is cast to AdapterView to
    // set the item-click listener.
    viewListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The parent, row view and id are dropped; clickListItem decides what to open from the
        // position alone.
        target.clickListItem(position);
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    target.profileOpenCds = res.getStringArray(R.array.profileOpenCds);
  }

  @Override
  public void unbind() {
    ProfileMenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    ((AdapterView<?>) viewListView).setOnItemClickListener(null);
    viewListView = null;
  }
}
