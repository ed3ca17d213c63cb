/*
 * Single-list city picker. setListviewData copies BECity entries into menuItems and their cityName
 * values into items, the string list given to MiddleTextAdapter, then notifies the adapter and
 * highlights row 0. A row click stores that name for getShowText and reports the name and position
 * to the select listener, but only when one is set.
 */
package com.rendalio.sqnativeproject.myview.filterbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.model.BECity;

import java.util.ArrayList;

public class MiddleSortFilterView extends RelativeLayout implements ViewBaseAction{

	private ListView mListView;

	private ArrayList<BECity> menuItems; //城市菜单

	private MiddleTextAdapter adapter; //条目总集合，适配器
	private ArrayList<String> items = null;

	/**
	 * Returned by getShowText until a row is clicked while a listener is set.
	 */
	private String showText= "item1";
	
	public MiddleSortFilterView(Context context) {
		super(context);
		init(context);
	}

	public MiddleSortFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public String getShowText(){
		return showText;
	}

	public MiddleSortFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		menuItems = new ArrayList<BECity>();
		if(items==null){
			items = new ArrayList<>();
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_distance, this, true);

		mListView = (ListView) findViewById(R.id.listView); //菜单
		adapter = new MiddleTextAdapter(context,items,R.drawable.choose_item_right,R.drawable.choose_eara_item_selector); //条目总集合，适配器
		mListView.setAdapter(adapter);
		adapter.setOnItemClickListener(new MiddleTextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// showText changes only inside this check, so with no listener set a click is not
				// remembered.
				if (mOnSelectListener != null) {
					showText = items.get(position);
					mOnSelectListener.getValue(items.get(position), position);
				}

			}
		});

		adapter.setSelectedPositionNoNotify(0);
	}
	
	/**
	 * Replaces the list contents in place: 3 cities give three rows of cityName values, and row 0
	 * is highlighted again, which drops any earlier pick. getShowText still returns the last
	 * clicked name.
	 */
	public void setListviewData(ArrayList<BECity> items){
		menuItems.clear();
		menuItems.addAll(items);

		// this.items is the field, since the parameter of the same name shadows it.
		this.items.clear();
		for (int i = 0 ;i < menuItems.size();i++){
			this.items.add(menuItems.get(i).cityName);
		}
		adapter.notifyDataSetChanged();

		adapter.setSelectedPosition(0);
	}

	/**
	 * Both ViewBaseAction callbacks do nothing in this view.
	 */
	@Override
	public void showMenu() {

	}

	@Override
	public void hideMenu() {

	}

	public interface OnSelectListener{
		void getValue(String showText,int position);
	}
	
	private OnSelectListener mOnSelectListener;
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}
}
