/*
 * Implements BusinessDataSource by sending one encrypted form POST per method, through the shared
 * TwHttpUtils instance, to a fixed endpoint, and passing the outcome to the caller's Contract
 * callback. Every method that takes a callback follows the same path: start with postV2, add its
 * parameters, then call build().execute with a BaseCallback typed to the response bean. A
 * transport error goes to onDataNotAvailable. A parsed bean goes to the method-specific success
 * call only when its error code is 0; otherwise onDataNotAvailable gets the server's own code and
 * message. The class has no fields, so calls share no state here and this class imposes no call
 * order.
 */
package com.eltator.gamesdk.data.source.business;

import android.text.TextUtils;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.PostFormV2Builder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AnnouncementListBean;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.BoxSymbolBean;
import com.eltator.gamesdk.net.model.CheckBindPhoneBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.PayRecordBean;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.net.model.VipInfoBean;
import com.eltator.gamesdk.net.model.VipRightsBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @使用说明 : 获公告、初始化等业务接口
 */


public class BusinessService implements BusinessDataSource {
	
	/**
	 * Fetches backup domain data. Like loadInitBeforeData, it starts the request with
	 * postV2(false), whereas the other methods call postV2() with no argument; the flag is simply
	 * handed to TwHttpUtils, and this class does not interpret it.
	 */
	@Override
	public void loadDomainData(final Contract.GetDomainDataCallBack callBack) {
		PostFormV2Builder builder = TwHttpUtils.getInstance().postV2(false).url("http://sdkapi.vendor.example/v2022/backup_domain").setEncrypt(true);
		builder.build().execute(new BaseCallback<BackupDomainUrlBean>(BackupDomainUrlBean.class) {
			// onError receives the request url and parameters as well, but only the code and
			// message reach the callback, so callers never see which request failed.
			@Override
			protected void onError(int errorCode, String errorMessage, String url, String parameters) {
				callBack.onDataNotAvailable(errorCode,errorMessage);
			}
			
			@Override
			protected void onNext(BackupDomainUrlBean baseBean) {
				// Success is decided by the bean's error code, not by the HTTP outcome alone. A
				// response parsed with error code 0 reaches onLoadDomainDataSuccess. Any other
				// value, for example 5, becomes onDataNotAvailable(5, message), so callers handle
				// server-side refusals and network failures through the same method.
				if (baseBean.getErrorCode() == 0) {
					callBack.onLoadDomainDataSuccess(baseBean);
				} else {
					callBack.onDataNotAvailable(baseBean.getErrorCode(),baseBean.getErrorMessage());
				}
			}
		});
	}
	
	@Override
	public void loadInitBeforeData(final Contract.GetInitBeforeDataCallBack callBack) {
		// Requests the init_before data. It uses the same postV2(false) form as loadDomainData and
		// sends no explicit parameters.
		PostFormV2Builder builder = TwHttpUtils.getInstance().postV2(false).url("http://sdkapi.vendor.example/v2022/init_before").setEncrypt(true);
		builder.build().execute(new BaseCallback<InitBeforeBean>(InitBeforeBean.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String url, String parameters) {
				callBack.onDataNotAvailable(errorCode,errorMessage);
			}
			
			@Override
			protected void onNext(InitBeforeBean baseBean) {
				if (baseBean.getErrorCode() == 0) {
					callBack.onInitBeforeDataLoad(baseBean);
				} else {
					callBack.onDataNotAvailable(baseBean.getErrorCode(),baseBean.getErrorMessage());
				}
			}
		});
	}
	
	@Override
	public void reportSimulator(final Contract.GetSimulatorCallBack callBack) {
		// Reports to the log host rather than the API host and adds no explicit parameters. Any
		// device information would have to come from the builder or TwHttpUtils, not from this
		// method.
		TwHttpUtils.getInstance().postV2().url("http://sdklogapi.vendor.example/v2022/simulator").setEncrypt(true).build().execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String url, String parameters) {
				callBack.onDataNotAvailable(errorCode,errorMessage);
			}
			
			@Override
			protected void onNext(BaseDataV2 baseBean) {
				if (baseBean.getErrorCode() == 0) {
					callBack.onReportSuccess(baseBean);
				} else {
					callBack.onDataNotAvailable(baseBean.getErrorCode(),baseBean.getErrorMessage());
				}
			}
		});
	}
	
	@Override
	public void reportInstall(final Contract.GetInstallCallBack callBack) {
		// Install report sent to the log host. Like reportSimulator, it carries no explicit
		// parameters and passes a BaseDataV2 to onInstallSuccess when the error code is 0.
		TwHttpUtils.getInstance().postV2().url("http://sdklogapi.vendor.example/v2022/install").setEncrypt(true).build().execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String url, String parameters) {
				callBack.onDataNotAvailable(errorCode,errorMessage);
			}
			
			@Override
			protected void onNext(BaseDataV2 baseBean) {
				if (baseBean.getErrorCode() == 0) {
					callBack.onInstallSuccess(baseBean);
				} else {
					callBack.onDataNotAvailable(baseBean.getErrorCode(),baseBean.getErrorMessage());
				}
			}
		});
	}
	
	@Override
	public void loadUpdateData(final Contract.GetUpdateDataCallBack callBack) {
		// Queries force_update. The VersionUpdateBean is handed to the callback unchanged, so
		// deciding whether an update is required is left to the callback.
		PostFormV2Builder builder = TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/force_update").setEncrypt(true);
		builder.build().execute(new BaseCallback<VersionUpdateBean>(VersionUpdateBean.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String url, String parameters) {
				callBack.onDataNotAvailable(errorCode,errorMessage);
			}
			
			@Override
			protected void onNext(VersionUpdateBean baseBean) {
				if (baseBean.getErrorCode() == 0) {
					callBack.onUpdateDataSuccess(baseBean);
				} else {
					callBack.onDataNotAvailable(baseBean.getErrorCode(),baseBean.getErrorMessage());
				}
			}
		});
	}
	
	@Override
	public void loadInitData(final Contract.GetInitCallBack callBack) {
		// Main init request, separate from loadInitBeforeData; this class does not order the two
		// calls, so any sequence between them must be kept by the caller.
		TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/init").setEncrypt(true).build().execute(new BaseCallback<InitBean>(InitBean.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String url, String parameters) {
				callBack.onDataNotAvailable(errorCode,errorMessage);
			}
			
			@Override
			protected void onNext(InitBean baseBean) {
				if (baseBean.getErrorCode() == 0) {
					callBack.onInitSuccess(baseBean);
				} else {
					callBack.onDataNotAvailable(baseBean.getErrorCode(),baseBean.getErrorMessage());
				}
			}
		});
	}
	
	@Override
	public void sendVerifyCode(String username, String type, HashMap<String, String> paramsMap, final Contract.GetDataCommonCallBack callBack) {
		// Adds username and type first, then every entry of paramsMap in the map's iteration
		// order. If paramsMap also holds a "username" or "type" key, whether it replaces or
		// repeats the earlier value depends on PostFormV2Builder.addParams.
		PostFormV2Builder builder = TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/get_sms_code")
				.setEncrypt(true)
				.addParams("username", username)
				.addParams("type", type);
		// A null paramsMap is allowed and just means no extra parameters; an empty map has the
		// same effect.
		if (paramsMap != null) {
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				builder.addParams(entry.getKey(), entry.getValue());
			}
		}
		builder.build().execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String url, String parameters) {
				callBack.onDataNotAvailable(errorCode,errorMessage);
			}
			
			@Override
			protected void onNext(BaseDataV2 baseBean) {
				if (baseBean.getErrorCode() == 0) {
					callBack.onSuccess(baseBean);
				} else {
					callBack.onDataNotAvailable(baseBean.getErrorCode(),baseBean.getErrorMessage());
				}
			}
		});
	}
	
	@Override
	public void checkVerifyCode(String code, String type, HashMap<String, String> paramsMap, final Contract.GetDataCommonCallBack callBack) {
		// Mirrors sendVerifyCode with the same extra-parameter merge, but sends the entered code
		// in place of the username and posts to check_sms_code. Success arrives through the shared
		// GetDataCommonCallBack.onSuccess.
		PostFormV2Builder builder = TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/check_sms_code")
				.setEncrypt(true)
				.addParams("code", code)
				.addParams("type", type);
		if (paramsMap != null) {
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				builder.addParams(entry.getKey(), entry.getValue());
			}
		}
		builder.build().execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String url, String parameters) {
				callBack.onDataNotAvailable(errorCode,errorMessage);
			}
			
			@Override
			protected void onNext(BaseDataV2 baseBean) {
				if (baseBean.getErrorCode() == 0) {
					callBack.onSuccess(baseBean);
				} else {
					callBack.onDataNotAvailable(baseBean.getErrorCode(),baseBean.getErrorMessage());
				}
			}
		});
	}
	
	@Override
	public void loadRechargeRecord(String userName, String userId, String appId, String startTime, String endTime, final Contract.GetRechargeRecordCallBack callBack) {
		// The appId argument is sent under the key game_ids. startTime and endTime are passed
		// through as strings without checks, so their format must already match what the server
		// expects.
		TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/order/get_user_record").setEncrypt(true)
				.addParams("user_name", userName)
				.addParams("uid", userId)
				.addParams("game_ids", appId)
				.addParams("start_time", startTime)
				.addParams("end_time", endTime)
				.build().execute(new BaseCallback<PayRecordBean>(PayRecordBean.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String url, String parameters) {
				callBack.onDataNotAvailable(errorCode,errorMessage);
			}
			
			@Override
			protected void onNext(PayRecordBean baseBean) {
				if (baseBean.getErrorCode() == 0) {
					callBack.onRechargeRecordLoad(baseBean);
				} else {
					callBack.onDataNotAvailable(baseBean.getErrorCode(),baseBean.getErrorMessage());
				}
			}
		});
		
		
	}
	
	
	@Override
	public void loadAnnouncement(int page, int pageSize, final Contract.GetAnnouncementListCallback callback) {
		// Page numbers travel as decimal strings. For example, page 2 with pageSize 20 sends
		// page="2" and page_size="20". No range check is made here, so zero or negative values
		// reach the server unchanged.
		TwHttpUtils.getInstance()
				.postV2()
				.url("http://sdkapi.vendor.example/v2022/game_notice")
				.setEncrypt(true)
				.addParams("page", page + "")
				.addParams("page_size", pageSize + "")
				.build()
				.execute(new BaseCallback<AnnouncementListBean>(AnnouncementListBean.class) {
					@Override
					protected void onError(int errorCode, String errorMessage, String url, String parameters) {
						callback.onDataNotAvailable(errorCode, errorMessage);
					}
					
					@Override
					protected void onNext(AnnouncementListBean baseBean) {
						if (baseBean.getErrorCode() == 0) {
							callback.onAnnouncementListLoad(baseBean);
						} else {
							callback.onDataNotAvailable(baseBean.getErrorCode(), baseBean.getErrorMessage());
						}
					}
				});
	}
	
	@Override
	public void loadAnnouncementDialog(String uname, String sessionId, final Contract.GetAnnouncementDialogCallback callback) {
		PostFormV2Builder builder = TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/popup_before").setEncrypt(true);
		// uname and phpsessid are added only when both are non-empty. With a null or empty
		// sessionId the request goes out with neither field, even if uname is set, which allows
		// this pre-login popup to be fetched anonymously.
		if (!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(sessionId)) {
			builder.addParams("uname", uname)
					.addParams("phpsessid", sessionId);
		}
		
		builder.build().execute(new BaseCallback<AnnouncementBean>(AnnouncementBean.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String url, String parameters) {
				callback.onDataNotAvailable(errorCode, errorMessage);
			}
			
			@Override
			protected void onNext(AnnouncementBean baseBean) {
				if (baseBean.getErrorCode() == 0) {
					callback.onAnnouncementDialogSuccess(baseBean);
				} else {
					callback.onDataNotAvailable(baseBean.getErrorCode(), baseBean.getErrorMessage());
				}
			}
		});
	}
	
	@Override
	public void loadAnnouncementDialogAfterLogin(String uname, String sessionId, final Contract.GetAnnouncementDialogCallback callback) {
		// Unlike loadAnnouncementDialog, this post-login variant always adds both fields, with no
		// emptiness check, and sends the session under the key sessionid rather than phpsessid.
		// Both variants report through onAnnouncementDialogSuccess.
		TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/popup_after")
				.setEncrypt(true)
				.addParams("uname", uname)
				.addParams("sessionid", sessionId)
				.build().execute(new BaseCallback<AnnouncementBean>(AnnouncementBean.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String url, String parameters) {
				callback.onDataNotAvailable(errorCode, errorMessage);
			}
			
			@Override
			protected void onNext(AnnouncementBean baseBean) {
				if (baseBean.getErrorCode() == 0) {
					callback.onAnnouncementDialogSuccess(baseBean);
				} else {
					callback.onDataNotAvailable(baseBean.getErrorCode(), baseBean.getErrorMessage());
				}
			}
		});
	}
	
	@Override
	public void loadPersonalCenterConfig(final Contract.GetPersonalCenterConfigCallback callback) {
		// Loads the personal center navigation configuration; no explicit parameters are sent.
		TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/navigation_config").setEncrypt(true).build().execute(new BaseCallback<PersonalCenterConfig>(PersonalCenterConfig.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String url, String parameters) {
				callback.onDataNotAvailable(errorCode, errorMessage);
			}
			
			@Override
			protected void onNext(PersonalCenterConfig baseBean) {
				if (baseBean.getErrorCode() == 0) {
					callback.onPersonalCenterConfigSuccess(baseBean);
				} else {
					callback.onDataNotAvailable(baseBean.getErrorCode(), baseBean.getErrorMessage());
				}
			}
		});
	}
	
	@Override
	public void roleReport(String userid, String username, TWUserExtraData data, Contract.GetDataCommonCallBack callback) {
		
		// Builds the role report from TWUserExtraData. Numeric getters are turned into strings
		// with + "", for example data type 3 becomes "3". String getters such as server_id and
		// role_level are passed as returned. Because data is dereferenced at once, it must not be
		// null.
		PostFormV2Builder formV2Builder = TwHttpUtils.getInstance().postV2().url("http://sdklogapi.vendor.example/v2022/user_game_log").setEncrypt(true)
				.addParams("data_type", data.getDataType() + "")
				.addParams("server_id", data.getServerID())
				.addParams("server_name", data.getServerName())
				.addParams("role_id", data.getRoleID())
				.addParams("role_name", data.getRoleName())
				.addParams("role_career", data.getProfession())
				.addParams("role_sex", data.getRoleGender() + "")
				.addParams("role_level", data.getRoleLevel())
				.addParams("role_create_time", data.getRoleCreateTime() + "")
				.addParams("fight", data.getPower() + "")
				.addParams("vip_level", data.getVip() + "")
				.addParams("money_num", data.getMoneyNum())
				.addParams("user_id", userid)
				.addParams("user_name", username);
		// Additional parameters are parsed as a JSON object and re-serialised before being sent.
		// Text such as {"a":1} goes out as {"a":1}. Input that is not a JSON object throws, the
		// exception is only printed, and the report is still sent without additional_parameters.
		if (!TextUtils.isEmpty(data.getAdditionalParameters())){
			try {
				JSONObject addParamJs = new JSONObject(data.getAdditionalParameters());
				formV2Builder.addParams("additional_parameters", addParamJs.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// execute() is called without a BaseCallback, so the response is neither parsed into a
		// bean nor reported from this method.
		formV2Builder.build().execute();
	}
	
	@Override
	public void loadVipInfo(final Contract.GetVipInfoCallBack callBack) {
		// Loads VIP info with no explicit parameters; the user is not identified here, so any
		// identity must come from the builder or TwHttpUtils.
		TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/vip_info").setEncrypt(true).build().execute(new BaseCallback<VipInfoBean>(VipInfoBean.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String url, String parameters) {
				callBack.onDataNotAvailable(errorCode,errorMessage);
			}
			
			@Override
			protected void onNext(VipInfoBean baseBean) {
				if (baseBean.getErrorCode() == 0) {
					callBack.onVipInfoSuccess(baseBean);
				} else {
					callBack.onDataNotAvailable(baseBean.getErrorCode(),baseBean.getErrorMessage());
				}
			}
		});
	}
	
	@Override
	public void loadVipRights(final Contract.GetVipRightsCallBack callBack) {
		// Loads the VIP rights description from vip_desc. Success is passed to onVipRights,
		// following the same error-code rule as the other methods.
		TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/vip_desc").setEncrypt(true).build().execute(new BaseCallback<VipRightsBean>(VipRightsBean.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String url, String parameters) {
				callBack.onDataNotAvailable(errorCode,errorMessage);
			}
			
			@Override
			protected void onNext(VipRightsBean baseBean) {
				if (baseBean.getErrorCode() == 0) {
					callBack.onVipRights(baseBean);
				} else {
					callBack.onDataNotAvailable(baseBean.getErrorCode(),baseBean.getErrorMessage());
				}
			}
		});
	}
	
	@Override
	public void checkRequestBindPhone(String money, String orderId, final Contract.GetBindPhoneCallBack callBack) {
		// Asks whether a bind-phone prompt should follow a payment. money and orderId are sent as
		// given, and orderId keeps its camel-case key, unlike the snake-case keys used elsewhere
		// in this class.
		TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/pop_bind_phone").setEncrypt(true)
				.addParams("money",money)
				.addParams("orderId",orderId)
				.build().execute(new BaseCallback<CheckBindPhoneBean>(CheckBindPhoneBean.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String url, String parameters) {
				callBack.onDataNotAvailable(errorCode,errorMessage);
			}
			
			@Override
			protected void onNext(CheckBindPhoneBean baseBean) {
				if (baseBean.getErrorCode() == 0) {
					callBack.onBindPhoneData(baseBean);
				} else {
					callBack.onDataNotAvailable(baseBean.getErrorCode(),baseBean.getErrorMessage());
				}
			}
		});
	}
	
	@Override
	public void uploadCloudBoxSymbol(String symbol, final Contract.CloudBoxSymbolBack callBack) {
		// Uploads the symbol string as cl_data to cloud/init and returns a BoxSymbolBean through
		// callBack.onSuccess when the error code is 0.
		TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/cloud/init").setEncrypt(true)
				.addParams("cl_data", symbol)
				.build().execute(new BaseCallback<BoxSymbolBean>(BoxSymbolBean.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String url, String parameters) {
				callBack.onDataNotAvailable(errorCode, errorMessage);
			}
			
			@Override
			protected void onNext(BoxSymbolBean baseBean) {
				if (baseBean.getErrorCode() == 0) {
					callBack.onSuccess(baseBean);
				} else {
					callBack.onDataNotAvailable(baseBean.getErrorCode(), baseBean.getErrorMessage());
				}
			}
		});
	}
	
	@Override
	public void loadLoginSwitch(String channelId, String siteId, final Contract.GetLoginSwitchCallBack callBack) {
		// Sends channelId and siteId as channel_id and site_id, and passes the resulting
		// SwitchPlatformBean to onLoginSwitch. Null or empty values are forwarded without checks.
		TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/ly/login_switch").setEncrypt(true)
				.addParams("channel_id", channelId)
				.addParams("site_id", siteId)
				.build().execute(new BaseCallback<SwitchPlatformBean>(SwitchPlatformBean.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String url, String parameters) {
				callBack.onDataNotAvailable(errorCode, errorMessage);
			}
			
			@Override
			protected void onNext(SwitchPlatformBean baseBean) {
				if (baseBean.getErrorCode() == 0) {
					callBack.onLoginSwitch(baseBean);
				} else {
					callBack.onDataNotAvailable(baseBean.getErrorCode(), baseBean.getErrorMessage());
				}
			}
		});
	}
	
}
