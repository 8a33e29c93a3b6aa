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
	
	@Override
	public void loadDomainData(Contract.GetDomainDataCallBack back) {
		final Contract.GetDomainDataCallBack callBack = back;
		PostFormV2Builder builder = TwHttpUtils.getInstance().postV2(false).url("http://sdkapi.vendor.example/v2022/backup_domain").setEncrypt(true);
		builder.build().execute(new BaseCallback<BackupDomainUrlBean>(BackupDomainUrlBean.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String bean, String call) {
				callBack.onDataNotAvailable(errorCode,errorMessage);
			}
			
			@Override
			protected void onNext(BackupDomainUrlBean baseBean) {
				if (baseBean.getErrorCode() == 0) {
					callBack.onLoadDomainDataSuccess(baseBean);
				} else {
					callBack.onDataNotAvailable(baseBean.getErrorCode(),baseBean.getErrorMessage());
				}
			}
		});
	}
	
	@Override
	public void loadInitBeforeData(Contract.GetInitBeforeDataCallBack back) {
		final Contract.GetInitBeforeDataCallBack callBack = back;
		PostFormV2Builder builder = TwHttpUtils.getInstance().postV2(false).url("http://sdkapi.vendor.example/v2022/init_before").setEncrypt(true);
		builder.build().execute(new BaseCallback<InitBeforeBean>(InitBeforeBean.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String bean, String call) {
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
	public void reportSimulator(Contract.GetSimulatorCallBack back) {
		final Contract.GetSimulatorCallBack callBack = back;
		TwHttpUtils.getInstance().postV2().url("http://sdklogapi.vendor.example/v2022/simulator").setEncrypt(true).build().execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String bean, String call) {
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
	public void reportInstall(Contract.GetInstallCallBack back) {
		final Contract.GetInstallCallBack callBack = back;
		TwHttpUtils.getInstance().postV2().url("http://sdklogapi.vendor.example/v2022/install").setEncrypt(true).build().execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String bean, String call) {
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
	public void loadUpdateData(Contract.GetUpdateDataCallBack back) {
		final Contract.GetUpdateDataCallBack callBack = back;
		PostFormV2Builder builder = TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/force_update").setEncrypt(true);
		builder.build().execute(new BaseCallback<VersionUpdateBean>(VersionUpdateBean.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String bean, String call) {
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
	public void loadInitData(Contract.GetInitCallBack back) {
		final Contract.GetInitCallBack callBack = back;
		TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/init").setEncrypt(true).build().execute(new BaseCallback<InitBean>(InitBean.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String bean, String call) {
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
	public void sendVerifyCode(String username, String type, HashMap<String, String> paramsMap, Contract.GetDataCommonCallBack back) {
		final Contract.GetDataCommonCallBack callBack = back;
		PostFormV2Builder builder = TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/get_sms_code")
				.setEncrypt(true)
				.addParams("username", username)
				.addParams("type", type);
		if (paramsMap != null) {
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				builder.addParams(entry.getKey(), entry.getValue());
			}
		}
		builder.build().execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String bean, String call) {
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
	public void checkVerifyCode(String code, String type, HashMap<String, String> paramsMap, Contract.GetDataCommonCallBack back) {
		final Contract.GetDataCommonCallBack callBack = back;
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
			protected void onError(int errorCode, String errorMessage, String bean, String call) {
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
	public void loadRechargeRecord(String userName, String userId, String appId, String startTime, String endTime, Contract.GetRechargeRecordCallBack callBack) {
		final Contract.GetRechargeRecordCallBack callBack1 = callBack;
		TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/order/get_user_record").setEncrypt(true)
				.addParams("user_name", userName)
				.addParams("uid", userId)
				.addParams("game_ids", appId)
				.addParams("start_time", startTime)
				.addParams("end_time", endTime)
				.build().execute(new BaseCallback<PayRecordBean>(PayRecordBean.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String bean, String call) {
				callBack1.onDataNotAvailable(errorCode,errorMessage);
			}
			
			@Override
			protected void onNext(PayRecordBean baseBean) {
				if (baseBean.getErrorCode() == 0) {
					callBack1.onRechargeRecordLoad(baseBean);
				} else {
					callBack1.onDataNotAvailable(baseBean.getErrorCode(),baseBean.getErrorMessage());
				}
			}
		});
		
		
	}
	
	
	@Override
	public void loadAnnouncement(int page, int pageSize, Contract.GetAnnouncementListCallback callbackIn) {
		final Contract.GetAnnouncementListCallback callback = callbackIn;
		TwHttpUtils.getInstance()
				.postV2()
				.url("http://sdkapi.vendor.example/v2022/game_notice")
				.setEncrypt(true)
				.addParams("page", page + "")
				.addParams("page_size", pageSize + "")
				.build()
				.execute(new BaseCallback<AnnouncementListBean>(AnnouncementListBean.class) {
					@Override
					protected void onError(int errorCode, String errorMessage, String bean, String call) {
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
	public void loadAnnouncementDialog(String unameIn, String sessionIdIn, Contract.GetAnnouncementDialogCallback callbackIn) {
		final String uname = unameIn;
		final String sessionId = sessionIdIn;
		final Contract.GetAnnouncementDialogCallback callback = callbackIn;
		PostFormV2Builder builder = TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/popup_before").setEncrypt(true);
		if (!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(sessionId)) {
			builder.addParams("uname", uname)
					.addParams("phpsessid", sessionId);
		}
		
		builder.build().execute(new BaseCallback<AnnouncementBean>(AnnouncementBean.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String bean, String call) {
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
	public void loadAnnouncementDialogAfterLogin(String unameIn, String sessionIdIn, Contract.GetAnnouncementDialogCallback callbackIn) {
		final String uname = unameIn;
		final String sessionId = sessionIdIn;
		final Contract.GetAnnouncementDialogCallback callback = callbackIn;
		TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/popup_after")
				.setEncrypt(true)
				.addParams("uname", uname)
				.addParams("sessionid", sessionId)
				.build().execute(new BaseCallback<AnnouncementBean>(AnnouncementBean.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String bean, String call) {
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
	public void loadPersonalCenterConfig(Contract.GetPersonalCenterConfigCallback callbackIn) {
		final Contract.GetPersonalCenterConfigCallback callback = callbackIn;
		TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/navigation_config").setEncrypt(true).build().execute(new BaseCallback<PersonalCenterConfig>(PersonalCenterConfig.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String bean, String call) {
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
	public void roleReport(String useridIn, String usernameIn, TWUserExtraData dataIn, Contract.GetDataCommonCallBack callbackIn) {
		final String userid = useridIn;
		final String username = usernameIn;
		final TWUserExtraData data = dataIn;
		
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
		if (!TextUtils.isEmpty(data.getAdditionalParameters())){
			try {
				JSONObject addParamJs = new JSONObject(data.getAdditionalParameters());
				formV2Builder.addParams("additional_parameters", addParamJs.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		formV2Builder.build().execute();
	}
	
	@Override
	public void loadVipInfo(Contract.GetVipInfoCallBack back) {
		final Contract.GetVipInfoCallBack callBack = back;
		TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/vip_info").setEncrypt(true).build().execute(new BaseCallback<VipInfoBean>(VipInfoBean.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String bean, String call) {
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
	public void loadVipRights(final Contract.GetVipRightsCallBack back) {
		final Contract.GetVipRightsCallBack callBack = back;
		TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/vip_desc").setEncrypt(true).build().execute(new BaseCallback<VipRightsBean>(VipRightsBean.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String bean, String call) {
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
	public void checkRequestBindPhone(String moneyIn, String orderIdIn, final Contract.GetBindPhoneCallBack callbackIn) {
		final String money = moneyIn;
		final String orderId = orderIdIn;
		final Contract.GetBindPhoneCallBack callBack = callbackIn;
		TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/pop_bind_phone").setEncrypt(true)
				.addParams("money",money)
				.addParams("orderId",orderId)
				.build().execute(new BaseCallback<CheckBindPhoneBean>(CheckBindPhoneBean.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String bean, String call) {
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
	public void uploadCloudBoxSymbol(String symbolIn, Contract.CloudBoxSymbolBack back) {
		final Contract.CloudBoxSymbolBack callBack = back;
		TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/cloud/init").setEncrypt(true)
				.addParams("cl_data", symbolIn)
				.build().execute(new BaseCallback<BoxSymbolBean>(BoxSymbolBean.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String bean, String call) {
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
	public void loadLoginSwitch(String channelIdIn, String siteIdIn, final Contract.GetLoginSwitchCallBack back) {
		final String channelId = channelIdIn;
		final String siteId = siteIdIn;
		final Contract.GetLoginSwitchCallBack callBack = back;
		TwHttpUtils.getInstance().postV2().url("http://sdkapi.vendor.example/v2022/ly/login_switch").setEncrypt(true)
				.addParams("channel_id", channelId)
				.addParams("site_id", siteId)
				.build().execute(new BaseCallback<SwitchPlatformBean>(SwitchPlatformBean.class) {
			@Override
			protected void onError(int errorCode, String errorMessage, String bean, String call) {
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
