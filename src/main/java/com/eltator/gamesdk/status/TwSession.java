package com.eltator.gamesdk.status;

import android.content.Context;

import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前登录用户的会话，由登录接口返回的 LoginInfoBean 设置；setInfoBean(ctx, null) 清除。
 */
public class TwSession {
    private LoginInfoBean infoBean;
    private String uname;
    private String sessionid;
    private String uid;
    private String phone;
    private int bindPhone;
    private String fcm;
    private int age;
    private final List<ILoginReturnUpdateListener> listeners = new ArrayList<>();

    public void setInfoBean(Context context, LoginInfoBean bean) {
        LoginInfoBean.Data data = bean == null ? null : bean.getData();
        this.infoBean = bean;
        this.uname = data == null ? null : data.getUname();
        this.sessionid = data == null ? null : data.getSessionid();
        this.uid = data == null ? null : data.getUid();
        this.phone = data == null ? null : data.getPhone();
        this.bindPhone = data == null ? 0 : data.getBindPhone();
        this.fcm = data == null ? null : data.getFcm();
        this.age = data == null ? 0 : data.getAge();
        if (context != null) {
            SPUtils.put(context, "sessionid", sessionid);
        }
        for (ILoginReturnUpdateListener listener : new ArrayList<>(listeners)) {
            listener.onUpdate();
        }
    }

    public LoginInfoBean getInfoBean() {
        return infoBean;
    }

    public void addOnUpdateListener(ILoginReturnUpdateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public String getUname() {
        return uname;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUid() {
        return uid;
    }

    public String getPhone() {
        return phone;
    }

    public int getBindPhone() {
        return bindPhone;
    }

    public String getFcm() {
        return fcm;
    }

    public int getAge() {
        return age;
    }
}
