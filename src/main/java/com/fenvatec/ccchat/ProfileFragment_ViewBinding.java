/*
 * Connects a profile screen's views and handlers to a ProfileFragment through Butter Knife. The
 * constructor looks up each view in the source hierarchy and stores it in a fragment field when
 * the fragment needs the view itself. It attaches a touch, focus or debounced click listener when
 * the fragment handles that view's events, and it ends by loading the profileParamTitles array
 * from resources. Views with listeners are also kept in this binding's own fields so unbind can
 * detach them later. unbind is valid once: it nulls the fragment's view fields and then removes
 * every listener the constructor set.
 */
package com.fenvatec.ccchat;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields and handlers are bound; it is null once unbind has run, which is how
   * a repeated unbind is detected.
   */
  private ProfileFragment target;

  /**
   * Each of these fields holds a view that received a listener, so unbind can remove it without
   * searching the hierarchy again; views bound only as fragment fields have no entry here.
   */
  private View viewScrollView;

  private View viewBtnLimit;

  private View viewBtnFavorite;

  private View viewThumbnailImage;

  private View viewBtnMovie;

  private View viewBtnBoardMovie;

  private View viewMessage;

  private View viewBtnSendMessage;

  private View viewBtnBlock;

  private View viewBtnBack;

  private View viewBtnSetting;

  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // Every lookup here is required: a missing id makes Utils throw, and the quoted description
    // names the field and method that needed the view.
    view = Utils.findRequiredView(source, R.id.scrollView, "field 'scrollView' and method 'touchBackground'");
    target.scrollView = Utils.castView(view, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    viewScrollView = view;
    // The boolean from touchBackground is returned as is; under Android's touch rules, true marks
    // the event as consumed, so the scroll view's own onTouchEvent is not called for it.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.touchBackground(event);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLimit, "field 'btnLimit' and method 'clickBtnLimit'");
    target.btnLimit = Utils.castView(view, R.id.btnLimit, "field 'btnLimit'", TextView.class);
    viewBtnLimit = view;
    // The debouncing listener ignores clicks that arrive while a previous click is still being
    // handled, so a rapid double tap does not run the fragment's handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnLimit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFavorite, "field 'btnFavorite' and method 'clickBtnFavorite'");
    target.btnFavorite = Utils.castView(view, R.id.btnFavorite, "field 'btnFavorite'", TextView.class);
    viewBtnFavorite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnFavorite();
      }
    });
    view = Utils.findRequiredView(source, R.id.thumbnailImage, "field 'thumbnailImage' and method 'clickThumbnail'");
    target.thumbnailImage = Utils.castView(view, R.id.thumbnailImage, "field 'thumbnailImage'", ImageView.class);
    viewThumbnailImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickThumbnail();
      }
    });
    // These views only need to be reachable from the fragment, so findRequiredViewAsType looks up
    // and casts in one step, and no listener or binding field is kept for them.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.imageFilter = Utils.findRequiredViewAsType(source, R.id.imageFilter, "field 'imageFilter'", TextView.class);
    target.imageBadge = Utils.findRequiredViewAsType(source, R.id.imageBadge, "field 'imageBadge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnMovie, "field 'btnMovie' and method 'clickBtnMovie'");
    target.btnMovie = Utils.castView(view, R.id.btnMovie, "field 'btnMovie'", TextView.class);
    viewBtnMovie = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnMovie();
      }
    });
    target.movieBadge = Utils.findRequiredViewAsType(source, R.id.movieBadge, "field 'movieBadge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnBoardMovie, "field 'btnBoardMovie' and method 'clickBtnBoardMovie'");
    target.btnBoardMovie = Utils.castView(view, R.id.btnBoardMovie, "field 'btnBoardMovie'", TextView.class);
    viewBtnBoardMovie = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnBoardMovie();
      }
    });
    target.boardMovieBadge = Utils.findRequiredViewAsType(source, R.id.boardMovieBadge, "field 'boardMovieBadge'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'nickName'", TextView.class);
    target.boardTitleHeadline = Utils.findRequiredViewAsType(source, R.id.boardTitleHeadline, "field 'boardTitleHeadline'", TextView.class);
    target.boardTitle = Utils.findRequiredViewAsType(source, R.id.boardTitle, "field 'boardTitle'", TextView.class);
    target.boardContentHeadline = Utils.findRequiredViewAsType(source, R.id.boardContentHeadline, "field 'boardContentHeadline'", TextView.class);
    target.boardContent = Utils.findRequiredViewAsType(source, R.id.boardContent, "field 'boardContent'", TextView.class);
    target.profileHeadline = Utils.findRequiredViewAsType(source, R.id.profileHeadline, "field 'profileHeadline'", TextView.class);
    target.profileList = Utils.findRequiredViewAsType(source, R.id.profileList, "field 'profileList'", ListView.class);
    target.selfIntroductionHeadline = Utils.findRequiredViewAsType(source, R.id.selfIntroductionHeadline, "field 'selfIntroductionHeadline'", TextView.class);
    target.selfIntroduction = Utils.findRequiredViewAsType(source, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
    target.messageHeadline = Utils.findRequiredViewAsType(source, R.id.messageHeadline, "field 'messageHeadline'", TextView.class);
    // The message field gets a focus listener rather than a click listener; both the view and the
    // new focus state are passed through to focusChange.
    view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'focusChange'");
    target.message = Utils.castView(view, R.id.message, "field 'message'", EditText.class);
    viewMessage = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSendMessage, "field 'btnSendMessage' and method 'clickBtnSendMessage'");
    target.btnSendMessage = Utils.castView(view, R.id.btnSendMessage, "field 'btnSendMessage'", TextView.class);
    viewBtnSendMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSendMessage();
      }
    });
    // The block, back and setting buttons are used only for their clicks, so the fragment gets no
    // field for them and only this binding holds a reference.
    view = Utils.findRequiredView(source, R.id.btnBlock, "method 'clickBtnBlock'");
    viewBtnBlock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnBlock();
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
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    viewBtnSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSetting();
      }
    });
    // The array is read through the source view's context, so it follows that context's resource
    // configuration, such as its locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.profileParamTitles = res.getStringArray(R.array.profileParamTitles);
  }

  @Override
  public void unbind() {
    // Copying target to a local and clearing the field first means a second unbind hits the
    // exception, while the rest of this method can still reach the fragment.
    ProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are cleared the fragment no longer holds the old hierarchy, and any
    // access to them gives a NullPointerException.
    target.scrollView = null;
    target.btnLimit = null;
    target.btnFavorite = null;
    target.thumbnailImage = null;
    target.progressBar = null;
    target.imageFilter = null;
    target.imageBadge = null;
    target.btnMovie = null;
    target.movieBadge = null;
    target.btnBoardMovie = null;
    target.boardMovieBadge = null;
    target.address = null;
    target.nickName = null;
    target.boardTitleHeadline = null;
    target.boardTitle = null;
    target.boardContentHeadline = null;
    target.boardContent = null;
    target.profileHeadline = null;
    target.profileList = null;
    target.selfIntroductionHeadline = null;
    target.selfIntroduction = null;
    target.messageHeadline = null;
    target.message = null;
    target.btnSendMessage = null;

    // Each anonymous listener captures the fragment, so removing it from the kept view stops the
    // view from keeping the fragment reachable.
    viewScrollView.setOnTouchListener(null);
    viewScrollView = null;
    viewBtnLimit.setOnClickListener(null);
    viewBtnLimit = null;
    viewBtnFavorite.setOnClickListener(null);
    viewBtnFavorite = null;
    viewThumbnailImage.setOnClickListener(null);
    viewThumbnailImage = null;
    viewBtnMovie.setOnClickListener(null);
    viewBtnMovie = null;
    viewBtnBoardMovie.setOnClickListener(null);
    viewBtnBoardMovie = null;
    viewMessage.setOnFocusChangeListener(null);
    viewMessage = null;
    viewBtnSendMessage.setOnClickListener(null);
    viewBtnSendMessage = null;
    viewBtnBlock.setOnClickListener(null);
    viewBtnBlock = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnSetting.setOnClickListener(null);
    viewBtnSetting = null;
  }
}
