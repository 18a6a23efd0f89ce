/*
 * Connects the views of the inflated board layout to BoardFragment. The constructor looks up each
 * id, stores the views the fragment keeps as fields, and attaches listeners that forward focus,
 * selection, click and touch events to the fragment's handlers. Each listened view is also kept
 * here so unbind can detach its listener and null the fragment's fields. unbind may run once, and
 * a second call throws.
 */
package com.fenvatec.ccchat;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BoardFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private BoardFragment target;

  /**
   * These references exist only so unbind can remove listeners. Three of the buttons have no field
   * in the fragment.
   */
  private View boardTitleView;
  private View boardContentView;
  private View boardCategoryView;
  private View btnAttachmentView;
  private View btnDeleteBoardView;
  private View btnWriteBoardView;
  private View btnSearchBoardView;
  private View btnSettingView;
  private View scrollBackgroundView;

  public BoardFragment_ViewBinding(final BoardFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, and the description text
    // names the field and method in its message.
    view = Utils.findRequiredView(source, R.id.boardTitle, "field 'boardTitle' and method 'focusChange'");
    target.boardTitle = Utils.castView(view, R.id.boardTitle, "field 'boardTitle'", EditText.class);
    boardTitleView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.boardContent, "field 'boardContent' and method 'focusChange'");
    target.boardContent = Utils.castView(view, R.id.boardContent, "field 'boardContent'", EditText.class);
    boardContentView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.boardCategory, "field 'boardCategory' and method 'spinnerSelected'");
    target.boardCategory = Utils.castView(view, R.id.boardCategory, "field 'boardCategory'", Spinner.class);
    boardCategoryView = view;
    ((AdapterView) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.spinnerSelected(parent);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
        return;
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAttachment, "field 'btnAttachment' and method 'clickBtnAttachment'");
    target.btnAttachment = Utils.castView(view, R.id.btnAttachment, "field 'btnAttachment'", ImageView.class);
    btnAttachmentView = view;
    // The debouncing listener filters rapid repeat clicks, so a quick double tap runs
    // clickBtnAttachment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnAttachment();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDeleteBoard, "field 'btnDeleteBoard' and method 'clickBtnDeleteBoard'");
    target.btnDeleteBoard = Utils.castView(view, R.id.btnDeleteBoard, "field 'btnDeleteBoard'", TextView.class);
    btnDeleteBoardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnDeleteBoard();
      }
    });
    // The write, search and setting buttons are needed only for clicks, so no fragment field is
    // assigned to them.
    view = Utils.findRequiredView(source, R.id.btnWriteBoard, "method 'clickBtnWriteBoard'");
    btnWriteBoardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnWriteBoard();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSearchBoard, "method 'clickBtnSearchBoard'");
    btnSearchBoardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSearchBoard();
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
    view = Utils.findRequiredView(source, R.id.scrollView, "method 'touchBackground'");
    scrollBackgroundView = view;
    // The fragment's return value decides whether the scroll view still handles the touch, and
    // touchBackground returns false.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.touchBackground(event);
      }
    });
  }

  @Override
  public void unbind() {
    BoardFragment target = this.target;
    // Guards against a second unbind, since the view references below are already null after the
    // first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are set to null first, so fragment callbacks that test them see that the
    // view is gone.
    target.boardTitle = null;
    target.boardContent = null;
    target.boardCategory = null;
    target.btnAttachment = null;
    target.btnDeleteBoard = null;

    boardTitleView.setOnFocusChangeListener(null);
    boardTitleView = null;
    boardContentView.setOnFocusChangeListener(null);
    boardContentView = null;
    ((AdapterView) boardCategoryView).setOnItemSelectedListener(null);
    boardCategoryView = null;
    btnAttachmentView.setOnClickListener(null);
    btnAttachmentView = null;
    btnDeleteBoardView.setOnClickListener(null);
    btnDeleteBoardView = null;
    btnWriteBoardView.setOnClickListener(null);
    btnWriteBoardView = null;
    btnSearchBoardView.setOnClickListener(null);
    btnSearchBoardView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
    scrollBackgroundView.setOnTouchListener(null);
    scrollBackgroundView = null;
  }
}
