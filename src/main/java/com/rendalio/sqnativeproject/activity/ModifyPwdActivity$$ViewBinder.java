/*
 * Binds the three password inputs of the login-password screen to their fields by view id and
 * clears them on unbind. The save button is not bound here; the activity looks it up itself.
 */
package com.rendalio.sqnativeproject.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

public class ModifyPwdActivity$$ViewBinder<T extends ModifyPwdActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.old_pwd_input_etv, "field 'oldPwdTv'");
    target.oldPwdTv = finder.castView(view, R.id.old_pwd_input_etv, "field 'oldPwdTv'");
    view = finder.findRequiredView(source, R.id.newpwd_one_input_etv, "field 'pwdOneEtv'");
    target.pwdOneEtv = finder.castView(view, R.id.newpwd_one_input_etv, "field 'pwdOneEtv'");
    view = finder.findRequiredView(source, R.id.newpwd_two_input_etv, "field 'pwdTwoEtv'");
    target.pwdTwoEtv = finder.castView(view, R.id.newpwd_two_input_etv, "field 'pwdTwoEtv'");
  }

  @Override public void unbind(T target) {
    target.oldPwdTv = null;
    target.pwdOneEtv = null;
    target.pwdTwoEtv = null;
  }
}
