/*
 * Supplies ReportBus with the platform parameters attached to reports: app id and key, SDK and app
 * versions, channel and sub-package ids, signing-certificate digests, OS version, and request and
 * trace ids. The map is built from the Inspector's application context on the first getGameParams
 * call and cached. Later calls return the same map, with values fixed at that first call.
 */
package com.eltator.logreport.sdk;

import android.content.Context;

import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.GetSingInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.reportbus.DeviceParam;
import com.eltator.reportbus.IGameParam;
import com.eltator.reportbus.Inspector;

import java.util.HashMap;
import java.util.Random;

//GameParam 游戏具体其他参数

public class GameParam implements IGameParam {

    private HashMap<String, String> gameParams;

    @Override
    public HashMap<String, String> getGameParams() {
        // Because of this cache, request_id and trace_id stay those of the first call instead of
        // changing per report.
        if (gameParams != null) {
            return gameParams;
        }

        Context context = Inspector.getInspector().getApplication();
        gameParams = new HashMap<>();
        gameParams.put("appid", TwBaseInfo.gAppId);
        gameParams.put("app_key", TwBaseInfo.gAppKey);
        /*sdk 版本号*/
        gameParams.put("kdVersion", TwVersion.getVersionName());
        //sdk 版本号
        gameParams.put("sdk_version", TwVersion.getVersionName());
        gameParams.put("sdk_version_code", String.valueOf(TwVersion.getVersionCode()));
        /*推广渠道id 分包用的*/
        gameParams.put("mtype", "" + TWHttpUtils.getIntFromMateData(context, "ELTATOR_CHANNELID"));
        /*  分包用的 */
        gameParams.put("agent_id", CommonFunctionUtils.getAgentId(context));
        /*分包用的*/
        gameParams.put("placeid", CommonFunctionUtils.getSiteId(context));
        /*分包用的*/
        gameParams.put("assets_agent_id", CommonFunctionUtils.getAssetsAgentId(context));
        /*分包用的*/
        gameParams.put("assets_placeid", CommonFunctionUtils.getAssetsSiteId(context));
        /*MD5签名*/
        gameParams.put("signatureMD5", GetSingInfoUtils.signatureMD5(context));
        /*SHA1签名*/
        gameParams.put("signatureSHA1", GetSingInfoUtils.signatureSHA1(context));
        /*SHA256签名*/
        gameParams.put("signatureSHA256", GetSingInfoUtils.signatureSHA256(context));
        /*Android 操作系统版本号*/
        gameParams.put("os", DeviceParam.getOs());
        /*游戏终端 版本*/
        String version = DeviceParam.getAppVersionName();
        gameParams.put("version", version);
        gameParams.put("app_version", version);
        /*游戏 终端 版本号*/
        gameParams.put("app_version_code", DeviceParam.getAppVersionCode());
        /*请求id  id = md5(gAppKey + System.currentTimeMillis() + 随机数)*/
        gameParams.put("request_id", MD5.getMD5String(TwBaseInfo.gAppKey + System.currentTimeMillis() + new Random().nextInt(65535)));
        gameParams.put("trace_id", TwHttpUtils.getInstance().getTraceId());

        // The media site id comes from SharedPreferences, with "" used when nothing is stored.
        String mediaSiteId = (String) SPUtils.get(context, SPUtils.MEDIA_SITE_ID, "");
        gameParams.put("media_site_id", mediaSiteId);
        return gameParams;
    }
}
