/*
 * Runs the app's start end to end. It resolves the launcher activity through the package manager
 * and drives the splash on the paused main looper up to its hand-off. It then builds the main
 * screen from the very intent the splash started and checks the page it loads. Native graphics
 * mode lets the laid-out decor view be drawn into a real bitmap. MainScreenTest reuses shownPage.
 */
package cn.ixnezo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.ixnezo.main.activity.IxneZoMainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: launches it as the system does, from the manifest's launcher entry, lets the
 * splash run out, opens the main screen on an available network and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

	@Test
	public void launchShowsSplashThenMainScreenWithHomePage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The intent comes from the manifest's launcher entry, so the test follows whatever
		// activity that entry names.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage("cn.ixnezo.main");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class
				.forName(launch.getComponent().getClassName());
		// Read before setup so the wait below is measured from the splash's creation.
		long start = SystemClock.uptimeMillis();
		ActivityController<? extends Activity> splash = Robolectric.buildActivity(launcher, launch)
				.setup();
		Activity welcome = splash.get();

		// Keys on the splash, back too, are ignored, and the main screen waits for 3 s.
		welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Idles up to start + 2999 ms. For example, if 5 ms have passed since start, it idles 2994
		// ms.
		shadowOf(Looper.getMainLooper())
				.idleFor(Duration.ofMillis(start + 2999 - SystemClock.uptimeMillis()));
		// Just short of 3 s nothing has been started, and the back press has not finished the
		// splash.
		assertNull(shadowOf(welcome).getNextStartedActivity());
		assertFalse(welcome.isFinishing());
		// The last millisecond reaches exactly 3 s, when the main screen must be started and the
		// splash finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		Intent main = shadowOf(welcome).getNextStartedActivity();
		assertEquals(IxneZoMainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		splash.pause().stop().destroy();

		// The system keeps the network state as a sticky broadcast.
		context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ActivityController<IxneZoMainActivity> screen = Robolectric.buildActivity(
				IxneZoMainActivity.class, main).setup();
		Activity activity = screen.get();
		// Drains work posted during setup, such as the handling of the sticky network broadcast,
		// before the page is looked up.
		shadowOf(Looper.getMainLooper()).idle();

		WebView page = shownPage(activity);
		System.out.println("page shown: " + shadowOf(page).getLastLoadedUrl());
		assertEquals("http://m.site.example/", shadowOf(page).getLastLoadedUrl());

		View window = activity.getWindow().getDecorView();
		// Sized from the decor view, which setup has laid out; ARGB_8888 keeps full colour and
		// alpha.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// A path relative to the working directory: the target folder must exist, or the stream
		// throws FileNotFoundException.
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screen.png");
		screen.pause().stop().destroy();
	}

	/** The WebView of the one page that the container shows. */
	static WebView shownPage(Activity activity) {
		ViewGroup pages = activity.findViewById(R.id.main_fragment);
		WebView shown = null;
		for (int i = 0; i < pages.getChildCount(); i++) {
			// Only visible children count. A second visible one fails the test, and with none
			// visible null is returned.
			if (pages.getChildAt(i).getVisibility() == View.VISIBLE) {
				assertNull("more than one page shown", shown);
				// Each child is a page layout, and its WebView with id wv is searched for inside
				// that child only.
				shown = pages.getChildAt(i).findViewById(R.id.wv);
			}
		}
		return shown;
	}
}
