/*
 * Lets the user search businesses by keyword and shows the results page by page. A search starts
 * from the toolbar field's keyboard search action, the toolbar button, or a tap on a hot tag; each
 * of these sets page to 1 and calls doSearchWithKeyWord. Pull-down also resets the page, while
 * pull-up keeps it so the next page is fetched. Each response is parsed into searchBusinessList,
 * which the list adapter shares, and showSearchResult switches between the hot-tag area, the
 * result list and the no-data view.
 */
package com.rendalio.sqnativeproject.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rendalio.sqnativeproject.BEApplication;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.adapter.BusinessListviewAdapter;
import com.rendalio.sqnativeproject.bean.BusinessListBean;
import com.rendalio.sqnativeproject.model.BEBusiness;
import com.rendalio.sqnativeproject.myview.flowlayout.FlowLayout;
import com.rendalio.sqnativeproject.myview.flowlayout.TagAdapter;
import com.rendalio.sqnativeproject.myview.flowlayout.TagFlowLayout;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.rendalio.sqnativeproject.widget.CleanableEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Set;

import okhttp3.Call;

/**
 * 搜索页面.
 * <p>
 */
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private Context mContext;
    private TextView tvsearch;
    private LinearLayout searchLayout;
    private CleanableEditText searchEditText;
    private TagFlowLayout mFlowLayout;
    private TextView searchBtn;
    /**
     * Holds every loaded result across pages. It is cleared and appended in place, never
     * reassigned, because the adapter built in initSearchResultData keeps this same list.
     */
    private ArrayList<BEBusiness> searchBusinessList;
    private PullToRefreshListView pullToRefreshListView;
    private ListView searchResultListview;
    private ScrollView normalLayout;
    private LinearLayout searchNoDataLayout;
    private BusinessListviewAdapter searchResultAdapter;
    private TagAdapter<String> tagAdapter;
    private BusinessListBean businesslistBean;

    /**
     * Hot-search tags shown in the flow layout; a tapped tag's position indexes this array to get
     * the keyword it searches.
     */
    String[] mNames = new String[]{"肉","鲜花","黄焖鸡"};

    /**
     * Next page number to request. Each new search resets it to 1 and each successful response
     * adds 1, so a pull-up after the first page asks for page 2.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mContext = this;
        initUI();

    }

    private void initUI() {
        initToolBar();
        initFlowLayout();
        initContent();
    }

    private void initContent() {
        normalLayout = (ScrollView) findViewById(R.id.normal_laout);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.search_result_pulltorefreshlistview);
        // BOTH enables pull-down to start over and pull-up to load the next page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarting from page 1 makes the response replace the list rather than append to
                // it.
                page = 1;
                String keyWord = searchEditText.getText().toString().trim();
                doSearchWithKeyWord(keyWord);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is left as the last successful response set it, so this fetches the page
                // after those already shown and appends it.
                String keyWord = searchEditText.getText().toString().trim();
                doSearchWithKeyWord(keyWord);
            }
        });
        searchResultListview = pullToRefreshListView.getRefreshableView();
        searchResultListview.setOnItemClickListener(this);

        searchBusinessList = new ArrayList<>();
        searchNoDataLayout = (LinearLayout) findViewById(R.id.search_no_data);
        searchNoDataLayout.setVisibility(View.GONE);
    }

    //加载搜索的结果列表
    private void initSearchResultData() {
        // The adapter is created at the first result display and bound to searchBusinessList.
        // Later calls only notify it, since the list is changed in place.
        if (searchResultAdapter == null) {
            searchResultAdapter = new BusinessListviewAdapter(SearchActivity.this, searchBusinessList);
            searchResultListview.setAdapter(searchResultAdapter);
        } else {
            searchResultAdapter.notifyDataSetChanged();
        }
    }

    private void initToolBar() {
        initTitleBack();
        searchLayout = (LinearLayout) findViewById(R.id.layoutSearch);
        searchLayout.setVisibility(View.VISIBLE);
        tvsearch = (TextView) findViewById(R.id.toolbar_right_text);
        tvsearch.setVisibility(View.VISIBLE);
        // The search box and the right-hand button are sized from the toolbar: two thirds of its
        // height and 7/11 of BEApplication.width. For example, a 168 px toolbar and a 1080 px
        // width give 112 by 687, because integer division drops the fraction.
        ViewGroup.LayoutParams toolbarParams = toolbar.getLayoutParams();
        int height = toolbarParams.height;
        ViewGroup.LayoutParams params = searchLayout.getLayoutParams();
        params.height = height * 2 / 3;
        params.width = BEApplication.width * 7 / 11;
        searchLayout.setLayoutParams(params);

        searchEditText = (CleanableEditText) findViewById(R.id.editTextSearch);
        searchEditText.setHint(R.string.serchGloble);//设置默认字符
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field returns to the hot-tag view; results already loaded stay in
                // the list but are hidden.
                if (s.length() == 0) {
                    searchResultListview.setVisibility(View.GONE);
                    searchNoDataLayout.setVisibility(View.GONE);
                    normalLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a query, and the field text is sent as
                // typed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    doSearchWithKeyWord(searchEditText.getText().toString());
                }
                // Returning false lets the editor also run its default handling for the action.
                return false;
            }
        });
        // This has the same view id as tvsearch, so both fields refer to the toolbar's right text,
        // which acts as the search button; its clicks reach onClick.
        searchBtn = (TextView) findViewById(R.id.toolbar_right_text);
        searchBtn.setVisibility(View.VISIBLE);
        searchBtn.setOnClickListener(this);

        ViewGroup.LayoutParams searchBtnParams = searchBtn.getLayoutParams();
        searchBtnParams.height = height * 2 / 3;
        searchBtn.setLayoutParams(searchBtnParams);
    }

    //初始化热门搜索分类
    private void initFlowLayout() {

        final LayoutInflater mInflater = LayoutInflater.from(this);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.search_flowlayout);
        // Each tag is a new TextView inflated from tag_tv with the normal background and main text
        // colour; res comes from the superclass.
        tagAdapter = new TagAdapter<String>(mNames) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tag_tv,
                        mFlowLayout, false);
                tv.setText(s);
                tv.setBackgroundResource(R.drawable.tag_bg_normal);//默认样式
                tv.setTextColor(res.getColor(R.color.textColorMain2));
                return tv;
            }
        };
        mFlowLayout.setAdapter(tagAdapter);

        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position,
                                      FlowLayout parent) {
                // The tapped tag's text is put into the field with the cursor at its end and
                // searched from page 1. Returning true marks the click as handled.
                String keyWord = mNames[position];
                searchEditText.setText(keyWord);
                searchEditText.setSelection(keyWord.length());
                page = 1;
                doSearchWithKeyWord(mNames[position]);
                return true;
            }
        });

        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {

            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                String s = "choose:" + selectPosSet.toString();
            }
        });

    }

    /**
     * 响应事件.
     *
     * @param v 控件对象
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == searchBtn) {
            String keyWord = searchEditText.getText().toString().trim();
            // An empty or whitespace-only keyword sends no request.
            if (keyWord.length() > 0) {
                page = 1;
                doSearchWithKeyWord(keyWord);
            }
        }

    }

    private void doSearchWithKeyWord(String keyWord) {
        // Posts to the searchbus endpoint with the current page, a fixed page size of 10, the
        // keyword and a fixed city value.
        OkHttpUtils
                .post()
                .url(SystemUtils.getInterfaceFullAddressUrl("searchbus"))
                .addParams("current", String.valueOf(page))
                .addParams("pagesize", String.valueOf(10))
                .addParams("name", keyWord)
                .addParams("city", "412300")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The refresh indicator is stopped on both failure and success, so the
                        // pull gesture does not stay spinning.
                        pullToRefreshListView.onRefreshComplete();
                        showToast(R.string.netError);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("OkHttpUtils", "searchList: " + response);
                        pullToRefreshListView.onRefreshComplete();

                        businesslistBean = Response.parseGetBusinessList(response);

                        // A result of 1 means success: page 1 replaces the list, later pages
                        // append to it, and then page advances. For example, page 2 with 10 items
                        // gives 20 rows, and the next request is for page 3.
                        if (businesslistBean.result == 1) {
                            if (searchBusinessList != null && page == 1) {
                                searchBusinessList.clear();
                            }
                            searchBusinessList.addAll(businesslistBean.mlist);
                            page++;
                            showSearchResult();
                        } else {
                            // Any other result empties the list, whatever page was requested, so
                            // the no-data view is shown.
                            searchBusinessList.clear();
                            showSearchResult();
                        }
                    }
                });
    }

    /*显示数据*/
    private void showSearchResult() {
        // Shows the list when there are rows and the no-data view otherwise; the hot-tag area is
        // hidden in both cases.
        if (searchBusinessList.size() > 0) {
            normalLayout.setVisibility(View.GONE);
            searchResultListview.setVisibility(View.VISIBLE);
            searchNoDataLayout.setVisibility(View.GONE);
        } else {
            searchResultListview.setVisibility(View.GONE);
            normalLayout.setVisibility(View.GONE);
            searchNoDataLayout.setVisibility(View.VISIBLE);
        }
        initSearchResultData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == searchResultListview) {
            Intent intent = new Intent(SearchActivity.this, BusinessContentActivity.class);
            // position counts the list's leading header row, so subtracting one maps the first
            // data row (position 1) to index 0.
            intent.putExtra("businessId", searchBusinessList.get(position - 1).id);
            startActivity(intent);
        }
    }

}
