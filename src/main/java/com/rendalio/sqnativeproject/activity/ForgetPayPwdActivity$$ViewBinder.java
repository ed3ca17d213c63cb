/*
 * Finds the submit button and the phone input of ForgetPayPwdActivity by id and casts them into
 * forgetbtn and etphone; unbind nulls both. Each view is required, so a missing id fails at bind
 * time.
 */
package com.rendalio.sqnativeproject.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

public class ForgetPayPwdActivity$$ViewBinder<T extends ForgetPayPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.forget_btn, "field 'forgetbtn'");
    target.forgetbtn = finder.castView(view, R.id.forget_btn, "field 'forgetbtn'");
    view = finder.findRequiredView(source, R.id.phone_etv, "field 'etphone'");
    target.etphone = finder.castView(view, R.id.phone_etv, "field 'etphone'");
  }

  @Override public void unbind(T target) {
    target.forgetbtn = null;
    target.etphone = null;
  }
}
