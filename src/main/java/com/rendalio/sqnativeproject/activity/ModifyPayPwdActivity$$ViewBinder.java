/*
 * Binds the six views of the pay-password screen by id: the old-password row and its input, the
 * reset link, the two new-password inputs and the save button. Each lookup is required, so a
 * layout lacking any of these ids fails at bind time rather than leaving a field null.
 */
package com.rendalio.sqnativeproject.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

public class ModifyPayPwdActivity$$ViewBinder<T extends ModifyPayPwdActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.old_layout, "field 'oldLayout'");
    target.oldLayout = finder.castView(view, R.id.old_layout, "field 'oldLayout'");
    view = finder.findRequiredView(source, R.id.reset_pay_pwd_tv, "field 'resetTv'");
    target.resetTv = finder.castView(view, R.id.reset_pay_pwd_tv, "field 'resetTv'");
    view = finder.findRequiredView(source, R.id.old_pwd_input_etv, "field 'oldEtv'");
    target.oldEtv = finder.castView(view, R.id.old_pwd_input_etv, "field 'oldEtv'");
    view = finder.findRequiredView(source, R.id.newpwd_one_input_etv, "field 'newPwdEtv'");
    target.newPwdEtv = finder.castView(view, R.id.newpwd_one_input_etv, "field 'newPwdEtv'");
    view = finder.findRequiredView(source, R.id.newpwd_two_input_etv, "field 'againPwdEtv'");
    target.againPwdEtv = finder.castView(view, R.id.newpwd_two_input_etv, "field 'againPwdEtv'");
    view = finder.findRequiredView(source, R.id.save_btn, "field 'saveBtn'");
    target.saveBtn = finder.castView(view, R.id.save_btn, "field 'saveBtn'");
  }

  /**
   * Clears every bound field so the activity no longer holds the views after unbinding; the order
   * of the assignments does not matter.
   */
  @Override public void unbind(T target) {
    target.oldLayout = null;
    target.resetTv = null;
    target.oldEtv = null;
    target.newPwdEtv = null;
    target.againPwdEtv = null;
    target.saveBtn = null;
  }
}
