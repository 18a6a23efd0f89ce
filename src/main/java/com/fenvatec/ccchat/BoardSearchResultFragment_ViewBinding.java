/*
 * Connects BoardSearchResultFragment to its layout by filling listView and result. It routes row
 * taps to clickListView with the tapped position, sends both btnBack and btnSearchBoard to
 * clickBtnBack, and sends btnSetting to clickBtnSetting. It also loads the two placeholder
 * drawables from the source view's context. unbind reverses this, clearing the view fields and
 * detaching every listener it attached.
 */
package com.fenvatec.ccchat;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BoardSearchResultFragment_ViewBinding implements Unbinder {
  private BoardSearchResultFragment target;

  /**
   * Views kept only so unbind can detach the listeners set on them.
   */
  private View listViewRoot;

  private View btnBackView;

  private View btnSearchBoardView;

  private View btnSettingView;

  public BoardSearchResultFragment_ViewBinding(final BoardSearchResultFragment target,
      View source) {
    this.target = target;

    View viewListView;
    // One lookup serves both the field and the item-click handler; the description names both, so
    // a missing id reports each use.
    viewListView = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListView'");
    target.listView = Utils.castView(viewListView, R.id.listView, "field 'listView'", ListView.class);
    listViewRoot = viewListView;
    ((AdapterView<?>) viewListView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position is forwarded; parent, itemView and id are dropped.
        target.clickListView(position);
      }
    });

    target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", TextView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBtnBack'");
    btnBackView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a rapid
    // double tap is reported once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnBack();
      }
    });

    view = Utils.findRequiredView(source, R.id.btnSearchBoard, "method 'clickBtnBack'");
    btnSearchBoardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnBack();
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

    Context context = source.getContext();
    // Drawables are fetched once per binding, and unbind leaves them on the fragment.
    target.noImageMale = ContextCompat.getDrawable(context, R.drawable.no_image_male);
    target.noImageFemale = ContextCompat.getDrawable(context, R.drawable.no_image_female);
  }

  @Override
  public void unbind() {
    BoardSearchResultFragment target = this.target;
    // One-shot like the holder binding: a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.result = null;

    ((AdapterView<?>) listViewRoot).setOnItemClickListener(null);
    listViewRoot = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnSearchBoardView.setOnClickListener(null);
    btnSearchBoardView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
  }
}
