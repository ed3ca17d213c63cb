/*
 * Shows a paged list of businesses for one menu category, narrowed by sub-category and city
 * through a two-tab filter bar. onCreate reads the "menu" extra to set the parent type and title,
 * builds the tabs and list, loads parent types from the local cache, then starts the first
 * business query and the city query. Every list request sends the shared fields page,
 * menuParentType, menuChildType and areaCode. A filter change or a pull-down resets page to 1
 * first, while a pull-up reuses the page that the last success advanced. On success the list is
 * replaced on page 1 and appended to otherwise, then refreshListViewData switches between the list
 * and the empty layout.
 */
package com.rendalio.sqnativeproject.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rendalio.sqnativeproject.BEApplication;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.adapter.BusinessListviewAdapter;
import com.rendalio.sqnativeproject.bean.BusinessListBean;
import com.rendalio.sqnativeproject.bean.ChildMenuBean;
import com.rendalio.sqnativeproject.bean.CityListBean;
import com.rendalio.sqnativeproject.cache.CacheHelper;
import com.rendalio.sqnativeproject.model.BEBusiness;
import com.rendalio.sqnativeproject.model.BECity;
import com.rendalio.sqnativeproject.model.BEMenuItem;
import com.rendalio.sqnativeproject.myview.filterbar.ExpandTabView;
import com.rendalio.sqnativeproject.myview.filterbar.LeftSortFilterView;
import com.rendalio.sqnativeproject.myview.filterbar.MiddleSortFilterView;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 商户列表
 */
public class BusinessListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    /**
     * Tab bar whose tabs open the popups in mViewArray order: tab 0 is the category popup and tab
     * 1 the city popup.
     */
    private ExpandTabView expandTabView;

    private LeftSortFilterView leftPopUpView;

    private MiddleSortFilterView middlePopUpView;

    /**
     * Popups in tab order; getPositon returns an index here as the tab index, so the order must
     * match the titles set in initVaule.
     */
    private ArrayList<View> mViewArray = new ArrayList<>();

    private String typeName;

    private Context mContext;

    /**
     * Parent category id sent as "type"; set to 0 when the first entry of the parent list is
     * chosen.
     */
    private int menuParentType = 0;

    /**
     * Sub-category id sent as "typeTwo"; 0 when position 0 of the child list is chosen, and at
     * start.
     */
    private int menuChildType = 0;

    /**
     * City code sent as "city" until a city is picked, then replaced by that city's cityCode.
     */
    private String areaCode = "412300";

    private PullToRefreshListView pullToRefreshListView;

    private ListView rankListView;

    private BusinessListviewAdapter adapter;

    private ArrayList<BEBusiness> mlist = new ArrayList<>();

    private LinearLayout nodataLayout;

    /**
     * Next page to request. While it is 1, the next successful response replaces the list instead
     * of appending to it.
     */
    private int page = 1;

    private BusinessListBean businesslistBean;

    /**
     * Parent types read from the cache; popup position p maps to index p - 1, because position 0
     * is the extra first entry.
     */
    private ArrayList<BEMenuItem> parentTypeList;

    private CityListBean cityListBean;

    /**
     * Stays null until a city response with result 1 arrives; city popup positions index it
     * directly.
     */
    private ArrayList<BECity> mCityList;

    /**
     * Last parsed sub-category response; its menuItems fill the child list of the left popup and
     * give the ids for child picks.
     */
    private ChildMenuBean childBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        mContext = this;
        // The caller must pass a BEMenuItem under "menu"; its nameId becomes the parent filter and
        // its name the title.
        BEMenuItem item = (BEMenuItem) getIntent().getSerializableExtra("menu");
        menuParentType = item.nameId;
        typeName = item.name;
        // initUI creates leftPopUpView, so it must run before getBusinessTypeParent, which fills
        // that popup.
        initUI();
        getBusinessTypeParent();
        // The first load uses child type 0, the default areaCode and page 1.
        getSortBusinessList(menuParentType,0,areaCode);
        getCityList();
    }

    private void getBusinessTypeParent() {
        // Reads the parent types from the local database cache, with no network call.
        parentTypeList = CacheHelper.getDBHelper(this).getBusinessParentType();
        leftPopUpView.setParentList(parentTypeList);
    }

    private void initUI() {
        initTitleBack();
        setTitleText(typeName);
        // The order matters: initView creates the popups, initVaule adds them to mViewArray, and
        // initListener attaches to them.
        initSortTabView();
        initListview();
    }

    private void initSortTabView() {
        initView();
        initVaule();
        initListener();
    }

    private void initListview() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.business_pulltorefreshlistview);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getSortBusinessList(menuParentType, menuChildType, areaCode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page was already advanced by the last success. For example, after two loaded
                // pages page is 3, so rows 21 to 30 are appended.
                getSortBusinessList(menuParentType, menuChildType, areaCode);
            }
        });
        rankListView = pullToRefreshListView.getRefreshableView();
        // A transparent selector hides the default press highlight on rows.
        rankListView.setSelector(android.R.color.transparent);
        rankListView.setOnItemClickListener(this);
        nodataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
    }

    /**
     * The adapter is created on the first non-empty data and holds mlist itself, so later changes
     * to mlist only need notifyDataSetChanged.
     */
    private void refreshListViewData(){
        if (mlist.size() == 0){
            pullToRefreshListView.setVisibility(View.GONE);
            nodataLayout.setVisibility(View.VISIBLE);
        }else {
            nodataLayout.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.VISIBLE);
            if (adapter == null){
                adapter = new BusinessListviewAdapter(mContext,mlist);
                rankListView.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取商户列表
     */
    private void getSortBusinessList(int menuParentType, int childType, String areaCode){
        Log.i("OkHttpUtils", "menuParentType:" + menuParentType+"   childType:"+childType);
        OkHttpUtils
                .post()
                .url(SystemUtils.getInterfaceFullAddressUrl("searchbus"))
                .addParams("current", String.valueOf(page))
                .addParams("pagesize", String.valueOf(10))
                .addParams("type", String.valueOf(menuParentType))
                .addParams("typeTwo", String.valueOf(childType))
                .addParams("city", areaCode)
                .addParams("orderby", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure only the refresh indicator stops; mlist and page stay as they
                        // were.
                        pullToRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("OkHttpUtils", "  businessSortList: " + response);
                        // The refresh indicator is stopped before parsing.
                        pullToRefreshListView.onRefreshComplete();
                        businesslistBean = Response.parseGetBusinessList(response);
                        if (businesslistBean.result == 1){
                            if (mlist != null && page == 1){
                                mlist.clear();
                            }
                            mlist.addAll(businesslistBean.mlist);
                            // page advances only after a success, so a failed pull-up asks for the
                            // same page again.
                            page++;
                            refreshListViewData();
                        }else {
                            // Any result other than 1 empties the list and shows the empty layout;
                            // page is left unchanged.
                            mlist.clear();
                            refreshListViewData();
                        }
                    }
                });
    }

    /**
     * Posts type "3" and the first four characters of BEApplication.locationCityCode to "city";
     * the parsed cities fill the middle popup.
     */
    private void getCityList(){
        OkHttpUtils
                .post()
                .url(SystemUtils.getInterfaceFullAddressUrl("city"))
                .addParams("type", "3")
                .addParams("code", BEApplication.locationCityCode.substring(0, 4))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        pullToRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("OkHttpUtils", "getcityList: " + response);
                        cityListBean = Response.parseCityListBean(response);
                        if (cityListBean.result == 1){
                            mCityList = cityListBean.cityArrayList;
                            // The city popup is only filled on result 1.
                            middlePopUpView.setListviewData(mCityList);
                        }
                    }
                });
    }

    /**
     * Both popups are built in code with this activity as context, not taken from the layout.
     */
    private void initView() {
        expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
        middlePopUpView = new MiddleSortFilterView(this);
        leftPopUpView = new LeftSortFilterView(this);
    }

    /**
     * The tab titles are added in the same order as mViewArray. Tab 0's default label is then
     * overwritten with typeName so it shows the current category.
     */
    private void initVaule() {
        mViewArray.add(leftPopUpView);
        mViewArray.add(middlePopUpView);

        ArrayList<String> mTextArray = new ArrayList<>();
        mTextArray.add("全部分类");
        mTextArray.add("全城");

        expandTabView.setValue(mTextArray, mViewArray);
        expandTabView.setTitle(typeName, 0);
        expandTabView.setTitle("全城", 1);
    }

    /**
     * The child pick sets menuChildType and reloads from page 1. A parent pick at position 0
     * resets both types and reloads; any other parent pick only fetches that parent's
     * sub-categories and does not reload the list.
     */
    private void initListener() {
       leftPopUpView.setOnSelectListener(new LeftSortFilterView.OnItemSelectListener() {
           @Override
           public void getValue(String showText, int position) {
               // Closes the open popup and copies the picked text onto the tab and the screen
               // title before the reload.
               onRefresh(leftPopUpView, showText);
               if (position == 0){
                   menuChildType = 0;
               }else {
                   // Position 0 is the "all" entry, so the child list is read one index lower.
                   menuChildType = childBean.menuItems.get(position - 1).id;
               }
               page = 1;
               getSortBusinessList(menuParentType,menuChildType,areaCode);
           }
       });
        leftPopUpView.setOnParentSelectListener(new LeftSortFilterView.OnItemParentSelectListener() {
            @Override
            public void onSelected(int position, int id) {
                if (position == 0){
                    onBackPressed();
                    menuParentType = 0;
                    menuChildType = 0;
                    page = 1;
                    getSortBusinessList(menuParentType,menuChildType,areaCode);
                    onRefresh(leftPopUpView, "全部");
                }else {
                    // Example: parent popup position 2 reads parentTypeList.get(1), and its id
                    // becomes the new "type".
                    menuParentType = parentTypeList.get(position - 1).id;
                    getBusinessDisPlayType(menuParentType);
                }
            }
        });
        middlePopUpView.setOnSelectListener(new MiddleSortFilterView.OnSelectListener() {

            @Override
            public void getValue(String showText,int position) {
                onRefresh(middlePopUpView, showText);
                // City positions map straight onto mCityList with no offset. A new city starts
                // again from page 1.
                areaCode = mCityList.get(position).cityCode;
                page = 1;
                getSortBusinessList(menuParentType,menuChildType,areaCode);
            }
        });
    }

    /**
     * 根据父类型获取子类型
     */
    private void getBusinessDisPlayType(int menuParentType) {
        Log.i("OkHttpUtils", "menuParentType:" + menuParentType);
        OkHttpUtils
                .post()
                .url(SystemUtils.getInterfaceFullAddressUrl("typeTwo"))
                .addParams("typeid", String.valueOf(menuParentType))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("OkHttpUtils", "二级分类" + response);
                        childBean = Response.parseChildMenu(response);
                        if (childBean.result == 1) {
                            leftPopUpView.setChildList(childBean.menuItems);
                        } else {
                            leftPopUpView.setChildList(childBean.menuItems);
                        }
                    }
                });
    }

    /**
     * Closes the open popup, then sets the tab title only when the view is one of the tabs
     * (position 0 or more) and its text differs. The screen title is set to showText in every
     * case.
     */
    private void onRefresh(View view, String showText) {
        expandTabView.onPressBack();
        int position = getPositon(view);
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
        }
        setTitleText(showText);
    }

    /**
     * Compares by reference against mViewArray and returns -1 when the view is not a tab popup.
     */
    private int getPositon(View view) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == view) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Back goes first to the tab bar; the activity finishes only when onPressBack returns false.
     */
    @Override
    public void onBackPressed() {
        if (!expandTabView.onPressBack()) {
            finish();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == rankListView) {
            // Opens the detail screen, passing the tapped business's id as "businessId".
            Intent intent = new Intent(mContext, BusinessContentActivity.class);
            intent.putExtra("businessId", mlist.get(position - 1).id);//-1是因为最上边的是headview
            startActivity(intent);
        }
    }
}
