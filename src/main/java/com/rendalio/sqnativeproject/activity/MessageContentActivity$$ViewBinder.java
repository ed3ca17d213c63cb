/*
 * Binds the message screen's two text views to their fields by view id, and clears both references
 * again on unbind.
 */
package com.rendalio.sqnativeproject.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

public class MessageContentActivity$$ViewBinder<T extends MessageContentActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name appears only in the finder's error text when a required id is absent
    // from the layout.
    view = finder.findRequiredView(source, R.id.msg_content, "field 'contentTv'");
    target.contentTv = finder.castView(view, R.id.msg_content, "field 'contentTv'");
    view = finder.findRequiredView(source, R.id.msg_date_tv, "field 'dateTv'");
    target.dateTv = finder.castView(view, R.id.msg_date_tv, "field 'dateTv'");
  }

  @Override public void unbind(T target) {
    target.contentTv = null;
    target.dateTv = null;
  }
}
