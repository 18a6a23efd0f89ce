package com.fenvatec.ccchat;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import c0.b_2;
import c0.c_2;

/**
 * Looks up the fragment's views and attaches the click handlers. Views with listeners are kept so
 * unbind can detach them.
 */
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
    // Only the position is forwarded to clickList; the clicked view and id are ignored.
    view = c_2.b(source, R.id.listView, "field 'listView' and method 'clickList'");
    target.listView = c_2.a(view, R.id.listView, "field 'listView'", ListView.class);
    listViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.clickList(position);
      }
    });
    view = c_2.b(source, R.id.btnTabVisit, "field 'btnTabVisit' and method 'clickTab'");
    target.btnTabVisit = c_2.a(view, R.id.btnTabVisit, "field 'btnTabVisit'", TextView.class);
    btnTabVisitView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View clicked) {
        target.clickTab(clicked);
      }
    });
    // btnTabCrossing gets a field but no listener, so it cannot trigger clickTab.
    target.btnTabCrossing = c_2.c(source, R.id.btnTabCrossing, "field 'btnTabCrossing'", TextView.class);
    // btnTabFavorite gets a listener but no field on the fragment.
    view = c_2.b(source, R.id.btnTabFavorite, "method 'clickTab'");
    btnTabFavoriteView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View clicked) {
        target.clickTab(clicked);
      }
    });
    view = c_2.b(source, R.id.btnReload, "method 'clickBtnReload'");
    btnReloadView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View clicked) {
        target.clickBtnReload();
      }
    });
    view = c_2.b(source, R.id.btnSetting, "method 'clickBtnSetting'");
    btnSettingView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View clicked) {
        target.clickBtnSetting();
      }
    });
  }

  @Override
  public void unbind() {
    CrossingLogFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of running silently.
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
