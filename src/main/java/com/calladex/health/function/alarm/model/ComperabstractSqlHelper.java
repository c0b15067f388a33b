/*
 * Collects the database file name, schema version and the string names of tables and columns for
 * the app's SQLite storage, and opens that database through SQLiteOpenHelper. It holds no state
 * beyond these constants. The class is abstract and does not implement onCreate or onUpgrade, so
 * subclasses supply both and decide which of these tables are actually created. Every subclass
 * reaches the same database file, because the constructor takes only a Context.
 */
package com.calladex.health.function.alarm.model;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Name and version are fixed in the constructor, so all subclasses share one file. Only the
 * subclass that first opens that file at a given version gets its onCreate run.
 */
public abstract class ComperabstractSqlHelper extends SQLiteOpenHelper {
	/**
	 * 聊天列表的名称
	 */
	public final static String tbChatList = "tbchatList";

	/**
	 * 聊天详情的名称
	 */
	public final static String tbChatMsg = "tb_chat_detal";

	/**
	 * 聊天topic
	 */
	public final static String CHATROOMID = "roomid_";

	/**
	 * userid
	 */
	public final static String USERID = "uid";

	/**
	 * 用户参数
	 */
	public final static String USERJSON = "userJson";

	/**
	 * 用户info
	 */
	public final static String USERINFO = "userInfo";

	/**
	 * 用户token
	 */
	public final static String USERTOKEN = "token";

	/**
	 * 用户登陆状态(0：没登陆,1：登陆了已经注册,2：登陆了未注册)
	 */
	public final static String USERISLOGIN = "login";

	/**
	 * 注册了没有(0：未注册 1：注册过了)
	 */
	public final static String REGISTER = "register";

	/**
	 * UID用户的状态
	 */
	public final static String STATE_NOW = "state";

	/**
	 * 用户点开了查看更多
	 */
	public final static String USERTAG = "userTag";

	/**
	 * 用户名处理
	 */
	public final static String USERNAME = "uname";

	/**
	 * 用户性别
	 */
	public final static String USERSEX = "sex";

	/**
	 * 用户城市
	 */
	public final static String USERCITY = "city";

	/**
	 * 用户电话号码
	 */
	public final static String USERPHONENUM = "userphone";

	/**
	 * 城市
	 */
	public final static String USERLOCATION = "location";

	/**
	 * 用户表
	 */
	public final static String TABLE_USER = "user";

	/**
	 * 用户孕期的状态
	 */
	public final static String TABLE_USERSTATE = "userstates";
	/**
	 * 用户的帐号名称
	 */
	public final static String TABLE_USERLOGIN = "userlogin";
	/**
	 * 用户的加密ticket
	 */
	public final static String USERSECRETTOKEN = "secrettoken";

	/**
	 * All of these are compile-time string constants, so other classes inline their values and
	 * must be rebuilt when one changes.
	 */
	public static final String JSON_TYPE_OBJECT = "object";
	public static final String JSON_TYPE_ARRAY = "arraylist";
	public static final String JSON_TYPE = "jsontype";
	public static final String JSON_URL = "jsonurl";
	public static final String JSON_OBJECT = "jsonobject";

	/**
	 * 表格的id
	 */
	public static final String _ID = "_id";

	/**
	 * Every subclass uses this name through the constructor. Changing it opens a new, empty
	 * database file rather than moving existing data.
	 */
	protected static final String DB_NAME = "comper_db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade only
	 * when it rises. Renaming a table or column constant here does not alter a database already
	 * created at version 1.
	 */
	private static final int VERSION = 1;
	/**
	 * 用户的密码
	 */
	public static final String USERPSW = "password";
	public static final String USEREMAIL = "useremail";
	public final static String USERADDRESS = "useraddress";

	/**
	 * 问题列表
	 */
	public static final String tbQuestionList = "questions";

	/**
	 * 用户头像
	 */
	public static final String USERFACE = "face";

	/**
	 * 用户科室
	 */
	public static final String USERDEPARTMENT = "department";
	public static final String USERQQ = "QQ";

	/**
	 * 用户所处阶段
	 */
	public static final String USERSTAGE = "stage";

	/**
	 * 搜索时间
	 */
	public static final String SERACH_TIME = "serachtimes";
	/**
	 * 搜索次数
	 */
	public static final String SERACH_COUNTS = "serachcounts";
	/**
	 * 搜索关键字
	 */
	public static final String SERACH_KEY = "serachkey";
	/**
	 * 医院查询
	 */
	public final static String TABLE_HOSPITALSERACH = "hospitalserach";

	public final static String TABLE_FRIENDSSERACH = "friendsserach";

	/**
	 * 知识搜索
	 */
	public final static String TABLE_KNOWLEDGESERACH = "knowledgeserach";

	public static final String USERPROVINCE = "province";

	public static final String TABLE_JSON_CACHE = "jsoncache";

	public static final String TABLE_DATES = "dates";

	/**
	 * 添加血糖的时间
	 */
	public static final String TABLE_YBLUS = "blus";
	public static final String YJ_MAC = "macaddress";
	public static final String YJ_NAME = "macname";
	public static final String YJ_NAMEINFO = "macnameinfo";

	public static final String TABLE_MENSTRYAL = "menstrualcycle";
	public static final String PREGNANCYTYPETABLE = "pregnancytype";
	public static final String PREGNANCYTYPE = "type";

	public static final String ZYY_NAME = "zyyname";
	public static final String ZYY_CYCLE = "zyycycle";
	public static final String ZYY_DAY = "zyyday";
	public static final String ZYY_TYPE = "zyytype";
	public static final String ZYY_DATE = "zyydate";

	public static final String TABLE_DAYDATE = "daydate";

	public static final String OAUTH_TOKEN_SECRET = "oauth_token_secret";

	public static final String OAUTH_TOKEN = "oauth_token";
	/**
	 * 闹钟设置
	 */
	public static final String TABLE_ALARMS = "alarms";

	/**
	 * Nothing is opened here. SQLiteOpenHelper creates or upgrades the file on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public ComperabstractSqlHelper(Context context) {
		// A null factory makes queries use the default cursor factory.
		super(context, DB_NAME, null, VERSION);
	}

}
