/*
 * Fills each of the fifteen view fields of ChatFragment.ListAdapter.ViewHolder from a row view by
 * resource id, and clears them again on unbind. The constructor does every lookup at once, so the
 * holder can be used as soon as it returns. After that, unbind() may be called only once, because
 * the first call drops the target reference it relies on.
 */
package com.fenvatec.ccchat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ChatFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled by the constructor and cleared by unbind(). It is set to null
   * on the first unbind() to mark the bindings as released.
   */
  private ChatFragment.ListAdapter.ViewHolder target;

  public ChatFragment$ListAdapter$ViewHolder_ViewBinding(ChatFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws when the id is absent from source or the view has a
    // different type, and the quoted field name appears in that error. So any view passed as
    // source must contain all fifteen ids with exactly these widget types.
    target.senderLayout = Utils.findRequiredViewAsType(source, R.id.senderLayout, "field 'senderLayout'", LinearLayout.class);
    target.senderAttachmentFrame = Utils.findRequiredViewAsType(source, R.id.senderAttachmentFrame, "field 'senderAttachmentFrame'", FrameLayout.class);
    target.senderAttachmentImage = Utils.findRequiredViewAsType(source, R.id.senderAttachmentImage, "field 'senderAttachmentImage'", ImageView.class);
    target.btnSenderMovie = Utils.findRequiredViewAsType(source, R.id.btnSenderMovie, "field 'btnSenderMovie'", ImageView.class);
    target.senderMessage = Utils.findRequiredViewAsType(source, R.id.senderMessage, "field 'senderMessage'", TextView.class);
    target.senderDatetime = Utils.findRequiredViewAsType(source, R.id.senderDatetime, "field 'senderDatetime'", TextView.class);
    target.receiverLayout = Utils.findRequiredViewAsType(source, R.id.receiverLayout, "field 'receiverLayout'", LinearLayout.class);
    target.receiverThumbnail = Utils.findRequiredViewAsType(source, R.id.receiverThumbnail, "field 'receiverThumbnail'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.receiverAttachmentFrame = Utils.findRequiredViewAsType(source, R.id.receiverAttachmentFrame, "field 'receiverAttachmentFrame'", FrameLayout.class);
    target.receiverAttachmentImage = Utils.findRequiredViewAsType(source, R.id.receiverAttachmentImage, "field 'receiverAttachmentImage'", ImageView.class);
    target.btnReceiverMovie = Utils.findRequiredViewAsType(source, R.id.btnReceiverMovie, "field 'btnReceiverMovie'", ImageView.class);
    target.receiverMessage = Utils.findRequiredViewAsType(source, R.id.receiverMessage, "field 'receiverMessage'", TextView.class);
    target.receiverDatetime = Utils.findRequiredViewAsType(source, R.id.receiverDatetime, "field 'receiverDatetime'", TextView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is nulled. A second unbind() therefore
    // finds null and throws IllegalStateException instead of clearing the fields again.
    ChatFragment.ListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
