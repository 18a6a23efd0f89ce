/*
 * Connects a HomeFragment to its inflated view. The constructor looks up each required view by id,
 * stores the typed view in the fragment's field and attaches a listener that forwards to a
 * fragment method. unbind later undoes both. The constructor must run once the view exists, and
 * unbind may run at most once after it.
 */
package com.fenvatec.ccchat;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds HomeFragment's tabs and message list, and wires the tab, reload, setting and list
 * handlers.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind. Its null check is what turns a second unbind into
   * an IllegalStateException.
   */
  private HomeFragment target;

  /**
   * These views are kept apart from the fragment's fields so that unbind can still remove their
   * listeners after it has nulled those fields.
   */
  private View btnTabAllView;

  private View btnTabRandomView;

  private View btnTabIndividualView;

  private View btnTabSystemMessageView;

  private View messageListView;

  private View btnReloadView;

  private View btnSettingView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException quoting this description when the id is
    // missing from source. castView throws when the view is not a TextView, so a layout mismatch
    // shows up at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.btnTabAll, "field 'btnTabAll' and method 'clickTab'");
    target.btnTabAll = Utils.castView(view, R.id.btnTabAll, "field 'btnTabAll'", TextView.class);
    btnTabAllView = view;
    // All four tabs share clickTab and pass the clicked view, which is how the handler tells them
    // apart. The debouncing listener ignores further clicks until the current click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTab(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.btnTabRandom, "field 'btnTabRandom' and method 'clickTab'");
    target.btnTabRandom = Utils.castView(view, R.id.btnTabRandom, "field 'btnTabRandom'", TextView.class);
    btnTabRandomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTab(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.btnTabIndividual, "field 'btnTabIndividual' and method 'clickTab'");
    target.btnTabIndividual = Utils.castView(view, R.id.btnTabIndividual, "field 'btnTabIndividual'", TextView.class);
    btnTabIndividualView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTab(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.btnTabSystemMessage, "field 'btnTabSystemMessage' and method 'clickTab'");
    target.btnTabSystemMessage = Utils.castView(view, R.id.btnTabSystemMessage, "field 'btnTabSystemMessage'", TextView.class);
    btnTabSystemMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTab(v);
      }
    });

    // The list gets no debouncing. Item clicks and long clicks forward only the row position, not
    // the row view or its id.
    view = Utils.findRequiredView(source, R.id.messageList, "field 'messageList', method 'clickMessageList', and method 'longClickMessageList'");
    target.messageList = Utils.castView(view, R.id.messageList, "field 'messageList'", ListView.class);
    messageListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.clickMessageList(position);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The returned boolean goes back to the list. true marks the long click as consumed, so no
        // ordinary item click follows it.
        return target.longClickMessageList(position);
      }
    });

    // Reload and setting have no fragment field, so only a listener is attached here and only the
    // listener is cleared in unbind.
    view = Utils.findRequiredView(source, R.id.btnReload, "method 'clickBtnReload'");
    btnReloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnReload();
      }
    });

    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    btnSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSetting();
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be collected once the fragment's view is gone.
    target.btnTabAll = null;
    target.btnTabRandom = null;
    target.btnTabIndividual = null;
    target.btnTabSystemMessage = null;
    target.messageList = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous listener objects.
    btnTabAllView.setOnClickListener(null);
    btnTabAllView = null;
    btnTabRandomView.setOnClickListener(null);
    btnTabRandomView = null;
    btnTabIndividualView.setOnClickListener(null);
    btnTabIndividualView = null;
    btnTabSystemMessageView.setOnClickListener(null);
    btnTabSystemMessageView = null;
    ((AdapterView<?>) messageListView).setOnItemClickListener(null);
    ((AdapterView<?>) messageListView).setOnItemLongClickListener(null);
    messageListView = null;
    btnReloadView.setOnClickListener(null);
    btnReloadView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
  }
}
