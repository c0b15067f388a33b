/*
 * Chooses the base addresses for API, shop and enterprise requests and for several web pages. A
 * set health.server system property overrides all three bases; otherwise the debug hosts are used
 * only when mStatus and the stored net-debug flag are both true, and the production hosts in every
 * other case. The web-page constants are built once when the class loads, so later changes to the
 * property or the flags do not change them.
 */
package com.calladex.health.config.base;

import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.lib.utils.SPUtil;

public class HttpConfig {

    /**
     * 服务器地址
     */
    private static final String SERVER_NAME_OFFLINE         =           "https://dev.healthapi.example/";
    private static final String SERVER_NAME_OFFLINE_OTHER   =           "https://shop-dev.healthapi.example/";
    private static final String SERVER_NAME_ONLINE          =           "https://api.healthapi.example/";
    private static final String SERVER_NAME_ONLINE_OTHER    =           "https://shop.healthapi.example/";
    public static final String SERVER_NAME_ONLINE_NEW      =            "http://api-new.healthapi.example/";
    public static final String SERVER_TOB_OFFLINE      =            "http://tob-dev.healthapi.example";
    public static final String SERVER_TOB_ONLINE      =            "https://tob.healthapi.example";
    private static final String SERVER_INDEX_API            =          "/index.php?";

    private static final String SERVER_INDEX_API_NEW            =          "Health2W3g/about?apps=Health";

    /**
     * Debug hosts need this flag and SPUtil.isNetDebug both true, while getSmarkinRfUrl checks
     * this flag alone.
     */
    private static boolean mStatus;

    /**
     * The system property that points a run at another server, e.g. "http://127.0.0.1:8080/": the
     * main host is then that address, the shop its "shop/" and the enterprise host its "tob/", and
     * it replaces the host of a request's "url:" header. Unset, the hosts above are used.
     */
    public static final String SERVER_PROPERTY = "health.server";

    public static final String WEB_HOST_BUY          =      getServerPrefix() +  "index.php?app=w3g&mod=Help&act=weight";
    public static final String WEB_HOST_ABOUT_US      =     getServerPrefix() + SERVER_INDEX_API_NEW;
    public static final String INTRODUCE_TXY_URL_CN = getServerPrefix() + "Health2W3g/fetalHeart?&lang=cn";
    public static final String INTRODUCE_TXY_URL_EN = getServerPrefix() + "Health2W3g/fetalHeart?&lang=en";
    public static String SMARKIN_RF_INTRODUCTION_CN  =  "https://m.healthweb.example/apps/smarkin.html";
    public static String SMARKIN_RF_INTRODUCTION_EN  =  "https://m.healthweb.example/apps/smarkinEn.html";

    public static String SMARKIN_RF_INTRODUCTION_CN_DEBUG = "http://mobile.healthweb.example/apps/smarkin.html";
    public static String SMARKIN_RF_INTRODUCTION_EN_DEBUG = "http://mobile.healthweb.example/apps/smarkinEn.html";


    /**
     * Example: with the property unset and no debug, the result is the production host followed by
     * the given path; paths take no leading slash, because every base here ends in one.
     */
    public static String getHostUrl(String pingUrl){
        return pingUrl(pingUrl);
    }

    private static String pingUrl(String str){
        return getServerPrefix()+ str;
    }

    public static String getServerPrefix(){
        String server = System.getProperty(SERVER_PROPERTY);
        if(server != null){
            return server;
        }
        if(mStatus&& SPUtil.isNetDebug()){
            return  SERVER_NAME_OFFLINE;
        }else{
            return  SERVER_NAME_ONLINE;
        }
    }

    public static String getServerPrefixOther(){
        String server = System.getProperty(SERVER_PROPERTY);
        if(server != null){
            return server + "shop/";
        }
        if(mStatus&& SPUtil.isNetDebug()){
            return  SERVER_NAME_OFFLINE_OTHER;
        }else{
            return  SERVER_NAME_ONLINE_OTHER;
        }
    }

    public static String getServerPrefixOther1(){
        String server = System.getProperty(SERVER_PROPERTY);
        if(server != null){
            // With the property set, the result ends in "tob/"; the two default hosts below have
            // no trailing slash.
            return server + "tob/";
        }
        if(mStatus&& SPUtil.isNetDebug()){
            return  "http://tob-dev.healthapi.example";
        }else{
            return  "https://tob.healthapi.example";
        }
    }


    /**
     * The URL whose scheme, host and port replace a request's own, given a "url:" header value.
     */
    public static String getHeaderHost(String url){
        // Returns the whole override when it is set, and otherwise the header's URL unchanged.
        String server = System.getProperty(SERVER_PROPERTY);
        return server != null ? server : url;
    }

    public static String getSmarkinRfUrl(){
        // Depends on mStatus alone, not on the net-debug flag, and then picks the Chinese or
        // English page from the current language.
        if(mStatus){
            if(LanguageConfig.INSTANCE.isChinese()){
                return  SMARKIN_RF_INTRODUCTION_CN_DEBUG;
            }else{
                return SMARKIN_RF_INTRODUCTION_EN_DEBUG;
            }
        }else{
            if(LanguageConfig.INSTANCE.isChinese()){
                return  SMARKIN_RF_INTRODUCTION_CN;
            }else{
                return SMARKIN_RF_INTRODUCTION_EN;
            }
        }
    }


}
