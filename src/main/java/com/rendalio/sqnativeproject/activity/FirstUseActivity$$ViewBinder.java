/*
 * Binds FirstUseActivity's two buttons by id, casting each found view to its field's type, and
 * unbind sets both fields back to null.
 */
package com.rendalio.sqnativeproject.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

public class FirstUseActivity$$ViewBinder<T extends FirstUseActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Both views are required, so a layout without either id fails at bind time.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_btn, "field 'loginBtn'");
    target.loginBtn = finder.castView(view, R.id.login_btn, "field 'loginBtn'");
    view = finder.findRequiredView(source, R.id.registe_btn, "field 'registeBtn'");
    target.registeBtn = finder.castView(view, R.id.registe_btn, "field 'registeBtn'");
  }

  @Override public void unbind(T target) {
    target.loginBtn = null;
    target.registeBtn = null;
  }
}
