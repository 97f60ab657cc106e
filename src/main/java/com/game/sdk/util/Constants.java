/*
 * Holds shared constants: server endpoint URLs, event type codes, names used as keys for stored
 * values, external storage paths, orientation and request codes, and resource type names. Every
 * endpoint is LINK followed by a path, so changing LINK moves all of them together. The storage
 * paths are not compile-time constants: they call Environment when the class is first initialized
 * and stay fixed from then on.
 */
package com.game.sdk.util;

import android.os.Environment;

public class Constants {
	/**
	 * Paths are appended directly, so a trailing slash here would put a double slash in every
	 * endpoint; these concatenations are compile-time constants and get inlined into the classes
	 * that use them.
	 */
	public final static String LINK = "https://sdkapiv2.example";

	public static final String BUFF_PACKAGE_NAME = "com.anjiu.buff";
	//图形验证码
	public static final String NEW_IMG_CODE = LINK +"/sdkapi/captcha/getcode";
	//新登录相关接口
	public static final String NEW_PHONE_LOGIN_SMS = LINK + "/sdkapi/apiv2/loginPhoneCode";
	public static final String NEW_ACC_TOKEN_LOGIN = LINK + "/sdkapi/apiv2/loginbytoken";
	public static final String NEW_PHONE_TOKEN_LOGIN = LINK + "/sdkapi/apiv2/loginbyphonetoken";
	public static final String NEW_ACC_PWD_LOGIN = LINK + "/sdkapi/apiv2/loginbyusername";
	public static final String QUICKACCOUNTPWD =  LINK + "/sdkapi/apiv2/newmembers";
	public static final String CHECK_BUFF_TOKEN = LINK + "/sdkapi/apiv2/checkbufftoken";
	public static final String NEW_REGUSER = LINK + "/sdkapi/apiv2/reguser";
	public static final String ADD_SUB_ACCOUNT = LINK + "/sdkapi/apiv2/bindingaccout";
	public static final String IS_BUFF_ACCOUNT = LINK + "/sdkapi/apiv2/checkmobile";
	public static final String GET_BUFF_PHONE = LINK + "/sdkapi/apiv2/getbuffphone";

	/**
	 * 埋点接口
	 */
	public static final String COLLECT_BURIED_POINT = LINK + "/sdkapi/statistics/collectburiedpoint";

	public static final String NEW_PHONE_LOGIN = LINK + "/sdkapi/apiv2/loginPhoneToken";
	//在线信息
	public static final String ONLINE = LINK + "/sdkapi/apiv2/online";
	//一级初始化
	public static final String INIT = LINK + "/sdkapi/apiv2/init";
	//注册密码修改相关接口
	public static final String GETVERTIFY = LINK + "/sdkapi/members/sendSMS";
	public static final String SUBMITIDENTITY = LINK + "/sdkapi/members/realnameauth";
	//修改密码相关接口
	public static final String GETPWDVERTIFY = LINK + "/sdkapi/password/sendSMS";
	public static final String PWDCHECKACC = LINK +"/sdkapi/members/getMember";
	public static final String PWDBYPHONE = LINK +"/sdkapi/password/findByMobile";
	public static final String PWDBYEMAIL = LINK +"/sdkapi/password/findByEmail";
	//游戏数据
	public static final String GAMEINFO = LINK +"/sdkapi/members/addRoleInfo";
	//登出和登录弹窗
	public static final String LOGOUTPOPUP = LINK +"/sdkapi/popup/getlogoutpopup";
	public static final String LOGINSUCCESSPOPUP = LINK +"/sdkapi/popup/getloginpopup";
	public static final String POPUPCLICK = LINK +"/sdkapi/popup/readpopup";
	public static final String LATESTVERSION= LINK + "/sdkapi/proclamation/getLatestVersion";
	public static final String ADDREADRECORD = LINK + "/sdkapi/proclamation/addReadRecord";
	public static final String CLICKDATA = LINK + "/sdkapi/statistics/sdkcollectdata";
	
	public static final String SENDVOICEVERIFY= LINK + "/sdkapi/members/sendVoiceVerifyCode";

	/**
	 * Codes run from 1 to 8 without gaps or repeats; a new type needs a value not already used.
	 */
	public static final int TYPE_CREATE_ROLE = 1;//创建角色
	public static final int TYPE_SELECT_SERVER = 2;//选择
	public static final int TYPE_ENTER_GAME = 3;//入口
	public static final int TYPE_LEVEL_UP = 4;
	public static final int TYPE_EXIT_GAME = 5;
	public static final int TYPE_LOGIN_SUCCESS = 6;
	public static final int TYPE_REGISTER_SUCCESS = 7;
	public static final int TYPE_INIT_SUCCESS = 8;
	

	public static final String SDK_VERSION_CODE = "5.8";

	/**
	 * 用户自动登录本地数据key;
	 */
	public static final String ISAUTOLOGIN = "is_auto_login_5.3";
	//是否第一次启动游戏  此次之后的服务展示
	public static final String ISFIR_INST = "isfir_inst";

	/**
	 * 是否自动登录活动展示
	 */
	public static final String ISSHOWFLOATTIP = "is_show_float_tip";
	
	/**
	 * 是否要底部订单浮标
	 */
	public static final String ISSHOWFLOATORDER = "is_show_float_order";
	
	/**
	 * 等重要文件存储路径
	 */
	public static final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath(); 
	
	/**
	 * 下载更新包 路径
	 */
	public static final String FILE_PATH_DOWN = FILE_PATH + "/yxFan/down_apk/";
	/**
	 * 记录浮动框消息获取的最新时间
	 */
	public static final String FLOAT_TIME = "float_time";
	/**
	 * 是否可以展示浮动框消息通知
	 */
	public static final String CANSHOWFLOAT = "canshowfloat";
	/**
	 * 浮动框消息通知接口
	 */
	public static final String FLOAT_MESSAGE = LINK + "/sdkapi/redPoint/floatball"; // 浮动框消息通知
	/**
	 * 个人中心红点提示
	 */
	public static final String REDPOINT = LINK + "/sdkapi/redPoint/redPointShow";
	// 旧文件目录
	public final static String bf_token = FILE_PATH + "/yxFan/backup";
	// 旧的文件结构
	public static final String CONFIG = "config";
	public static final String POPUP = "popup";
	// 上次备份时间
	public static final String last_time = "202009171804";

	/**
	 * Both flags are compile-time constants, so classes that read them get the value inlined and
	 * must be rebuilt after a change.
	 */
	public static final boolean DJV = false;

	public static final boolean isTest = false;
	//竖屏
	public static final int ORIENTATION_PORTRAIT = 7;
	//横屏
	public static final int ORIENTATION_LANDSPACE = 6;
	//请求Phone权限
	public static final int REQUEST_CODE_READ_PHONE_STATE = 24;
	/**
	 * Resource type names and the dialog style name for lookups by name; DialogUtil passes the
	 * same style and YXFcustomDialog strings as literals, not through these fields, so both places
	 * must change together.
	 */
	public final class Resouce{
		public static final String DRAWABLE = "drawable";
		public static final String LAYOUT = "layout";
		public static final String ID = "id";
		public static final String ANIM = "anim";
		public static final String STYLE = "style";
		public static final String COLOR = "color";
		public static final String STYLEABLE = "styleable";
		public static final String STYLE_NAME = "YXFcustomDialog";
	}

	/**
	 * A second base address, separate from LINK; none of the endpoints above are built from it.
	 */
	public static final String WEBVIEWURL = "https://sdk4.example";


}
