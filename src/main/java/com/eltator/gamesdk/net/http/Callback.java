/*
 * Turns a raw response string into a typed result and routes it to subclass hooks. onSucceed
 * parses with the Type given at construction, hides the loading dialog, and calls onNext when ret
 * is 1, otherwise the error hooks. A parse exception becomes code -306 plus a Boom analytics
 * event. A failed response carrying error -7 also starts a background re-login with stored
 * credentials which, when it succeeds, refreshes the session and requests a token. Transport
 * failures arrive through onFailure.
 */
package com.eltator.gamesdk.net.http;

import com.hardy.boom.Boom;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWEncryptUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class Callback<T extends BaseData> extends CommomCallBack {

    /**
     * Target type for JsonUtils; it may be a plain Class or a parameterized Type.
     */
    private final Type mType;

    public Callback(Type type) {
        mType = type;
    }

    public Type getmType() {
        return mType;
    }

    @Override
    public void onSucceed(String data, String url, TwHttpRequest request) {
        try {
            // A null result is treated like a parse failure and reported as -306.
            T t = JsonUtils.fromJson(data, mType);
            Temp.cancelDialogForLoading();
            if (t == null) {
                onError(-306, "数据解析失败, url = " + url);
            } else {
                if (t.getRet() == 1) {
                    onNext(t);
                } else {
                    // The re-login is only started here; it completes asynchronously, and the
                    // error hooks below still run for this response.
                    if (t.getError() == -7) {
                        loginBack();
                    }
                    // Three hooks run in order: the abstract onError, then the two overridable
                    // onErrorData overloads, which do nothing by default.
                    onError(t.getRet(), t.getMsg());
                    onErrorData(t.getRet(), t.getMsg(), url, request.mParameters);
                    onErrorData(t);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The message ends with the request's "do" value when present, e.g. "...;login", or
            // with nothing after the semicolon otherwise.
            onError(-306, "请求数据失败:" + e.getMessage() + ";" + (request.params.containsKey("do") ? request.params.get("do") : ""));
            onErrorData(-306, "请求数据失败:" + e.getMessage(), url, request.mParameters);
            // The event carries the full stack trace, the request parameters, the raw body and the
            // URL.
            Boom.create("net_analysis_error")
                    .message(getExceptionText(e))
                    .put("parameters", request.mParameters)
                    .put("data", data)
                    .status(false)
                    .put("url", url)
                    .endEvent();
        }
    }

    /**
     * Returns the whole printed stack trace, not just the message.
     */
    public static String getExceptionText(Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

    protected abstract void onError(int code, String errorMsg);

    /**
     * ret != 1 出现异常时的回调
     *
     * @param responseBean
     */
    public void onErrorData(T responseBean) {

    }

    /**
     * Receives the request's mParameters string; an empty default, so overriding is optional.
     */
    public void onErrorData(int errCode, String errorMsg, String url, String params) {

    }

    /**
     * Called only for a parsed response whose ret equals 1.
     */
    protected abstract void onNext(T t);


    private void loginBack() {
        // Missing entries default to empty strings, and an empty password yields type 1.
        String uname = (String) SPUtils.get(TwBaseInfo.gContext, "eltator_account", "");
        String psd = (String) SPUtils.get(TwBaseInfo.gContext, "eltator_password", "");
        // A password exactly 32 characters long is sent with type 2; any other length, e.g. 8,
        // gets type 1.
        int type = (psd.length() == 32) ? 2 : 1;
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("login")
                .addParams("uname", uname)
                .addParams("pwd", psd)
                .addParams("type", type + "")
                .build().execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
            @Override
            protected void onError(int errCode, String errorMsg, String url, String params) {
            }

            @Override
            protected void onNext(LoginInfoBean loginInfoBean) {
                // Only error code 0 refreshes the session and continues to the token request;
                // other codes end the re-login silently.
                if (loginInfoBean.getErrorCode() == 0) {
                    ToastUtils.toastShow(TwBaseInfo.gContext, "已重新登录链接");
                    // The session must be updated first, because onLoginResult reads the user name
                    // and session id back from gSessionObj.
                    TwBaseInfo.gSessionObj.setInfoBean(TwBaseInfo.gContext, loginInfoBean);
                    onLoginResult(loginInfoBean);
                }
            }
        });
    }

    private void onLoginResult(final LoginInfoBean mLoginInfoBean) {
        String u_id = CommonFunctionUtils.getAgentId(TwBaseInfo.gContext);//代理商id
        String s_id = CommonFunctionUtils.getSiteId(TwBaseInfo.gContext); //渠道id
        String devicceId = Util.getDeviceParams(TwBaseInfo.gContext);

        String eltatorLoginParam = getEltatorLoginParam(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid(), devicceId, u_id, s_id);
        String _channelId = TwBaseInfo.gChannelId;
        StringBuilder sb = new StringBuilder();
        // The signed text has no separators: appID=5channelID=7extension={...} followed by the app
        // key, then its lowercase MD5 becomes the sign parameter.
        sb.append("appID=" + TwBaseInfo.gAppId)
                .append("channelID=" + _channelId)
                .append("extension=" + eltatorLoginParam)
                .append(TwBaseInfo.gAppKey);
        String sign = TWEncryptUtils.md5(sb.toString()).toLowerCase();
        TwHttpUtils.getInstance().postURL_GETTOKEN()
                .addParams("appID", TwBaseInfo.gAppId + "")
                .addParams("channelID", _channelId)
                .addParams("extension", eltatorLoginParam)
                .addParams("sign", sign)
                .build().execute(new BaseCallback<GetTokenResult>(GetTokenResult.class) {
            @Override
            protected void onError(int errCode, String errorMsg, String url, String params) {
            }

            @Override
            protected void onNext(GetTokenResult mGetTokenResult) {
                if (mGetTokenResult.getErrorCode() == 0) {
                }
            }
        });
    }

    /**
     * Packs the login fields into a JSON string with platflag fixed to "1"; if a put throws, the
     * fields added so far are still returned.
     */
    private String getEltatorLoginParam(String username, String sessionId, String deviceid, String u_id, String s_id) {
        JSONObject ext = new JSONObject();
        try {
            ext.put("openid", username);
            ext.put("sessionid", sessionId);
            ext.put("uuid", deviceid);
            ext.put("agent_id", u_id);
            ext.put("site_id", s_id);
            ext.put("platflag", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ext.toString();
    }

    @Override
    public void onFailure(int code, String errorMsg) {
        // Transport failures reach onError directly, skipping the onErrorData hooks, and are then
        // logged to Boom with their code.
        onError(code, errorMsg);
        Boom.create("net_analysis_error").message(errorMsg).put("ret", code).status(false).endEvent();
    }
}
