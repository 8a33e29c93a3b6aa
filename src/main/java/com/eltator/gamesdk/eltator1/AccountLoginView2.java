/*
 * Builds a login form with account and password fields that, once constructed, fetches a list of
 * past accounts from the server and prefills both fields from the stored account or from the first
 * list entry. Tapping login posts the credentials. On success, the reply becomes the session's
 * login info, the checkbox states and credentials go to preferences, and control passes to
 * LoginController.finishLogin. A drop-down PopupWindow under the account row lists the past
 * accounts through an inner adapter. The adapter and this view share accountList and historyPopup
 * directly.
 */
package com.eltator.gamesdk.eltator1;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.gamesdk.internal.eltator.LoginController;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.GetUuidBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.proguard.ForgetPasswordDialog;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.LoadingDialog;

import java.util.List;

public class AccountLoginView2 extends FrameLayout implements View.OnClickListener {
	private final View rootView;
	private EditText accountInput, passwordInput;
	private CheckBox rememberPasswordBox, autoLoginBox;
	private Activity activity;
	private Button loginButton;
	private ImageView clearAccountButton, clearPasswordButton, moreButton;
	private PopupWindow historyPopup;
	private LinearLayout accountLayout;
	private AccountHistoryAdapter historyAdapter;
	private ListView historyListView;
	private TextView forgetPasswordView;
	/**
	 * Set only by the getuuid reply and null until it arrives, so the history toggle does nothing
	 * before then.
	 */
	private List<LoginInfo> accountList;
	private GetUuidBean uuidBean;

	public AccountLoginView2(Activity activity, AttributeSet attrs) {
		super(activity, attrs);
		this.activity = activity;
		// With this view passed as root, the layout is attached here and the returned view is this
		// view itself, so every lookup in initViews searches the inflated children.
		rootView = inflate(activity, TwUtils.addRInfo("layout", "eltator_login_account_qudao"), this);
		initViews();
	}

	public AccountLoginView2(Activity activity) {
		super(activity);
		this.activity = activity;
		rootView = inflate(activity, TwUtils.addRInfo("layout", "eltator_login_account_qudao"), this);
		initViews();
	}

	/**
	 * Resolves each child by resource name through TwUtils.addRInfo and routes every clickable
	 * view to onClick. It ends by starting the network request, so rootView must already be
	 * inflated when it runs.
	 */
	private void initViews() {
		accountInput = (EditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_account"));
		passwordInput = (EditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_password"));
		rememberPasswordBox = (CheckBox) rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_remember_pad"));
		autoLoginBox = (CheckBox) rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_auto_login"));
		accountLayout = (LinearLayout) rootView.findViewById(TwUtils.addRInfo("id", "eltator_linearlayout_account"));
		loginButton = (Button) rootView.findViewById(TwUtils.addRInfo("id", "eltator_btn_login_account"));
		clearAccountButton = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_login_del_account"));
		clearPasswordButton = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_login_del_password"));
		moreButton = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_more"));
		forgetPasswordView = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_login_forget_password"));
		loginButton.setOnClickListener(this);
		clearAccountButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);

		// Any focus change closes the history popup. The clear button shows only when the field
		// gains focus while holding text, and hides when focus leaves.
		accountInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String account = accountInput.getText().toString();
				dismissHistoryPopup();
				if (hasFocus) {
					if (account != null && !account.equals("")) {
						clearAccountButton.setVisibility(View.VISIBLE);
					}
				} else {
					clearAccountButton.setVisibility(View.GONE);
				}
			}
		});
		// Applies the same rule as the account field, this time to the password clear button.
		passwordInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String password = passwordInput.getText().toString();
				dismissHistoryPopup();
				if (hasFocus) {
					if (password != null && !password.equals("")) {
						clearPasswordButton.setVisibility(View.VISIBLE);
					}
				} else {
					clearPasswordButton.setVisibility(View.GONE);
				}
			}
		});
		requestUuid();
	}

	/**
	 * The reply arrives asynchronously, and its callback sets the fields with setText, replacing
	 * whatever text they hold at that moment.
	 */
	private void requestUuid() {
		TwHttpUtils.getInstance().postBASE_URL()
				.addDo("getuuid")
				.build()
				.execute(new CallBackAdapter(GetUuidBean.class) {
					@Override
					protected void onNext(BaseData baseData) {
						handleUuid((GetUuidBean)baseData);
					}

					protected void handleUuid(GetUuidBean bean) {
						uuidBean = bean;
						accountList = uuidBean.getData();
						// A locally stored account takes precedence; the server list is used only
						// when no stored account exists.
						if (!TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity, "eltator_account"))) {
							accountInput.setText(TwUtils.getStringKeyForValue(activity, "eltator_account"));
							Log.e("eltator", "(boolean) SPUtils.get(mActivity, SPUtils.SAVEPSD, false) : " + ((boolean) SPUtils.get(activity, "savepsd", true)));
							// savepsd defaults to true, so before any login has saved a choice,
							// the stored password is filled in.
							if ((boolean) SPUtils.get(activity, "savepsd", true)) {
								passwordInput.setText(TwUtils.getStringKeyForValue(activity, "eltator_password"));
							} else {
								passwordInput.setText("");
							}
						} else if (accountList != null && accountList.size() > 0) {
							accountInput.setText(accountList.get(0).getU());
							Log.e("eltator", "(boolean) SPUtils.get(mActivity, SPUtils.SAVEPSD, false) : " + ((boolean) SPUtils.get(activity, "savepsd", true)));
							if ((boolean) SPUtils.get(activity, "savepsd", true)) {
								passwordInput.setText(accountList.get(0).getP());
							} else {
								passwordInput.setText("");
							}
						}
					}
				});
	}

	/**
	 * Nulling the field after dismissal makes the next toggleHistoryPopup build a new window sized
	 * from the account row's current size. If the popup is not showing, the field is kept.
	 */
	private void dismissHistoryPopup() {
		if (historyPopup != null && historyPopup.isShowing()) {
			historyPopup.dismiss();
			historyPopup = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch compares the clicked view by identity against the fields set in initViews.
		if (v == loginButton) {
			LoadingDialog.show(activity, "登陆中...", true);
			final String account = accountInput.getText().toString();
			final String password = passwordInput.getText().toString();
			// a 32-character password is sent as login type 2
			int logintype = password.length() == 32 ? 2 : 1;
			// Any length other than 32 sends type 1; an 8-character password, for example, gives
			// type 1. Account and password were captured as finals before the request, so the
			// callback saves exactly what was sent even if the fields change meanwhile.
			TwHttpUtils.getInstance().postBASE_URL()
					.addDo("login")
					.addParams("uname", account)
					.addParams("pwd", password)
					.addParams("type", logintype + "")
					.build()
					.execute(new CallBackAdapter(LoginReturn.class) {
						@Override
						protected void onNext(BaseData baseData) {
							handleLoginReturn((LoginReturn)baseData);
						}

						protected void handleLoginReturn(LoginReturn lr) {
							// The LoginReturn is mapped onto a LoginInfoBean by a JSON round trip
							// through JsonUtils.
							TwBaseInfo.gSessionObj.setInfoBean(activity, JsonUtils.fromJson(JsonUtils.toJson(lr), LoginInfoBean.class));
							SPUtils.put(activity, "isautologin", autoLoginBox.isChecked());
							SPUtils.put(activity, "savepsd", rememberPasswordBox.isChecked());
							TwUtils.setSharePreferences(activity, "eltator_account", account);
							// When remember is unchecked, an empty string overwrites any earlier
							// saved password, so none from a previous login remains stored.
							if (rememberPasswordBox.isChecked()) {
								TwUtils.setSharePreferences(activity, "eltator_password", password);
							} else {
								TwUtils.setSharePreferences(activity, "eltator_password", "");
							}
							LoginController.getInstance().finishLogin(activity, account, password, rememberPasswordBox.isChecked(), TwBaseInfo.gChannelId,lr.getCancel_reset_login(),lr.getCancel_reset_msg());
						}

						@Override
						protected void onError(int code, String msg) {
							LoadingDialog.dismiss();
							ToastUtils.toastShow(getContext(), msg);
						}
					});
		}
		// Clearing the account also empties the password field.
		if (v == clearAccountButton) {
			accountInput.setText("");
			passwordInput.setText("");
			clearAccountButton.setVisibility(View.GONE);
		}
		if (v == moreButton) {
			toggleHistoryPopup();
		}
		if (v == clearPasswordButton) {
			passwordInput.setText("");
			clearPasswordButton.setVisibility(View.GONE);
		}
		if (v == forgetPasswordView) {
			new ForgetPasswordDialog().show(activity.getFragmentManager(), "twForgetPsdDialog");
		}
	}

	/**
	 * Does nothing when there is no history. The first call builds the list view and adapter and
	 * keeps them; each new PopupWindow reuses that list view. Width equals the account row's and
	 * height is 3.5 row heights, so a 40-pixel row gives a 140-pixel popup. Later calls show or
	 * hide the existing window.
	 */
	protected void toggleHistoryPopup() {
		if (accountList == null || accountList.size() < 1) {
		} else {
			if (historyPopup == null) {
				if (historyAdapter == null) {
					historyAdapter = new AccountHistoryAdapter();
					historyListView = new ListView(activity);
					if (null != historyListView) {
						historyListView.setVerticalFadingEdgeEnabled(false);
						historyListView.setHorizontalFadingEdgeEnabled(false);
					}
					historyListView.setFooterDividersEnabled(true);
					historyListView.setHeaderDividersEnabled(true);
					// Empty header and footer views, with their dividers enabled, put a divider
					// above the first and below the last entry.
					historyListView.addHeaderView(new View(activity));
					historyListView.addFooterView(new View(activity));
					historyListView.setDivider(activity.getResources().getDrawable(
							TwUtils.addRInfo("drawable", "eltator_divider")));
					historyListView.setAdapter(historyAdapter);
				}
				historyPopup = new PopupWindow(historyListView, accountLayout.getWidth(),
						(int) (accountLayout.getHeight() * 3.5));
				// Outside-touchable, focusable and a non-null background together let the popup
				// close when the user taps elsewhere.
				historyPopup.setOutsideTouchable(true);
				ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
				historyPopup.setFocusable(true);
				historyPopup.setBackgroundDrawable(dw);
				historyPopup.showAsDropDown(accountLayout);
			} else {
				// This path keeps the existing window, so its size stays as first computed.
				if (historyPopup.isShowing()) {
					historyPopup.dismiss();
				} else {
					historyPopup.showAsDropDown(accountLayout);
				}
			}

		}
	}

	/**
	 * Reads accountList directly rather than a copy, so trimming or replacing that list changes
	 * what the rows show.
	 */
	class AccountHistoryAdapter extends BaseAdapter {
		private final LayoutInflater inflater;

		public AccountHistoryAdapter() {
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// An empty list closes the popup as soon as the list view asks for the count.
			if (accountList.size() == 0) {
				if (null != historyPopup && historyPopup.isShowing()) {
					historyPopup.dismiss();
				}
			}
			// At most five entries are shown. The shared list is replaced by its first five, so
			// after this count accountList itself holds only those.
			if(accountList.size()>5){
				accountList=accountList.subList(0, 5);
			}
			return accountList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are built from accountList by position, not through this method.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView and its tagged holder when given. Otherwise it inflates a row and
			// stores a new holder as its tag.
			View mConvertView = convertView;
			final String account = accountList.get(position).getU();
			final String password = accountList.get(position).getP();
			final boolean isSave = accountList.get(position).isS();
			AccountHistoryHolder item = null;
			if (convertView == null) {
				mConvertView = inflater.inflate(TwUtils.addRInfo("layout", "eltator_login_history_popup_qudao"), null);
				item = new AccountHistoryHolder();
				item.accountText = (TextView) mConvertView.findViewById(TwUtils.addRInfo("id",
						"eltator_history_account"));
				item.selectedIcon = (ImageView) mConvertView.findViewById(TwUtils.addRInfo("id",
						"eltator_account_is_select"));
				item.deleteButton = (ImageView) mConvertView.findViewById(TwUtils.addRInfo("id",
						"eltator_iv_del_account"));
				item.deleteButton.setVisibility(View.GONE);
				mConvertView.setTag(item);
			} else {
				item = (AccountHistoryHolder) convertView.getTag();
			}
			if (item != null) {
				// The row and each of its children take the position as their id.
				mConvertView.setId(position);
				item.setIds(position);
				Log.i("eltator", "name : " + account);
				item.accountText.setText(accountList.get(position).getU());
				// The check mark goes to the entry whose account equals the account field text
				// exactly, without trimming.
				if (account.equals(accountInput.getText().toString())) {
					item.selectedIcon.setVisibility(View.VISIBLE);
				} else {
					item.selectedIcon.setVisibility(View.GONE);
				}
				// Listeners are reattached on every bind, so a recycled row acts on the account at
				// its current position, not the one it was created for.
				item.accountText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closes the popup, fills both fields from the entry, then rebinds the
						// rows so the check mark follows the selection.
						historyPopup.dismiss();
						accountInput.setText(account);
						passwordInput.setText(password);
						historyAdapter.notifyDataSetChanged();
					}
				});

				item.deleteButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the account to LoginInfoUtils.delAccountFormSDCard, then clears
						// both fields when it matches the trimmed account text.
						LoginInfoUtils.delAccountFormSDCard(activity.getApplication(), account);
						if (account.equals(accountInput.getText().toString().trim())) {
							accountInput.setText("");
							passwordInput.setText("");
						}
						AccountHistoryAdapter.this.notifyDataSetChanged();
					}
				});
			}
			return mConvertView;
		}

		/**
		 * Holds a row's child views so a recycled row skips the findViewById lookups.
		 */
		class AccountHistoryHolder {
			TextView accountText;
			ImageView selectedIcon;
			ImageView deleteButton;

			void setIds(int id) {
				accountText.setId(id);
				selectedIcon.setId(id);
				deleteButton.setId(id);
			}
		}

	}
}
