/*
 * Connects a MainActivity to its root view. The constructor finds each required view by id, casts
 * it and stores it in the activity's field. For the navigation buttons it also attaches a
 * debounced listener that calls clickNavMenu. unbind nulls every field and detaches those
 * listeners, and may run only once.
 */
package com.fenvatec.ccchat;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds MainActivity's footer views and wires the six navigation buttons to clickNavMenu.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind. unbind nulls it first, so a repeated unbind hits the
   * IllegalStateException.
   */
  private MainActivity target;

  /**
   * These views are held here only so unbind can remove the click listeners. The footer and text
   * views get no listener, so they need no such field.
   */
  private View btnNavBoardView;

  private View btnNavHistoryView;

  private View btnNavHomeView;

  private View btnNavPointView;

  private View btnNavRandomView;

  private View btnNavSearchView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an IllegalStateException quoting this description when the id is
    // not in source. castView fails when the view is not a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.btnNavBoard, "field 'btnNavBoard' and method 'clickNavMenu'");
    target.btnNavBoard = Utils.castView(view, R.id.btnNavBoard, "field 'btnNavBoard'", RelativeLayout.class);
    btnNavBoardView = view;
    // Every navigation button passes its own view to the shared clickNavMenu, which has to tell
    // the buttons apart by that view. Debouncing drops further clicks until the current one has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNavMenu(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.btnNavHistory, "field 'btnNavHistory' and method 'clickNavMenu'");
    target.btnNavHistory = Utils.castView(view, R.id.btnNavHistory, "field 'btnNavHistory'", RelativeLayout.class);
    btnNavHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNavMenu(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.btnNavHome, "field 'btnNavHome' and method 'clickNavMenu'");
    target.btnNavHome = Utils.castView(view, R.id.btnNavHome, "field 'btnNavHome'", RelativeLayout.class);
    btnNavHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNavMenu(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.btnNavPoint, "field 'btnNavPoint' and method 'clickNavMenu'");
    target.btnNavPoint = Utils.castView(view, R.id.btnNavPoint, "field 'btnNavPoint'", RelativeLayout.class);
    btnNavPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNavMenu(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.btnNavRandom, "field 'btnNavRandom' and method 'clickNavMenu'");
    target.btnNavRandom = Utils.castView(view, R.id.btnNavRandom, "field 'btnNavRandom'", RelativeLayout.class);
    btnNavRandomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNavMenu(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.btnNavSearch, "field 'btnNavSearch' and method 'clickNavMenu'");
    target.btnNavSearch = Utils.castView(view, R.id.btnNavSearch, "field 'btnNavSearch'", RelativeLayout.class);
    btnNavSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNavMenu(v);
      }
    });

    // findRequiredViewAsType does the lookup and the cast in one step, with the same exceptions.
    // These views have no listener, so unbind only has to null their fields.
    target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footerLayout, "field 'footerLayout'", LinearLayout.class);
    target.footerWebBanner = Utils.findRequiredViewAsType(source, R.id.footerWebBanner, "field 'footerWebBanner'", WebView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    target.navTextBoard = Utils.findRequiredViewAsType(source, R.id.navTextBoard, "field 'navTextBoard'", TextView.class);
    target.navTextHistory = Utils.findRequiredViewAsType(source, R.id.navTextHistory, "field 'navTextHistory'", TextView.class);
    target.navTextHome = Utils.findRequiredViewAsType(source, R.id.navTextHome, "field 'navTextHome'", TextView.class);
    target.navTextRandom = Utils.findRequiredViewAsType(source, R.id.navTextRandom, "field 'navTextRandom'", TextView.class);
    target.navTextSearch = Utils.findRequiredViewAsType(source, R.id.navTextSearch, "field 'navTextSearch'", TextView.class);
    target.unreadBadge = Utils.findRequiredViewAsType(source, R.id.unreadBadge, "field 'unreadBadge'", TextView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the field be nulled before anything else. Any later call then fails the
    // check instead of clearing bindings twice.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields keeps it from holding views after unbind. The listeners are
    // cleared separately below, through the views kept here.
    target.btnNavBoard = null;
    target.btnNavHistory = null;
    target.btnNavHome = null;
    target.btnNavPoint = null;
    target.btnNavRandom = null;
    target.btnNavSearch = null;
    target.footerLayout = null;
    target.footerWebBanner = null;
    target.rootView = null;
    target.navTextBoard = null;
    target.navTextHistory = null;
    target.navTextHome = null;
    target.navTextRandom = null;
    target.navTextSearch = null;
    target.unreadBadge = null;

    // Removing each listener breaks the link from the view back to the activity. The private view
    // field is nulled afterwards.
    btnNavBoardView.setOnClickListener(null);
    btnNavBoardView = null;
    btnNavHistoryView.setOnClickListener(null);
    btnNavHistoryView = null;
    btnNavHomeView.setOnClickListener(null);
    btnNavHomeView = null;
    btnNavPointView.setOnClickListener(null);
    btnNavPointView = null;
    btnNavRandomView.setOnClickListener(null);
    btnNavRandomView = null;
    btnNavSearchView.setOnClickListener(null);
    btnNavSearchView = null;
  }
}
