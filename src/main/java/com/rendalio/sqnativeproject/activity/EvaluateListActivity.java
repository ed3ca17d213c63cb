/*
 * Shows the business's overall rating and the full review list, both taken from the "score" and
 * "evaluateList" extras.
 */
package com.rendalio.sqnativeproject.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.adapter.EvaluatListviewAdapter;
import com.rendalio.sqnativeproject.model.BEEvaluate;

import java.util.ArrayList;

/**
 * 全部评价: 商家总评分和 BusinessContentActivity 传来的评价列表.
 */
public class EvaluateListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_list);
        initTitleBack();
        setTitleText("全部评价");
        ArrayList<BEEvaluate> evaluateList = (ArrayList<BEEvaluate>) getIntent().getSerializableExtra("evaluateList");
        String score = getIntent().getStringExtra("score");
        // The score arrives as a string; null or the literal "null" shows as 0, and any other
        // value must parse as a float, e.g. "4.5" gives 4.5 stars and "4.5分".
        float rating = score == null || score.equals("null") ? 0 : Float.parseFloat(score);
        ((RatingBar) findViewById(R.id.evaluate_score_ratingbar)).setRating(rating);
        ((TextView) findViewById(R.id.evaluate_score_tv)).setText(rating + "分");
        ((ListView) findViewById(R.id.evaluate_listview)).setAdapter(new EvaluatListviewAdapter(this, evaluateList));
    }
}
