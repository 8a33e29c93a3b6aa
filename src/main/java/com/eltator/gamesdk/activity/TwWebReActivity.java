/*
 * Shows a payment page from the Intent's pay_url extra in a full-screen WebView with a transparent
 * background. PayWebViewClient checks each navigation: URLs starting with alipayScheme or
 * weixinScheme are opened in an external app via ACTION_VIEW and the activity finishes 1.5 s
 * later, while other URLs load in place and schedule the loading dialog's cancel. A back press
 * closes at once and posts a "close" TwGetEventNotify on the default EventBus. After each load a
 * script makes the page's first link call the bridge, which also finishes the activity.
 */
package com.eltator.gamesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.eltator.gamesdk.eventbus.event.TwGetEventNotify;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.LoadingDialog;
import de.greenrobot.event.EventBus;

/**
 * 此页面用于显示加载的支付网页。
 */
public class TwWebReActivity extends Activity {

	/**
	 * Created in onCreate; cancelled 1500 ms after each in-place navigation, and in onDestroy if
	 * still showing.
	 */
	private Dialog loadingDialog;
	private WebView webView;
	private String payUrl;
	private RelativeLayout rechargeLayout;

	private final String payUrlKey = "pay_url";
	private final String bgPayType = "bg";

	private final String alipayType = "alipay";
	private final String unionPayType = "upmp";
	private final String weixinScheme = "weixin:";
	private final String alipayScheme = "alipays://";

	/**
	 * Payload of the TwGetEventNotify posted whenever back closes this page.
	 */
	private final String closeEvent = "close";

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which is the order kept here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(TwUtils.addRInfo(this, "layout", "eltator_web_recharge"));
		loadingDialog = LoadingDialog.create(this, "请稍等", false);

		payUrl = getIntent().getStringExtra(payUrlKey);
		webView = (WebView) findViewById(TwUtils.addRInfo(TwWebReActivity.this, "id", "eltator_web_recharge"));
		rechargeLayout = (RelativeLayout) findViewById(TwUtils.addRInfo(TwWebReActivity.this, "id",
				"eltator_web_recharge_layout"));
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setDomStorageEnabled(true);

		// The only bridge; its openImage ignores the argument and finishes the activity.
		webView.addJavascriptInterface(new ImageJsBridge(TwWebReActivity.this), "imagelistner");
		webView.setWebViewClient(new PayWebViewClient());

		webView.loadUrl(payUrl);
	}

	private void injectImageClickScript() {
		// Replaces the onclick of the page's first a element with a call to
		// imagelistner.openImage, so tapping that link closes the page; a page without links makes
		// only this script fail.
		webView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"a\");"
                + "objs[0].onclick=function(){"
                + "window.imagelistner.openImage(this.src);  "
                + "}"
                + "})()");
	}

	public class ImageJsBridge {
		public ImageJsBridge(Context tiebaContext) {
		}

		@JavascriptInterface
		public void openImage(String img) {
			finish();
		}

	}

	private class PayWebViewClient extends WebViewClient {

		@Override
		public void onLoadResource(WebView webView, String url) {
			super.onLoadResource(webView, url);
		}

		/**
		 * Returns true after launching either app scheme and also after any exception; other URLs
		 * go to the default, which returns false and lets the WebView load them.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			Log.i("websdk", "shouldOverrideUrlLoading-url : " + url);

			try {

				if (isAlipayUrl(url)) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					finishDelayed();
				} else if (url.startsWith(weixinScheme)) {

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					finishDelayed();
				} else {
					cancelDialogDelayed();
					return super.shouldOverrideUrlLoading(webView, url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return true;
		}

		@Override
		public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
			// The scheme checks are repeated here because loads started by loadUrl, such as the
			// first pay_url, do not pass through shouldOverrideUrlLoading.
			super.onPageStarted(webView, url, bitmap);

			try {
				Log.i("websdk", "onPageStarted-url : " + url);

				if (isAlipayUrl(url)) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);

					finishDelayed();
				} else if (url.startsWith(weixinScheme)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);

					finishDelayed();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onPageFinished(WebView webView, String url) {
			super.onPageFinished(webView, url);
			injectImageClickScript();
		}

		private boolean isAlipayUrl(String url) {
			
			// A plain, case-sensitive prefix test, so an upper-case scheme does not match.
			if(url.startsWith(alipayScheme)){
				return true;
			}else{
				Log.i("pay","return fasle ");
				return false;
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Same steps as the back branch in onKeyDown: clear the background, finish and post the
		// close event.
		super.onBackPressed();
		webView.setBackground(null);
		finish();
		EventBus.getDefault().post(new TwGetEventNotify(closeEvent));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("websdk","OnKeyDown:" + keyCode);
		if( keyCode == KeyEvent.KEYCODE_BACK){
			webView.setBackground(null);
			finish();
			EventBus.getDefault().post(new TwGetEventNotify(closeEvent));
		}
		
		// Every back press is consumed after closing; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}

	}

	private void finishDelayed() {

		// finish() is posted on the WebView's message queue to run after 1500 ms.
		webView.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 1500L);

	}

	private void cancelDialogDelayed() {
		// Each in-place navigation posts another cancel 1500 ms later.
		webView.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadingDialog.cancel();
			}
		}, 1500L);
	}
}
