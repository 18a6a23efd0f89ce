/*
 * Wires a profile-address screen to its layout through Butter Knife. The constructor finds the OK
 * and back buttons in the source view, routes their debounced clicks to the activity's clickBtnOk
 * and clickBtnBack, and loads the prefectures string array from resources into the activity.
 * unbind may be called only once; it drops the activity and detaches both click listeners.
 */
package com.fenvatec.ccchat;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProfileAddressActivity_ViewBinding implements Unbinder {
  private ProfileAddressActivity target;

  private View viewBtnOk;

  private View viewBtnBack;

  public ProfileAddressActivity_ViewBinding(final ProfileAddressActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnOk, "method 'clickBtnOk'");
    viewBtnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnOk();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBtnBack'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnBack();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    target.prefectures = res.getStringArray(R.array.prefectures);
  }

  @Override
  public void unbind() {
    // The first unbind nulls target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
