/*
 * Splash screen that shows the welcome layout, fetches MobclickAgent online settings and limits
 * update prompts to WiFi, then opens IxneZoMainActivity after the delay.
 */
package cn.ixnezo.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import cn.ixnezo.main.R;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class WelcomeActivity extends Activity {

	private Handler mHandler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// 在线参数配置
		MobclickAgent.updateOnlineConfig(getApplicationContext());
		// 设置友盟更新在WiFi下才提示。
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		
		// 3秒后跳转。
		mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				goHomeActivity();
			}
		}, 3000);

	}

	public void goHomeActivity() {
		Intent intent = new Intent(this, IxneZoMainActivity.class);
		startActivity(intent);
		// Finishing here removes the splash from the back stack, so going back from the main
		// screen does not return to it.
		finish();
	}

	public void onResume() {
		super.onResume();
		// 欢迎界面统计
		MobclickAgent.onPageStart("示例网欢迎界面");
		MobclickAgent.onResume(getApplication());
	}

	public void onPause() {
		super.onPause();
		// 欢迎界面统计
		MobclickAgent.onPageEnd("示例网欢迎界面");
		MobclickAgent.onPause(getApplication());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 不处理任何按键
		return false;
	}

}
