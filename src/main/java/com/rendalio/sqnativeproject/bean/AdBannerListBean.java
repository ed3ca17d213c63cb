/*
 * Result type that adds a list of ad banners, starting out empty.
 */
package com.rendalio.sqnativeproject.bean;

import com.rendalio.sqnativeproject.model.BEAdBanner;

import java.util.ArrayList;

public class AdBannerListBean extends ResultBean {
    public ArrayList<BEAdBanner> banners = new ArrayList<>();
}
