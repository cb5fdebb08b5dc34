/*
 * Shows a guide web page inside a WebView, with a progress bar over it until loading completes.
 * onCreateView inflates the layout, wires the WebView through init, then posts a message to the
 * fragment's own NewUserHandler, choosing the code from IxneZoMainActivity.work_bool. The handler
 * owns all view changes: one code shows the bar and loads Base.NEW_USER_URL, another does nothing,
 * and code 100 hides the bar. The WebChromeClient sends code 100, and onResume and onPause report
 * page start and end to the analytics agent.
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
import cn.ixnezo.main.utils.Base;

import com.umeng.analytics.MobclickAgent;

public class NewUserFragment extends Fragment {

    private View view = null;
    /**
     * The Messenger wraps a handler created with the fragment, so both onCreateView and the
     * WebChromeClient reach the views only through NewUserHandler on that handler's thread.
     */
    private final Messenger mMessenger = new Messenger(new NewUserHandler());
    private WebView wv = null;
    private ProgressBar pd = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        MobclickAgent.openActivityDurationTrack(false);
        view = inflater.inflate(R.layout.webview, container, false);

        // init must run before the message is sent, because the handler reads pd and wv.
        init(view);

        try {
            if (IxneZoMainActivity.work_bool) {
                Message message = new Message();
                message.what = Base.ZERO;
                mMessenger.send(message);
            } else {
                Message message = new Message();
                message.what = Base.ONE;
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
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv.setWebViewClient(new WebViewClient() {
            // Returning true after loading the link here keeps followed links inside this WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                loadurl(view, url);
                return true;
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Only a full 100 hides the bar, so partial progress leaves it visible.
                if (progress == 100) {
                    Message message = new Message();
                    message.what = 100;
                    try {
                        mMessenger.send(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                super.onProgressChanged(view, progress);
            }
        });

    }

    private void loadurl(WebView view, String url) {
        view.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("新手指导页面"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same page name, so each visible period is
        // counted once.
        MobclickAgent.onPageEnd("新手指导页面");
    }

    @SuppressLint("HandlerLeak")
    class NewUserHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Base.ZERO:
                    pd.setVisibility(View.VISIBLE);
                    loadurl(wv, Base.NEW_USER_URL);
                    break;
                // When work_bool is false nothing is loaded and the progress bar keeps its layout
                // visibility.
                case Base.ONE:
                    break;
                case 100:
                    pd.setVisibility(View.GONE);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
