/*
 * Binds the six views of the third-party registration screen to the activity's fields, and clears
 * them again. bind finds each view by its resource id with findRequiredView, then casts it to the
 * field's type. The quoted field description is passed along with each id so a failed lookup or
 * cast can name the field. unbind nulls the same six fields, so the activity stops holding the
 * views of its old layout.
 */
package com.rendalio.sqnativeproject.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

public class UserRegisteForThirdActivity$$ViewBinder<T extends UserRegisteForThirdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bind_phone_etv, "field 'phoneEtv'");
    target.phoneEtv = finder.castView(view, R.id.bind_phone_etv, "field 'phoneEtv'");
    view = finder.findRequiredView(source, R.id.bind_checkcode_etv, "field 'checkCodeEtv'");
    target.checkCodeEtv = finder.castView(view, R.id.bind_checkcode_etv, "field 'checkCodeEtv'");
    view = finder.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn'");
    target.confirmBtn = finder.castView(view, R.id.confirm_btn, "field 'confirmBtn'");
    view = finder.findRequiredView(source, R.id.get_checkcode_btn, "field 'getCheckCodeBtn'");
    target.getCheckCodeBtn = finder.castView(view, R.id.get_checkcode_btn, "field 'getCheckCodeBtn'");
    view = finder.findRequiredView(source, R.id.bind_pwd_etv, "field 'pwdEtv'");
    target.pwdEtv = finder.castView(view, R.id.bind_pwd_etv, "field 'pwdEtv'");
    view = finder.findRequiredView(source, R.id.bind_pwd_again_etv, "field 'pwdAgainEtv'");
    target.pwdAgainEtv = finder.castView(view, R.id.bind_pwd_again_etv, "field 'pwdAgainEtv'");
  }

  /**
   * Sets the same six fields that bind fills back to null; a field added to bind also needs a line
   * here.
   */
  @Override public void unbind(T target) {
    target.phoneEtv = null;
    target.checkCodeEtv = null;
    target.confirmBtn = null;
    target.getCheckCodeBtn = null;
    target.pwdEtv = null;
    target.pwdAgainEtv = null;
  }
}
