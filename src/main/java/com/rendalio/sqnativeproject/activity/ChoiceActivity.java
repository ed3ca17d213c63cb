/*
 * Lets the user pick a city. A button shows the located city and a grid shows cities fetched from
 * the server. onCreate binds the views, starts the city request, then builds the button and the
 * grid adapter. The response refills hotCityList, the same list the adapter holds. Picking a cell
 * writes that city's code and name into BEApplication's static location fields and closes the
 * screen; tapping the button closes it with no change.
 */
package com.rendalio.sqnativeproject.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rendalio.sqnativeproject.BEApplication;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.adapter.HotCityGridviewAdapter;
import com.rendalio.sqnativeproject.bean.CityListBean;
import com.rendalio.sqnativeproject.model.BECity;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 选择城市
 */
public class ChoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private String[] cities;

    private Context context;

    @Bind(R.id.hot_city_gridview)
    GridView hotCity;

    /**
     * The adapter holds this same instance, so the response clears and refills it in place rather
     * than replacing it.
     */
    private ArrayList<BECity> hotCityList = new ArrayList<>();

    private Button nowcity;

    private CityListBean cityListBean;

    private HotCityGridviewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice);
        // Binding must come before initUI, because initGridView uses hotCity.
        ButterKnife.bind(this);
        context = this;
        getCityList();
        initUI();
    }

    private void initUI() {
        initTitleBack();
        setTitleText("选择城市");
        nowcity = (Button) findViewById(R.id.nowcity);
        // An empty locationCity shows the "unknown" string resource instead of a name.
        if (BEApplication.locationCity.equals("")){
            nowcity.setText(R.string.unknown);
        }else {
            nowcity.setText(BEApplication.locationCity);
        }
        initGridView();
        // Clicks go to this activity's onClick, which calls BaseActivity's handler first.
        nowcity.setOnClickListener(this);
    }

    private void initGridView(){
        adapter = new HotCityGridviewAdapter(this, hotCityList);
        hotCity.setAdapter(adapter);
        hotCity.setOnItemClickListener(this);
    }

    /**
     * Posts type "3" and the first four characters of BEApplication.locationCityCode to "city";
     * only result 1 refreshes the grid.
     */
    private void getCityList(){
        OkHttpUtils
                .post()
                .url(SystemUtils.getInterfaceFullAddressUrl("city"))
                .addParams("type","3")
                .addParams("code", BEApplication.locationCityCode.substring(0,4))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure a toast is shown and the grid keeps its current
                        // cities.
                        showToast(R.string.netError);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("OkHttpUtils","getcityList: "+response);
                        cityListBean = Response.parseCityListBean(response);
                        if (cityListBean.result == 1){
                            hotCityList.clear();
                            hotCityList.addAll(cityListBean.cityArrayList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // super.onClick keeps BaseActivity's click handling for other views.
        super.onClick(v);
        if (v == nowcity){
            finish();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == hotCity){
            // These static fields are read elsewhere, for example by
            // BusinessListActivity.getCityList, which uses the new code's first four characters on
            // its next request.
            BEApplication.locationCityCode = hotCityList.get(position).cityCode;
            BEApplication.locationCity = hotCityList.get(position).cityName;
            finish();
        }

    }
}
