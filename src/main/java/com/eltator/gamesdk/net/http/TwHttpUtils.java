/*
 * Holds process-wide HTTP settings and hands out request builders. A lazily created singleton
 * carries a trace id plus listeners that supply common parameters and receive business error
 * codes. postV2 and post seed their builders from the new and the old common-params listener
 * respectively. The fixed-endpoint methods build requests against hard-coded URLs without asking
 * either listener.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.status.TwBaseInfo;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Random;

public class TwHttpUtils {


    /**
     * volatile is needed for the double-checked locking in getInstance; without it another thread
     * could see a reference to an instance that is not fully built.
     */
    public static volatile TwHttpUtils mInstance;

    private OnCommonParamsListener onCommonParamsListener;
    private OnCommonParamsListener onOldCommonParamsListener;
    private OnBusinessErrorCodeListener onBusinessErrorCodeListener;
    private String mTraceId;

    public static TwHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (TwHttpUtils.class) {
                if (mInstance == null) {
                    // The trace id is set on a local object before it is published to mInstance,
                    // so no thread can get the singleton without its trace id.
                    TwHttpUtils created = new TwHttpUtils();
                    // The app key, the current milliseconds and a random int from 0 to 65534 are
                    // joined as text and then MD5-hashed. The id is made once for each process.
                    String traceIdStr = TwBaseInfo.gAppKey + System.currentTimeMillis() + new Random().nextInt(65535);
                    created.setTraceId(MD5.getMD5String(traceIdStr));
                    mInstance = created;
                }
            }
        }
        return mInstance;
    }

    public void setTraceId(String traceId) {
        this.mTraceId = traceId;
    }

    public String getTraceId() {
        return mTraceId;
    }


    public GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * 使用公共参数的post请求
     */
    public PostFormV2Builder postV2() {
        return postV2(true);
    }

    /**
     * existParamsSn goes to the listener unchanged, and the listener decides what it means.
     * Without a listener the builder starts with an empty IdentityHashMap. That map compares keys
     * by reference, so two different String objects that both hold "sign" can both be stored.
     */
    public PostFormV2Builder postV2(boolean existParamsSn) {
        Map<String, String> baseSnParams;

        if (onCommonParamsListener != null) {
            baseSnParams = onCommonParamsListener.getCommonParams(existParamsSn);
        } else {
            // A new empty map is made on each call, so builders never share parameters on this
            // fallback path.
            baseSnParams = new IdentityHashMap<String, String>();
        }
        return new PostFormV2Builder(baseSnParams);
    }

    /**
     * 使用旧公共参数的post请求
     */
    public PostFormBuilder post() {
        return post(true);
    }

    public PostFormBuilder post(boolean existParamsSn) {
        Map<String, String> baseSnParams;

        if (onOldCommonParamsListener != null) {
            baseSnParams = onOldCommonParamsListener.getCommonParams(existParamsSn);
        } else {
            // Same fallback as postV2, except that it depends only on the old listener; setting
            // the new listener has no effect here.
            baseSnParams = new IdentityHashMap<String, String>();
        }
        return new PostFormBuilder(baseSnParams);
    }

    /*************************以下是区别请求域名********************************/

    public static final int BASEURLYPE = 1;
    public static final int BASE_PAY_URLTYPE = 2;
    public static final int DATAS_URLTYPE = 3;

    /**
     * These builders take only a fixed URL and never consult either common-params listener or
     * existParamsSn.
     */
    public PostFormBuilder postURL_GETTOKEN() {
        return new PostFormBuilder("https://api.sdk.example/user/getToken/");
    }

    public PostFormBuilder postURL_ORDER_URL() {
        return new PostFormBuilder("https://pay.sdk.example/pay/getOrderID/");
    }

    public PostFormBuilder postBASE_URL() {
        return new PostFormBuilder("https://api.sdk.example/passport.php");
    }

    public PostFormBuilder postBASE_PAY_URL() {
        return new PostFormBuilder("https://pay.sdk.example/api/sdk_v4/index.php");
    }

    public PostFormBuilder postDATAS_URL() {
        return new PostFormBuilder("https://www.sdk.example/api/mobile/sdk_passport.php");
    }

    public void setOnCommonParamsListener(OnCommonParamsListener onCommonParamsListener) {
        this.onCommonParamsListener = onCommonParamsListener;
    }

    public void setOnOldCommonParamsListener(OnCommonParamsListener onCommonParamsListener) {
        this.onOldCommonParamsListener = onCommonParamsListener;
    }

    public void setOnBusinessErrorCodeListener(OnBusinessErrorCodeListener onBusinessErrorCodeListener) {
        this.onBusinessErrorCodeListener = onBusinessErrorCodeListener;
    }

    /**
     * Returns null until setOnBusinessErrorCodeListener is called, so callers must check before
     * calling onErrorCodeNotice.
     */
    public OnBusinessErrorCodeListener getOnBusinessErrorCodeListener() {
        return onBusinessErrorCodeListener;
    }

    /**
     * The returned map is passed straight into the builder constructor with no copy made here, so
     * any later change by the implementation could be seen by that builder.
     */
    public interface OnCommonParamsListener {
        Map<String, String> getCommonParams(boolean existParamsSn);
    }

    public interface OnBusinessErrorCodeListener {
        void onErrorCodeNotice(int errorCode, String errorMsg);
    }
}
