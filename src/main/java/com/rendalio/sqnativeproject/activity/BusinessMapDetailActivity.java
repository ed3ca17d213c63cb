/*
 * Shows a business's name and address and, when a location fix exists, its straight-line distance
 * from the user's last position; tapping the location row opens an external map app. The business
 * comes from the "business" Serializable extra, which must be present.
 */
package com.rendalio.sqnativeproject.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.rendalio.sqnativeproject.BEApplication;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.model.BEBusiness;

import java.text.DecimalFormat;

/**
 * 商家位置: 名称、地址和与当前位置的直线距离; 点击交给手机上的地图应用.
 */
public class BusinessMapDetailActivity extends BaseActivity {
    private View locationLayout;
    private BEBusiness business;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_map);
        business = (BEBusiness) getIntent().getSerializableExtra("business");
        initTitleBack();
        setTitleText("商家位置");
        ((TextView) findViewById(R.id.map_name_tv)).setText(business.businessName);
        ((TextView) findViewById(R.id.map_address_tv)).setText(business.address);
        TextView distanceTv = (TextView) findViewById(R.id.map_distance_tv);
        // A latitude of 0 means no fix yet, so the distance row is hidden instead of measuring
        // from 0,0.
        if (BEApplication.latitude != 0) {
            double dis = AMapUtils.calculateLineDistance(new LatLng(BEApplication.latitude, BEApplication.longitude),
                    new LatLng(business.latitude, business.longtitude));
            // Below 1000 m it shows whole meters, e.g. 856.7 gives "856m"; otherwise it shows
            // kilometers to one decimal, e.g. 2345 gives "2.3km".
            distanceTv.setText("距您" + (dis < 1000 ? (int) dis + "m" : new DecimalFormat("0.0").format(dis / 1000) + "km"));
        } else {
            distanceTv.setVisibility(View.GONE);
        }
        locationLayout = findViewById(R.id.map_layout);
        locationLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == locationLayout) {
            String position = business.latitude + "," + business.longtitude;
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("geo:" + position + "?q=" + position + "(" + Uri.encode(business.businessName) + ")"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showToast("未找到地图应用！");
            }
        }
    }
}
