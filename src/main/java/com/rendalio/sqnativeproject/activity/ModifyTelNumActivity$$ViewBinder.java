/*
 * Binds the activity's send-code and confirm buttons: bind finds each required view in the source
 * by id and casts it into the target's field, and unbind clears both fields again.
 */
package com.rendalio.sqnativeproject.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

public class ModifyTelNumActivity$$ViewBinder<T extends ModifyTelNumActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error raised when the view is absent.
    view = finder.findRequiredView(source, R.id.get_checkcode_btn, "field 'sendCheckCodeButton'");
    target.sendCheckCodeButton = finder.castView(view, R.id.get_checkcode_btn, "field 'sendCheckCodeButton'");
    view = finder.findRequiredView(source, R.id.confirm_btn, "field 'sureBtn'");
    target.sureBtn = finder.castView(view, R.id.confirm_btn, "field 'sureBtn'");
  }

  @Override public void unbind(T target) {
    target.sendCheckCodeButton = null;
    target.sureBtn = null;
  }
}
