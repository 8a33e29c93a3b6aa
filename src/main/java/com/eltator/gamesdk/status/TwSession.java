/*
 * Holds the current login bean and a list of listeners. setInfoBean stores the bean, writes its
 * session id to preferences under "sessionid" when a context is given, then notifies each
 * listener. Every getter reads through data(), so with no bean, or a bean without data, they
 * return NO_DATA's values instead of throwing.
 */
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
    /** Stands for the data of no session: every value null or 0. */
    private static final LoginInfoBean.Data NO_DATA = new LoginInfoBean.Data();
    private LoginInfoBean infoBean;
    private final List<ILoginReturnUpdateListener> listeners = new ArrayList<>();

    public void setInfoBean(Context context, LoginInfoBean bean) {
        this.infoBean = bean;
        if (context != null) {
            // After clearing with null, this writes NO_DATA's session id.
            SPUtils.put(context, "sessionid", getSessionid());
        }
        // Iterating over a copy lets a listener add or remove listeners during onUpdate without a
        // ConcurrentModificationException.
        for (ILoginReturnUpdateListener listener : new ArrayList<>(listeners)) {
            listener.onUpdate();
        }
    }

    public LoginInfoBean getInfoBean() {
        return infoBean;
    }

    public void addOnUpdateListener(ILoginReturnUpdateListener listener) {
        // Null and duplicate listeners are skipped, so each listener is called once per update.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnUpdateListener(ILoginReturnUpdateListener listener) {
        listeners.remove(listener);
    }

    public String getUname() {
        return data().getUname();
    }

    public String getSessionid() {
        return data().getSessionid();
    }

    public String getUid() {
        return data().getUid();
    }

    public String getPhone() {
        return data().getPhone();
    }

    public int getBindPhone() {
        return data().getBindPhone();
    }

    public String getFcm() {
        return data().getFcm();
    }

    public int getAge() {
        return data().getAge();
    }

    private LoginInfoBean.Data data() {
        return infoBean == null || infoBean.getData() == null ? NO_DATA : infoBean.getData();
    }
}
