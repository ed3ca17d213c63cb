/*
 * Looks up the required splash_img view and casts it into SplashActivity.splish when ButterKnife
 * binds the activity; unbinding sets the field back to null.
 */
package com.rendalio.sqnativeproject.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.splash_img, "field 'splish'");
    target.splish = finder.castView(view, R.id.splash_img, "field 'splish'");
  }

  @Override public void unbind(T target) {
    target.splish = null;
  }
}
