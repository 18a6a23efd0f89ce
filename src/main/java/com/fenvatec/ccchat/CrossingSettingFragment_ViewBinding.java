/*
 * Connects CrossingSettingFragment's layout to the fragment. It assigns listView, caption and
 * btnRegist, sends list item clicks to clickListItem and debounced button clicks to
 * clickBtnRegist, and loads nine string arrays from resources into the fragment's fields. unbind
 * clears the three view fields and both listeners but leaves the string arrays in place. A missing
 * id makes findRequiredView throw during construction.
 */
package com.fenvatec.ccchat;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CrossingSettingFragment_ViewBinding implements Unbinder {
  private CrossingSettingFragment target;

  private View listViewView;
  private View btnRegistView;

  public CrossingSettingFragment_ViewBinding(final CrossingSettingFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    // Kept so unbind can clear the item click listener.
    listViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Both the clicked row view and its position are forwarded.
        target.clickListItem(itemView, position);
      }
    });
    target.caption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'caption'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnRegist, "field 'btnRegist' and method 'clickBtnRegist'");
    target.btnRegist = Utils.castView(view, R.id.btnRegist, "field 'btnRegist'", TextView.class);
    btnRegistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnRegist();
      }
    });
    // The arrays come from the layout's context resources, so they follow that context's current
    // configuration, such as locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.crossingArea = res.getStringArray(R.array.crossingArea);
    target.searchSex = res.getStringArray(R.array.searchSex);
    target.searchParam1 = res.getStringArray(R.array.searchProfileParams1);
    target.searchParam2 = res.getStringArray(R.array.searchProfileParams2);
    target.searchParam3 = res.getStringArray(R.array.searchProfileParams3);
    target.searchParam4 = res.getStringArray(R.array.searchProfileParams4);
    target.searchParam5 = res.getStringArray(R.array.searchProfileParams5);
    target.selectOnOff = res.getStringArray(R.array.selectOnOff);
    target.searchAttachment = res.getStringArray(R.array.searchAttachment);
  }

  @Override
  public void unbind() {
    CrossingSettingFragment target = this.target;
    // Guards against a second unbind, which would otherwise reach listener views that were already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.caption = null;
    target.btnRegist = null;

    ((AdapterView<?>) listViewView).setOnItemClickListener(null);
    listViewView = null;
    btnRegistView.setOnClickListener(null);
    btnRegistView = null;
  }
}
