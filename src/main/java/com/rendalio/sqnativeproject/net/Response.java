/*
 * Turns the server's JSON reply strings into result beans, with one static parser per reply kind
 * and no state shared between calls. Each public parser builds a fresh bean and stores the integer
 * status key in its result; the list and detail parsers then read the data object or array only
 * for status 1, appending model objects to the bean's list fields. Errors caught inside a parser
 * are printed and swallowed, so the caller still gets the bean, holding whatever was set before
 * the failing key, and result is its only sign of success. Only the login and shop detail parsers
 * reset result to 0 in their catch; parseUserInfo is the private helper that fills the user for
 * login.
 */
package com.rendalio.sqnativeproject.net;

import com.rendalio.sqnativeproject.bean.AdBannerListBean;
import com.rendalio.sqnativeproject.bean.BusinessBean;
import com.rendalio.sqnativeproject.bean.BusinessListBean;
import com.rendalio.sqnativeproject.bean.ChildMenuBean;
import com.rendalio.sqnativeproject.bean.CityListBean;
import com.rendalio.sqnativeproject.bean.CostRecordBean;
import com.rendalio.sqnativeproject.bean.CreateOrderBean;
import com.rendalio.sqnativeproject.bean.LoginResultBean;
import com.rendalio.sqnativeproject.bean.MenuListBean;
import com.rendalio.sqnativeproject.bean.MessageListBean;
import com.rendalio.sqnativeproject.bean.RankListBean;
import com.rendalio.sqnativeproject.bean.RedBagListBean;
import com.rendalio.sqnativeproject.bean.ResultBean;
import com.rendalio.sqnativeproject.bean.ReturnRecordBean;
import com.rendalio.sqnativeproject.bean.ScoreListBean;
import com.rendalio.sqnativeproject.bean.WXPayParmBean;
import com.rendalio.sqnativeproject.model.BEAdBanner;
import com.rendalio.sqnativeproject.model.BEBusiness;
import com.rendalio.sqnativeproject.model.BECity;
import com.rendalio.sqnativeproject.model.BECostRecord;
import com.rendalio.sqnativeproject.model.BECrecord;
import com.rendalio.sqnativeproject.model.BEEvaluate;
import com.rendalio.sqnativeproject.model.BEMenuItem;
import com.rendalio.sqnativeproject.model.BEMessage;
import com.rendalio.sqnativeproject.model.BERank;
import com.rendalio.sqnativeproject.model.BERed;
import com.rendalio.sqnativeproject.model.BEReturnRecord;
import com.rendalio.sqnativeproject.model.BEUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据解析
 */
public class Response {

    /**
     * Parses the login reply. On a parse failure the bean is returned as a failure: result 0 and
     * msg "数据错误".
     */
    public static LoginResultBean parseLoginResult(String result) {
        // Status 1 fills the success text and the user, status 2 sets the failure text, and any
        // other status, for example 3, leaves msg as the bean was built while result keeps that
        // raw value.
        LoginResultBean loginResultBean = new LoginResultBean();
        // A null reply throws NullPointerException here, which the JSONException catch below does
        // not handle, so it reaches the caller.
        result = result.trim();
        JSONObject json;

        try {
            json = new JSONObject(result);
            if (json == null) {
                return loginResultBean;
            }
            // getInt throws when status is absent or not numeric; that lands in the catch, which
            // turns the bean into the 0 / 数据错误 failure.
            loginResultBean.result = json.getInt("status");

            if (loginResultBean.result == 1) {
                loginResultBean.msg = "登录成功！";
                // a missing "data" object ends in the catch, which marks the reply as failed
                JSONObject infoJson = json.getJSONObject("data");
                if (infoJson != null) {
                    // parseUserInfo swallows its own JSON errors, so a user object lacking some
                    // keys still counts as a successful login, with a partly filled user.
                    BEUser beUser = parseUserInfo(infoJson);
                    loginResultBean.user = beUser;
                }

            } else if (loginResultBean.result == 2) {
                loginResultBean.msg = "登陆失败,请验证用户名密码是否正确";
            }

        } catch (JSONException e) {
            e.printStackTrace();
            loginResultBean.result = 0;
            loginResultBean.msg = "数据错误";
        }
        return loginResultBean;
    }

    /**
     * Reads status and the server's own msg text unchanged. Errors are only printed: a reply
     * lacking msg keeps the status already read with msg as built, and text that is not JSON
     * leaves both as built.
     */
    public static ResultBean parseNormalResult(String result) {
        ResultBean resultBean = new ResultBean();
        try {
            JSONObject json = null;
            json = new JSONObject(result);
            if (json == null) {
                return resultBean;
            }
            resultBean.result = json.getInt("status");
            resultBean.msg = json.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultBean;
    }

    /**
     * Ignores any server msg and maps status to fixed text: 1 gives 提交成功！, every other value, such
     * as 0 or 2, gives 提交失败！.
     */
    public static ResultBean parsefeedResult(String result) {
        ResultBean resultBean = new ResultBean();
        result = result.trim();
        JSONObject json = null;
        try {
            json = new JSONObject(result);
            if (json == null) {
                return resultBean;
            }
            resultBean.result = json.getInt("status");

            if (resultBean.result == 1) {
                resultBean.msg = "提交成功！";
            } else {
                resultBean.msg = "提交失败！";
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultBean;
    }

    /**
     * Same mapping as parsefeedResult with the modify texts: status 1 gives 修改成功！, anything else
     * gives 修改失败！.
     */
    public static ResultBean parseModifiPawResult(String result) {
        ResultBean resultBean = new ResultBean();
        result = result.trim();
        JSONObject json = null;
        try {
            json = new JSONObject(result);
            if (json == null) {
                return resultBean;
            }
            resultBean.result = json.getInt("status");

            if (resultBean.result == 1) {
                resultBean.msg = "修改成功！";
            } else {
                resultBean.msg = "修改失败！";
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultBean;
    }

    /**
     * Only status 1 reads the data array of city objects; any other status returns with only
     * result set and cityArrayList as built.
     */
    public static CityListBean parseCityListBean(String data) {
        CityListBean cityListBean = new CityListBean();
        try {
            JSONObject json = new JSONObject(data);
            if (json == null) {
                return cityListBean;
            }

            cityListBean.result = json.getInt("status");

            if (cityListBean.result == 1) {
                JSONArray jsonArray = json.getJSONArray("data");
                if (jsonArray == null || jsonArray.length() == 0) {
                    return cityListBean;
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject cityObject = jsonArray.getJSONObject(i);
                    if (cityObject != null) {
                        // A city is added only after all five keys are read, so a half-read city
                        // is never added; the exception also ends the loop. Example: three cities
                        // where the second lacks flag leave only the first in the list.
                        BECity beCity = new BECity();
                        beCity.cityName = cityObject.getString("area_name");
                        beCity.cityCode = cityObject.getString("area_code");
                        beCity.cityId = cityObject.getString("city_id");
                        beCity.id = cityObject.getInt("id");
                        beCity.flag = cityObject.getInt("flag");

                        cityListBean.cityArrayList.add(beCity);
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cityListBean;
    }

    /**
     * Copies the user fields one at a time in this order; the first absent or mistyped key stops
     * the copy and the error is only printed, so later fields keep their built values. Example: a
     * reply without sex sets only phone and totalAmount.
     */
    private static BEUser parseUserInfo(JSONObject infoJson) {
        BEUser beUser = new BEUser();
        try {
            beUser.phone = infoJson.getString("phone");
            beUser.totalAmount = infoJson.getString("total_amount");
            beUser.sex = infoJson.getString("sex");
            beUser.accountNumber = infoJson.getString("account_number");
            beUser.nickname = infoJson.getString("nickname");
            beUser.totalScore = infoJson.getString("total_score");
            // The server key "col1" is stored as the pay password field: "null" when none is set,
            // else a mask (the server keeps and checks the password itself).
            beUser.payPwd = infoJson.getString("col1");
            beUser.headImageUrl = infoJson.getString("head_images");
            beUser.accountName = infoJson.getString("account_name");
            beUser.id = infoJson.getString("id");
            beUser.username = infoJson.getString("username");
            beUser.createDate = infoJson.getString("create_date");
            // tokenId is optional: absent or JSON null leaves the field as built and, unlike the
            // keys around it, does not stop the reading of the keys that follow.
            if (infoJson.has("tokenId") && !infoJson.isNull("tokenId")) {
                beUser.tokenId = infoJson.getString("tokenId");
            }

            beUser.deviceNo = infoJson.getString("device_no");
            beUser.validStatus = infoJson.getString("valid_status");
            beUser.age = infoJson.getString("age");
            beUser.longitude = infoJson.getString("longitude");
            beUser.latitude = infoJson.getString("latitude");
            beUser.loginDate = infoJson.getString("login_date");
            beUser.accountType = infoJson.getString("account_type");
            beUser.alipayuid = infoJson.getString("alipayuid");
            beUser.weixinuid = infoJson.getString("weixinuid");
            // level and banlanceLevel are the only int reads; a non-numeric value ends the copy
            // here, after every string field has been set.
            beUser.level = infoJson.getInt("level");
            beUser.banlanceLevel = infoJson.getInt("banlancelevel");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beUser;
    }

    /**
     * Status 1 reads the counts and messages from the data object; any other status copies the
     * server msg instead.
     */
    public static MessageListBean parseGetMessageListResult(String result) {
        MessageListBean messageListBean = new MessageListBean();
        result = result.trim();
        JSONObject json;

        try {
            json = new JSONObject(result);
            if (json == null) {
                return messageListBean;
            }
            messageListBean.result = json.getInt("status");
            if (messageListBean.result == 1) {
                JSONObject dataObj = json.getJSONObject("data");
                if (dataObj == null) {
                    return messageListBean;
                }
                // The counts are stored before the list is read, so an empty list still returns
                // unReadList and pageNum.
                messageListBean.unReadList = dataObj.getInt("unreadlist");
                messageListBean.pageNum = dataObj.getInt("pagenum");

                JSONArray jsonArray = dataObj.getJSONArray("list");
                if (jsonArray == null || jsonArray.length() == 0) {
                    return messageListBean;
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    BEMessage beMessage = new BEMessage();
                    // Each message is added only after all five of its keys are read; a failing
                    // entry ends the loop and keeps the messages before it.
                    JSONObject messageObj = jsonArray.getJSONObject(i);
                    beMessage.id = messageObj.getInt("id");
                    beMessage.content = messageObj.getString("content");
                    beMessage.flag = messageObj.getInt("flag");
                    beMessage.date = messageObj.getString("create_date");
                    beMessage.messageType = messageObj.getInt("type");

                    messageListBean.messageArrayList.add(beMessage);
                }
            } else {
                // Only this branch fills msg; on status 1 msg keeps its built value.
                messageListBean.msg = json.getString("msg");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageListBean;
    }

    /**
     * Parses the ad banners. A malformed reply yields a partly filled bean; the catch below logs
     * it.
     */
    public static AdBannerListBean parseGetAdBannerResult(String result) {
        AdBannerListBean adBannerListBean = new AdBannerListBean();
        result = result.trim();
        JSONObject json;

        try {
            json = new JSONObject(result);
            if (json == null) {
                return adBannerListBean;
            }
            // Only status 1 reads the data array; each banner is appended after its four string
            // keys are read, so banners before a broken entry are kept.
            adBannerListBean.result = json.getInt("status");

            if (adBannerListBean.result == 1) {
                JSONArray jsonArray = json.getJSONArray("data");
                if (jsonArray == null || jsonArray.length() == 0) {
                    return adBannerListBean;
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    BEAdBanner adBanner = new BEAdBanner();
                    adBanner.imagename = jsonObject.getString("images_name");
                    adBanner.realUrl = jsonObject.getString("images_address");
                    adBanner.remark = jsonObject.getString("remark");
                    adBanner.type = jsonObject.getString("type");
                    adBannerListBean.banners.add(adBanner);

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return adBannerListBean;
    }

    //调用显示商家列表
    public static BusinessListBean parseGetBusinessList(String data) {
        // This parser catches every Exception, not only JSONException, so a runtime error during
        // parsing also ends in a bean holding what was read so far.
        BusinessListBean businessListBean = new BusinessListBean();
        try {
            JSONObject json = new JSONObject(data);
            businessListBean.result = json.getInt("status");
            // The msg value is discarded; the call only requires the key, so a status 1 reply
            // lacking msg stops here with result set and no businesses.
            json.getString("msg");
            if (businessListBean.result == 1) {
                JSONObject dataObj = json.getJSONObject("data");
                // pagenum is read and dropped the same way: it must be present for the list to be
                // read at all.
                dataObj.getString("pagenum");
                JSONArray businessArray = dataObj.getJSONArray("list");
                for (int j = 0; j < businessArray.length(); j++) {
                    BEBusiness business = new BEBusiness();
                    JSONObject businessObj = businessArray.getJSONObject(j);
                    business.logo = businessObj.getString("logo");
                    business.id = businessObj.getString("id");
                    // juli and discount are optional: an absent key or JSON null leaves distance
                    // or discount as built.
                    if (!businessObj.isNull("juli") && businessObj.has("juli")) {
                        business.distance = businessObj.getString("juli");
                    }
                    business.businessName = businessObj.getString("name");
                    // Coordinates are read as doubles; a value that cannot be read as a number
                    // ends the loop, dropping this business and every one after it.
                    business.latitude = businessObj.getDouble("latitude");
                    business.longtitude = businessObj.getDouble("longitude");
                    if (!businessObj.isNull("discount") && businessObj.has("discount")) {
                        business.discount = businessObj.getString("discount");
                    }
                    business.score = businessObj.getString("score");

                    businessListBean.mlist.add(business);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return businessListBean;
    }

    //查询商家详情
    public static BusinessBean parseBusinessResult(String data) {
        BusinessBean businessBean = new BusinessBean();
        try {
            JSONObject json = new JSONObject(data);
            // For status 1 the data object is required; an absent one throws into the catch, which
            // sets result to 0.
            businessBean.result = json.getInt("status");
            if (businessBean.result == 1) {
                JSONObject busimsg = json.getJSONObject("data");
                // The detail is built in a separate BEBusiness and attached to the bean only after
                // its last key is read, so a failure at any key leaves the bean without this
                // object.
                BEBusiness busines = new BEBusiness();
                busines.salenum = busimsg.getString("salenum");
                busines.businessName = busimsg.getString("name");
                busines.score = busimsg.getString("score");
                busines.type = busimsg.getString("type");
                busines.logo = busimsg.getString("logo");
                busines.address = busimsg.getString("address");
                busines.businessPhone = busimsg.getString("phone");
                busines.detailImages = busimsg.getString("picture_url");
                busines.assesslistNumber = busimsg.getString("assesslistsum");

                // assesslist must be present as an array even when empty; if it is absent the
                // catch fires and result becomes 0.
                JSONArray assesslistArray = busimsg.getJSONArray("assesslist");
                ArrayList<BEEvaluate> assesslistArrayList = new ArrayList<BEEvaluate>();
                if (assesslistArray != null && assesslistArray.length() != 0) {
                    for (int j = 0; j < assesslistArray.length(); j++) {
                        BEEvaluate evaluate = new BEEvaluate();
                        // Every evaluation needs all ten keys, with userid the only int among
                        // them; one bad entry fails the whole detail, not just that evaluation.
                        JSONObject jsonObject = assesslistArray.getJSONObject(j);
                        evaluate.content = jsonObject.getString("content");
                        evaluate.userName = jsonObject.getString("username");
                        evaluate.col = jsonObject.getString("col");
                        evaluate.createDate = jsonObject.getString("create_date");
                        evaluate.userId = jsonObject.getInt("userid");
                        evaluate.userHeadUrl = jsonObject.getString("head_images");
                        evaluate.stars = jsonObject.getString("score");
                        evaluate.imagesUrl = jsonObject.getString("imageurl");
                        evaluate.repTime = jsonObject.getString("rep_time");
                        evaluate.repContent = jsonObject.getString("rep_content");

                        assesslistArrayList.add(evaluate);
                    }
                }
                busines.assesslist = assesslistArrayList;

                // These keys are read after the evaluation list, so they too must all be present
                // for the detail to be attached.
                busines.introduce = busimsg.getString("introduce");
                busines.discount = busimsg.getString("discount");
                busines.longtitude = busimsg.getDouble("longitude");
                busines.latitude = busimsg.getDouble("latitude");
                busines.id = busimsg.getString("id");
                busines.mainpto = busimsg.getString("main_photo");
                businessBean.busines = busines;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // a reply cut short is no detail: busines would stay the empty pre-built one
            businessBean.result = 0;
        }
        return businessBean;
    }

    //调用菜单列表
    public static MenuListBean parseGetMenuListResult(String result) {
        MenuListBean menuListBean = new MenuListBean();
        result = result.trim();
        JSONObject json;
        try {
            json = new JSONObject(result);
            // No null check on json here: a reply that is not JSON throws from the constructor and
            // result stays as built.
            menuListBean.result = json.getInt("status");

            if (menuListBean.result == 1) {
                JSONObject data = json.getJSONObject("data");
                // num is read and discarded; a status 1 reply lacking it yields no menu items.
                data.getString("num");
                JSONArray menuArray = data.getJSONArray("list");
                if (menuArray == null || menuArray.length() == 0) {
                    return menuListBean;
                }
                for (int i = 0; i < menuArray.length(); i++) {
                    BEMenuItem beMenuItem = new BEMenuItem();
                    JSONObject menuObj = menuArray.getJSONObject(i);
                    // For these menu items the server's id goes into nameId and the item's id
                    // stays as built; parseChildMenu instead puts id into id and typeid into
                    // nameId.
                    beMenuItem.iconUrl = menuObj.getString("url");
                    beMenuItem.nameId = menuObj.getInt("id");
                    beMenuItem.name = menuObj.getString("name");
                    menuListBean.mList.add(beMenuItem);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return menuListBean;
    }

    /**
     * Status 1 gives the fixed text 注册成功！, status 0 takes the server msg, and any other status
     * leaves msg as built.
     */
    public static ResultBean parseRegResult(String result) {
        ResultBean resultBean = new ResultBean();
        result = result.trim();
        JSONObject json;

        try {
            json = new JSONObject(result);
            if (json == null) {
                return resultBean;
            }
            resultBean.result = json.getInt("status");
            if (resultBean.result == 1) {
                resultBean.msg = "注册成功！";

            } else if (resultBean.result == 0) {
                resultBean.msg = json.getString("msg");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultBean;
    }

    /**
     * Any status other than 1 returns right away with only result set; status 1 needs a data
     * object holding a list array.
     */
    public static CostRecordBean parseCostRecordList(String response) {
        CostRecordBean costRecordBean = new CostRecordBean();
        try {
            JSONObject object = new JSONObject(response);
            costRecordBean.result = object.getInt("status");
            if (costRecordBean.result != 1) {
                return costRecordBean;
            }
            JSONObject dataObj = object.getJSONObject("data");
            if (dataObj == null) {
                return costRecordBean;
            }
            JSONArray jsonArray = dataObj.getJSONArray("list");
            if (jsonArray == null || jsonArray.length() == 0) {
                return costRecordBean;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject recordObj = jsonArray.getJSONObject(i);
                // Each record is appended after all six string keys are read; an absent key ends
                // the loop and keeps the earlier records.
                BECostRecord costRecord = new BECostRecord();
                costRecord.date = recordObj.getString("create_date");
                costRecord.money = recordObj.getString("realityamount");
                costRecord.busiId = recordObj.getString("busid");
                costRecord.name = recordObj.getString("name");
                costRecord.flag = recordObj.getString("flag");
                costRecord.orderNum = recordObj.getString("ordernum");
                costRecordBean.records.add(costRecord);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return costRecordBean;
    }

    public static RankListBean parseRankList(String response) {
        RankListBean rankListBean = new RankListBean();
        try {
            JSONObject object = new JSONObject(response);
            if (object == null) {
                return rankListBean;
            }

            // Only status 1 goes on to read the data object; any other status returns with
            // dayAmout, myTop and rankList as built.
            rankListBean.result = object.getInt("status");

            if (rankListBean.result == 1) {
                JSONObject dataObj = object.getJSONObject("data");
                if (dataObj == null) {
                    return rankListBean;
                }

                // dayamount and mytop are stored as strings before the top list is read, so they
                // survive an empty or broken toplist.
                rankListBean.dayAmout = dataObj.getString("dayamount");
                rankListBean.myTop = dataObj.getString("mytop");

                JSONArray jsonArray = dataObj.getJSONArray("toplist");
                if (jsonArray == null || jsonArray.length() == 0) {
                    return rankListBean;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject rankJson = jsonArray.getJSONObject(i);
                    // Entries are appended in the order the server sends them; nothing here sorts
                    // them.
                    BERank rankObj = new BERank();
                    rankObj.phone = rankJson.getString("phone");
                    rankObj.nickname = rankJson.getString("nickname");
                    rankObj.userId = rankJson.getString("userid");
                    rankObj.sum = rankJson.getString("sum");
                    rankObj.headImage = rankJson.getString("head_images");

                    rankListBean.rankList.add(rankObj);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rankListBean;
    }

    public static CreateOrderBean parseCreateOrderBean(String response) {
        CreateOrderBean createOrderBean = new CreateOrderBean();
        try {
            JSONObject object = new JSONObject(response);
            if (object == null) {
                return createOrderBean;
            }
            // Only status 1 reads data, which here is a single object holding four string fields.
            createOrderBean.result = object.getInt("status");
            if (createOrderBean.result != 1) {
                return createOrderBean;
            }
            JSONObject childOb = object.getJSONObject("data");
            if (childOb == null) {
                return createOrderBean;
            }
            createOrderBean.orderNum = childOb.getString("ordernum");
            createOrderBean.amount = childOb.getString("amount");
            createOrderBean.flag = childOb.getString("flag");
            // The date is read from the key crate_date; since it is read last, a reply without
            // that key still leaves orderNum, amount and flag set.
            createOrderBean.createDate = childOb.getString("crate_date");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return createOrderBean;
    }

    public static WXPayParmBean parseWXPayParm(String response) {
        WXPayParmBean wxPayParmBean = new WXPayParmBean();
        try {
            JSONObject object = new JSONObject(response);
            if (object == null) {
                return wxPayParmBean;
            }

            // Only status 1 copies the payment fields from data into the bean's payParment object.
            wxPayParmBean.result = object.getInt("status");

            if (wxPayParmBean.result == 1) {
                JSONObject childData = object.getJSONObject("data");
                // All nine keys are read as strings in this order, and an absent one stops the
                // copy there; for example, no nonce_str leaves noncestr and trade_type as built.
                wxPayParmBean.payParment.timestamp = childData.getString("timestamp");
                wxPayParmBean.payParment.resuleCode = childData.getString("result_code");
                wxPayParmBean.payParment.sign = childData.getString("sign");
                wxPayParmBean.payParment.mchID = childData.getString("mch_id");
                wxPayParmBean.payParment.prepayid = childData.getString("prepayid");
                // The package key is stored in packageStr because package is a reserved word in
                // Java and cannot name a field.
                wxPayParmBean.payParment.packageStr = childData.getString("package");
                wxPayParmBean.payParment.appid = childData.getString("appid");
                wxPayParmBean.payParment.noncestr = childData.getString("nonce_str");
                wxPayParmBean.payParment.trade_type = childData.getString("trade_type");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return wxPayParmBean;
    }

    public static ChildMenuBean parseChildMenu(String response) {
        ChildMenuBean childMenuBean = new ChildMenuBean();
        try {
            JSONObject object = new JSONObject(response);
            if (object == null) {
                return childMenuBean;
            }
            // Unlike parseGetMenuListResult, data here is the array itself, not an object holding
            // list.
            childMenuBean.result = object.getInt("status");

            if (childMenuBean.result == 1) {
                JSONArray childArray = object.getJSONArray("data");
                if (childArray == null || childArray.length() == 0) {
                    return childMenuBean;
                }
                for (int i = 0; i < childArray.length(); i++) {
                    JSONObject child = childArray.getJSONObject(i);
                    BEMenuItem beMenuItem = new BEMenuItem();
                    // Each child needs id, typeid and name; a failing child ends the loop and
                    // keeps the children before it.
                    beMenuItem.id = child.getInt("id");
                    beMenuItem.nameId = child.getInt("typeid");
                    beMenuItem.name = child.getString("name");

                    childMenuBean.menuItems.add(beMenuItem);

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return childMenuBean;
    }

    public static ReturnRecordBean parseReturnRecordList(String response) {
        ReturnRecordBean returnRecordBean = new ReturnRecordBean();
        try {
            JSONObject object = new JSONObject(response);
            if (object == null) {
                return returnRecordBean;
            }
            // Any status other than 1 returns right away; status 1 requires a data object with a
            // list array, or the catch fires.
            returnRecordBean.result = object.getInt("status");
            if (returnRecordBean.result != 1) {
                return returnRecordBean;
            }
            JSONObject childObj = object.getJSONObject("data");
            JSONArray jsonArray = childObj.getJSONArray("list");
            if (jsonArray.length() == 0) {
                return returnRecordBean;
            }

            if (jsonArray == null) {
                return returnRecordBean;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject child = jsonArray.getJSONObject(i);
                BEReturnRecord beReturnRecord = new BEReturnRecord();
                beReturnRecord.id = child.getInt("id");
                beReturnRecord.dateStr = child.getString("create_time");
                beReturnRecord.amount = child.getString("amount");
                // fx_amount and flag are optional: absent or JSON null keeps returnAmount and flag
                // as built, while id, create_time and amount must be present.
                if (child.has("fx_amount") && !child.isNull("fx_amount")) {
                    beReturnRecord.returnAmount = child.getString("fx_amount");
                }
                if (child.has("flag") && !child.isNull("flag")) {
                    beReturnRecord.flag = child.getInt("flag");
                }

                returnRecordBean.records.add(beReturnRecord);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnRecordBean;
    }

    public static ScoreListBean parseScoreListBean(String response) {
        ScoreListBean scoreListBean = new ScoreListBean();
        try {
            JSONObject object = new JSONObject(response);
            if (object == null) {
                return scoreListBean;
            }
            // Any status other than 1, or an empty data list, returns with arrayList as built.
            scoreListBean.result = object.getInt("status");
            if (scoreListBean.result != 1) {
                return scoreListBean;
            }

            JSONObject dataObj = object.getJSONObject("data");
            if (dataObj == null) {
                return scoreListBean;
            }

            JSONArray jsonArray = dataObj.getJSONArray("list");
            if (jsonArray == null || jsonArray.length() == 0) {
                return scoreListBean;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                BECrecord beCrecord = new BECrecord();
                // id and userid are read as ints and the scores as strings; an entry failing any
                // read ends the loop and keeps the entries before it.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                beCrecord.datetime = jsonObject.getString("create_time");
                beCrecord.id = jsonObject.getInt("id");
                beCrecord.scoreNum = jsonObject.getString("score");
                beCrecord.userID = jsonObject.getInt("userid");
                beCrecord.totalScoreNum = jsonObject.getString("total_score");
                scoreListBean.arrayList.add(beCrecord);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return scoreListBean;
    }

    public static RedBagListBean parseRedBagList(String response) {
        RedBagListBean redBagListBean = new RedBagListBean();
        try {
            JSONObject object = new JSONObject(response);

            if (object == null) {
                return redBagListBean;
            }

            // Same flow as parseScoreListBean: status 1, then the data object's list array, one
            // BERed per entry.
            redBagListBean.result = object.getInt("status");

            if (redBagListBean.result != 1) {
                return redBagListBean;
            }

            JSONObject dataObj = object.getJSONObject("data");
            if (dataObj == null) {
                return redBagListBean;
            }

            JSONArray jsonArray = dataObj.getJSONArray("list");
            if (jsonArray.length() == 0) {
                return redBagListBean;
            }
            if (jsonArray == null) {
                return redBagListBean;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                BERed beRed = new BERed();
                JSONObject child = jsonArray.getJSONObject(i);
                beRed.datetime = child.getString("create_date");
                beRed.id = child.getInt("id");
                // An entry missing order_number, redamount, busname or any other of its six keys
                // ends the loop, keeping only the red bags before it.
                beRed.orderNum = child.getString("order_number");
                beRed.userID = child.getInt("userid");
                beRed.redamonut = child.getString("redamount");
                beRed.businessName = child.getString("busname");
                redBagListBean.redArrayList.add(beRed);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return redBagListBean;
    }

}
