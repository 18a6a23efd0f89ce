/*
 * Butter Knife binding for the email login fragment. It finds the two text fields, stores them on
 * the fragment and sends their focus changes to focusChange. It also wires the submit and close
 * buttons and the root layout's touches to their handlers. Each view with a listener is kept here
 * so unbind can detach it.
 */
package com.fenvatec.ccchat;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegistrationSucceedFragment_ViewBinding implements Unbinder {
  private RegistrationSucceedFragment target;

  private View viewMailAddress;

  private View viewPassword;

  private View viewBtnSubmit;

  private View viewBtnClose;

  private View viewRootLayout;

  public RegistrationSucceedFragment_ViewBinding(RegistrationSucceedFragment target, View source) {
    this.target = target;

    View view;
    // Both fields pass their own view to the same focusChange handler, which uses it to hide the
    // keyboard.
    view = Utils.findRequiredView(source, R.id.mailAddress, "field 'mailAddress' and method 'focusChange'");
    target.mailAddress = Utils.castView(view, R.id.mailAddress, "field 'mailAddress'", EditText.class);
    viewMailAddress = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.password, "field 'password' and method 'focusChange'");
    target.password = Utils.castView(view, R.id.password, "field 'password'", EditText.class);
    viewPassword = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'clickBtnSubmit'");
    viewBtnSubmit = view;
    // The debouncing listener ignores a click that arrives right after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSubmit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'clickBtnClose'");
    viewBtnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.rootLayout, "method 'touchBackground'");
    viewRootLayout = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.touchBackground(event);
      }
    });
  }

  @Override
  public void unbind() {
    RegistrationSucceedFragment target = this.target;
    // Clearing target first makes a repeated unbind throw here; the fragment calls unbind once,
    // from onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mailAddress = null;
    target.password = null;

    viewMailAddress.setOnFocusChangeListener(null);
    viewMailAddress = null;
    viewPassword.setOnFocusChangeListener(null);
    viewPassword = null;
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
    viewRootLayout.setOnTouchListener(null);
    viewRootLayout = null;
  }
}
