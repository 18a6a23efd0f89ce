/*
 * Butter Knife binding for the registration screen. It finds each required view in the source
 * layout and stores the gender buttons, invite views and menu list on the activity. It also
 * attaches listeners that pass clicks, focus changes, item clicks and touches to the activity's
 * handlers. The views with listeners are kept here as well, so unbind can detach each listener and
 * drop each reference.
 */
package com.fenvatec.ccchat;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegistActivity_ViewBinding implements Unbinder {
  private RegistActivity target;

  /**
   * Kept only so unbind can remove each view's listener; the sign-up button and scroll view have
   * no matching activity field.
   */
  private View viewBtnMale;

  private View viewBtnFemale;

  private View viewInviteCodeText;

  private View viewMenuList;

  private View viewBtnSignUp;

  private View viewScrollView;

  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnMale, "field 'btnMale' and method 'clickSexButton'");
    target.btnMale = Utils.castView(view, R.id.btnMale, "field 'btnMale'", ImageView.class);
    viewBtnMale = view;
    // Button clicks go through Butter Knife's debouncing listener, which ignores a click arriving
    // right after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSexButton(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFemale, "field 'btnFemale' and method 'clickSexButton'");
    target.btnFemale = Utils.castView(view, R.id.btnFemale, "field 'btnFemale'", ImageView.class);
    viewBtnFemale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSexButton(v);
      }
    });
    // The headline has no handler, so it is looked up and cast in one step.
    target.inviteCodeHeadline = Utils.findRequiredViewAsType(source, R.id.inviteCodeHeadline, "field 'inviteCodeHeadline'", TextView.class);
    view = Utils.findRequiredView(source, R.id.inviteCodeText, "field 'inviteCodeText' and method 'focusChange'");
    target.inviteCodeText = Utils.castView(view, R.id.inviteCodeText, "field 'inviteCodeText'", EditText.class);
    viewInviteCodeText = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    // Item clicks pass on only the position; the clicked row view and its id are not used.
    view = Utils.findRequiredView(source, R.id.menuList, "field 'menuList' and method 'clickListItem'");
    target.menuList = Utils.castView(view, R.id.menuList, "field 'menuList'", ListView.class);
    viewMenuList = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.clickListItem(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSignUp, "method 'clickSignUp'");
    viewBtnSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.scrollView, "method 'touchBackground'");
    viewScrollView = view;
    // The activity's return value is passed back, and because it is false the scroll view still
    // handles the touch itself.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.touchBackground(event);
      }
    });
  }

  @Override
  public void unbind() {
    RegistActivity target = this.target;
    // target is cleared before anything else, so a second unbind throws here instead of touching
    // views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnMale = null;
    target.btnFemale = null;
    target.inviteCodeHeadline = null;
    target.inviteCodeText = null;
    target.menuList = null;

    viewBtnMale.setOnClickListener(null);
    viewBtnMale = null;
    viewBtnFemale.setOnClickListener(null);
    viewBtnFemale = null;
    viewInviteCodeText.setOnFocusChangeListener(null);
    viewInviteCodeText = null;
    ((AdapterView<?>) viewMenuList).setOnItemClickListener(null);
    viewMenuList = null;
    viewBtnSignUp.setOnClickListener(null);
    viewBtnSignUp = null;
    viewScrollView.setOnTouchListener(null);
    viewScrollView = null;
  }
}
