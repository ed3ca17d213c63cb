/*
 * Connects four views of FindPwdActivity's layout to its fields. bind looks each one up by id in
 * the given source and casts it to the field's type, and unbind clears the same four fields.
 */
package com.rendalio.sqnativeproject.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

public class FindPwdActivity$$ViewBinder<T extends FindPwdActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout missing one of these ids fails here rather than leaving a
   * field null. The quoted field name is used in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.find_v_btn, "field 'findbtn'");
    target.findbtn = finder.castView(view, R.id.find_v_btn, "field 'findbtn'");
    view = finder.findRequiredView(source, R.id.forget_password_tvphone, "field 'tvphone'");
    target.tvphone = finder.castView(view, R.id.forget_password_tvphone, "field 'tvphone'");
    view = finder.findRequiredView(source, R.id.input_code_etv, "field 'codeEtv'");
    target.codeEtv = finder.castView(view, R.id.input_code_etv, "field 'codeEtv'");
    view = finder.findRequiredView(source, R.id.get_checkcode_btn, "field 'getValidateBtn'");
    target.getValidateBtn = finder.castView(view, R.id.get_checkcode_btn, "field 'getValidateBtn'");
  }

  @Override public void unbind(T target) {
    target.findbtn = null;
    target.tvphone = null;
    target.codeEtv = null;
    target.getValidateBtn = null;
  }
}
