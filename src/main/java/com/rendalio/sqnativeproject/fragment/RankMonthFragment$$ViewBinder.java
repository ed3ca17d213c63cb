/*
 * Fills RankMonthFragment's four bound views from its inflated layout, and clears them in unbind.
 * Each field is found by id and cast to its declared type. RankMonthFragment.onCreateView triggers
 * this binding before it uses the fields.
 */
package com.rendalio.sqnativeproject.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.R;

public class RankMonthFragment$$ViewBinder<T extends RankMonthFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails with the quoted field label when its id is not in the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_rank_tv, "field 'myRank'");
    target.myRank = finder.castView(view, R.id.my_rank_tv, "field 'myRank'");
    view = finder.findRequiredView(source, R.id.myallcost, "field 'myallcost'");
    target.myallcost = finder.castView(view, R.id.myallcost, "field 'myallcost'");
    view = finder.findRequiredView(source, R.id.nodata_layout, "field 'nodataLayout'");
    target.nodataLayout = finder.castView(view, R.id.nodata_layout, "field 'nodataLayout'");
    view = finder.findRequiredView(source, R.id.nodata_describe_tv, "field 'nodataTv'");
    target.nodataTv = finder.castView(view, R.id.nodata_describe_tv, "field 'nodataTv'");
  }

  /**
   * Clears the bound fields.
   */
  @Override public void unbind(T target) {
    target.myRank = null;
    target.myallcost = null;
    target.nodataLayout = null;
    target.nodataTv = null;
  }
}
