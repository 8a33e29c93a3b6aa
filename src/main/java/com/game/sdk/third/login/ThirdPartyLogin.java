/*
 * Connects the SDK login flow to WeChat and QQ, kept as a lazily created singleton. init builds
 * the static WeChat API object and the Tencent instance; each login method re-creates its client
 * if init was skipped. loginWeChat sends an auth request, and its result string is passed through
 * onLoginResult. loginQq needs the host activity to forward onActivityResult so Tencent reaches
 * QqLoginListener, which turns a successful reply into a JSON parameter string for TWSDK.
 */
package com.game.sdk.third.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class ThirdPartyLogin implements LoginPlatform {
  /**
   * Static, so every ThirdPartyLogin instance shares the one set by the latest initWeChat.
   */
  public static IWXAPI wxApi;
  public Tencent mTencent;
  private final IUiListener qqListener = new QqLoginListener();
  private static ThirdPartyLogin instance ;
  public static ThirdPartyLogin getInstance(){
    if (instance == null){
      instance = new ThirdPartyLogin();
    }
    return instance;
  }
  // 初始化微信和QQ
  @Override
  public void init(Activity context) {
    this.initWeChat(context);
    this.initQq(context);
  }
  private void initWeChat(Activity context) {
    // The app id registered here comes from manifest meta-data, while the API object is created
    // with the id held in TwBaseInfo.
    String wxAppIdFromMetaData = TWHttpUtils.getStringFromMateData(context, "ELTATOR_WXAPPID");
    wxApi = WXAPIFactory.createWXAPI(context, TwBaseInfo.gWXAppId, true);
    wxApi.registerApp(wxAppIdFromMetaData);
  }

  @Override
  public void loginWeChat(Activity context) {
    SendAuth.Req req = new SendAuth.Req();
    req.scope = "snsapi_userinfo";
    // A fixed state string that travels with the auth request.
    req.state = "wechat_sdk_demo_test";

    // Lazy creation when init was never called, so sendReq below is not made on a null object.
    if (null == wxApi) {
      this.initWeChat(context);
    }
    wxApi.sendReq(req);
  }
  // 第三方回到登陆结果
  @Override
  public void onLoginResult(String loginParam) {
    // The WeChat result string is forwarded unchanged, tagged with the global Tencent type.
    TWSDK.getInstance().onLoginResult(loginParam,TwBaseInfo.gTencentMtype);
  }

  private void initQq(Activity context) {
    String qqappid = TwBaseInfo.gQQAppId;
    Log.i("qqlogin","getQQInstance  qqappid : " +  qqappid);
    mTencent = Tencent.createInstance(qqappid, context);
  }
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.i("qqlogin","onQQActivityResult  mTencent : " + mTencent );
    // Hands the activity result to Tencent, which reports it to qqListener; without this
    // forwarding the QQ listener is not called from here.
    Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
  }
  public void loginQq(Activity context) {
    if (null == mTencent) {
      this.initQq(context);
    }

    Log.i("qqlogin","doQQLogin  mTencent : " + mTencent);
    mTencent.login(context, "all", qqListener);
  }

  private  class QqLoginListener implements IUiListener {
    @Override
    public void onComplete(Object response) {
      // Both a null reply and an empty JSON object count as failure: logged only, TWSDK gets
      // nothing.
      if (null == response) {
        Log.e("qqlogin","登录失败，返回值为空");
        return;
      }
      JSONObject jsonResponse = (JSONObject) response;
      if (null != response && jsonResponse.length() == 0) {
        Log.e("qqlogin","登录失败，返回值为空");
        return;
      }
      Log.i("qqlogin","登录成功");
      handleResponse(jsonResponse);
    }

    protected void handleResponse(JSONObject response) {
      Log.e("qqlogin","doComplete: ret = " + response.optInt("ret"));
      // optInt returns 0 when "ret" is absent, so a reply without "ret" takes the success branch.
      if (response.optInt("ret") == 0) {
        // 返回uuid、agentId、siteId、openid、accessToken、tencent_type
        String loginParam = buildLoginParams(
                response.optString("openid"),
                response.optString("access_token"));
        TWSDK.getInstance().onWXQQLoginResult(loginParam,TwBaseInfo.gTencentMtype); // 传递tencent_type
      } else {
        ToastUtils.toastShow(TwBaseInfo.gContext,"QQ授权登录失败！");
      }
    }

    protected String buildLoginParams(String openid, String accessToken) {
      // Writes shared global state each time parameters are built, before any JSON is made.
      TwBaseInfo.gTencentLoginType = 1;// 1 表示QQ登录
      JSONObject jsonCreate = new JSONObject();
      try {
        jsonCreate.put("openid", openid);
        jsonCreate.put("access_token", accessToken);
        jsonCreate.put("uuid", Util.getDeviceParams(TwBaseInfo.gContext));
        jsonCreate.put("agent_id", CommonFunctionUtils.getAgentId(TwBaseInfo.gContext));
        jsonCreate.put("site_id", CommonFunctionUtils.getSiteId(TwBaseInfo.gContext));
        jsonCreate.put("tencent_type", "QQ");
      } catch (Exception e) {
        e.printStackTrace();
      }
      Log.i("qqlogin","loginParam built for openid = " + openid);
      return jsonCreate.toString();
    }

    /**
     * Errors and cancellation are only logged; TWSDK is not told.
     */
    @Override
    public void onError(UiError e) {
      Log.e("qqlogin","onError: " + e.errorDetail);
    }

    @Override
    public void onCancel() {
      Log.i("qqlogin","onCancel");
    }
  }
}
