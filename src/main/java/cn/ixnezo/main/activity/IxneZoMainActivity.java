/*
 * Hosts six web pages in one container and lets a sliding side menu switch between them. Once
 * started, a connectivity receiver reports whether a network is available as message 0 or 1 to
 * IxneZoMainHandler. The handler keeps the static work_bool flag, which each page reads when it
 * builds its view. On the first "available" message the handler creates the pages; "unavailable"
 * shows the network notice frame. Menu clicks pick a page index for switchFragment and close the
 * menu, and a second back press within two seconds finishes the activity.
 */
package cn.ixnezo.main.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.ixnezo.main.R;
import cn.ixnezo.main.fragment.CourseFragment;
import cn.ixnezo.main.fragment.HomeFragment;
import cn.ixnezo.main.fragment.LoginFragment;
import cn.ixnezo.main.fragment.LoveBBSFragment;
import cn.ixnezo.main.fragment.LoveManagementFragment;
import cn.ixnezo.main.fragment.NewUserFragment;
import cn.ixnezo.main.layout.SlideLayout;
import cn.ixnezo.main.utils.Base;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class IxneZoMainActivity extends FragmentActivity implements
		View.OnClickListener {

	// 通过Messenger发送消息
	private final Messenger mMessenger = new Messenger(new IxneZoMainHandler());
	// 定义网络接受器
	private Network_Receiver receiver = null;
	// 定义服务管理器
	private ConnectivityManager connectivityManager = null;
	// 定义网络信息
	private NetworkInfo info = null;

	/**
	 * 工作标志
	 * */
	public static boolean work_bool = false;

	/**
	 * 初始化滑动UI
	 * */
	private View mMenu = null;
	// 滑动的距离。
	private int mMenuWidth = 0;
	/**
	 * Scrolls sideways to reveal mMenu; its maximum scroll is set only after mMenu has been laid
	 * out and its width is known.
	 */
	private SlideLayout mSlideLayout = null;

	/**
	 * 滑动按钮
	 * */
	private Button mMenuButton = null;

	/**
	 * 初始化网页
	 */
	private HomeFragment homeFragment = null;
	private NewUserFragment newUserFragment = null;
	private LoveBBSFragment loveBBSFragment = null;
	private LoveManagementFragment loveManagementFragment = null;
	private CourseFragment courseFragment = null;
	private LoginFragment loginFragment = null;

	private FragmentManager fragmentManager = null;
	private FragmentTransaction transaction = null;
	/**
	 * List position is the index switchFragment compares against, so the Base page constants must
	 * match the add order in initFragment: home 0, new user 1, BBS 2, management 3, course 4,
	 * login 5.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Set by the first initFragment call, so later "network available" messages do not create and
	 * add a second set of pages.
	 */
	private boolean fragment_bool = false;

	/**
	 * 退出程序的参数
	 * */
	private boolean isExit = false;

	/**
	 * 初始化提示
	 * **/
	private FrameLayout frameLayout = null;

	/**
	 * Runs the update check and turns off automatic activity duration tracking, since the pages
	 * report their own page start and end to MobclickAgent.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// Saved pages are not restored: initFragment adds all six again once the network is
		// reported.
		super.onCreate(null);
		// 手动调用Update接口
		UmengUpdateAgent.update(getApplicationContext());
		// 关闭Activity时长的自动统计
		MobclickAgent.openActivityDurationTrack(false);
		setContentView(R.layout.ixnezo_main);
		// Must follow setContentView, because InitUi looks up views in that layout.
		InitUi();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPause so the analytics session covers only the time the activity is in the
		// foreground.
		MobclickAgent.onResume(getApplication());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getApplication());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered here and unregistered in onStop, so connectivity is watched only while the
		// activity is visible.
		NetReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
		// Clearing the field stops onDestroy from unregistering the same receiver again, which
		// Android rejects with an IllegalArgumentException.
		receiver = null;
	}

	/**
	 * Creates all six pages and adds them to the same container in one transaction, with only the
	 * home page visible.
	 */
	private void initFragment() {
		if (!fragment_bool) {
			fragment_bool = true;
			// 初始化Fragment
			homeFragment = new HomeFragment();
			newUserFragment = new NewUserFragment();
			loveBBSFragment = new LoveBBSFragment();
			loveManagementFragment = new LoveManagementFragment();
			courseFragment = new CourseFragment();
			loginFragment = new LoginFragment();

			// 把所有的Fragment添加集合。
			fragments.add(homeFragment);
			fragments.add(newUserFragment);
			fragments.add(loveBBSFragment);
			fragments.add(loveManagementFragment);
			fragments.add(courseFragment);
			fragments.add(loginFragment);

			fragmentManager = getSupportFragmentManager();
			transaction = fragmentManager.beginTransaction();

			// 把Fragment全部添加。
			transaction.add(R.id.main_fragment, homeFragment);
			transaction.add(R.id.main_fragment, newUserFragment);
			transaction.add(R.id.main_fragment, loveBBSFragment);
			transaction.add(R.id.main_fragment, loveManagementFragment);
			transaction.add(R.id.main_fragment, courseFragment);
			transaction.add(R.id.main_fragment, loginFragment);

			transaction.show(homeFragment).hide(newUserFragment)
					.hide(loveBBSFragment).hide(loveManagementFragment)
					.hide(courseFragment).hide(loginFragment);

			// Does not throw if the activity state was already saved when the connectivity message
			// arrives.
			transaction.commitAllowingStateLoss();
		}

	}

	/**
	 * Fragment 切换框
	 */
	private void switchFragment(int id) {
		// Until initFragment has run there is no page to switch. An id outside 0..5 hides every
		// page.
		if (fragmentManager == null) {
			return;
		}
		// A fresh transaction is needed on each call, because a committed transaction cannot be
		// committed again.
		transaction = fragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// For example, id 2 shows loveBBSFragment and hides the other five pages.
		for (int index = 0; index < fragments.size(); index++) {
			if (id == index) {
				transaction.show(fragments.get(id));
			} else {
				transaction.hide(fragments.get(index));
			}
		}
		transaction.commit();
	}

	/**
	 * 初始化界面。
	 */
	private void InitUi() {

		mMenu = findViewById(R.id.menu);
		mSlideLayout = (SlideLayout) findViewById(R.id.slide_layout);

		frameLayout = (FrameLayout) mSlideLayout.findViewById(R.id.tishi);

		// 通过View树来告诉滑动的最大距离，当菜单布局完成后执行。
		mMenu.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// removeOnGlobalLayoutListener exists only from API 16; older versions
						// have only the older method name.
						if (Build.VERSION.SDK_INT >= 16) {
							mMenu.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						} else {
							mMenu.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
						// The listener removes itself first, so the width is read after the first
						// layout only; before layout getWidth returns 0. For example, a 240 px
						// menu lets the slide layout scroll at most 240 px.
						mMenuWidth = mMenu.getWidth();
						mSlideLayout.setMaxScrollX(mMenuWidth);
					}
				});

		// 滑动按钮UI
		mMenuButton = (Button) findViewById(R.id.title_bar_left_menu);
		mMenuButton.setOnClickListener(this);

		// 菜单跳转
		mMenu.findViewById(R.id.home).setOnClickListener(this);
		mMenu.findViewById(R.id.new_user).setOnClickListener(this);
		mMenu.findViewById(R.id.love_bbs).setOnClickListener(this);
		mMenu.findViewById(R.id.love_management).setOnClickListener(this);
		mMenu.findViewById(R.id.course).setOnClickListener(this);
		// The login button is looked up in the slide layout rather than in mMenu.
		mSlideLayout.findViewById(R.id.login).setOnClickListener(this);
	}

	/**
	 * 监听网络有无的广播
	 * */
	private void NetReceiver() {
		// 实例化receiver对象
		receiver = new Network_Receiver();
		// 通过intent指定要传送的类
		IntentFilter filter = new IntentFilter();
		// 添加动作,网络状态改变的
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// 注册广播
		registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each page button switches the page, then closes the menu. Clicks before any network
		// message change nothing, because switchFragment returns early.
		case R.id.home:
			switchFragment(Base.HOME);
			mSlideLayout.closeMenu();
			break;

		case R.id.new_user:
			switchFragment(Base.NEW_USER);
			mSlideLayout.closeMenu();
			break;

		case R.id.love_bbs:
			switchFragment(Base.LOVE_BBS);
			mSlideLayout.closeMenu();
			break;

		case R.id.love_management:
			switchFragment(Base.LOVE_MANAGEMENT);
			mSlideLayout.closeMenu();
			break;

		case R.id.course:
			switchFragment(Base.COURSE);
			mSlideLayout.closeMenu();
			break;

		case R.id.title_bar_left_menu:
			// 点击按钮实现页面的关闭和打开
			if (mSlideLayout.isMenuOpen()) {
				mSlideLayout.closeMenu();
			} else {
				mSlideLayout.openMenu();
			}
			break;

		case R.id.login:
			switchFragment(Base.LOGIN);
			mSlideLayout.closeMenu();
			break;

		default:
			break;
		}
	}

	/**
	 * 网络有无检测
	 */
	private class Network_Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String string = intent.getAction();
			if (string.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				info = connectivityManager.getActiveNetworkInfo();
				try {
					// getActiveNetworkInfo returns null when there is no active network, so that
					// case is also reported as unavailable.
					if ((info != null) && (info.isAvailable())) {
						Message message = new Message();
						message.what = 0;
						// The message goes to a Handler in this process, so it is handled later on
						// the thread that created the activity.
						mMessenger.send(message);
					} else {
						Message message = new Message();
						message.what = 1;
						mMessenger.send(message);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	class IxneZoMainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// Set before initFragment, so the pages created in that call see the network as
				// available when they build their views.
				work_bool = true;
				initFragment();
				frameLayout.setVisibility(View.GONE);
				break;
			case 1:
				// Pages that already exist are left as they are. When the network comes back,
				// message 0 only hides the notice, because initFragment does nothing after its
				// first run.
				work_bool = false;
				// 显示网络错误信息。
				frameLayout.setVisibility(View.VISIBLE);
				break;

			default:
				super.handleMessage(msg);
			}

		}
	}

	// 摧毁！
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁接收器
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	// Toast方法
	public void myToast(String mToast) {
		Toast.makeText(getApplication(), mToast, Toast.LENGTH_SHORT).show();
	}

	// 按键实现方法！
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses go to the two-press exit. The method returns false for every key without
		// calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	// 退出！
	private void exitBy2Click() {
		// The first press only arms isExit and shows a hint. A second press within 2000 ms
		// finishes the activity, while a press at 2.5 s counts as a first press again.
		if (!isExit) {
			isExit = true;
			myToast("再按一次退出程序");
			Timer timer = new Timer();
			// The Timer task runs on the timer's own thread and clears the flag after two seconds.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			finish();
		}
	}

}
