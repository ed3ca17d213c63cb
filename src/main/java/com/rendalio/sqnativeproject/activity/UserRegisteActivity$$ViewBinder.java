/*
 * Puts the eight views of the registration screen into fields of the given activity, and clears
 * them again. bind finds each view by resource id in source and casts it into the matching field:
 * two buttons, four text inputs, the protocol text and the agreement checkbox. unbind sets all
 * eight fields to null so the activity stops referring to them.
 */
package com.rendalio.sqnativeproject.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

public class UserRegisteActivity$$ViewBinder<T extends com.rendalio.sqnativeproject.activity.UserRegisteActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView reports the quoted field text when an id is missing from source, and castView
   * uses the same text when the view does not fit the field's type, so each pair names exactly one
   * field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.registe_btn, "field 'registeBtn'");
    target.registeBtn = finder.castView(view, R.id.registe_btn, "field 'registeBtn'");
    view = finder.findRequiredView(source, R.id.getValidate_btn, "field 'getValidateBtn'");
    target.getValidateBtn = finder.castView(view, R.id.getValidate_btn, "field 'getValidateBtn'");
    view = finder.findRequiredView(source, R.id.phone_etv, "field 'phoneEtv'");
    target.phoneEtv = finder.castView(view, R.id.phone_etv, "field 'phoneEtv'");
    view = finder.findRequiredView(source, R.id.username_etv, "field 'userNameEtv'");
    target.userNameEtv = finder.castView(view, R.id.username_etv, "field 'userNameEtv'");
    view = finder.findRequiredView(source, R.id.input_pwd_etv, "field 'pwdEtv'");
    target.pwdEtv = finder.castView(view, R.id.input_pwd_etv, "field 'pwdEtv'");
    view = finder.findRequiredView(source, R.id.validate_etv, "field 'validateEtv'");
    target.validateEtv = finder.castView(view, R.id.validate_etv, "field 'validateEtv'");
    view = finder.findRequiredView(source, R.id.userProtcol_tv, "field 'protrcolTv'");
    target.protrcolTv = finder.castView(view, R.id.userProtcol_tv, "field 'protrcolTv'");
    view = finder.findRequiredView(source, R.id.read_protocol_cb, "field 'readProtrcolCb'");
    target.readProtrcolCb = finder.castView(view, R.id.read_protocol_cb, "field 'readProtrcolCb'");
  }

  @Override public void unbind(T target) {
    target.registeBtn = null;
    target.getValidateBtn = null;
    target.phoneEtv = null;
    target.userNameEtv = null;
    target.pwdEtv = null;
    target.validateEtv = null;
    target.protrcolTv = null;
    target.readProtrcolCb = null;
  }
}
