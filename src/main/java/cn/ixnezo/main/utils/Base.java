/*
 * Holds shared constants: handler codes, page numbers and the page addresses that the WebView
 * fragments load.
 */
package cn.ixnezo.main.utils;

public class Base{
	/**
	 * Handler codes: ZERO makes a fragment show its bar and load its page, and ONE does nothing.
	 */
	public static final int ZERO = 0;
	public static final int ONE = 1;

	/**
	 * Numbers 0 to 5, one per page, named like the URLs below.
	 */
	public static final int HOME = 0;
	public static final int NEW_USER = 1;
	public static final int LOVE_BBS = 2;
	public static final int LOVE_MANAGEMENT = 3;
	public static final int COURSE = 4;
	public static final int LOGIN = 5;
	
    public final static String HOME_URL = "http://m.datingsite.example/";
    public final static String NEW_USER_URL = "https://datingsite.example/register/";
    public final static String LOVE_BBS_URL = "https://datingsite.example/forum.php";
    public final static String LOVE_MANAGEMENT_URL = "https://datingsite.example/study/";
    public final static String COURSE_URL = "https://course.datingsite.example/";
    public final static String LOGIN_URL = "https://account.datingsite.example/";
}
