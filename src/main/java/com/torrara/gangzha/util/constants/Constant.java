/*
 * Collects the app's endpoint URLs and some shared runtime state as public statics. The server and
 * weather strings pass through host(), so one system property can retarget them. Everything else
 * is concatenated from those bases once, at class initialization, so reassigning a base later
 * leaves the derived URLs unchanged. The two image helpers build per-city upload directories and
 * fall back to FusionCode.CITYNO. The login flag, credentials and tableEntity are mutable and
 * visible to every caller.
 */
package com.torrara.gangzha.util.constants;

import com.torrara.gangzha.entity.jsonentity.TableEntity;

public class Constant {

	public static final float PERCENT_TOP_PIC = 2.0382166F;
	
	/** The system property gangzha.host (e.g. http://127.0.0.1:8080), when set, replaces the host of the server and weather URLs. */
	private static String host(String url) {
		String host = System.getProperty("gangzha.host");
		return host == null ? url : url.replaceFirst("^http://[^/]+", host);
	}

	public static String WEATHER_URL = host("http://www.weather.com.cn/data/cityinfo/101190501.html"); //城市
	public static String WEATHERICON_URL = host("http://m.weather.com.cn/img/");//图标
	
	/**大丰服务器*/
	public static String SERVER_URL_NOAPI = host("http://203.0.113.10:8080/dzkhd/"); //大丰
	
	/**
	 * Appends "api/" to the already rewritten base, so the host override also reaches every URL
	 * built from SERVER_URL.
	 */
	public static String SERVER_URL = SERVER_URL_NOAPI+"api/";
	
	public static String FORCEUPDATE_URL = SERVER_URL_NOAPI+"apkupdate/forceUpdate?sign=";//是否强制更新
	public static String GETARTICLE_URL = SERVER_URL + "article/securi_news?sign="; //获取文章列表
	public static String COLLECT_URL = SERVER_URL + "collect/securi_collect?sign=";//收藏接口
	public static String COMMENT_FABU_LIST=SERVER_URL+ "webcomment/show?sign=";
	public static String ZAN_URL = SERVER_URL+"/article/securi_clickZan?sign=";
	
	public static String GETRESOLUTION_URL = SERVER_URL+"resolution/securi_getResolution?sign=";
	public static String GETMENU_URL = SERVER_URL+"column/securi_tagColumn?sign=";
	
	public static String ADV_URL = SERVER_URL_NOAPI + "advertise/get?sign=";//首页广告接口
	//普通上传的图片和rm格式的视频都是放在以下标题之后
	public static String SMALL_URL = SERVER_URL_NOAPI + "upload/images/city_"+FusionCode.CITYNO+"/small/smallpic/"; // 小图
	public static String BIG_URL = SERVER_URL_NOAPI + "upload/images/city_"+FusionCode.CITYNO+"/orig/originalpic/"; // 大图
	public static String VIDEO_URL = SERVER_URL_NOAPI + "upload/video/city_"+FusionCode.CITYNO+"/video/";//视频
	
	
	public static String GETDETAILS_URL = SERVER_URL+"article/securi_newsdetail?sign=";//文章详情
	public static String ZXHDLIST_URL = SERVER_URL + "interactive/securi_interactiveList?sign=";//在线活动列表
	public static String ZXHDDETAILS_URL = SERVER_URL + "interactive/securi_interactiveOption?sign=";//在线活动详情
	public static String FIGUREDETAILS_URL = SERVER_URL + "article/securi_3SmallDetail?sign="; //三小图详情携带cid
	public static String COLLECTIONLIST_URL = SERVER_URL+ "collect/securi_collectList?sign=";//收藏列表接口
	public static final String CNML_PARAMID = "PARAM_ID";
	public static final String CNML_PARAMKEY = "PARAMKEY";
	public final static String HAPPY_URL_RECEIVER="com.qzhousoft.happyurl_receiver";
	public static String SEMINAR_URL=SERVER_URL_NOAPI + "/api/article/securi_topicdetails?sign=";//晒晒幸福
	public static String NOTIFY_URL=SERVER_URL+"push/history?sign=";//用户消息
	public static String ZXHDVOTE_URL = SERVER_URL+"interactive/securi_votingToPerson?sign=";//投入接口
	public static String ZXHDVOTERESULT_URL = SERVER_URL+"interactive/securi_interactiveCount?sign=";//投票结果
	
	
	public static String VSEND_URL=SERVER_URL+"webcomment/securi_timeline?sign=";//v直播
	public static String ZXHDIMAGEURL_URL = SERVER_URL_NOAPI+"upload/images/city_"+FusionCode.CITYNO+"/onlineActive/imagefile/";//在线互动图片地址
	public static String WFBIMAGE_URL = SERVER_URL_NOAPI + "upload/images/orig/originalpic/13974982974807QDOK.jpg";//wfb的图片地址

	public static String LOGIN_URL = SERVER_URL + "user/securi_login?sign=";//登录
	public static String UPDATE_SERVER = SERVER_URL_NOAPI
			+ "autoUpdateController/securi_android_update?sign=";			//更新应用
	public static String GETCODE_URL=SERVER_URL + "user/securi_dncode?sign=";//获取验证码
	public static String VALIDATECODE_URL=SERVER_URL + "user/securi_validateCode?sign=";//验证验证码
	public static String REGIS_URL=SERVER_URL + "user/securi_reguser?sign=";//注册
	public static String RESETPASSWORD_URL=SERVER_URL + "user/securi_resetpwd?sign=";//重置密码
	public static String COMMENT_URL = SERVER_URL + "comment/securi_sendcmt?sign=";//文章见解发布
	public static String COMMENTLISTBYID_URL = SERVER_URL + "comment/listReqById?sign=";//文章见解点击更多
	public static String COMMENTLIST_URL = SERVER_URL + "comment/listReq?sign=";//文章见解点击更多
	public static String WEIBO_SHARE_URL = SERVER_URL + "webcomment/securi_sendcmt?sign=";
	
	/**
	 * Rewritten separately by host(); the convenience pages below hang off this base. DFCYDH_URL
	 * is not passed through host(), so the override never changes it.
	 */
	public static String BMFW_URL = host("http://203.0.113.10:8080/dzkhd/"); //大丰

	public static String DFCYDH_URL = "http://www.00cha.com/tel.htm";
	public static String GZTZGG_URL = BMFW_URL + "bmfw/gztzgg.htm";
	public static String GJCLX_URL=BMFW_URL+"bmfw/gjclx.htm";
	public static String DFQCKYSKB_URL=BMFW_URL+"bmfw/dfqckyskb.htm";
	public static String YCHCLCSK_URL=BMFW_URL+"bmfw/ychclcsk.htm";
	public static String JCCGHBXX_URL=BMFW_URL+"bmfw/jccghbxx.htm";
	public static String YCJCJGHBXX_URL = BMFW_URL+"bmfw/ycjcjghbxx.htm";

	/**
	 * 1000 * 60 * 30 is 1,800,000 milliseconds, or 30 minutes. It is computed in int arithmetic,
	 * which fits, and then widened to long.
	 */
	public static long TIME = 1000 * 60 * 30;// 过期时间
	public static String NODE = "dafeng" ;// 栏目管理标志
    public static boolean ISLOGIN = false;//只是用来判断登录还是注销的。
    public static String TONGLAN = "9"; // 通栏
    public static String SANXIAOTU = "10"; // 三小图
    public static String TUPIAN = "1";// 图片列表
    public static String WEISHI = "3";// 视频列表

	/**
	 * Both start null and are filled in at runtime, so every reader must handle the not-yet-set
	 * case.
	 */
	public static String USERNAME; // 登陆用户名
	public static String PASSWORS;// 登录密码

	
	/**
	 * Unlike the other endpoints, this one ends without a "?sign=" suffix.
	 */
	public static String UPDATE_SERVER_NEW = SERVER_URL_NOAPI
            + "APKUpdateController/resouce_IgetAPKMessage";     //更新应用
	
	/**
	 * A null city number falls back to FusionCode.CITYNO, which gives the same string as BIG_URL.
	 * Any other value is inserted as is, so "5" gives <base>upload/images/city_5/orig/originalpic/
	 * and "" gives city_/.
	 */
	public static String getBigImageUrl(String cityNo){
		String imageUrl;
		if(cityNo == null){
			imageUrl = SERVER_URL_NOAPI + "upload/images/city_"+FusionCode.CITYNO+"/orig/originalpic/";
		}else{
			imageUrl = SERVER_URL_NOAPI + "upload/images/city_"+cityNo+"/orig/originalpic/";
		}
		return imageUrl;
	}
	/**
	 * Same fallback rule as getBigImageUrl, but for the small-picture directory. The result ends
	 * with "/", ready for a file name to be appended.
	 */
	public static String getSmallImageUrl(String cityNo){
		String imageUrl;
		if(cityNo == null){
			imageUrl = SERVER_URL_NOAPI + "upload/images/city_"+FusionCode.CITYNO+"/small/smallpic/";
		}else{
			imageUrl = SERVER_URL_NOAPI + "upload/images/city_"+cityNo+"/small/smallpic/";
		}
		return imageUrl;
	}
	//试用表
	public  static TableEntity tableEntity ;
}
