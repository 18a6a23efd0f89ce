/*
 * Connects ChatFragment to its layout by filling seven view fields. It forwards touch events on
 * chatList to touchChatList, focus changes on message to focusChange, and clicks on eight views to
 * the matching click methods, then loads the two placeholder drawables from the source view's
 * context. Views with both a field and a handler are looked up once and cast, while views with
 * only a handler are looked up without a field. Every listener view is kept in a private field so
 * unbind can detach it after clearing the target's fields.
 */
package com.fenvatec.ccchat;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChatFragment_ViewBinding implements Unbinder {
  private ChatFragment target;

  /**
   * Listener holders for unbind; only these ten views get listeners, and unbind detaches and nulls
   * each one.
   */
  private View chatListView;

  private View messageView;

  private View btnLimitView;

  private View btnFavoriteView;

  private View btnAttachmentView;

  private View btnProfileView;

  private View btnBlockView;

  private View btnSendMessageView;

  private View btnBackView;

  private View btnSettingView;

  public ChatFragment_ViewBinding(final ChatFragment target, View source) {
    this.target = target;

    View viewChatList;
    viewChatList = Utils.findRequiredView(source, R.id.chatList, "field 'chatList' and method 'touchChatList'");
    target.chatList = Utils.castView(viewChatList, R.id.chatList, "field 'chatList'", ListView.class);
    chatListView = viewChatList;
    // A plain OnTouchListener with no debouncing: every motion event reaches touchChatList. Its
    // boolean return decides whether the event is consumed, so returning true keeps the ListView
    // from handling that touch itself, scrolling included.
    viewChatList.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.touchChatList(event);
      }
    });

    View viewMessage;
    viewMessage = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'focusChange'");
    target.message = Utils.castView(viewMessage, R.id.message, "field 'message'", EditText.class);
    messageView = viewMessage;
    // Called both when the view gains focus and when it loses it; hasFocus tells which, and v is
    // the message view.
    viewMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });

    // inputForm and headerTitle are fields only, with no listener, so unbind just nulls them.
    target.inputForm = Utils.findRequiredViewAsType(source, R.id.inputForm, "field 'inputForm'", LinearLayout.class);
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'headerTitle'", TextView.class);

    View viewBtnLimit;
    viewBtnLimit = Utils.findRequiredView(source, R.id.btnLimit, "field 'btnLimit' and method 'clickBtnLimit'");
    target.btnLimit = Utils.castView(viewBtnLimit, R.id.btnLimit, "field 'btnLimit'", TextView.class);
    btnLimitView = viewBtnLimit;
    // Click listeners are debounced, so a rapid repeat tap reaches the handler once.
    viewBtnLimit.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnLimit();
      }
    });

    View viewBtnFavorite;
    viewBtnFavorite = Utils.findRequiredView(source, R.id.btnFavorite, "field 'btnFavorite' and method 'clickBtnFavorite'");
    target.btnFavorite = Utils.castView(viewBtnFavorite, R.id.btnFavorite, "field 'btnFavorite'", TextView.class);
    btnFavoriteView = viewBtnFavorite;
    viewBtnFavorite.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnFavorite();
      }
    });

    View viewBtnAttachment;
    viewBtnAttachment = Utils.findRequiredView(source, R.id.btnAttachment, "field 'btnAttachment' and method 'clickBtnAttachment'");
    target.btnAttachment = Utils.castView(viewBtnAttachment, R.id.btnAttachment, "field 'btnAttachment'", ImageView.class);
    btnAttachmentView = viewBtnAttachment;
    viewBtnAttachment.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnAttachment();
      }
    });

    // From here the views have handlers but no field, and the single local view is reused for each
    // lookup.
    View view;
    view = Utils.findRequiredView(source, R.id.btnProfile, "method 'clickBtnProfile'");
    btnProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnProfile();
      }
    });

    view = Utils.findRequiredView(source, R.id.btnBlock, "method 'clickBtnBlock'");
    btnBlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnBlock();
      }
    });

    view = Utils.findRequiredView(source, R.id.btnSendMessage, "method 'clickBtnSendMessage'");
    btnSendMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the other click handlers, this one receives the tapped view.
        target.clickBtnSendMessage(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBtnBack'");
    btnBackView = view;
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

    // Drawables come from the layout's context and are set once per binding.
    Context context = source.getContext();
    target.noImageMale = ContextCompat.getDrawable(context, R.drawable.no_image_male);
    target.noImageFemale = ContextCompat.getDrawable(context, R.drawable.no_image_female);
  }

  @Override
  public void unbind() {
    ChatFragment target = this.target;
    // Throws on a second unbind because target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatList = null;
    target.message = null;
    target.inputForm = null;
    target.headerTitle = null;
    target.btnLimit = null;
    target.btnFavorite = null;
    target.btnAttachment = null;

    // Listeners are removed so that later touches, focus changes or clicks on these views no
    // longer reach the fragment after its fields are cleared.
    chatListView.setOnTouchListener(null);
    chatListView = null;
    messageView.setOnFocusChangeListener(null);
    messageView = null;
    btnLimitView.setOnClickListener(null);
    btnLimitView = null;
    btnFavoriteView.setOnClickListener(null);
    btnFavoriteView = null;
    btnAttachmentView.setOnClickListener(null);
    btnAttachmentView = null;
    btnProfileView.setOnClickListener(null);
    btnProfileView = null;
    btnBlockView.setOnClickListener(null);
    btnBlockView = null;
    btnSendMessageView.setOnClickListener(null);
    btnSendMessageView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
  }
}
