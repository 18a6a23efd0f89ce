package com.fenvatec.ccchat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import c0.c_2;

public class ChatFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChatFragment.ListAdapter.ViewHolder target;

  public ChatFragment$ListAdapter$ViewHolder_ViewBinding(ChatFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.senderLayout = c_2.c(source, R.id.senderLayout, "field 'senderLayout'", LinearLayout.class);
    target.senderAttachmentFrame = c_2.c(source, R.id.senderAttachmentFrame, "field 'senderAttachmentFrame'", FrameLayout.class);
    target.senderAttachmentImage = c_2.c(source, R.id.senderAttachmentImage, "field 'senderAttachmentImage'", ImageView.class);
    target.btnSenderMovie = c_2.c(source, R.id.btnSenderMovie, "field 'btnSenderMovie'", ImageView.class);
    target.senderMessage = c_2.c(source, R.id.senderMessage, "field 'senderMessage'", TextView.class);
    target.senderDatetime = c_2.c(source, R.id.senderDatetime, "field 'senderDatetime'", TextView.class);
    target.receiverLayout = c_2.c(source, R.id.receiverLayout, "field 'receiverLayout'", LinearLayout.class);
    target.receiverThumbnail = c_2.c(source, R.id.receiverThumbnail, "field 'receiverThumbnail'", ImageView.class);
    target.progressBar = c_2.c(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.receiverAttachmentFrame = c_2.c(source, R.id.receiverAttachmentFrame, "field 'receiverAttachmentFrame'", FrameLayout.class);
    target.receiverAttachmentImage = c_2.c(source, R.id.receiverAttachmentImage, "field 'receiverAttachmentImage'", ImageView.class);
    target.btnReceiverMovie = c_2.c(source, R.id.btnReceiverMovie, "field 'btnReceiverMovie'", ImageView.class);
    target.receiverMessage = c_2.c(source, R.id.receiverMessage, "field 'receiverMessage'", TextView.class);
    target.receiverDatetime = c_2.c(source, R.id.receiverDatetime, "field 'receiverDatetime'", TextView.class);
    target.btnNext = c_2.c(source, R.id.btnNext, "field 'btnNext'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatFragment.ListAdapter.ViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound view is nulled, so the holder keeps no reference to the row's views.
    target.senderLayout = null;
    target.senderAttachmentFrame = null;
    target.senderAttachmentImage = null;
    target.btnSenderMovie = null;
    target.senderMessage = null;
    target.senderDatetime = null;
    target.receiverLayout = null;
    target.receiverThumbnail = null;
    target.progressBar = null;
    target.receiverAttachmentFrame = null;
    target.receiverAttachmentImage = null;
    target.btnReceiverMovie = null;
    target.receiverMessage = null;
    target.receiverDatetime = null;
    target.btnNext = null;
  }
}
