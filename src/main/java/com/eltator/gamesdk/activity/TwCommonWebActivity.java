/*
 * Hosts a WebView page for the SDK. The constructor builds a sign-in URL prefix from the global
 * session. setupWebView configures the view, rewrites the Intent's "url" extra and loads it, while
 * PageLoadClient records the loading URL and injects close hooks after each load. Two JavaScript
 * bridges let pages close the activity, log out, read game and account data or open external
 * links; session id and user id are added only when pageUrl passes isSdkHost. File requests from
 * pages go through openFileChooser and are answered in onActivityResult, and a draggable back
 * button or the back key steps back through history or closes the page.
 */
package com.eltator.gamesdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.DisplayUtil;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;

import org.json.JSONObject;

/**
 * 此页面用于显示加载的网页。
 */
public class TwCommonWebActivity extends Activity implements View.OnClickListener {
	private WebView webView;
	private ProgressBar progressBar;
	private LinearLayout blankViewContainer;

	// 选取文件请求
	private static final int FILE_CHOOSER_REQUEST = 1;
	public static final int FILE_PICK_REQUEST = 2;

	public ValueCallback<Uri> uriCallback;

	/**
	 * Single-Uri upload callback stored by the openFileChooser overloads; answered in
	 * onActivityResult with a Uri or null, then cleared.
	 */
	private ValueCallback<Uri> fileCallback;
	/**
	 * Multi-Uri callback stored by onShowFileChooser; answered in onActivityResult with a
	 * one-element array or null, then cleared.
	 */
	private ValueCallback<Uri[]> fileChooserCallback;
	private Uri fileUri;
	public ValueCallback<Uri[]> uriArrayCallback;

	/**
	 * Written by onPageStarted on the UI thread and read by getUserData on the JavaScript bridge
	 * thread, hence volatile.
	 */
	private volatile String pageUrl;
	/**
	 * The Intent's "action" extra; when non-empty it is reported once, after the first page
	 * finishes.
	 */
	private String reportAction;
	/**
	 * Set on the first report so later page loads do not send it again.
	 */
	private boolean reportSent;
	/**
	 * Set by onKeyDown just before goBack, so the next shouldOverrideUrlLoading call returns false
	 * once instead of loading the URL itself.
	 */
	private boolean goBackPending;
	private ImageView backButton;
	/**
	 * Raw Y of the last handled touch event, used as the base for the next drag delta.
	 */
	private int lastTouchY = 0;
	/**
	 * True once a move has shifted the button, so the following ACTION_UP is consumed and does not
	 * also count as a click.
	 */
	private boolean dragging = false;
	/**
	 * Largest allowed translationY, screen height minus button height, computed on the first touch
	 * after layout; 0 means not yet computed.
	 */
	private int maxDragY = 0;

	/**
	 * Empty when no session existed at construction, otherwise a signed sign-in URL ending in
	 * "&url=" to which an encoded target URL is appended.
	 */
	private final String loginUrlPrefix;

	// SDK自己的域名（及其子域名）
	private static final String[] SDK_DOMAINS = {"gamesdk.example", "gamesite.example", "gameportal.example",
			"sdk.example", "sdkportal.example", "vendor.example"};

	/**
	 * The session is read only here, so a login that happens after construction does not change
	 * loginUrlPrefix for this instance.
	 */
	public TwCommonWebActivity() {
		String signKey = "YOUR_SIGN_KEY";
		//自登陆
		String sessionStr;
		if (null == TwBaseInfo.gSessionObj) {
			sessionStr = "";
		} else {
			// Unix time in seconds, e.g. 1700000000123 ms becomes 1700000000; the same value goes
			// into the time parameter and into the signed string.
			long time = System.currentTimeMillis() / 1000;
			// The sign parameter is the MD5 of session id, time, user id and signKey concatenated
			// in that order.
			sessionStr = "https://www.gameportal.example/api/hdlogin/sdk_android.php?phpsessid=" + TwBaseInfo.gSessionObj.getSessionid()
					+ "&userid=" + TwBaseInfo.gSessionObj.getUid() + "&time=" + time + "&sign="
					+ MD5.getMD5String(TwBaseInfo.gSessionObj.getSessionid() + time + TwBaseInfo.gSessionObj.getUid()
					+ signKey) + "&url=";
		}

		loginUrlPrefix = sessionStr;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int requestedOrientation;
		// API 26 and 27 get free sensor rotation and every other level gets sensor portrait; the
		// choice is applied before super.onCreate.
		if ((Build.VERSION.SDK_INT == 26) || (Build.VERSION.SDK_INT == 27)) {
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		} else {
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		}
		setRequestedOrientation(requestedOrientation);

		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by name at runtime through TwUtils.addRInfo.
		setContentView(TwUtils.addRInfo(this, "layout", "eltator_activity_common_webview"));
		initViews();
	}

	private void initViews() {
		progressBar = (ProgressBar) findViewById(TwUtils.addRInfo(this, "id", "eltator_webview_pb"));
		blankViewContainer = (LinearLayout) findViewById(TwUtils.addRInfo(this, "id", "eltator_ll_blank_view"));
		backButton = (ImageView) findViewById(TwUtils.addRInfo(this, "id", "eltator_iv_back"));

		// The WebView is created in code and fills blankViewContainer instead of coming from the
		// layout.
		webView = new WebView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(layoutParams);
		blankViewContainer.addView(webView);

		setupWebView();

		int screenHeight = DisplayUtil.getScreenHeight(this);
		// The button starts a quarter of the screen height down, e.g. 480 px on a 1920 px screen.
		backButton.setTranslationY(screenHeight / 4.0f);
		backButton.setOnClickListener(this);
		backButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int rawY = (int) event.getRawY();
				// Before layout the height is 0 and maxDragY cannot be computed, so the event is
				// left to the click handling.
				if (backButton.getMeasuredHeight() == 0) {
					return false;
				}

				if (maxDragY == 0) {
					int screenHeight = DisplayUtil.getScreenHeight(TwCommonWebActivity.this);
					maxDragY = screenHeight - backButton.getMeasuredHeight();
				}

				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Delta from the last handled event, e.g. lastTouchY 500 and rawY 530 move the
					// button 30 px down; a move that would leave 0..maxDragY returns before
					// lastTouchY is updated, so the next delta is measured from the older point.
					int dy = rawY - lastTouchY;
					float transY = backButton.getTranslationY() + dy;
					if (transY < 0 || transY > maxDragY) {
						return false;
					}
					dragging = true;
					backButton.setTranslationY(transY);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// A tap with no drag returns false here, so the click listener still sees it
					// and onClick finishes the page.
					if (!dragging) {
						return false;
					}
					dragging = false;
				}
				lastTouchY = rawY;
				// DOWN returns false so a click can still form; accepted moves and a dragged UP
				// return true, so a drag does not also close the page.
				return event.getAction() != MotionEvent.ACTION_DOWN;
			}
		});
	}

	private void setupWebView() {
		reportAction = getIntent().getStringExtra("action");

		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setDomStorageEnabled(true);
		// imagelistner exposes only closeActivity and is what injected scripts call; twAndMixedSDK
		// exposes the SDK calls.
		webView.addJavascriptInterface(new CloseJsBridge(TwCommonWebActivity.this), "imagelistner");
		webView.addJavascriptInterface(new SdkJsBridge(TwCommonWebActivity.this), "twAndMixedSDK");
		webView.setWebViewClient(new PageLoadClient());
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setBlockNetworkImage(false);
		if (Build.VERSION.SDK_INT >= 21) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		String url = getIntent().getStringExtra("url");
		boolean directLoad = getIntent().getBooleanExtra("directLoad", false);
		if (!TextUtils.isEmpty(url)) {
			// A URL holding this marker is loaded unchanged, as is any URL when directLoad is
			// true.
			if (!url.contains("53kf")) {
				if (directLoad) {
				} else if (url.contains("livechat.gameportal.example")) {
					// The close_btn flag is joined with & when a query exists and with ?
					// otherwise, e.g. a/b becomes a/b?close_btn=1.
					if (url.contains("?")) {
						url += "&close_btn=1";
					} else {
						url += "?close_btn=1";
					}
				} else if (null != TwBaseInfo.gSessionObj && !TextUtils.isEmpty(TwBaseInfo.gSessionObj.getUid())) {
					// With a logged-in uid the target is percent-encoded and appended to
					// loginUrlPrefix, unless it already carries both phpsessid= and time=.
					if (url.contains("phpsessid=") && url.contains("time=")) {
						LogUtil.e("in params url : " + url);
					} else {
						url = loginUrlPrefix + Uri.encode(url);
					}
				}
			}
			webView.loadUrl(url);
		}

		// Hides the progress bar at 100 percent and sends every file-chooser entry point to
		// openFileChooser after storing the callback type that entry point uses.
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				if(null == progressBar){
					return;
				}

				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}

				if(null != progressBar) {
					progressBar.setProgress(newProgress);
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				LogUtil.i("www", "onJsAlert" + url + "---" + message + "---" + result.toString());
				return super.onJsAlert(view, url, message, result);
			}

			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				LogUtil.i("www", "onJsConfirm" + url + "---" + message + "---" + result.toString());
				return super.onJsConfirm(view, url, message, result);
			}

			// These overloads carry no @Override and store the single-Uri callback that
			// onActivityResult answers.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				LogUtil.i("test", "openFileChooser 2");
				fileCallback = uploadMsg;
				TwCommonWebActivity.this.openFileChooser();
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				LogUtil.i("test", "openFileChooser 1");
				fileCallback = uploadMsg;
				TwCommonWebActivity.this.openFileChooser();
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				fileCallback = uploadMsg;
				TwCommonWebActivity.this.openFileChooser();
			}

			// Returning true means the callback will be answered; onActivityResult invokes it
			// once, with a value or with null on cancel.
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
											 WebChromeClient.FileChooserParams fileChooserParams) {
				fileChooserCallback = filePathCallback;
				TwCommonWebActivity.this.openFileChooser();
				return true;
			}

		});
		// Downloads are handed to whichever app handles ACTION_VIEW for the URL; when none exists
		// the exception is only printed.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
										long contentLength) {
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

		// These two setters exist from API 16 on, hence the version check.
		if (Build.VERSION.SDK_INT > 15) {
			webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
			webView.getSettings().setAllowFileAccessFromFileURLs(true);
		}
		webView.getSettings().setAllowFileAccess(true);

		// Runs while the WebView has focus: back steps through history without setting
		// goBackPending, and other keys pass on.
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 表示按返回键 && 不是所有的返回都会跳转到上一页
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
					webView.goBack();// 返回前一个页面
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * After super.onDestroy the WebView is stopped, detached and destroyed; any exception is
	 * swallowed, and nulling webView makes injectBackButtonScript do nothing afterwards.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			webView.stopLoading();
			webView.removeAllViewsInLayout();
			webView.removeAllViews();

			CookieSyncManager.getInstance().stopSync();

			((ViewGroup)getWindow().getDecorView()).removeAllViews();

			webView.destroy();
			webView = null;
		}catch (Exception e){}
	}

	/**
	 * Records the loading URL, injects the close hooks and sends the one-time report after each
	 * load, and keeps link navigation inside this WebView.
	 */
	class PageLoadClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Recorded before page scripts run, so getUserData checks the host of the page being
			// loaded.
			pageUrl = url;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			LogUtil.i("www", "onPageFinished" + url + "");
			injectBackButtonScript();

			if (!TextUtils.isEmpty(reportAction) && !reportSent) {
				reportSent = true;
				LogReportUtils.getDefault().onIntervalReport(reportAction);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.i("NewWebViewClient url : " + url);

			if (goBackPending) {
				goBackPending = false;
				return false;
			}

			if (null != view) {
				view.loadUrl(url);
			}

			return true;
		}
	}

	/**
	 * Runs three separate scripts, each wiring the first element with class bnt-back, goBack or
	 * back to call imagelistner.closeActivity; a missing element fails only that script inside the
	 * page, and the others still run.
	 */
	private void injectBackButtonScript() {
		if (null != webView) {
			try {
				webView.loadUrl("javascript:(function(){var btnback=document.getElementsByClassName(\"bnt-back\")[0];"
						+ "btnback.onclick=function(){window.imagelistner.closeActivity(); };})();");
				webView.loadUrl("javascript:(function(){var btnback=document.getElementsByClassName(\"goBack\")[0];"
						+ "btnback.onclick=function(){window.imagelistner.closeActivity(); };})();");
				webView.loadUrl("javascript:(function(){var btnback=document.getElementsByClassName(\"back\")[0];"
						+ "btnback.onclick=function(){window.imagelistner.closeActivity(); };})();");
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e(e.getMessage() + "---bnt-back is null");
			}

		}
	}

	// 供网页关闭页面
	public class CloseJsBridge {
		public CloseJsBridge(Context tiebaContext) {}

		/** 关闭页面  */
		@JavascriptInterface
		public void closeActivity() {
			LogUtil.i("JavascriptInterfaces -- openImage（）");
			// Finishing here triggers onDestroy, which tears the WebView down.
			TwCommonWebActivity.this.finish();
		}
	}


	// 供网页调用的SDK接口
	public class SdkJsBridge {
		public SdkJsBridge(Context tiebaContext) {}

		/** 关闭页面  */
		@JavascriptInterface
		public void closeActivity() {
			LogUtil.i("JavascriptInterfaces -- openImage（）");
			TwCommonWebActivity.this.finish();
		}

		/** 切换账号  */
		@JavascriptInterface
		public void switchUser() {
			// Closes this page first, then reports a logout to the plugin's result listener.
			TwCommonWebActivity.this.finish();
			SDKPlugin.getInstance().getPluginResultListener().onLogout();
		}

		/** 获取游戏数据  */
		@JavascriptInterface
		public String getUserData() {
			// Always holds appid; role fields are added when the stored extra data parses,
			// session_id and user_id only for SDK hosts, user_name whenever a session exists, so a
			// page on another host with a session gets appid, role fields and user_name only. On
			// an exception the partly filled object is still returned.
			JSONObject info = new JSONObject();
			try {
				info.put("appid", TwBaseInfo.gAppId);
				if(!TextUtils.isEmpty(TwConnectSDK.getInstance().getUserExtraDataString())) {
					TWUserExtraData data = JsonUtils.fromJson(TwConnectSDK.getInstance().getUserExtraDataString(), TWUserExtraData.class);
					if (null != data) {
						info.put("server_id", data.getServerID());
						info.put("server_name", data.getServerName());
						info.put("role_id", data.getRoleID());
						info.put("role_name", data.getRoleName());
						info.put("role_level", data.getRoleLevel());
					}
				}

				// 会话只交给SDK自己域名下的页面
				if(null != TwBaseInfo.gSessionObj && isSdkHost(pageUrl)){
					info.put("session_id", TwBaseInfo.gSessionObj.getSessionid());
					info.put("user_id", TwBaseInfo.gSessionObj.getUid());
				}
				if(null != TwBaseInfo.gSessionObj){
					info.put("user_name", TwBaseInfo.gSessionObj.getUname());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return info.toString();
		}

		/** 前端跳转链接  */
		@JavascriptInterface
		public void startActivityUrl(String url) {
			LogUtil.e("url = " + url);

			// Hands the URL to an external app; there is no catch here, so a missing handler's
			// exception leaves this call.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/** 是否为SDK自己的域名：会话只交给这些页面 */
	public static boolean isSdkHost(String url) {
		// A null or empty URL, or one without a host, gives false; for a listed domain d, host d
		// or a.d matches while xd does not, because of the leading dot.
		String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
		if (TextUtils.isEmpty(host)) {
			return false;
		}
		for (String domain : SDK_DOMAINS) {
			if (host.equals(domain) || host.endsWith("." + domain)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Request code 0 is the code onActivityResult handles; the chooser accepts any openable
	 * content type.
	 */
	private void openFileChooser() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		startActivityForResult(Intent.createChooser(intent, "选择操作"), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK and CANCELED touch the callbacks; other result codes leave them as they are.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 0: {
				if (null != fileCallback) {
					// If both callbacks are set both are answered; a null data Intent yields null.
					Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
					fileCallback.onReceiveValue(result);
					fileCallback = null;

				}

				if(null != fileChooserCallback){
					Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
					Uri[] uris = new Uri[1];
					uris[0] = result;
					// An OK result without a Uri is passed as null rather than as an array holding
					// null.
					fileChooserCallback.onReceiveValue(null == result ? null : uris);
					fileChooserCallback = null;
				}
				break;
			}
			default:
				break;
			}

		}else if(resultCode == RESULT_CANCELED){
			// A cancel still answers each pending callback with null, so the page can start
			// another upload.
			if(null != fileCallback) {
				fileCallback.onReceiveValue(null);
				fileCallback = null;
			}

			if(null != fileChooserCallback){
				fileChooserCallback.onReceiveValue(null);
				fileChooserCallback = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history, goBackPending is set before goBack so shouldOverrideUrlLoading does not
		// load the URL itself; without history the default handling closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& webView.canGoBack() && null != webView) {
			goBackPending = true;
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
