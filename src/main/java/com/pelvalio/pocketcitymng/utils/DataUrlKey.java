/*
 * Builds the endpoint URLs the app calls by appending action paths to two base URLs, each of which
 * can be overridden by a system property before this class is first loaded.
 */
package com.pelvalio.pocketcitymng.utils;

public class DataUrlKey {


	/**
	 * Read once during class initialization; the final URLs below copy its value then, so
	 * reassigning this field later does not change them.
	 */
	public static String URL = System.getProperty("pcm.news.url", "http://203.0.113.24:1236/PocketCityNew/");

	/**
	 * MAINURL must stay declared above the constants that use it, because static fields initialize
	 * top to bottom and a field declared later would be appended as "null".
	 */
	public static String MAINURL = System.getProperty("pcm.main.url", "http://203.0.113.24:1219/PocketCity2015/");
	/***导航功能主页面URL***/
	public static final String NAVIGATION_URL = new StringBuilder()
	.append(URL).toString();
	
	/**
	 *	默认APP新闻页面URL 
	 */								
	public static final String NEWS_URL = new StringBuilder().append(URL)
	.append("news!getNewsList.action").toString();
	
	/**新闻详情列表URL**/
	public static final String NEWS_DETAIL_URL = new StringBuilder().append(URL)
	.append("news!getNewsDetail.action").toString();
	
	public static final String NEWS_MAIN_URL = new StringBuilder().append(URL)
	.append("news!getMainNews.action").toString();
	
	/**
	 * NTF案件跟踪
	 */
	public static final String NTF_CASE_URL = new StringBuilder()
	.append(MAINURL).append("caseBase_getCaseSendInfo.action").toString();
	/**
	 * NTF获取指定短信
	 */
	public static final String NTF_ONLY_URL = new StringBuilder()
	.append(MAINURL).append("message_getOnlyMessage.action").toString();
	
	public static final String FEEDBACK_URL = new StringBuilder()
	.append(MAINURL).append("caseBase_getFeedBackInfo.action").toString();
}
