/*
 * Shows the home page of the site in a WebView and hides a progress bar once loading completes.
 * After inflating the view, onCreateView checks the activity's static work_bool and posts message
 * 0 or 1 to its own handler. On 0 the handler shows the bar and loads the home URL, and on 1 it
 * leaves the page empty. The chrome client posts 100 at full progress, which hides the bar.
 */
package cn.ixnezo.main.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.ixnezo.main.R;
import cn.ixnezo.main.activity.IxneZoMainActivity;

import com.umeng.analytics.MobclickAgent;

public class HomeFragment extends Fragment {

	// 定义界面
	private View view = null;
	// 通过Messenger发送消息
	private final Messenger mMessenger = new Messenger(new HomeHandler());
	private WebView wv = null;
	private ProgressBar pd = null;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		MobclickAgent.openActivityDurationTrack(false);

		view = inflater.inflate(R.layout.webview, container, false);
		init(view);
		try {
			// Read once at view creation, so a network that appears later does not trigger a load
			// here.
			if (IxneZoMainActivity.work_bool) {
				Message message = new Message();
				message.what = 0;
				// Posted, not handled inline, so the URL load starts after the view has been
				// returned.
				mMessenger.send(message);
			} else {
				Message message = new Message();
				message.what = 1;
				mMessenger.send(message);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init(View view) {
		pd = (ProgressBar) view.findViewById(R.id.progressbar_display);
		wv = (WebView) view.findViewById(R.id.wv);
		// 支持javascript
		wv.getSettings().setJavaScriptEnabled(true);
		// 滚动条覆盖在内容内部
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// Returning true after loading the link ourselves keeps all navigation inside this
		// WebView.
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view, url);
				return true;
			}
		});

		wv.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// Intermediate progress values are ignored, and only 100 clears the bar through
				// the handler.
				if (newProgress == 100) {
					Message message = new Message();
					message.what = 100;
					try {
						mMessenger.send(message);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				super.onProgressChanged(view, newProgress);
			}

		});
	}

	private void loadurl(WebView view, String url) {
		view.loadUrl(url);
	}

	@SuppressLint("HandlerLeak")
	class HomeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				pd.setVisibility(View.VISIBLE);
				// 主页
				loadurl(wv, "http://m.site.example/");
				break;
			case 1:
				// The offline case loads nothing and keeps the progress bar hidden.
				break;
			case 100:
				pd.setVisibility(View.GONE);
				break;

			default:
				super.handleMessage(msg);
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same name must be passed to onPageEnd in onPause for the visit to be counted as one
		// page view.
		MobclickAgent.onPageStart("主页页面"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("主页页面");
	}
}
