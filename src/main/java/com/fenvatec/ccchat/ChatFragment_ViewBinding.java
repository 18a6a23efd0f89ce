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

import c0.b_2;
import c0.c_2;

/**
 * Binds ChatFragment's fields and listeners. Every id below must exist in its layout with the
 * listed type. Views bound only for a listener have no fragment field; they are kept here solely
 * so unbind can remove the listener.
 */
public class ChatFragment_ViewBinding implements Unbinder {
  private ChatFragment target;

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
    viewChatList = c_2.b(source, R.id.chatList, "field 'chatList' and method 'touchChatList'");
    target.chatList = c_2.a(viewChatList, R.id.chatList, "field 'chatList'", ListView.class);
    chatListView = viewChatList;
    // The listener returns whatever touchChatList returns. A true return consumes the event, so
    // the list gets no default touch handling for it.
    viewChatList.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.touchChatList(event);
      }
    });

    View viewMessage;
    viewMessage = c_2.b(source, R.id.message, "field 'message' and method 'focusChange'");
    target.message = c_2.a(viewMessage, R.id.message, "field 'message'", EditText.class);
    messageView = viewMessage;
    // focusChange is called on both gaining and losing focus, with the EditText and the new state.
    viewMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });

    target.inputForm = c_2.c(source, R.id.inputForm, "field 'inputForm'", LinearLayout.class);
    target.headerTitle = c_2.c(source, R.id.headerTitle, "field 'headerTitle'", TextView.class);

    View viewBtnLimit;
    viewBtnLimit = c_2.b(source, R.id.btnLimit, "field 'btnLimit' and method 'clickBtnLimit'");
    target.btnLimit = c_2.a(viewBtnLimit, R.id.btnLimit, "field 'btnLimit'", TextView.class);
    btnLimitView = viewBtnLimit;
    viewBtnLimit.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.clickBtnLimit();
      }
    });

    View viewBtnFavorite;
    viewBtnFavorite = c_2.b(source, R.id.btnFavorite, "field 'btnFavorite' and method 'clickBtnFavorite'");
    target.btnFavorite = c_2.a(viewBtnFavorite, R.id.btnFavorite, "field 'btnFavorite'", TextView.class);
    btnFavoriteView = viewBtnFavorite;
    viewBtnFavorite.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.clickBtnFavorite();
      }
    });

    View viewBtnAttachment;
    viewBtnAttachment = c_2.b(source, R.id.btnAttachment, "field 'btnAttachment' and method 'clickBtnAttachment'");
    target.btnAttachment = c_2.a(viewBtnAttachment, R.id.btnAttachment, "field 'btnAttachment'", ImageView.class);
    btnAttachmentView = viewBtnAttachment;
    viewBtnAttachment.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.clickBtnAttachment();
      }
    });

    View view;
    view = c_2.b(source, R.id.btnProfile, "method 'clickBtnProfile'");
    btnProfileView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.clickBtnProfile();
      }
    });

    view = c_2.b(source, R.id.btnBlock, "method 'clickBtnBlock'");
    btnBlockView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.clickBtnBlock();
      }
    });

    view = c_2.b(source, R.id.btnSendMessage, "method 'clickBtnSendMessage'");
    btnSendMessageView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        // Unlike the other buttons, clickBtnSendMessage receives the clicked view.
        target.clickBtnSendMessage(v);
      }
    });

    view = c_2.b(source, R.id.btnBack, "method 'clickBtnBack'");
    btnBackView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.clickBtnBack();
      }
    });

    view = c_2.b(source, R.id.btnSetting, "method 'clickBtnSetting'");
    btnSettingView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.clickBtnSetting();
      }
    });

    // Placeholders are loaded once per bind from the source view's context. unbind does not clear
    // them, so they stay set on the fragment.
    Context context = source.getContext();
    target.noImageMale = ContextCompat.e(context, R.drawable.no_image_male);
    target.noImageFemale = ContextCompat.e(context, R.drawable.no_image_female);
  }

  @Override
  public void unbind() {
    ChatFragment target = this.target;
    // A second unbind throws because target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only fields declared with @BindView are nulled. btnProfile, btnBlock, btnSendMessage,
    // btnBack and btnSetting have no field and are only unhooked below.
    target.chatList = null;
    target.message = null;
    target.inputForm = null;
    target.headerTitle = null;
    target.btnLimit = null;
    target.btnFavorite = null;
    target.btnAttachment = null;

    // Each listener is removed before its view reference is dropped, so the views stop holding the
    // fragment through the anonymous listeners.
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
