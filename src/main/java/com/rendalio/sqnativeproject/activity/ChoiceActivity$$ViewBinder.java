/*
 * Binds ChoiceActivity's hotCity field to the view with id hot_city_gridview, casting it to the
 * field's type, and clears the field on unbind; findRequiredView fails when that view is absent.
 */
package com.rendalio.sqnativeproject.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

// Generated code from Butter Knife. Do not modify!
public class ChoiceActivity$$ViewBinder<T extends ChoiceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hot_city_gridview, "field 'hotCity'");
    target.hotCity = finder.castView(view, R.id.hot_city_gridview, "field 'hotCity'");
  }

  /**
   * Nulling the field releases the activity's reference to the grid view.
   */
  @Override public void unbind(T target) {
    target.hotCity = null;
  }
}
