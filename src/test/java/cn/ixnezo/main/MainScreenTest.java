/*
 * Exercises the main screen. Each test first sets the network state and broadcasts it sticky, then
 * builds the activity. It drains the main looper after each action so posted work has run before
 * any assertion. The helpers share the controller and activity fields, so start must run before
 * click, back, notice or pages. Tests cover page creation from network changes, the sliding menu,
 * the page each menu entry shows, progress and link handling, what the analytics and update log
 * tags record, and the double-back exit.
 */
package cn.ixnezo.main;

import static cn.ixnezo.main.LaunchTest.shownPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.ixnezo.main.activity.IxneZoMainActivity;
import cn.ixnezo.main.activity.WelcomeActivity;
import cn.ixnezo.main.layout.SlideLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Connected WiFi with the available flag true: the state that makes the pages appear.
	 */
	private static final NetworkInfo AVAILABLE = ShadowNetworkInfo.newInstance(
			NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
			NetworkInfo.State.CONNECTED);
	/**
	 * Disconnected and not available; the first test shows it is treated like no network at all.
	 */
	private static final NetworkInfo UNAVAILABLE = ShadowNetworkInfo.newInstance(
			NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false,
			NetworkInfo.State.DISCONNECTED);

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<IxneZoMainActivity> controller;
	private IxneZoMainActivity activity;

	@Before
	public void setUp() {
		// Static, so a page created by an earlier test must not decide this one's.
		IxneZoMainActivity.work_bool = false;
	}

	/** As the system does: the network state stays behind as a sticky broadcast. */
	private void network(NetworkInfo info) {
		// Sets what ConnectivityManager reports; a null info means there is no active network.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
		// Sticky, so a receiver registered later, as on creation or restart, still gets the latest
		// state at once.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void start(NetworkInfo info) {
		network(info);
		// setup runs create, start and resume and makes the window visible, so views have been
		// measured.
		controller = Robolectric.buildActivity(IxneZoMainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	private void click(int id) {
		// findViewById must find the view in the current layout, or this throws a
		// NullPointerException.
		activity.findViewById(id).performClick();
		idle();
	}

	private void back() {
		// A full press, down then up, as a hardware key sends it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private int notice() {
		return activity.findViewById(R.id.tishi).getVisibility();
	}

	private int pages() {
		// The page container's child count: 0 before an available network has been seen, 6 after.
		return ((ViewGroup) activity.findViewById(R.id.main_fragment)).getChildCount();
	}

	private List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		// Keeps only the message texts for one tag from Robolectric's captured log, in logged
		// order.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void pagesComeOnceWithTheNetworkAndTheNoticeShowsWithout() {
		start(null);
		assertEquals(View.VISIBLE, notice());
		assertEquals(0, pages());
		// A menu entry before any page exists leaves the notice and closes the menu.
		click(R.id.title_bar_left_menu);
		// The menu is opened first so the entry is clicked as a user would.
		click(R.id.new_user);
		assertEquals(View.VISIBLE, notice());
		assertFalse(((SlideLayout) activity.findViewById(R.id.slide_layout)).isMenuOpen());

		// Unavailable counts as no network: still no pages, notice still shown.
		network(UNAVAILABLE);
		idle();
		assertEquals(View.VISIBLE, notice());
		assertEquals(0, pages());

		network(AVAILABLE);
		idle();
		assertEquals(View.GONE, notice());
		assertEquals(6, pages());
		assertEquals("http://m.site.example/", shadowOf(shownPage(activity)).getLastLoadedUrl());

		// A repeated available broadcast must not add another six pages.
		network(AVAILABLE);
		idle();
		assertEquals(6, pages());

		// Not watched while the screen is hidden; watched again, with the state kept, once shown.
		controller.pause().stop();
		network(null);
		idle();
		// Still GONE, proving nothing was delivered while stopped; the sticky broadcast delivers
		// null on start.
		assertEquals(View.GONE, notice());
		controller.start();
		idle();
		assertEquals(View.VISIBLE, notice());

		// Recreated, as on rotation: six pages again, home shown, not six more.
		network(AVAILABLE);
		// recreate replaces the instance, so activity is read again from the controller.
		controller.recreate();
		activity = controller.get();
		idle();
		assertEquals(6, pages());
		assertEquals("http://m.site.example/", shadowOf(shownPage(activity)).getLastLoadedUrl());
	}

	@Test
	public void menuButtonOpensAndClosesTheMenu() {
		start(AVAILABLE);
		SlideLayout slide = activity.findViewById(R.id.slide_layout);
		// Read after setup's layout; a positive width shows the menu was measured.
		int menuWidth = activity.findViewById(R.id.menu).getWidth();
		assertTrue(menuWidth > 0);

		click(R.id.title_bar_left_menu);
		assertTrue(slide.isMenuOpen());
		// For example, a 300 px menu gives a scroll of -300.
		assertEquals(-menuWidth, slide.getScrollX());

		click(R.id.title_bar_left_menu);
		assertFalse(slide.isMenuOpen());
		assertEquals(0, slide.getScrollX());
	}

	@Test
	public void eachSectionShowsItsOwnPageKeepsItAndClosesTheMenu() {
		start(AVAILABLE);
		SlideLayout slide = activity.findViewById(R.id.slide_layout);
		WebView home = shownPage(activity);
		// Entries and addresses pair by index, and home comes last so the loop ends on the
		// starting page.
		int[] entries = { R.id.new_user, R.id.love_bbs, R.id.love_management, R.id.course,
				R.id.home };
		String[] addresses = { "https://datingsite.example/register/",
				"https://datingsite.example/forum.php", "https://datingsite.example/study/",
				"http://course.site.example/", "http://m.site.example/" };
		for (int i = 0; i < entries.length; i++) {
			// Reopened each round, because every entry click must close the menu.
			click(R.id.title_bar_left_menu);
			click(entries[i]);
			assertEquals(addresses[i], shadowOf(shownPage(activity)).getLastLoadedUrl());
			assertFalse(slide.isMenuOpen());
		}
		// Returning home reuses the WebView created at start rather than a new one.
		assertSame(home, shownPage(activity));
	}

	@Test
	public void loginButtonShowsTheLoginPage() {
		start(AVAILABLE);
		click(R.id.title_bar_left_menu);
		click(R.id.login);
		assertEquals("https://account.site.example/",
				shadowOf(shownPage(activity)).getLastLoadedUrl());
		assertFalse(((SlideLayout) activity.findViewById(R.id.slide_layout)).isMenuOpen());
	}

	@Test
	public void progressBarHidesAtFullProgressAndLinksStayInThePage() {
		start(AVAILABLE);
		WebView page = shownPage(activity);
		// The bar sits beside the WebView in the page layout, so it is searched for from the
		// WebView's parent.
		View bar = ((View) page.getParent()).findViewById(R.id.progressbar_display);
		assertEquals(View.VISIBLE, bar.getVisibility());

		// Calls the page's chrome client directly, as loading would: 60 keeps the bar, 100 hides
		// it.
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 60);
		idle();
		assertEquals(View.VISIBLE, bar.getVisibility());
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		idle();
		assertEquals(View.GONE, bar.getVisibility());

		// True means the client handled the link itself by loading it in the same WebView, as the
		// last loaded URL confirms.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"http://m.site.example/link"));
		assertEquals("http://m.site.example/link", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void screensAndPagesAreReportedAtStartAndEnd() {
		// The splash is set up and paused directly, so its reports are logged without waiting for
		// its timer.
		Robolectric.buildActivity(WelcomeActivity.class).setup().pause();
		List<String> reported = log("MobclickAgent");
		assertTrue(reported.contains("online config asked for"));
		assertTrue(reported.contains("page start: 示例网欢迎界面"));
		assertTrue(reported.contains("page end: 示例网欢迎界面"));

		start(AVAILABLE);
		controller.pause();
		reported = log("MobclickAgent");
		// Pausing the main screen alone must log a start and an end for each of these six page
		// names.
		for (String page : new String[] { "主页页面", "新手指导页面", "恋爱论坛页面", "爱情管家页面",
				"认证课程页面", "登陆页面" }) {
			assertTrue(page, reported.contains("page start: " + page));
			assertTrue(page, reported.contains("page end: " + page));
		}
	}

	@Test
	public void mainScreenAsksForAnUpdateOnlyOnWifi() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		start(AVAILABLE);
		// The update agent holds the WiFi-only limit in a static field, so this line shows the
		// value in force when the check was asked for.
		assertTrue(log("UmengUpdateAgent").contains(
				"update check asked, only on WiFi: true; no update offered"));
	}

	@Test
	public void secondBackWithinTwoSecondsExits() {
		start(AVAILABLE);
		back();
		// The first press only shows the toast and keeps the screen open.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void firstBackIsForgottenAfterTwoSeconds() throws InterruptedException {
		start(AVAILABLE);
		back();
		// Sleeps 2300 ms of real time, past the 2 s window, so the next press counts as a first
		// again.
		Thread.sleep(2300);
		back();
		assertFalse(activity.isFinishing());
		// Two toasts: each press was handled as a first press.
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
