/*
 * Connects CrossingLogFragment's layout to the fragment: it assigns listView, btnTabVisit and
 * btnTabCrossing and routes clicks to clickList, clickTab, clickBtnReload and clickBtnSetting.
 * Each view that gets a listener is also kept in a field here, so unbind can remove that listener
 * and drop the reference. Button clicks go through DebouncingOnClickListener, which drops a click
 * that follows another too quickly, while list item clicks are passed on directly. A missing id
 * makes findRequiredView throw during construction.
 */
package com.fenvatec.ccchat;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CrossingLogFragment_ViewBinding implements Unbinder {
  private CrossingLogFragment target;

  private View listViewView;
  private View btnTabVisitView;
  private View btnTabFavoriteView;
  private View btnReloadView;
  private View btnSettingView;

  public CrossingLogFragment_ViewBinding(final CrossingLogFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickList'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    // Kept so unbind can clear the item click listener.
    listViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position is forwarded; clickList looks the item up in its own list.
        target.clickList(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabVisit, "field 'btnTabVisit' and method 'clickTab'");
    target.btnTabVisit = Utils.castView(view, R.id.btnTabVisit, "field 'btnTabVisit'", TextView.class);
    btnTabVisitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickTab(clicked);
      }
    });
    target.btnTabCrossing = Utils.findRequiredViewAsType(source, R.id.btnTabCrossing, "field 'btnTabCrossing'", TextView.class);
    // The favorite tab gets a listener but no field, while btnTabCrossing above gets a field but
    // no listener.
    view = Utils.findRequiredView(source, R.id.btnTabFavorite, "method 'clickTab'");
    btnTabFavoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickTab(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnReload, "method 'clickBtnReload'");
    btnReloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnReload();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    btnSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnSetting();
      }
    });
  }

  @Override
  public void unbind() {
    CrossingLogFragment target = this.target;
    // A second unbind throws here rather than reaching the view fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.btnTabVisit = null;
    target.btnTabCrossing = null;

    ((AdapterView<?>) listViewView).setOnItemClickListener(null);
    listViewView = null;
    btnTabVisitView.setOnClickListener(null);
    btnTabVisitView = null;
    btnTabFavoriteView.setOnClickListener(null);
    btnTabFavoriteView = null;
    btnReloadView.setOnClickListener(null);
    btnReloadView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
  }
}
