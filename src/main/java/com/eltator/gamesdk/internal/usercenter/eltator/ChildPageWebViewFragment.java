/*
 * Shows a web page or a piece of raw HTML inside a WebView that is built in code and placed in a
 * container view, under an optional title bar. onViewCreated first applies the title from the
 * arguments, then builds and loads the WebView. reloadWebView and onDestroy tear the same WebView
 * down. A URL argument gets appid and sessionid query parameters added before loading; otherwise
 * the HTML argument is wrapped in a mobile-friendly page. Page file pickers go through a system
 * chooser, and the chosen file comes back through callback fields that onActivityResult delivers
 * and clears. Back navigation walks the web history before popping the fragment.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 子页面WebView
 */
public class ChildPageWebViewFragment extends AbsFragmentController implements View.OnClickListener {
    public static final String TAG = "ChildPageWebViewFragment";

    /**
     * Argument keys read by initTitle and initWebView. A non-empty URL_KEY value wins; otherwise
     * the HTML_CONTENT_KEY text is wrapped and loaded.
     */
    public static final String URL_KEY = "url";
    public static final String HTML_CONTENT_KEY = "html_content";
    public static final String TITLE_KEY = "title";
    public static final String HIDE_TITLE_BAR_KEY = "hide_titleBar";

    private RelativeLayout titleBarLayout;
    private TextView titleView;
    private ImageView backButton;
    private FrameLayout webContainer;
    /**
     * Created in initWebView rather than taken from the layout, so it can be destroyed and
     * rebuilt; it is null between a teardown and the next initWebView.
     */
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * The single-Uri callback is set by the openFileChooser overloads and the Uri[] one by
     * onShowFileChooser. Each stays pending until onActivityResult hands it a value and clears it.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are resolved by resource name through TwUtils.addRInfo with the host
        // activity, not through R constants.
        View rootView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_child_page_webview"), container, false);
        titleBarLayout = (RelativeLayout) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_title_bar"));
        titleView = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_title"));
        backButton = (ImageView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        webContainer = (FrameLayout) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_fl_webview"));
        progressBar = (ProgressBar) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_webview_progress"));

        backButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both calls read getArguments(), so arguments must be set before the view is created.
        initTitle();

        initWebView();
    }

    @Override
    protected AbsViewModel provide() {
        return null;
    }

    /**
     * Rebuilds the page from the original arguments, so in-page navigation is lost and the auth
     * parameters are appended again from the current session values. It does nothing if the
     * WebView is already gone, and any exception is only printed.
     */
    public void reloadWebView() {
        try {
            if (webView != null) {
                webView.stopLoading();
                webView.removeAllViewsInLayout();
                webView.removeAllViews();
                // The old WebView is detached from the container before destroy, so the rebuilt
                // one becomes the container's only child.
                webContainer.removeAllViews();
                webView.destroy();
                webView = null;

                initTitle();

                initWebView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        // The flag can only hide the bar; nothing here makes it visible again.
        Boolean isHiddenTitleBar = getArguments().getBoolean(HIDE_TITLE_BAR_KEY, false);
        if (isHiddenTitleBar) {
            titleBarLayout.setVisibility(View.GONE);
        }
        String title = getArguments().getString(TITLE_KEY, "");
        titleView.setText(title);
    }

    /**
     * 初始化webview
     */
    private void initWebView() {

        // A fresh WebView is created on each call, using the activity as its context.
        webView = new WebView(getActivity());

        webView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The container is cleared first so exactly one WebView is ever attached.
        if (webContainer != null) {
            webContainer.removeAllViews();
            webContainer.addView(webView);
        }

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setDomStorageEnabled(true); //开启 DOM storage API 功能

        webView.getSettings().setSupportZoom(true);//支持缩放

        webView.getSettings().setBuiltInZoomControls(true);// 启用内置缩放控件

        webView.getSettings().setUseWideViewPort(true);//支持viewport

        //适应手机屏幕
        if (Build.VERSION.SDK_INT >= 19) {
            // API 19 and above use TEXT_AUTOSIZING; older versions fall back to SINGLE_COLUMN.
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        webView.getSettings().setLoadWithOverviewMode(true);//缩小内容以适应屏幕宽度

        webView.getSettings().setBlockNetworkImage(false);//允许加载网络图片

        if (Build.VERSION.SDK_INT >= 21) {
            // MIXED_CONTENT_COMPATIBILITY_MODE lets an HTTPS page load some HTTP sub-resources;
            // this setting exists only from API 21.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //向webview封装的对象添加js接口
        webView.addJavascriptInterface(new JsBridge(getActivity()), "centerTwSDK");

        String url = getArguments().getString(URL_KEY, "");
        // Without a URL, the HTML argument is loaded; if that is also missing, the default ""
        // yields a page with an empty body.
        if (TextUtils.isEmpty(url)) {
            String htmlContent = getArguments().getString(HTML_CONTENT_KEY, "");
            webView.loadDataWithBaseURL(null, wrapHtml(htmlContent), "text/html", "utf-8", null);
        } else {
            // Only URL loads get appid and sessionid added; HTML content is loaded as it is.
            url = appendAuthParams(url);
            webView.loadUrl(url);
        }

        webView.setWebViewClient(new WebViewClient() {
            // The progress bar is shown when any page starts and hidden when it finishes,
            // including pages reached by links.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                LogUtil.e("eltator", "开始加载链接 url = " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                LogUtil.e("eltator", "加载链接完成  url = " + url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The bar is also hidden at 100 percent, independently of onPageFinished.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                progressBar.setProgress(newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts and confirms are only logged; the default handling from super still
                // decides the result.
                LogUtil.i("www", "onJsAlert" + url + "---" + message + "---" + result.toString());
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                LogUtil.i("www", "onJsConfirm" + url + "---" + message + "---" + result.toString());
                return super.onJsConfirm(view, url, message, result);
            }

            // These overloads carry no @Override, so they run only if the WebView finds them by
            // name. Each stores the single-Uri callback and opens the same picker.
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                LogUtil.i("test", "openFileChooser 1");
                filePathCallback = uploadFile;
                ChildPageWebViewFragment.this.openFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                filePathCallback = uploadFile;
                ChildPageWebViewFragment.this.openFileChooser();
            }

            // Returning true takes ownership of the callback, so it must later get exactly one
            // onReceiveValue; onActivityResult does this on OK or cancel.
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> uploadFile,
                    FileChooserParams fileChooserParams) {

                filePathCallbacks = uploadFile;
                ChildPageWebViewFragment.this.openFileChooser();
                return true;

            }

            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                LogUtil.i("test", "openFileChooser 2");
                filePathCallback = uploadFile;
                ChildPageWebViewFragment.this.openFileChooser();

            }
        });

        //用来定义一个下载事件监听器，处理下载事件
        webView.setDownloadListener(new DownloadListener() {
            // The download URL goes to any app that handles ACTION_VIEW for it. If no app matches,
            // the exception is printed and nothing is downloaded.
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                LogUtil.i("DownloadListener uri : " + uri);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // On API 16 and above, pages loaded from file URLs may not read other files or content
        // from other origins.
        if (Build.VERSION.SDK_INT > 15) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // This acts only on the first ACTION_DOWN of the back key, so holding the key does
                // not pop several screens. The event is consumed either way.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        getFragmentManager().popBackStack();
                    }
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * 通过html包裹内容调整排版
     */
    private String wrapHtml(String content) {
        // Content is inserted as it is, without escaping. For example, "<p>Hi</p>" becomes
        // "<html><head>…</head><body><p>Hi</p></body></html>". The viewport fixes the width to the
        // device and disables user zoom, and the style scales wide images down to the screen
        // width.
        StringBuilder htmlContent = new StringBuilder();

        htmlContent.append("<html>")
                .append("<head><meta name=\"viewport\" " +
                        "content=\"width=device-width, " +
                        "initial-scale=1.0, user-scalable=no\">" +
                        " <style>" +
                        "img{max-width: 100%; " +
                        "width:auto; height:auto;}" +
                        "</style>" +
                        "</head>")
                .append("<body>")
                .append(content)
                .append("</body>")
                .append("</html>");

        return htmlContent.toString();
    }

    /**
     * 给链接添加appid和sessionid参数
     */
    private String appendAuthParams(String url) {

        // Reads TwBaseInfo.gSessionObj, so a session object must already be present.
        String result = url;

        int firstQueryIndex = url.indexOf("?");
        int hashIndex = url.indexOf("#");
        // Only the text before the first '#' and the text after it are used; the parameters go
        // before the fragment.
        if (url.contains("#")) {
            if (firstQueryIndex != -1 && firstQueryIndex < hashIndex) {
                result = url.split("#")[0] + "&appid=" + TwBaseInfo.gAppId
                        + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid() + "#" + url.split("#", 2)[1];
            } else {
                result = url.split("#")[0] + "?appid=" + TwBaseInfo.gAppId
                        + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid() + "#" + url.split("#", 2)[1];
            }
        } else if (firstQueryIndex == -1) {
            result = result + "?appid=" + TwBaseInfo.gAppId + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid();
        } else {
            int lastQueryIndex = result.lastIndexOf("?");
            if (lastQueryIndex != -1 && lastQueryIndex > hashIndex) {
                result = result + "&appid=" + TwBaseInfo.gAppId + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid();
            } else {
                result = result + "?appid=" + TwBaseInfo.gAppId + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid();
            }
        }

        return result;
    }

    /**
     * Any openable file type may be picked. Request code 0 is the one onActivityResult matches,
     * and whichever callback field is pending receives the result.
     */
    private void openFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(
                Intent.createChooser(i, "选择操作"), 0);
    }

    /**
     * On OK with request code 0, the picked Uri goes to each pending callback; for the array
     * callback it is wrapped as a one-element array, and null data gives null. On cancel, both
     * callbacks get null. Delivered callbacks are set to null so a later result cannot reuse them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (null != filePathCallback) {
                        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                                : intent.getData();
                        filePathCallback.onReceiveValue(result);
                        filePathCallback = null;
                    }
                    if (null != filePathCallbacks) {

                        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                                : intent.getData();
                        filePathCallbacks.onReceiveValue(result == null ? null : new Uri[]{result});
                        filePathCallbacks = null;
                    }
                    break;

                default:
                    break;
            }
        }
        // 取消选择时回传空值
        else if (resultCode == Activity.RESULT_CANCELED) {
            if (null != filePathCallback) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if (null != filePathCallbacks) {
                filePathCallbacks.onReceiveValue(null);
                filePathCallbacks = null;
            }
        }

    }

    /**
     * Mirrors the back-key handling: web history first, then pop this fragment.
     */
    @Override
    public void onClick(View view) {
        if (view == backButton) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Same teardown as reloadWebView, but without rebuilding; exceptions are printed and ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            webView.stopLoading();
            webView.removeAllViewsInLayout();
            webView.removeAllViews();
            webContainer.removeAllViews();
            webView.destroy();
            webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Instances are exposed to page script under the name "centerTwSDK", so a page calls
     * centerTwSDK.openExternalBrowser(url) or centerTwSDK.openInnerBrowser(url). These calls
     * arrive on a WebView background thread, not the UI thread.
     */
    public class JsBridge {
        public JsBridge(Context context) {
        }

        /**
         * 打开外部浏览器
         */
        @JavascriptInterface
        public void openExternalBrowser(String url) {
            Intent exec = new Intent();
            exec.setAction(Intent.ACTION_VIEW);
            // Intent.ACTION_VIEW   调用系统浏览器
            LogUtil.e("eltator", "openExternalBrowser = " + url);
            // Only URLs that TwCommonWebActivity.isSdkHost accepts get appid and sessionid; any
            // other URL is passed on unchanged.
            String authUrl = TwCommonWebActivity.isSdkHost(url) ? appendAuthParams(url) : url;
            LogUtil.e("eltator", "打开外部浏览器 = " + authUrl);
            exec.setData(Uri.parse(authUrl));
            startActivity(exec);
        }

        /**
         * 打开内部webview
         */
        @JavascriptInterface
        public void openInnerBrowser(String url) {
            // Instead of loading in this fragment, the URL opens in a new TwCommonWebActivity,
            // passed as the "url" extra.
            LogUtil.e("eltator", "openInnerBrowser = " + url);

            String authUrl = TwCommonWebActivity.isSdkHost(url) ? appendAuthParams(url) : url;

            LogUtil.e("eltator", "打开内部webview = " + authUrl);

            Intent intent = new Intent(getActivity(), TwCommonWebActivity.class);
            intent.putExtra("url", authUrl);
            getActivity().startActivity(intent);
        }
    }
}
