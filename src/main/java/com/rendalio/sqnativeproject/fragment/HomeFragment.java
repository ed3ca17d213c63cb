/*
 * Builds the home screen: a pull-to-refresh list of businesses in two-column rows, topped by a
 * header holding an ad banner pager and a paged category menu. Creating the view does four things:
 * it starts location when the stored longitude is below 0.1, it requests the banners and menu, and
 * it starts a timer thread. Each resume then fetches the business page held in the page counter,
 * using the application's stored coordinates. The banner and business callbacks, location results
 * and the timer post codes to one Handler, which rebuilds banner pages, appends rows, advances the
 * counter, updates the city label and rotates the banner. Taps on banner pages and menu cells are
 * mapped back into the banner and menu lists by index, so those lists and the page arrays must
 * stay in the same order.
 */
package com.rendalio.sqnativeproject.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rendalio.sqnativeproject.BEApplication;
import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.activity.BusinessContentActivity;
import com.rendalio.sqnativeproject.activity.BusinessListActivity;
import com.rendalio.sqnativeproject.activity.ChoiceActivity;
import com.rendalio.sqnativeproject.activity.SearchActivity;
import com.rendalio.sqnativeproject.adapter.AdDotGridViewAdapter;
import com.rendalio.sqnativeproject.adapter.AdDotMenuGridViewAdapter;
import com.rendalio.sqnativeproject.adapter.AdViewPagerAdapter;
import com.rendalio.sqnativeproject.adapter.BusinessHomeListviewAdapter;
import com.rendalio.sqnativeproject.adapter.HomeMenuGridviewAdapter;
import com.rendalio.sqnativeproject.adapter.MenuViewPagerAdapter;
import com.rendalio.sqnativeproject.bean.AdBannerListBean;
import com.rendalio.sqnativeproject.bean.BusinessListBean;
import com.rendalio.sqnativeproject.bean.MenuListBean;
import com.rendalio.sqnativeproject.cache.CacheHelper;
import com.rendalio.sqnativeproject.map.MyLocationListener;
import com.rendalio.sqnativeproject.model.BEAdBanner;
import com.rendalio.sqnativeproject.model.BEBusiness;
import com.rendalio.sqnativeproject.model.BEMenuItem;
import com.rendalio.sqnativeproject.net.Response;
import com.rendalio.sqnativeproject.utils.AsyncImageLoader;
import com.rendalio.sqnativeproject.utils.SystemUtils;
import com.rendalio.sqnativeproject.utils.Utils;
import com.xys.libzxing.zxing.activity.CaptureActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

/**
 * Acts as its own location listener, timer body, click listener for toolbar icons and banner
 * pages, and item listener for menu grids, so its callbacks compare the source view or grid to
 * tell these apart.
 */
public class HomeFragment extends SuperFragement
		 implements MyLocationListener, Runnable, View.OnClickListener, AdapterView.OnItemClickListener {
	private final static String TAG = "HomeFragment";
	private View view;
	Toolbar toolbar;
	private TextView tvtitle;
	private ImageView ivLocal;
	private TextView tvLocalname;
	private ImageView ivserch;
	private ImageView ivscanl;
	private boolean isFirstLoad = true;
	private PullToRefreshListView pullToRefreshListView;
	private ListView businessListView;
	/**
	 * Next business page to request; the handler increments it after each successful reply, and a
	 * pull-down resets it to 1, which makes the next reply replace the rows instead of appending.
	 */
	private int page = 1;
	private AdViewPagerAdapter adPagerAdapter;
	private GridView gridViewDot;
	private AdDotGridViewAdapter dotAdapter;
	private ViewPager advPager = null;
	private ViewPager advPagerMenu = null;
	private GridView gridViewMenuDot;
	private AdDotMenuGridViewAdapter dotMenuAdapter;
	/**
	 * Banner image paths in the same order as adBannerListBean.banners, so an ad page index is
	 * also a banner index.
	 */
	ArrayList<String> urlList = null;
	ArrayList<BEMenuItem> menuList = null;
	private static final int GET_AD_SUCCESS = 0;
	/**
	 * These handler codes only need to differ from each other and from the other message codes.
	 */
	private static final int LOCATION_SCUUESS = 330;
	private static final int LOCATION_FAILED = 340;

	private AdBannerListBean adBannerListBean;
	private MenuListBean menuListBean;
	private BusinessHomeListviewAdapter businessAdapter;
	private BusinessListBean listBean;
	/**
	 * Rows of the business list, each holding two businesses; the adapter is given this same list,
	 * so it is filled in place after initListview.
	 */
	private ArrayList<BEBusiness[]> mlist;
	private static final int GET_BUSINESS_SUCCESS = 100;
	private Context mContext;
	/**
	 * Placeholder shown on a banner page until its image has been loaded.
	 */
	private Bitmap bitmapDefault;
	/**
	 * Banner pages currently shown, searched by onClick to find which banner was tapped.
	 */
	private View[] adView;
	private boolean isAddHeader = false;
	/**
	 * Menu grid pages, one per 8 categories; onItemClick relies on the array order being the page
	 * order.
	 */
	private GridView[] menuView;

	BEApplication app = BEApplication.getInstance();;
	private ProgressDialog pd;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 生成view使用inflater.inflate()方法
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);
		mContext = this.getContext();
		initUI(view);
		// isRun is set again before the new timer starts because onDestroyView clears it to stop
		// the previous thread.
		isRun = true;
		adThread = new Thread(this);
		adThread.start();
		return view;
	}
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null)
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	}

	private void initUI(View view) {
		// The toolbar and list header are bound before the banner and menu requests start, so
		// their replies find the header views in place.
		initToolbar(view);
		initLocationProgressDialog();
		initListview(view);
		getAdBanner();
		getMenuListData();
	}
	private void initLocationProgressDialog() {
		pd = new ProgressDialog(mContext);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setIndeterminate(false);
		pd.setCancelable(true);
		// A longitude below 0.1 is taken as no position yet; only then is location started with
		// this fragment as listener and the spinner shown, which getLocation cancels on success or
		// error.
		if(app.longitude<0.1){
			app.getInstance().startLocation(this);	
			pd.setTitle("定位中");
			pd.setMessage("正在定位...");
			pd.setIcon(R.drawable.localgriy);
			pd.show();
		}
      
	}
	private void getAdBanner() {
		PostFormBuilder post = OkHttpUtils.post();
		// Asks the adv endpoint for type 1 banners; the reply is parsed here, but the pages are
		// built in the handler when result is 1.
		post.url(SystemUtils.getInterfaceFullAddressUrl("adv")).addParams("type", "1");
		RequestCall call = post.build();
		call.execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				// The toast needs the activity, so it is skipped once the fragment is detached.
				if (isAdded()) {
					showToast(R.string.netError);
				}
			}

			@Override
			public void onResponse(String response, int id) {
				Log.i("OkHttpUtils", "getAdBanner:" + response);
				// A reply after the fragment has left its activity changes nothing.
				if (!isAdded()) {
					return;
				}
				adBannerListBean = Response.parseGetAdBannerResult(response);
				if (adBannerListBean.result == 1) {
					handler.sendEmptyMessage(GET_AD_SUCCESS);
				}

			}
		});
	}

	private void getAdBannerSuccess() {
		// Runs on the handler; copies each banner's realUrl in list order into the reused list,
		// then rebuilds the ad pager from it.
		int size = adBannerListBean.banners.size();
		if (urlList == null) {
			urlList = new ArrayList<String>();
		} else {
			urlList.clear();
		}
		for (int i = 0; i < size; i++) {
			BEAdBanner banner = adBannerListBean.banners.get(i);
			urlList.add(banner.realUrl);
		}
		refreshAdPages();
	}

	private void getMenuListData() {
		PostFormBuilder post = OkHttpUtils.post();
		// The menu request sends no parameters, and errors are ignored, which leaves the menu
		// pager unbuilt.
		post.url(SystemUtils.getInterfaceFullAddressUrl("type"));
		RequestCall call = post.build();
		call.execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {

			}

			@Override
			public void onResponse(String response, int id) {
				Log.i("OkHttpUtils", "menuType:  " + response);
				if (!isAdded()) {
					return;
				}
				menuListBean = Response.parseGetMenuListResult(response);
				if (menuListBean.result == 1) {
					if (menuList == null) {
						menuList = new ArrayList<BEMenuItem>();
					} else {
						menuList.clear();
					}
					menuList.addAll(menuListBean.mList);
					// Pages are built before the dots so that both use the same count; the dot
					// adapter is read only later, when a page is selected.
					initViewPagesMenu(view);
					initMenuDotAndText(view);

					//将menuList加入到数据库
					CacheHelper.getDBHelper(HomeFragment.this.getContext()).initBusinessType(menuList);
				}
			}
		});
	}
	

	private void getBusenessList(int page) {
		PostFormBuilder post = OkHttpUtils.post();
		// Requests 10 businesses for the given page, sending the application's stored coordinates,
		// which are 0 after a failed location.
		post.url(SystemUtils.getInterfaceFullAddressUrl("topbus")).addParams("current", String.valueOf(page))
				.addParams("pagesize", String.valueOf(10)).addParams("longitude", String.valueOf(app.longitude))
				.addParams("latitude", String.valueOf(app.latitude));
		RequestCall call = post.build();
		call.execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				// The refresh spinner is stopped on both outcomes; only a reply with result 1
				// changes the list, through the handler.
				pullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onResponse(String response, int id) {
				Log.i("OkHttpUtils", "getBusinessList:  " + response);
				pullToRefreshListView.onRefreshComplete();
				listBean = Response.parseGetBusinessList(response);
				if (listBean.result == 1) {
					handler.sendEmptyMessage(GET_BUSINESS_SUCCESS);
				}
			}
		});
	}

	/**
	 * Appends businesses two per row; an odd count ends with a row whose right cell is null.
	 * Example: 5 businesses give rows {0,1}, {2,3}, {4,null}; 0 businesses add nothing but still
	 * notify the adapter.
	 */
	private void doInitListviewData(ArrayList<BEBusiness> businessList) {
		if (businessList.size() == 0) {
		} else if (businessList.size() % 2 == 0) {
			for (int i = 0; i < businessList.size() / 2; i++) {
				BEBusiness[] row = { businessList.get(i * 2), businessList.get(i * 2 + 1) };
				mlist.add(row);
			}
		} else if (businessList.size() % 2 == 1) {
			for (int i = 0; i < businessList.size() / 2; i++) {
				BEBusiness[] row = { businessList.get(i * 2), businessList.get(i * 2 + 1) };
				mlist.add(row);
			}
			BEBusiness[] row = { businessList.get(businessList.size() - 1), null };
			mlist.add(row);
		}
		businessAdapter.notifyDataSetChanged();
	}
	private void initToolbar(View view) {
		// 设置actionBar  
		toolbar = (Toolbar) view.findViewById(R.id.id_toolbar);
		
		// 左侧文本
		tvtitle = (TextView) view.findViewById(R.id.toolbar_title);
		tvtitle.setVisibility(View.VISIBLE);//有该组件的时候，这里可以实现显示
		tvtitle.setText(getString(R.string.mainTab));
		// 左侧图标
		ivLocal = (ImageView) view.findViewById(R.id.toolbar_local);
		ivLocal.setVisibility(View.VISIBLE);// 左侧图标显示
		// 右侧搜索
		ivserch = (ImageView) view.findViewById(R.id.toolbar_search);
		ivserch.setVisibility(View.VISIBLE);//点击跳转到搜索页面
		ivserch.setOnClickListener(this);

		ivscanl = (ImageView) view.findViewById(R.id.toolbar_scal);
		ivscanl.setVisibility(View.VISIBLE);//点击跳转到扫描页面
		ivscanl.setOnClickListener(this);

		// 定位的城市
		tvLocalname = (TextView) view.findViewById(R.id.toolbar_save_local);
		tvLocalname.setVisibility(View.VISIBLE);
		tvLocalname.setText("未知");
		tvLocalname.setOnClickListener(this);
	}

	/**
	 * 分类菜单
	 */
	private void initViewPagesMenu(View view) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The pager is looked up only once; the first call comes from initHeadView, so later calls
		// that pass the fragment root keep using the header's pager.
		if (advPagerMenu == null) {
			advPagerMenu = (ViewPager) view.findViewById(R.id.viewPagerbtn);
		}
		List<GridView> menuPics = new ArrayList<GridView>();
		advPagerMenu.removeAllViews();
		// On that first call the menu list is still null, so only the pager reference is set.
		if (menuList != null) {
			// Up to 8 categories fit on one page, whose adapter receives the whole list.
			if (menuList.size() <= 8) {
				menuView = new GridView[1];
				for (int i = 0; i < menuView.length; i++) {
					menuView[i] = (GridView) inflater.inflate(R.layout.pageview_menu_item, null);
					HomeMenuGridviewAdapter adapter = new HomeMenuGridviewAdapter(getContext(), menuList);
					menuView[i].setAdapter(adapter);
					menuPics.add(menuView[i]);
					menuView[i].setOnItemClickListener(this);
				}
			} else {
				// 每页8个，向上取整
				int pageNum = (menuList.size() + 7) / 8;
				menuView = new GridView[pageNum];

				for (int j = 0; j < pageNum; j++) {
					menuView[j] = (GridView) inflater.inflate(R.layout.pageview_menu_item, null);
					ArrayList<BEMenuItem> items = new ArrayList<BEMenuItem>();
					// Full pages take 8 items each and the last page takes the rest. Example: 19
					// items give 3 pages holding 8, 8 and 3 items, the last loop running 19 - 16 =
					// 3 times.
					if (j < pageNum - 1) {
						for (int i = 0; i < 8; i++) {
							items.add(menuList.get(j * 8 + i));
						}
					} else if (j == pageNum - 1) {
						for (int i = 0; i < menuList.size() - j * 8; i++) {
							items.add(menuList.get(j * 8 + i));
						}
					}
					HomeMenuGridviewAdapter adapter = new HomeMenuGridviewAdapter(getContext(), items);
					menuView[j].setAdapter(adapter);
					menuView[j].setOnItemClickListener(this);
					menuPics.add(menuView[j]);
				}

			}
			MenuViewPagerAdapter menuPagerAdapter = new MenuViewPagerAdapter(menuPics);
			advPagerMenu.setAdapter(menuPagerAdapter);
			advPagerMenu.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {

				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					dotMenuAdapter.setSelectIndex(position);
					dotMenuAdapter.notifyDataSetChanged();
				}
			});
			// The pager is sized to the first grid page, which holds the most items, so every page
			// fits.
			int height = getGridViewHeight(menuView[0]);
			ViewGroup.LayoutParams params = advPagerMenu.getLayoutParams();
			params.height = height;
			advPagerMenu.setLayoutParams(params);
		}
	}

	/**
	 * The dot count must equal the menu page count in initViewPagesMenu. Example: 19 items give 3
	 * dots and 8 items give 1 dot. Each dot is given 22 units scaled by BEApplication.density.
	 */
	private void initMenuDotAndText(View view) {
		int num = 0;
		// Same rounding up as the page count; an empty menu gives 0 dots and 0 columns.
		if (menuList.size() % 8 == 0) {
			num = menuList.size() / 8;
		} else {
			num = menuList.size() / 8 + 1;
		}
		gridViewMenuDot = (GridView) view.findViewById(R.id.gridViewMenuDot);
		RelativeLayout.LayoutParams dotParams = (RelativeLayout.LayoutParams) gridViewMenuDot.getLayoutParams();
		// One column per dot keeps the dots in a single centered row.
		dotParams.width = (int) (((float) num) * 22 * BEApplication.density);
		dotParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		gridViewMenuDot.setLayoutParams(dotParams);
		gridViewMenuDot.setNumColumns(num);
		dotMenuAdapter = new AdDotMenuGridViewAdapter(getContext(), num);
		gridViewMenuDot.setAdapter(dotMenuAdapter);
	}

	/**
	 * Sizes a GridView to show all its rows without scrolling. The column count and spacing are
	 * read by reflection from GridView's private fields, since they are what was requested, not
	 * what was laid out yet; where those fields are hidden, a measure pass gives them. Example: 11
	 * items in 4 columns give 3 rows, and the total is three item heights plus 2 spacings.
	 */
	private static int getGridViewHeight(GridView gridView) {
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return 0;
		}
		int col = 0;
		int totalHeight = 0;
		int horizontalBorderHeight = 0;
		Class<?> clazz = gridView.getClass();
		try {
			Field column = clazz.getDeclaredField("mRequestedNumColumns");
			column.setAccessible(true);
			col = (int) column.get(gridView);
			Field horizontalSpacing = clazz.getDeclaredField("mRequestedHorizontalSpacing");
			horizontalSpacing.setAccessible(true);
			horizontalBorderHeight = (int) horizontalSpacing.get(gridView);

		} catch (Exception e) {
			e.printStackTrace();
			// measure(0, 0) passes unspecified size specs, so the grid can report its columns and
			// spacing without a parent limit.
			gridView.measure(0, 0);
			col = gridView.getNumColumns();
			horizontalBorderHeight = gridView.getRequestedHorizontalSpacing();
		}
		int count = listAdapter.getCount();
		int row = 0;
		if (count % col > 0) {
			row = count / col + 1;
		} else {
			row = count / col;
		}
		// Row i is measured with item i, each built fresh by the adapter and measured with no size
		// limit.
		for (int i = 0; i < row; i++) {
			View listItem = listAdapter.getView(i, null, gridView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		totalHeight += horizontalBorderHeight * (row - 1);
		return totalHeight;
	}

	/**
	 * 广告
	 */
	private void initViewPages(View view) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Looked up once, as for the menu pager, so later rebuilds reuse the header's banner
		// pager.
		if (advPager == null) {
			advPager = (ViewPager) view.findViewById(R.id.viewPagerAd);
		}
		List<View> advPics = new ArrayList<View>();
		advPager.removeAllViews();
		// With no banners yet, one empty placeholder page and one dot are shown, and the page gets
		// no click listener.
		if (urlList == null || urlList.size() == 0) {
			adView = new View[1];
			for (int i = 0; i < adView.length; i++) {
				adView[i] = inflater.inflate(R.layout.item_ad, null);
				advPics.add(adView[i]);
			}
			adPagerAdapter = new AdViewPagerAdapter(advPics);
			advPager.setAdapter(adPagerAdapter);
			initDotAndText(adView.length, view);
		} else {
			bitmapDefault = BitmapFactory.decodeResource(getResources(), R.drawable.turnplay);
			// At most 5 ad pages are built, and initDotAndText gets one dot for each.
			adView = new View[Math.min(5, urlList.size())];
			for (int i = 0; i < 5 && i < urlList.size(); i++) {
				adView[i] = inflater.inflate(R.layout.item_ad, null);
				final ImageView img = (ImageView) adView[i].findViewById(R.id.imageViewAd);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				String url = SystemUtils.getFullAddressUrl(urlList.get(i));
				// When the loader returns a bitmap it is shown at once; otherwise the default
				// image stands until the callback sets the loaded one.
				Bitmap cachedBitmap = BEApplication.loader.loadBitmap(url, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
						img.setImageBitmap(imageBitmap);

					}
				});
				if (cachedBitmap != null) {
					img.setImageBitmap(cachedBitmap);
				} else {
					img.setImageBitmap(bitmapDefault);
				}
				// Each page listens for taps; onClick maps the page index back to the banner
				// index.
				adView[i].setOnClickListener(this);
				advPics.add(adView[i]);
			}
			adPagerAdapter = new AdViewPagerAdapter(advPics);
			advPager.setAdapter(adPagerAdapter);
			initDotAndText(adView.length, view);
		}
		// Swiping moves the highlighted dot; moveToNext also updates it directly when the timer
		// turns the page.
		advPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				dotAdapter.setSelectIndex(position);
				dotAdapter.notifyDataSetChanged();
			}
		});
		ViewGroup.LayoutParams params = advPager.getLayoutParams();
		// The banner height is half of BEApplication.width, giving a 2:1 frame.
		params.height = BEApplication.width / 2;
		advPager.setLayoutParams(params);
	}
	/**
	 * 广告点
	 */
	private void initDotAndText(int showNum, View view) {
		// Each call replaces dotAdapter, and moveToNext counts pages and reads the selection from
		// whichever adapter is current.
		gridViewDot = (GridView) view.findViewById(R.id.gridViewDot);
		RelativeLayout.LayoutParams dotParams = (RelativeLayout.LayoutParams) gridViewDot.getLayoutParams();
		dotParams.width = (int) (((float) showNum) * 22 * BEApplication.density);
		dotParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		gridViewDot.setLayoutParams(dotParams);
		gridViewDot.setNumColumns(showNum);
		dotAdapter = new AdDotGridViewAdapter(getContext(), showNum);
		gridViewDot.setAdapter(dotAdapter);
	}

	/*
	 * 初始化列表并添加列表头
	 */
	private void initListview(View view) {
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.main_business_pulltorefreshlistview);
		// BOTH enables pull-down, which resets to page 1, and pull-up, which asks for the page the
		// handler has already advanced to.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				getBusenessList(page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getBusenessList(page);
			}
		});
		businessListView = pullToRefreshListView.getRefreshableView();
		businessListView.setSelector(android.R.color.transparent);
		View headview = LayoutInflater.from(this.getContext()).inflate(R.layout.listview_header_home, null);
		if (!isAddHeader) {
			initHeadView(headview);
			// The header is added before setAdapter, which older ListView versions require.
			businessListView.addHeaderView(headview);
		}

		pullToRefreshListView.setVisibility(View.VISIBLE);
		// The list and adapter are created once per view; the handler changes this same list in
		// place.
		mlist = new ArrayList<>();
		businessAdapter = new BusinessHomeListviewAdapter(getContext(), mlist);
		businessListView.setAdapter(businessAdapter);
		businessAdapter.setOnMyListviewItemClickListener(new BusinessHomeListviewAdapter.OnMyListviewItemClickListener() {

			@Override
			public void onItemClick(Context context, int position, int positionTye) {
				BEBusiness business = null;
				// positionTye 1 means the left cell of the row, any other value the right cell.
				if (positionTye == 1) {
					business = mlist.get(position)[0];
				} else {
					business = mlist.get(position)[1];
				}
				Intent intent = new Intent(context, BusinessContentActivity.class);
				intent.putExtra("businessId", business.id);
				context.startActivity(intent);
			};
		});
	}

	private void initHeadView(View headview) {
		// Binds both pagers inside the header; banner pages start as the placeholder and the menu
		// stays empty until the replies arrive.
		initViewPages(headview);
		initViewPagesMenu(headview);
	}

	private void refreshAdPages() {
		initViewPages(view);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		toolbar.getBackground().setAlpha(255);// 透明度，范围0~255.标题栏透明效果
		// Shows the city chosen elsewhere or set by location, then fetches the page held in page,
		// so a later return to this screen appends the next page rather than reloading the first.
		tvLocalname.setText(BEApplication.locationCity);
		getBusenessList(page);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		//移除定位
		app.getInstance().stopLocation();
	}
	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}
	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}
	@Override
	public void getLocation(AMapLocation result) {
		// 将定位的结果设置为整个应用的定位标识
		if (result != null) {
			//定位成功
			if (result.getErrorCode() == 0) {
				pd.cancel();
				app.latitude = result.getLatitude();// 纬度
				app.longitude = result.getLongitude();// 经度
				app.locationAddr = result.getPoiName();// 位置名称
				app.locationCity = result.getCity();// 所在城市
				// The city label is set through the handler so the view is changed on the
				// handler's thread.
				handler.sendEmptyMessage(LOCATION_SCUUESS);
			} else {
				//定位失败
				pd.cancel();
				showToast("定位失败！");
				// On failure the stored position and city are reset to fallback values, so
				// getBusenessList sends zero coordinates and the 0.1 check starts location again
				// when the view is next created.
				app.latitude = 0;
				app.longitude = 0;
				app.locationAddr = "";
				app.locationCityCode = "412300";
				app.locationCity = "未知";
				handler.sendEmptyMessage(LOCATION_FAILED);
				Log.e("AmapError",
						"location Error, ErrCode:" + result.getErrorCode() + ", errInfo:" + result.getErrorInfo());
			}
			Utils.getLocationStr(result);

		}
	}
	private boolean isRun = true;
	private Thread adThread;
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Ends this view's ad timer; onCreateView starts a new one with the next view.
		isRun = false;
		// The interrupt wakes the sleeping thread at once rather than after the rest of its
		// 4-second wait.
		adThread.interrupt();
	}
	@Override
	public void run() {
		try {
			while (isRun) {
				// Every 4000 ms an AD_PLAY is posted; an interrupt during the sleep throws
				// InterruptedException, which the empty catch turns into the end of the thread.
				Thread.sleep(4000);
				handler.sendEmptyMessage(AD_PLAY);
			}
		} catch (Exception e) {
		}
	}
	private static final int AD_PLAY = 30;
	/**
	 * A Handler built without a Looper binds to the thread that creates the fragment, so the
	 * network callbacks, location results and the timer all have their view changes run on that
	 * one thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_AD_SUCCESS:
				getAdBannerSuccess();
				break;

			case GET_BUSINESS_SUCCESS:
				// Page 1 means a fresh load, so old rows are dropped before the new ones are
				// appended; the counter then moves to the next page.
				if (page == 1) {
					mlist.clear();
				}
				doInitListviewData(listBean.mlist);
				page++;
				break;
			case AD_PLAY:
				moveToNext();
				break;
			case LOCATION_SCUUESS:
				tvLocalname.setText(app.locationCity);
				break;
			case LOCATION_FAILED:
				tvLocalname.setText(R.string.unknown);
				app.longitude = 0;
				app.latitude = 0;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private void moveToNext() {
		if (dotAdapter != null) {
			int count = dotAdapter.getCount();
			int index = dotAdapter.selectIndex;
			// The selected dot stands for the current page, and the index wraps to 0 after the
			// last. Example: 3 pages and index 2 give next = 0.
			int next = (index + 1) % count;
			advPager.setCurrentItem(next);
			dotAdapter.setSelectIndex(next);
			dotAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onClick(View view) {
		// The checks run one after another without returning, so a view matching none of the
		// toolbar icons falls through to the banner lookup.
		if (view == ivserch) {
			Intent intent = new Intent(mContext, SearchActivity.class);
			startActivity(intent);

		}
		if (view == tvLocalname) {
			// 调转到城市选择页面
			Intent intent = new Intent(mContext, ChoiceActivity.class);
			startActivity(intent);
		}

		if (view.getId() == R.id.toolbar_scal) {
			Intent intent = new Intent(mContext, CaptureActivity.class);
			startActivityForResult(intent, 0);
		}
		if (adView == null || adView.length <= 0) {
			return;
		}
		for (int i = 0; i < adView.length; i++) {
			if (adView[i] == view) {
				// remark holds the business id; an empty remark makes the banner tap do nothing.
				String id = adBannerListBean.banners.get(i).remark;
				if (!TextUtils.isEmpty(id)) {
					Intent intent = new Intent(this.getContext(), BusinessContentActivity.class);
					intent.putExtra("businessId", id);
					startActivity(intent);
				}
				break;
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {

			// The scanned text arrives in the result extra and is only logged.
			String result = data.getExtras().getString("result");//扫描结果
			Log.i("zxing", "onActivityResult: " + result);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (menuList.size() < 1) {
			return;
		}
		// Taps on the first page use the position directly, since that page starts at item 0.
		if (parent == menuView[0]) {
			Log.i(TAG, "menuList.size()" + menuList.size());
			Intent intent = new Intent(getContext(), BusinessListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("menu", menuList.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (menuList.size() > 8) {
			Log.i(TAG, "menuList.size()" + menuList.size());
			// Every page before the tapped one holds 8 items.
			int pageIndex = Arrays.asList(menuView).indexOf(parent);
			Intent intent = new Intent(getContext(), BusinessListActivity.class);
			Bundle bundle = new Bundle();
			// Example: with 19 items, position 2 on the third page (index 2) picks item 2 * 8 + 2
			// = 18.
			bundle.putSerializable("menu", menuList.get(pageIndex * 8 + position));
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}



}
