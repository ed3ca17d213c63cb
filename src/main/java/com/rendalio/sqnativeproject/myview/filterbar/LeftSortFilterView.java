/*
 * Two-pane filter with a left list of parent categories and a right list of child entries;
 * setParentList and setChildList fill each one and put a 全部 row first. The setters copy item names
 * into groups and childs, the string lists the adapters were built with, and then notify the
 * adapters. A parent click highlights its row and reports the position and nameId to the
 * parent-select listener. A child click stores the chosen text for getShowText and reports it to
 * the item-select listener.
 */
package com.rendalio.sqnativeproject.myview.filterbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rendalio.sqnativeproject.R;
import com.rendalio.sqnativeproject.model.BEMenuItem;

import java.util.ArrayList;

/**
 * 分类筛选view，具体可以按照需求调整，可以见xml
 */
public class LeftSortFilterView extends LinearLayout implements ViewBaseAction{

	/**
	 * 区域
	 */
    private ListView parentListView;
	private ListView childListView;
	
	/**
	 * Names given to the parent adapter at construction; setParentList refills this list in place
	 * with clear and add before it notifies the adapter.
	 */
	private ArrayList<String> groups = new ArrayList<>();
    private ArrayList<String> childs = new ArrayList<>();
	private RightChildTextAdapter childTextAdapter ;

	/**
	 * Items behind the left list; once setParentList has run, index 0 is the 全部 entry, so list
	 * positions match those in groups.
	 */
	private ArrayList<BEMenuItem> parentList = new ArrayList<>();
	private ArrayList<BEMenuItem> childList = new ArrayList<>();
	
	private LeftParentTextAdapter parentTextAdapter ;
	
	
	/**
	 * Scroll positions that setDefaultSelect applies to the left and right lists.
	 */
	private int tEaraPosition=0;
	private int tBlockPosition=0;

	// 选择的文字
	private String showString = "不限";
	
	public LeftSortFilterView(Context context) {
		super(context);
		init(context);
	}

	public LeftSortFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}


	/**
	 * Rebuilds the right list with 全部 first and the given items after it, so 3 items show 4 rows
	 * with the items at positions 1 to 3; the names are copied into childs before the adapter is
	 * notified. A null list throws at addAll.
	 */
	public void setChildList(ArrayList<BEMenuItem> items){
		childList.clear();
		BEMenuItem beMenuItem = new BEMenuItem("全部");
		childList.add(beMenuItem);
		childList.addAll(items);

		childs.clear();
		for (int i = 0 ; i < childList.size();i++){
			childs.add(childList.get(i).name);
		}
		childTextAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Same steps as setChildList for the left list; the inserted 全部 item is built by the name-only
	 * constructor, so its nameId is 0.
	 */
	public void setParentList(ArrayList<BEMenuItem> items){
		parentList.clear();
		BEMenuItem beMenuItem = new BEMenuItem("全部");
		parentList.add(beMenuItem);
		parentList.addAll(items);

		groups.clear();
		for (int i = 0 ; i < parentList.size();i++){
			groups.add(parentList.get(i).name);
		}
		parentTextAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Inflates view_region into this view and wires both lists; each adapter starts with row 0
	 * highlighted, which is the 全部 row once data is set.
	 */
	private void init(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_region, this, true);

		parentListView = (ListView) findViewById(R.id.listView);
		childListView = (ListView) findViewById(R.id.listView2);

		parentList = new ArrayList<>();
		parentTextAdapter = new LeftParentTextAdapter(getContext(), groups);
		parentListView.setAdapter(parentTextAdapter);
		parentTextAdapter.setSelectedPositionNoNotify(0);

		// The adapter callback and the ListView listener below take the same steps: read the
		// clicked item's nameId, highlight the row, then report both. parentSelectListener is
		// called without a null check, so it must be set before the first parent click.
		parentTextAdapter.setOnItemClickListener(new LeftParentTextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				int type = parentList.get(position).nameId;
				parentTextAdapter.setSelectedPosition(position);
				parentSelectListener.onSelected(position, type);
			}
		});

		parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				int type = parentList.get(position).nameId;
				parentTextAdapter.setSelectedPosition(position);
				parentSelectListener.onSelected(position, type);
			}
		});

		childTextAdapter = new RightChildTextAdapter(getContext(), childs);
		childTextAdapter.setSelectedPositionNoNotify(0);
		childListView.setAdapter(childTextAdapter);

		childTextAdapter.setOnItemClickListener(new RightChildTextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {

				// Stored before the listener check, so getShowText reflects the click even when no
				// listener is set.
				showString = childs.get(position);

				if (mOnSelectListener != null) {
					// Example: with parents [全部, A, B], B highlighted and child row 0 clicked, the
					// listener gets "B" and 0; if parent row 0 is highlighted, it gets 全部.
					if(position!=0){
						mOnSelectListener.getValue(showString, position);
					}else{
						// "全部" selected: report the selected parent's name instead
						String parentName = parentList.get(parentTextAdapter.getSelectedPosition()).name;
						mOnSelectListener.getValue(parentName, position);
					}
				}
			}
		});


	}

	/**
	 * Passes the stored positions to ListView.setSelection; the rows highlighted by the adapters
	 * are not touched.
	 */
	public void setDefaultSelect(){
		parentListView.setSelection(tEaraPosition);
		childListView.setSelection(tBlockPosition);
	}

	/**
	 * Returns the last clicked child name, or 不限 before any child click; picking row 0 stores 全部
	 * here even though the listener gets the parent name.
	 */
	public String getShowText(){
		return showString;
	}
	
	/**
	 * Receives child picks; position is the row in the right list, where 0 is 全部.
	 */
	public interface OnItemSelectListener{
		void getValue(String showText,int position);
	}
	
	private OnItemSelectListener mOnSelectListener;
	public void setOnSelectListener(OnItemSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}

	/**
	 * Receives parent picks; shopstype is the nameId of the clicked parent item.
	 */
	public interface OnItemParentSelectListener{
		void onSelected(int position, int shopstype);
	}

	private OnItemParentSelectListener parentSelectListener;
	public void setOnParentSelectListener(OnItemParentSelectListener listener){
		this.parentSelectListener = listener;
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
}
