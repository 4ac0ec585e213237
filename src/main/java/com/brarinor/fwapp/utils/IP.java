/*
 * Holds the server addresses the app calls, and picks the host they are built on when the class is
 * first loaded. Class initialization runs getmyIp once. It reads the app's own signing certificate
 * through getSign and a saved "myIP" preference, then stores the chosen host in BASE_URL. Nearly
 * every other constant is concatenated from BASE_URL in declaration order, so those strings are
 * fixed for the life of the process. A few entries use their own fixed hosts, a local asset or
 * bare paths with no host.
 */
package com.brarinor.fwapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Only static members, so nothing is ever instantiated. Loading the class needs
 * UIUtils.getContext() to already give a usable Context, because the BASE_URL initializer calls
 * into the package manager through it. If that call returns null, getPackageManager throws, class
 * initialization fails with ExceptionInInitializerError, and every constant here becomes
 * unreachable.
 */
public class IP {
    /**
     * 测试服接口
     */
    public static final String IP_test = "http://test.server.example";
    /**
     * 正式服接口
     */
    public static final String IP_real = "http://www.server.example";
    /**
     * Fixed host that does not follow BASE_URL, so neither the signature check nor the saved
     * "myIP" value ever changes it.
     */
    public static final String BASE_FZJURL = "http://appweb.server.example";
    // 动态加载BASE_URL
    public static String BASE_URL = getmyIp();
    /**
     * Static fields initialize in textual order and BASE_URL is assigned just above, so this and
     * every later BASE_URL-based string captures the host chosen at load time. Moving any of them
     * above BASE_URL would make the concatenation see null and yield text starting with "null/".
     * BASE_URL is not final, but reassigning it later changes only code that reads BASE_URL
     * itself; these strings keep the old host. Like most entries, this one ends with an empty ukey
     * parameter, so text appended to it becomes the ukey value.
     */
    public static final String UpdatePath = BASE_URL + "/ihkmsyf/app/version/getversion.htm?appType=android&housingType=V2&ukey=";
    /**
     * Like UpdatePath, it carries housingType=V2 ahead of ukey, which the later entries do not
     * send.
     */
    public static final String GETCODEITEM = BASE_URL + "/ihkmsyf/fwapp/houses/getCityCondition.htm?appType=android&housingType=V2&ukey=";
    public static final String GETHOUSEINFO = BASE_URL + "/ihkmsyf/fwapp/map/getMap.htm?appType=android&ukey=";
    /**
     * Paths under /ihkhome and /ihkmsyf share the same BASE_URL host and differ only in the path,
     * so switching hosts moves both groups together.
     */
    public static final String GETHOUSEDETAILED = BASE_URL + "/ihkhome/app/house/gethousedetailed.htm?appType=android&ukey=";
    //收益钱包
    public static final String SELECT_WALLET = BASE_URL + "/ihkhome/app/wallet/mywallet.htm?appType=android&ukey=";//个人信息
    public static final String SELECT_INCOMELOG = BASE_URL + "/ihkhome/app/wallet/myincomelog.htm?appType=android&ukey=";//佣金列表
    public static final String SELECT_GETMONEYLOG = BASE_URL + "/ihkhome/app/wallet/mywithdrawalslog.htm?appType=android&ukey=";//取现列表
    /**
     * Same applywithdraw action name as ALIPAY_WITHDRAW, but under /ihkhome/app/wallet instead of
     * /ihkmsyf/fwapp/wallet, so the two are different URLs.
     */
    public static final String SELECT_APPLYWITHDRAW = BASE_URL + "/ihkhome/app/wallet/applywithdraw.htm?appType=android&ukey=";//申请取现
    public static final String SELECT_TEAMCOMM = BASE_URL + "/ihkhome/app/wallet/teamperformance.htm?appType=android&ukey=";//团队业绩
    public static final String SELECT_TEAMCOMMLOG = BASE_URL + "/ihkhome/app/wallet/teamincomelog.htm?appType=android&ukey=";//团队佣金
    public static final String SELECT_TEAMDRAWALSLOG = BASE_URL + "/ihkhome/app/wallet/teamwithdrawalslog.htm?appType=android&ukey=";//团队取现
    public static final String HOUSELIST = BASE_URL + "/ihkhome/app/house/gethouselist.htm?appType=android&ukey=";//获取所有楼盘
    public static final String PUSHCUSTOMER = BASE_URL + "/ihkhome/app/house/pushcustomer.htm?appType=android&ukey=";//推荐新客户
    public static final String INTEGRALSTORE = BASE_URL + "/ihkmsyf/fwapp/integral/index.htm?appType=android&ukey=";
    public static final String CHINADATA = BASE_URL + "/ihkmsyf/fwapp/integral/getChinaData.htm?appType=android&ukey=";
    public static final String CUSTOMERLIST = BASE_URL + "/ihkhome/app/customer/getAllMyCustomer.htm?appType=android&ukey=";//我的客户列表
    public static final String SEARCH_HOUSE = BASE_URL + "/ihkhome/app/house/getMySearchableHouse.htm?appType=android&ukey=";//可搜索楼盘
    public static final String MYCLIENTSTATISTICS = BASE_URL + "/ihkhome/app/customer/myclientstatistics.htm?appType=android&ukey=";//客户统计
    public static final String BANKCARDQUERY = BASE_URL + "/ihkhome/app/wallet/bankcardquery.htm?appType=android&ukey=";//查询银行卡
    public static final String ADDBANK_CARD = BASE_URL + "/ihkhome/app/wallet/addbankcard.htm?appType=android&ukey=";//添加银行卡
    public static final String HOT_HOUSES = BASE_URL + "/ihkhome/app/house/getHotHouses.htm?appType=android&ukey=";//热门楼盘
    //电台
    public static final String RADIO_STATION = BASE_URL + "/ihkmsyf/fwapp/radioStation/getStationList.htm?appType=android&ukey=";//电台类型
    public static final String RADIO_RADIO_LIST = BASE_URL + "/ihkmsyf/fwapp/radioStation/getRadioList.htm?appType=android&ukey=";//电台
    public static final String RADIO_STATION_DETAIL = BASE_URL + "/ihkmsyf/fwapp/radioStation/getRadioStationList.htm?appType=android&ukey=";//电台收藏
    /**
     * Identical text to add_or_delete_like_number near the end of the class, so both constants
     * resolve to the same URL.
     */
    public static final String RADIO_STATION_LIKE = BASE_URL + "/ihkmsyf/fwapp/radioStation/add_or_delete_like_number.htm?appType=android&ukey=";//点赞
    public static final String RADIO_STATION_ORDER = BASE_URL + "/ihkmsyf/fwapp/radioStation/collect_or_not.htm?appType=android&ukey=";//预约
    public static final String RADIO_STATION_LOGCLICK = BASE_URL + "/ihkmsyf/fwapp/radioStation/logClick.htm?appType=android&ukey=";//统计点击数
    public static final String REALNAME_VERIFY = BASE_URL + "/ihkhome/app/users/submitApprove.htm?appType=android&ukey=";//实名认证
    /**
     * This and the next entry sit under a /ihkhome/wap path rather than /ihkhome/app, while still
     * sending appType=android and an empty ukey.
     */
    public static final String Achievements_CurMonth = BASE_URL + "/ihkhome/wap/achievements/wap_To_Achievements_By_CurMonth.htm?appType=android&ukey=";//本月业绩
    public static final String Achievements_YearMonth = BASE_URL + "/ihkhome/wap/achievements/wap_To_Achievements_By_YearMonth.htm?appType=android&ukey=";//往期业绩
    public static final String SAVEPUSHTOKEN = BASE_URL + "/ihkmsyf/fwapp/users/savePushToken.htm?appType=android&ukey=";
    public static final String HOUSEISEXPIRED = BASE_URL + "/ihkhome/app/house/gethouseisexpired.htm?appType=android&ukey=";//是否显示优惠
    /**
     * 程序需要判断的地址
     **/

    public static final String getStreamplay = "/ihkmsyf/fwapp/streamplay/getStreamplay.htm?";//视频点播
    /**
     * This group, from getStreamplay through LiveChannel, holds bare paths with no host, each
     * ending in "?" with no parameters. They therefore do not depend on BASE_URL, and any host or
     * query must be joined to them before they form a full address.
     */
    public static final String getphotoplay = "/ihkmsyf/fwapp/photoplay/getphotoplay.htm?";//看图文章
    public static final String getRoomData = "/ihkmsyf/fwapp/streamplay/getRoomData.htm?";//直播
    public static final String getRoomNumData = "/ihkmsyf/fwapp/streamplay/getRoomNumData.htm?";//回放
    public static final String crateLiveRoom = "/ihkmsyf/fwapp/streamplay/crateLiveRoom.htm?";//直播页面创建直播间
    public static final String updateCamera = "/ihkmsyf/fwapp/streamplay/updateCamera.htm?";//直播页面退出设置推流地址为空
    public static final String finishPlay = "/ihkmsyf/fwapp/streamplay/finishPlay.htm?";//直播页面切换清晰度时设置推流地址为空
    public static final String thumbUp = "/ihkmsyf/fwapp/streamplay/up_down_like_number.htm?";//点赞
    public static final String changeRoomStatus = "/ihkmsyf/fwapp/streamplay/changeStatus.htm?";//切换直播间状态
    public static final String getLiveMenulist = "/ihkmsyf/fwapp/streamplay/menulist.htm?";//直播回看列表
    public static final String LiveChannel = "/ihkmsyf/fwapp/mediaplay/getmediaplay.htm?";//获取直播频道

    public static final String SELECT_WAP_ERROR = "file:///android_asset/error.html";//加载的失败页面
    /**
     * Ends in ukey= with no appType parameter, unlike most entries here.
     */
    public static final String SELECT_SENDMSG = BASE_URL + "/ihkmsyf/fwapp/chat/chat.htm?ukey=";//获取发送微聊的链接信息
    /**
     * Has no query string at all, so any parameter added to it must start with "?" rather than
     * "&".
     */
    public static final String SELECT_SENDWX = BASE_URL + "/ihkmsyf/app/chat.htm";//获取发送微信的链接信息

    /***
     * 商城相关
     */
    public static final String SELECT_WAP_SALESTORE = BASE_URL + "/ihkapp_web/wap/weidian/weidianPerson.htm?appType=ANDROID&ukey=";//店铺
    /**
     * This entry and SELECT_WAP_SALESTORE write the appType value in upper case, as do several
     * browsing-history and tool entries further down; the value is sent exactly as written.
     */
    public static final String SELECT_WAP_SALESTORETITLE = BASE_URL + "/ihkapp_web/wap/weidian/weidianPersonMessage.htm?appType=ANDROID&ukey=";//店铺

    /***
     * 注册登录相关
     */
    public static final String SELECT_SMS = BASE_URL + "/ihkmsyf/fwapp/users/sendSms.htm?appType=android&ukey=";//发送短信验证码
    public static final String SELECT_LOGIN = BASE_URL + "/ihkmsyf/fwapp/users/login.htm?appType=android&ukey=";//登录
    public static final String SELECT_REGISTER = BASE_URL + "/ihkmsyf/fwapp/users/register.htm?appType=android&ukey=";//注册
    public static final String SELECT_FORGETPASSWORD = BASE_URL + "/ihkmsyf/fwapp/users/forgetpwd.htm?appType=android&ukey=";//忘记密码
    public static final String SELECT_LOGOUT = BASE_URL + "/ihkmsyf/fwapp/users/logout.htm?appType=android&ukey=";//退出
    public static final String SELECT_UPDATAPASSWORD = BASE_URL + "/ihkmsyf/fwapp/users/updatePassword.htm?appType=android&ukey=";//修改密码
    public static final String SELECT_UPDATEUSERINFO = BASE_URL + "/ihkmsyf/fwapp/users/updateuserinfo.htm?appType=android&ukey=";//修改个人信息

    public static final String VERIFYUSER = BASE_URL + "/ihkmsyf/fwapp/users/verifyuser.htm?appType=android&ukey=";//校验用户

    /**
     * H5相关
     */
    public static final String H5_FIRST_WEB = BASE_URL + "/ihkmsyf/fwwap/house/queryLimitHouse.htm?appType=android&ukey=";//首页h5网页
    /**
     * The H5 group mixes fwwap paths, used for web pages, with fwapp paths such as this one; all
     * of them share BASE_URL and the trailing empty ukey.
     */
    public static final String SELECT_AD = BASE_URL + "/ihkmsyf/fwapp/home/getAllCityImage.htm?appType=android&ukey=";//获取广告
    public static final String H5_HOUSE_WEB = BASE_URL + "/ihkmsyf/fwwap/house/queryHouse.htm?appType=android&ukey=";//楼盘相关
    public static final String FAVORABLE = BASE_URL + "/ihkmsyf/fwapp/house/getECPreferential.htm?appType=android&ukey=";//电商优惠

    /**
     * Same updateuserinfo path as SELECT_UPDATEUSERINFO but without appType, so its query starts
     * directly with ukey=.
     */
    public static final String SELECT_CHANGE_HEADER = BASE_URL + "/ihkmsyf/fwapp/users/updateuserinfo.htm?ukey=";//修改头像

    //消息中心
    public static final String MESSAGE_CENTER = BASE_URL + "/ihkmsyf/fwapp/message/getAllUserMessage.htm?appType=android&ukey=";
    public static final String DEL_MESSAGE = BASE_URL + "/ihkmsyf/fwapp/message/deleteUserMessage.htm?appType=android&ukey=";

    //切换城市默认获取所有城市

    public static final String SELECT_CITY = BASE_URL + "/ihkmsyf/fwapp/home/getallcity.htm?appType=android&ukey=";

    public static final String SELECT_WAP_HISTORY_NEW = BASE_URL + "/ihkmsyf//fwwap/browseLog/toUsersBrowseLog.htm?appType=ANDROID&ukey=";//最近浏览
    /**
     * Uses upper-case appType like SELECT_WAP_HISTORY_NEW above it, but under /ihkmsyf/fwapp/house
     * rather than a fwwap path.
     */
    public static final String DELBROWING_HISTORY = BASE_URL + "/ihkmsyf/fwapp/house/emptyAppBrowseLog.htm?appType=ANDROID&ukey=";//删除最近浏览
    public static final String MY_TAKE = BASE_URL + "/ihkmsyf//fwwap/enshrineLog/toPropertyList.htm?appType=ANDROID&ukey=";//我的收藏

    public static final String SELECT_WAP_TOOL_DAIKUAN = BASE_URL + "/ihkmsyf/fwwap/house/toCounter.htm?appType=ANDROID&ukey=";


    public static final String SEARCH = BASE_URL + "/ihkmsyf/fwapp/house/searchHouse.htm?appType=android&ukey=";


    //微聊相关

    public static final String MY_BROKER = BASE_URL + "/ihkmsyf/fwapp/chat/getMyBrokerAppUsers.htm?appType=android&ukey=";//与该用户聊天的经纪人列表
    public static final String MY_CLIENT = BASE_URL + "/ihkmsyf/fwapp/chat/getMyClientsAppUsers.htm?appType=android&ukey=";//经纪人微聊用户列表

    public static final String OAUTH_LOGIN = BASE_URL + "/ihkmsyf/fwapp/users/oauthlogin.htm?appType=android&ukey=";

    /**
     * Full address on the same fixed host as BASE_FZJURL, but written out rather than built from
     * it. It neither follows BASE_URL nor changes when BASE_FZJURL is edited, and it carries no
     * query string.
     */
    public static final String counter = "http://appweb.server.example/ihkapp_web/wap/counter/address.htm";

    public static final String showEnshrine = BASE_URL + "/ihkmsyf/fwwap/house/showEnshrine.htm?appType=android&ukey=";

    public static final String BITSALE = BASE_URL + "/ihkmsyf/fwwap/house/getBitSale.htm?appType=android&ukey=";

    public static final String toECPreferential = BASE_URL + "/ihkmsyf/fwwap/house/toECPreferential.htm?appType=android&ukey=";

    public static final String appfrindship = BASE_URL + "/ihkmsyf/fwapp/chat/appfrindship.htm?appType=android&ukey=";

    public static final String h5_housedetail = BASE_URL + "/ihkmsyf/fwwap/house/housedetail.htm?appType=android&ukey=";

    public static final String GET_CollectBroker = BASE_URL + "/ihkmsyf/fwapp/users/collectBroker.htm?appType=android&ukey=";

    public static final String GET_GetSecondHouse = BASE_URL + "/ihkmsyf/fwwap/microproperty/getSecondHouse.htm?appType=android&ukey=";

    public static final String GET_MAPSECHOUSEINFO = BASE_URL + "/ihkmsyf/fwapp/map/getSecondMap.htm?appType=android&ukey=";
    /**
     * Same fwwap route and empty-ukey ending as GET_GetSecondHouse; only the path segment differs,
     * so all of these move with BASE_URL.
     */
    public static final String SECONDENSHRINELOG = BASE_URL + "/ihkmsyf/fwwap/secondHouse/secondEnshrinelog.htm?appType=android&ukey=";
    public static final String SEARCHHOUSECOUNT = BASE_URL + "/ihkmsyf/fwapp/house/searchHouseCount.htm?appType=android&ukey=";
    public static final String GetSearchSecondMap = BASE_URL + "/ihkmsyf/fwapp/map/getSearchSecondMap.htm?appType=android&ukey=";

    public static final String toPropertyBasic = BASE_URL + "/ihkmsyf/fwwap/property/toPropertyBasic.htm?appType=android&ukey=";

    public static final String GetHouseDetails = BASE_URL + "/ihkmsyf/fwapp/house/gethousedetails.htm?appType=android&ukey=";

    public static final String ApplyDiscount = BASE_URL + "/ihkmsyf/fwwap/secondHouse/addAppApplyPreferential.htm?appType=android&ukey=";

    public static final String HOUSEPICTURE = BASE_URL + "/ihkmsyf/fwapp/house/getnewhousedata.htm?appType=android&ukey=";

    public static final String GetAccountDetails = BASE_URL + "/ihkmsyf/fwapp/wallet/billingList.htm?appType=android&ukey=";

    public static final String GetCumulateRewards = BASE_URL + "/ihkmsyf/fwapp/wallet/cumulativeRewards.htm?appType=android&ukey=";
    /**
     * Built on BASE_URL with appType and an empty ukey, like the other users endpoints such as
     * SELECT_LOGIN.
     */
    public static final String verifyMachineNo = BASE_URL + "/ihkmsyf/fwapp/users/verifyMachineNo.htm?appType=android&ukey=";

    /**
     * Same mywallet action as SELECT_WALLET, but under /ihkmsyf/fwapp/wallet instead of
     * /ihkhome/app/wallet, so the two are distinct URLs.
     */
    public static final String MY_WALLET = BASE_URL + "/ihkmsyf/fwapp/wallet/mywallet.htm?appType=android&ukey=";

    /**
     * 支付宝提现及支付密码
     */
    public static final String SET_ALIPAY_PSW = BASE_URL + "/ihkmsyf/fwapp/wallet/setalipaypwd.htm?appType=android&ukey=";
    public static final String UPDATE_ALIPAY_PSW = BASE_URL + "/ihkmsyf/fwapp/wallet/updatealipaypwd.htm?appType=android&ukey=";
    public static final String SET_ALIPAY_USER = BASE_URL + "/ihkmsyf/fwapp/wallet/setalipayuser.htm?appType=android&ukey=";
    public static final String UPDATE_ALIPAY_USER = BASE_URL + "/ihkmsyf/fwapp/wallet/updatealipayuser.htm?appType=android&ukey=";
    /**
     * No query string, so parameters, if any, must begin with "?"; every other wallet entry nearby
     * ends in ukey=.
     */
    public static final String GetTime = BASE_URL + "/ihkmsyf/fwapp/wallet/getTime.htm";
    public static final String GetBillingDetail = BASE_URL + "/ihkmsyf/fwapp/wallet/billingDetail.htm?appType=android&ukey=";
    public static final String ALIPAY_WITHDRAW = BASE_URL + "/ihkmsyf/fwapp/wallet/applywithdraw.htm?appType=android&ukey=";
    /**
     * Shares the /ihkmsyf/fwapp/wallet prefix with the Alipay password and account entries above,
     * so all of them move together with BASE_URL.
     */
    public static final String VERIFY_WITHDRAW_MONEY = BASE_URL + "/ihkmsyf/fwapp/wallet/verifywithdrawmoney.htm?appType=android&ukey=";

    //合集
    public static final String heji_frist = BASE_URL + "/ihkmsyf/fwapp/homeadvert/getAllAppHomeAdvert.htm?appType=android&ukey=";

    public static final String GET_NEWHOUSE_FILTERTYPE_INFO = BASE_URL + "/ihkmsyf/fwapp/map/findHousesInfoByMap.htm?appType=android&ukey=";
    public static final String Get_HouseInfoList = BASE_URL + "/ihkmsyf/fwapp/houses/findHouseInfoList.htm?appType=android&ukey=";
    public static final String Get_SearchHouseInfo = BASE_URL + "/ihkmsyf/fwapp/houses/getSearchHouseInfo.htm?appType=android&ukey=";
    public static  final String ChatSearch = BASE_URL + "/ihkmsyf/fwapp/appAgentTeam/viewTeam2.htm?appType=android&ukey=";
    /**
     * Unlike ChatSearch, it omits appType and opens its query with ukey=.
     */
    public static final String ChatSearch2 =BASE_URL + "/ihkmsyf/fwapp/appAgentTeam/viewTeamData.htm?ukey=";
    //是否收藏
    public static final String getIsCollection =BASE_URL + "/ihkmsyf/fwapp/map/getHouseIsEnshrine.htm?appType=android&ukey=";
    public static final String getspecialagent =BASE_URL + "/ihkmsyf/fwapp/chat/getspecialagent.htm?appType=android&ukey=";
    //获取头条随随拍栏目
    public static final String getHeadInformationEnum =BASE_URL + "/ihkmsyf/fwapp/appinformationtype/getHeadInformationEnum.htm?appType=android&ukey=";
    //根据栏目和为专题查询文章
    public static final String getInformationByCondtion =BASE_URL + "/ihkmsyf/fwapp/appinformationtype/getInformationByCondtion.htm?appType=android&ukey=";
    //意见反馈
    public static final String feedback =BASE_URL+"/ihkmsyf/fwapp/appAdvice/savaContent.htm?appType=android&ukey=";
    //获取app公告
    public static final String toAppHomeIntroduce =BASE_URL+"/ihkmsyf/fwwap/html/toAppHomeIntroduce.htm?appType=android&ukey=";
    //获取第一推荐文章
    public static final String getSpecial =BASE_URL+"/ihkmsyf/fwapp/appinformationtype/getSpecial.htm?appType=android&ukey=";
    //获取app收藏标题
    public static final String getAppEnshrineLogTitle =BASE_URL+"/ihkmsyf//fwapp/appEnshrineLog/getAppEnshrineLogTitle.htm?appType=android&ukey=";
    //获取启动弹窗广告
    public static final String getAppInitializeAd =BASE_URL+"/ihkmsyf/fwapp/appInitializeAd/getAppInitializeAd.htm?appType=android&ukey=";
    //统计分享
    public static final String addAppShareLog =BASE_URL+"/ihkmsyf/fwapp/appAppShareLog/addAppShareLog.htm?appType=android&ukey=";
    //秒杀
    public static final String getAllSecKillList =BASE_URL+"/ihkmsyf/fwapp/appRevision/getAllSecKillList.htm?appType=android&ukey=";
    public static final String saveSecKillUserInfo =BASE_URL+"/ihkmsyf/fwapp/appRevision/saveSecKillUserInfo.htm?appType=android&ukey=";
    public static final String getNewHouseDetails =BASE_URL+"/ihkmsyf/fwapp/appRevision/getNewHouseDetails.htm?appType=android&ukey=";
    public static final String getNewFristFragment =BASE_URL+"/ihkmsyf/fwapp/appHomePageRedesign/getHomePageDetail.htm?appType=android&ukey=";
    //秒杀相关
    public static final String getHousePicList =BASE_URL+"/ihkmsyf/fwapp/appRevision/getHousePicList.htm?appType=android&ukey=";
    public static final String getAppSeeHouseInfo =BASE_URL+"/ihkmsyf/fwapp/appRevision/getAppSeeHouseInfo.htm?appType=android&ukey=";
    public static final String getNewAppSeeHouseInfo =BASE_URL+"/ihkmsyf/fwapp/appRevision/getNewAppSeeHouseInfo.htm?appType=android&ukey=";
    public static final String getSecondKillRull = BASE_URL+"/ihkmsyf/fwapp/appRevision/getSecondKillRull.htm?appType=android&ukey=";
    public static final String saveComment = BASE_URL+"/ihkmsyf/fwapp/appRevision/saveComment.htm?appType=android&ukey=";
    public static final String checkSecKillStatus = BASE_URL+"/ihkmsyf/fwapp/appRevision/checkSecKillStatus.htm?appType=android&ukey=";
    /**
     * A fwwap browseLog path like SELECT_WAP_HISTORY_NEW, but with a single slash after ihkmsyf
     * and lower-case appType.
     */
    public static final String getAppBrowserLogTitle = BASE_URL + "/ihkmsyf/fwwap/browseLog/getAppBrowserLogTitle.htm?appType=android&ukey=";
    public static final String getAppComments = BASE_URL + "/ihkmsyf/fwapp/appRevision/getAppComments.htm?appType=android&ukey=";
    public static final String saveDiscuss = BASE_URL + "/ihkmsyf/fwapp/appRevision/saveDiscuss.htm?appType=android&ukey=";
    public static final String getHouseTypeDetail =BASE_URL+"/ihkmsyf/fwapp/appRevision/getHouseTypeDetail.htm?appType=android&ukey=";
    public static final String getKnowledgeTab =BASE_URL+"/ihkmsyf/fwapp/house_knowledge_button/getTabs.htm?appType=android&ukey=";
    public static final String getKnowledgeList = BASE_URL+"/ihkmsyf/fwapp/house_knowledge_button/getKnowledgeList.htm?appType=android&ukey=";
    public static final String getKnowledgeAnswer =BASE_URL+"/ihkmsyf/fwapp/house_knowledge_button/getKnowledgeById.htm?appType=android&ukey=";
    public static final String SaveQuestion =BASE_URL+"/ihkmsyf/fwapp/house_knowledge_button/saveQuestion.htm?appType=android&ukey=";
    public static final String getDevelopersByDevelopersId = BASE_URL+"/ihkmsyf/fwapp/appDevelopers/getDevelopersByDevelopersId.htm?appType=android&ukey=";
    public static final String getSearchDevelopersDatas= BASE_URL+"/ihkmsyf/fwapp/appDevelopers/getSearchDevelopersDatas.htm?appType=android&ukey=";
    public static final String getSearchDevelopers= BASE_URL+"/ihkmsyf/fwapp/appDevelopers/getSearchDevelopers.htm?appType=android&ukey=";
    public static final String getMainStar= BASE_URL+"/ihkmsyf/fwapp/appMainStar/getMainStar.htm?appType=android&ukey=";
    public static final String VRHouseInfoList= BASE_URL+"/ihkmsyf/fwapp/panorama/getVRHouseInfoList.htm?appType=android&ukey=";
    public static final String VRHouseInfoDetail= BASE_URL+"/ihkmsyf/fwapp/panorama/getVRHouseInfoDetail.htm?appType=android&ukey=";
    public static final String VRHouseInfoSpot= BASE_URL+"/ihkmsyf/fwapp/panorama/getVRHouseInfoSpot.htm?appType=android&ukey=";
    public static final String WeeklySeeHouseForList= BASE_URL+"/ihkmsyf/fwapp/appinformationtype/getAppWeeklySeeHouseForList.htm?appType=android&ukey=";
    public static final String InformationListByCondition= BASE_URL+"/ihkmsyf/fwapp/appinformationtype/getInformationListByCondition.htm?appType=android&ukey=";
    public static final String newGetInformationListByCondition= BASE_URL+"/ihkmsyf/fwapp/appinformationtype/newGetInformationListByCondition.htm?appType=android&ukey=";
    public static final String deleteDiscussOrComment= BASE_URL+"/ihkmsyf/fwapp/appRevision/deleteDiscussOrComment.htm?appType=android&ukey=";
    public static final String getManagerFile= BASE_URL+"/ihkmsyf/fwapp/appAgentTeamUser/viewTeamUser.htm?appType=android&ukey=";
    public static final String AddAttention= BASE_URL+"/ihkmsyf/fwapp/appAgentTeamUser/attentionTeamUser.htm?appType=android&ukey=";
    public static final String CancelAttention= BASE_URL+"/ihkmsyf/fwapp/appAgentTeamUser/cancelAttentionTeamUser.htm?appType=android&ukey=";
    public static final String getSortAgentTeamUser =BASE_URL+"/ihkmsyf/fwapp/appAgentTeam/getSortAgentTeamUser.htm?appType=android&ukey=";

    //积分专区
    public static final String myIntegral =BASE_URL+"/ihkmsyf/fwapp/appIntegralChange/integralChangeDetail.htm?appType=android&ukey=";
    /**
     * A fwwap page among fwapp data endpoints; it still shares BASE_URL and ends in an empty ukey.
     */
    public static final String integralExplain =BASE_URL+"/ihkmsyf/fwwap/appRule/integralExplain.htm?appType=android&ukey=";
    public static final String returnIntegral =BASE_URL+"/ihkmsyf/fwapp/appAppShareLog/returnIntegral.htm?appType=android&ukey=";
    public static final String getExchangeRecordList =BASE_URL+"/ihkmsyf/fwapp/appIntegralChange/changeRecord.htm?appType=android&ukey=";
    public static final String getExchangeRecordDetail =BASE_URL+"/ihkmsyf/fwapp/appIntegralChange/changeDetail.htm?appType=android&ukey=";
    public static final String GiftExchange =BASE_URL+"/ihkmsyf/fwapp/appgift/giftDetail.htm?appType=android&ukey=";
    public static final String GiftExchangeNow =BASE_URL+"/ihkmsyf/fwapp/appIntegralChange/saveGiftExchange.htm?appType=android&ukey=";
    //推荐老朋友
    public static final String recommend_oldfriend =BASE_URL+"/ihkmsyf/fwwap/appRecommendEnroll/recommend.htm?appType=android&ukey=";
    public static final String CardBag =BASE_URL+"/ihkmsyf/fwapp/coupons/getUserCoupons.htm?appType=android&ukey=";
    /**
     * Same text as CardBag on the line above, so both constants produce the same request.
     */
    public static final String HouseDetailDiscount =BASE_URL+"/ihkmsyf/fwapp/coupons/getUserCoupons.htm?appType=android&ukey=";
    public static final String getDiscount =BASE_URL+"/ihkmsyf/fwapp/coupons/receiveCoupons.htm?appType=android&ukey=";
    /**
     * Identical text to getNewHouseDetails, so both constants resolve to the same URL.
     */
    public static final String NewHouseDetail =BASE_URL+"/ihkmsyf/fwapp/appRevision/getNewHouseDetails.htm?appType=android&ukey=";
    /**
     * This entry and the other wcf.server.example entries use a fixed host with a .svc service
     * path. They ignore BASE_URL and end in "?" with no appType or ukey.
     */
    public static final String MarketQuotation_top_rise ="http://wcf.server.example/DataCenterService.svc/TradeTop?";
    public static final String MarketQuotation_transaction_status ="http://wcf.server.example/DataCenterService.svc/GetTradeData?";
    public static final String MarketQuotation_GetWeek ="http://wcf.server.example/DataCenterService.svc/GetWeekOfYears?";
    /**
     * This entry and the next use BASE_URL, unlike their neighbours on the fixed host. They end in
     * "?" with no appType or ukey.
     */
    public static final String MarketQuotation_top_business =BASE_URL+"/ihkmsyf/fwapp/app_market_quotation/getBusinessIndexData.htm?";
    public static final String MarketQuotation_GetWeek_business =BASE_URL+"/ihkmsyf/fwapp/app_market_quotation/getWeekOfYears.htm?";
    public static final String MarketQuotation_TREND ="http://wcf.server.example/DataCenterService.svc/GetMarketData?";
    //微信支付开关
    public static final String WXSwitch = BASE_URL+"/ihkmsyf/fwapp/appRevision/WXSwitch.htm?appType=android&ukey=";
    public static final String BuildType= BASE_URL+"/ihkmsyf/fwapp/houses/buildingInfo.htm?appType=android&ukey=";

    /**
     * Sits under /ihkmsyf/admin instead of the fwapp or fwwap paths, yet is built on BASE_URL like
     * the rest.
     */
    public static  final  String saveUseTime = BASE_URL+"/ihkmsyf/admin/app_count/saveUseTime.htm?appType=android&ukey=";
    //电台的评论
    public static final String getCommentList = BASE_URL+"/ihkmsyf/fwapp/radioStation/getCommentList.htm?appType=android&ukey=";
    public static final String pushComment = BASE_URL+"/ihkmsyf/fwapp/radioStation/pushComment.htm?appType=android&ukey=";
    public static final String delComment = BASE_URL+"/ihkmsyf/fwapp/radioStation/delComment.htm?appType=android&ukey=";
    /**
     * Identical text to RADIO_STATION_LIKE, so both constants address the same endpoint.
     */
    public static final String add_or_delete_like_number = BASE_URL+"/ihkmsyf/fwapp/radioStation/add_or_delete_like_number.htm?appType=android&ukey=";

    /**
     * 获取本应用签名的字符串形式
     */
    public static String getSign(Context context) {
        // Scans every installed package, requested with GET_SIGNATURES, and keeps the one whose
        // name equals this app's package name. The loop breaks at the first match. If nothing
        // matches, pis stays null and the method returns the initial value of sign, so the result
        // is never null.
        PackageInfo pis = null;
        String sign = "";
        // The comparison uses equals on the package name, so only an exact package string counts
        // as this app.
        for (PackageInfo pi : context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES)) {

            if (pi.packageName.equals(context.getPackageName())) {
                pis = pi;
                break;
            }
        }
        // Only the first entry of signatures is read. Signature.toCharsString renders its bytes as
        // hexadecimal characters, which is the text getmyIp prefix-matches.
        if (pis != null) {
            // 签名
            sign = pis.signatures[0].toCharsString();

        }
        // Either that hex text or the untouched initial value, so callers can call string methods
        // on the result without a null check.
        return sign;
    }

    /**
     * 判断使用那个地址：优先使用本地保存的myIP，否则按签名选择测试服或正式服
     */
    public static String getmyIp() {
        // The signature only decides which default host applies, because a saved "myIP" value
        // starting with "http" wins in both branches. The Context comes from UIUtils on each call,
        // which is why this must run only after that Context exists.
        String sign = getSign(UIUtils.getContext());
        // indexOf(...) == 0 means the certificate hex text starts with this literal. The literal
        // appearing later in the text gives a positive index and counts as no match, sending
        // control to the else branch and its IP_real default.
        if (sign.indexOf("3082030d30") == 0) {
            if (SharedPreferencesUtil.getString(UIUtils.getContext(), "myIP").indexOf("http") == 0) {
                return SharedPreferencesUtil.getString(UIUtils.getContext(), "myIP");
            }
            // Same text as IP_test but written as a literal, so editing IP_test alone does not
            // change this result.
            return "http://test.server.example";
        } else {
            // Same override as in the other branch: a saved value beginning with "http" is used
            // regardless of the signature.
            if (SharedPreferencesUtil.getString(UIUtils.getContext(), "myIP").indexOf("http") == 0) {
                return SharedPreferencesUtil.getString(UIUtils.getContext(), "myIP");
            }
            // Same text as IP_real but written as a literal, so editing IP_real alone does not
            // change this result.
            return "http://www.server.example";
        }
    }
}
