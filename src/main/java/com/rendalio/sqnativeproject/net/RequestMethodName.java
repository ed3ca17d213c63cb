package com.rendalio.sqnativeproject.net;

/**
 * Server method names sent with requests; the values are protocol strings and must match the
 * server exactly.
 */
public interface RequestMethodName {

    String CHILD_TYPE = "typeTwo";  //查询子菜单
    String REG = "register";    //用户注册
    String LOGIN = "login"; //用户登陆
    String PERSON = "center";   //个人中心信息
    String MODPERSONMSG = "updateinfo"; //修改个人信息
    String FEEDBACK = "feback"; //意见反馈
    /**
     * BINDDEVICE and BIND_DEVICE hold the same value, so either name reaches the same server
     * method.
     */
    String BINDDEVICE = "bangding"; //绑定设备
    String BIND_DEVICE = "bangding"; //绑定设备
    String WITHDRAW = "withdraw";   //提现
    String SCORE = "scorelist"; //钻石列表
    String RED_BAG_LIST = "redamountlist";  //红包列表
    String SALE_RECORD = "salelist";    //销售记录
    String HOMETOPBUS = "topbus";   //首页置顶商家列表
    String VERSION = "version"; //版本检查
    String SEARCH_BUSINESS = "searchbus";   //查询商品列表
    String AD = "adv";  //查询广告位
    String MESSAGE = "messagelist"; //消息列表
    String MODIFY_MSG_READ_STATE = "addreadmessage";    //修改消息的阅读状态
    String BUSMSG = "busdetail";    //商家信息
    String MENU_TYPE = "type"; //查询菜单列表
    String ADD_RED_BAG = "addredamount";    //添加红包
    String FORGET_PWD = "forgetpassword";   //忘记密码,修改密码
    String GET_ALI_USER_INFO = "getalipcode";   //获取支付宝用户信息
    String GET_CHECK_CODE = "checkcode";    //获取验证码
    String CITYLIST = "city";   //城市列表
    String EVALUATE = "addassess";  //添加评价
    String SALE_TOP = "topSale";  //商家销售列表
    String THIRD_CHECK = "thirdcheck";  //第三方查询
    String THIRD_REGISTE = "thirdregister"; //注册第三方
    String THIRD_LOGIN = "thirdlogin";  //第三方登录
    String WECHAT_PAY = "wxpay";    //向服务器请求微信支付
    /**
     * Requests payment of a discounted order.
     */
    String PAY_ORDER = "payfavorableorder";
    String RETURN_RECORD_LIST = "fxaccountlist";    //返现中心列表
    String RETURN_RECORD_CONTENT = "fxaccountdetaillist";   //返现中心详情
}
