/*
 * Connects the activity's view fields to the inflated layout and releases them again. bind finds
 * each of fourteen views by resource ID in the given source through the finder, casts it to the
 * field's declared type and stores it on the target. unbind sets those same fourteen fields back
 * to null. bind has to run after the layout is set, and the fields stay null from unbind until the
 * next bind.
 */
package com.rendalio.sqnativeproject.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

public class BusinessContentActivity$$ViewBinder<T extends BusinessContentActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first finds the view as required, so a layout missing that ID fails here
   * with the quoted field description in the error rather than leaving a null field. It then casts
   * the view to the target field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument only names the field for error messages; the ID alone decides which view
    // is found.
    view = finder.findRequiredView(source, R.id.buyForReduce_btn, "field 'buyForReduceBtn'");
    target.buyForReduceBtn = finder.castView(view, R.id.buyForReduce_btn, "field 'buyForReduceBtn'");
    view = finder.findRequiredView(source, R.id.sale_type_tv, "field 'saleType'");
    target.saleType = finder.castView(view, R.id.sale_type_tv, "field 'saleType'");
    view = finder.findRequiredView(source, R.id.businessname, "field 'name'");
    target.name = finder.castView(view, R.id.businessname, "field 'name'");
    view = finder.findRequiredView(source, R.id.ratingstarBar, "field 'businessScore'");
    target.businessScore = finder.castView(view, R.id.ratingstarBar, "field 'businessScore'");
    view = finder.findRequiredView(source, R.id.address_tv, "field 'address'");
    target.address = finder.castView(view, R.id.address_tv, "field 'address'");
    view = finder.findRequiredView(source, R.id.business_detail_layout, "field 'businessDetail'");
    target.businessDetail = finder.castView(view, R.id.business_detail_layout, "field 'businessDetail'");
    view = finder.findRequiredView(source, R.id.homephone, "field 'ivphone'");
    target.ivphone = finder.castView(view, R.id.homephone, "field 'ivphone'");
    view = finder.findRequiredView(source, R.id.buseness_main_img, "field 'busenessMainImg'");
    target.busenessMainImg = finder.castView(view, R.id.buseness_main_img, "field 'busenessMainImg'");
    view = finder.findRequiredView(source, R.id.buseness_logo_img, "field 'logoImage'");
    target.logoImage = finder.castView(view, R.id.buseness_logo_img, "field 'logoImage'");
    view = finder.findRequiredView(source, R.id.evaluate_num_tv, "field 'evaluatNum'");
    target.evaluatNum = finder.castView(view, R.id.evaluate_num_tv, "field 'evaluatNum'");
    view = finder.findRequiredView(source, R.id.evaluat_ratingbar, "field 'evaluateScore'");
    target.evaluateScore = finder.castView(view, R.id.evaluat_ratingbar, "field 'evaluateScore'");
    view = finder.findRequiredView(source, R.id.next, "field 'moreevaluate'");
    target.moreevaluate = finder.castView(view, R.id.next, "field 'moreevaluate'");
    view = finder.findRequiredView(source, R.id.toolbar_share, "field 'share'");
    target.share = finder.castView(view, R.id.toolbar_share, "field 'share'");
    view = finder.findRequiredView(source, R.id.bis_content_scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.bis_content_scroll_view, "field 'scrollView'");
  }

  /**
   * Clears every field that bind assigned, in the same order, so the target keeps no references to
   * the old view tree after unbinding.
   */
  @Override public void unbind(T target) {
    target.buyForReduceBtn = null;
    target.saleType = null;
    target.name = null;
    target.businessScore = null;
    target.address = null;
    target.businessDetail = null;
    target.ivphone = null;
    target.busenessMainImg = null;
    target.logoImage = null;
    target.evaluatNum = null;
    target.evaluateScore = null;
    target.moreevaluate = null;
    target.share = null;
    target.scrollView = null;
  }
}
