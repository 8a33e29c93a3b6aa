/*
 * Shows the latest notice in a WebView. The URL arrives by EventBus as a NoticeBean. While a user
 * session exists, URLs missing session parameters are wrapped in a signed login URL that is built
 * once in the constructor. Links in the page that contain the notice URL load in place; others
 * open in TwCommonWebActivity. EventBus registration happens in onCreateView and is undone in
 * onDestroyView, and the first visible layout triggers a single interval report.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.NoticeBean;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

public class NoticeFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {
    private View rootView;
    private WebView webView;
    private Context context;
    private String noticeUrl;
    /**
     * Signed prefix ending in "url=", to which an encoded target URL is appended. It is empty when
     * there was no session at construction.
     */
    private final String baseUrl;

    public NoticeFragment() {
        // Seconds since the epoch. The same value goes into both the time parameter and the signed
        // string.
        long time = System.currentTimeMillis() / 1000;
        // The sign is the MD5 of session id + time + uid + a constant suffix, concatenated in that
        // order. This differs from the query order, which is session id, uid, time.
        baseUrl = TwBaseInfo.gSessionObj == null ? "" : "https://www.gamesdk.example/api/hdlogin/sdk_android." +
                "php?phpsessid="
                + TwBaseInfo.gSessionObj.getSessionid() +
                "&userid=" + TwBaseInfo.gSessionObj.getUid() +
                "&time=" + time + "&sign=" +
                MD5.getMD5String(TwBaseInfo.gSessionObj.getSessionid()
                        + time + TwBaseInfo.gSessionObj.getUid() +
                        "YOUR_SIGN_KEY") + "&url=";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Platform versions that only call this overload still get context filled in.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // The root view is reused across view re-creation and detached from any old parent,
        // because a view can belong to only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(TwUtils.addRInfo("layout","eltator_fragment_notice_newmessage"), null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initWebView(rootView);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return rootView;
    }

    private void initWebView(View view) {
        webView = (WebView) view.findViewById(TwUtils.addRInfo("id","eltator_wv_notice"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new NoticeWebViewClient());
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.setInitialScale(70);
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onGlobalLayout() {
        if (isVisible()) {
            // Reported once: the listener removes itself after the first layout in which the
            // fragment is visible.
            LogReportUtils.getDefault().onIntervalReport("480");
            if (rootView != null) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    /**
     * Called by EventBus on the main thread. Only the first notice entry is used, and its raw URL
     * is kept in noticeUrl for link matching in NoticeWebViewClient.
     */
    public void onEventMainThread(NoticeBean noticeBean) {
        if (null != noticeBean && null != noticeBean.getData() && noticeBean.getData().size() > 0) {
            noticeUrl = noticeBean.getData().get(0).getURL();
            String url = noticeBean.getData().get(0).getURL();
            if (null != TwBaseInfo.gSessionObj && TwBaseInfo.gSessionObj.getUid() != null) {
                if (!url.contains("phpsessid=") || !url.contains("time=")) {
                    url = baseUrl + Uri.encode(url);
                } else {
                    Log.i("sdk", "all params url");
                }
                webView.loadUrl(url);
            } else {
                webView.loadUrl(url);
            }
        }
    }

    class NoticeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true in every case, so the WebView never navigates on its own. Matching
            // links are loaded explicitly; other links open in a separate activity, or are dropped
            // when there is no activity or session.
            if (url.contains(noticeUrl)) {
                view.loadUrl(url);
            } else {
                if (getActivity() != null && null != TwBaseInfo.gSessionObj && null != TwBaseInfo.gSessionObj.getUid()) {
                    // 未带完整参数的链接拼接在baseUrl的后面
                    if (!url.contains("phpsessid=") || !url.contains("time=")) {
                        url = baseUrl + Uri.encode(url);
                    } else {
                        Log.e("sdk", "in params url");
                    }
                    startActivity(new Intent(context, TwCommonWebActivity.class).putExtra("url", url));
                }
            }
            return true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so events stop arriving once the view is
        // gone.
        EventBus.getDefault().unregister(this);
    }
}
