package com.rendalio.sqnativeproject.model;

/**
 * Plain data holder for one ad banner; fields are set directly.
 */
public class BEAdBanner {

	public int bannerId; //banner_id
	public String type; //banner_type -首页
	public String imagename; //logo
	public int bussinessId; //商家id
	public String linkUrl; //链接地址
	public String remark;//remark
	/**
	 * True means the banner is also shown on the business detail page.
	 */
	public boolean showInBusiness;//flag － 是否显示在商家详情
	public String realUrl;//img_url
}
