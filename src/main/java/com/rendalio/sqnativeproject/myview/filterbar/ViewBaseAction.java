package com.rendalio.sqnativeproject.myview.filterbar;

/**
 * 为了扩展，实现showMenu()和hideMenu()方法即可自定义筛选view
 */
public interface ViewBaseAction {

	/**
	 * 显示菜单
	 */
	void showMenu();
	
	/**
	 * 隐藏菜单
	 */
	void hideMenu();
	
}
