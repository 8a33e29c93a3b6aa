/*
 * Runs one prepared request, either asynchronously or synchronously, and sends the result to a
 * CommomCallBack that the caller supplies. execute stores the callback and calls doGetData.
 * doGetData checks the network, may show a loading dialog, and then picks the encrypting or the
 * plain OkHttp manager from the request's params bean. Both asynchronous paths pass the raw
 * response string, the url and the request to callback.onAfter. Failures go to onFailure or
 * onFailShowOnUi along with the state id.
 */
package com.eltator.gamesdk.net.http;

import android.content.Context;
import android.content.DialogInterface;

import okhttp3.Response;
import com.eltator.gamesdk.okhttp3.OkHttpEncryptManger;
import com.eltator.gamesdk.okhttp3.OkHttpManger;
import com.eltator.gamesdk.okhttp3.EltatorCallBack;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.IOException;

public class RequestCall implements DialogInterface.OnCancelListener {
    private final TwHttpRequest twHttpRequest;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;
    private final int method;
    /**
     * Null until execute(CommomCallBack) sets it. Every use checks for null, so execute() with no
     * argument still sends the request and drops the outcome.
     */
    private CommomCallBack callback;


    public RequestCall(TwHttpRequest request, int method) {
        this.twHttpRequest = request;
        this.method = method;
    }

    public void doGetData() {
        Context context = TwBaseInfo.gContext;
        // The offline check needs both a context and a callback. If either is null, the request is
        // sent even when there is no network. When the check fires, the callback gets state 555
        // and no loading dialog is shown.
        if (context != null && callback != null && !CommonFunctionUtils.isNetWorkAvailable(context)) {
            ToastUtils.toastShow(context, "网络错误");
            callback.onFailure(555, "网络异常");
        } else {
            // The dialog opens before dispatch, so each later path decides for itself whether and
            // when to close it through Temp.
            if (twHttpRequest.paramsBean.isShowprogressDia()){
                Temp.showDialogForLoading(twHttpRequest.paramsBean.getmActivity(),twHttpRequest.paramsBean.getDiaMsg(),true);
            }
            if (twHttpRequest.paramsBean.isEncrypt()) {
                callOkHttpWithEncrypt();
            } else {
                callWithOkHttp();
            }
        }
    }

    /**
     * okhttp加密请求方式
     */
    private void callOkHttpWithEncrypt() {
        LogUtil.i("url-" + twHttpRequest.url + "\n" + twHttpRequest.mParameters);
        OkHttpEncryptManger.getInstance().postAsynBackString(twHttpRequest.url, method, twHttpRequest.mParameters, new EltatorCallBack() {
            @Override
            public void onFail(Exception exception) {
                try {
                    // The try/catch keeps a failure while closing the dialog from escaping this
                    // failure callback.
                    Temp.cancelDialogForLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(String response) {
                if (null != callback) {
                    callback.onAfter(response, twHttpRequest.url, twHttpRequest);
                }
                LogUtil.i(twHttpRequest.url + "\n" + response);
            }

            @Override
            protected void onFailShowOnUi(Exception error, int stateId) {
                if (null != callback) {
                    callback.onFailShowOnUi(stateId, error.getMessage());
                }
            }

            @Override
            public void onFail(Exception error, int stateId) {
                Temp.cancelDialogForLoading();
                if (null != callback) {
                    callback.onFailure(stateId, error.getMessage());
                }
            }
        });
    }


    private void callWithOkHttp() {
        /*获取do*/
        if (twHttpRequest.params.containsKey("do")) {
            LogUtil.i("do = " + twHttpRequest.params.get("do"));
        }
        LogUtil.i("url-" + twHttpRequest.url + "\n" + twHttpRequest.mParameters);
        OkHttpManger.getInstance().postAsynBackString(twHttpRequest.url, method, twHttpRequest.mParameters, new EltatorCallBack() {
            @Override
            public void onFail(Exception exception) {
                try {
                    Temp.cancelDialogForLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(String response) {
                try {
                    // The dialog stays open when there is no "do" parameter or when its value is
                    // "reg_msg". Any other value closes it before onAfter runs: do=login closes
                    // it, do=reg_msg does not. If "do" maps to null, equals throws, the catch logs
                    // the error, and onAfter is still called.
                    if (!twHttpRequest.params.containsKey("do") || twHttpRequest.params.get("do").equals("reg_msg")) {
                    } else {
                        LogUtil.i("do = " + twHttpRequest.params.get("do"));
                        Temp.cancelDialogForLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("callWithOkHttp:" + e.getMessage());
                }
                if (null != callback) {
                    callback.onAfter(response, twHttpRequest.url, twHttpRequest);
                }
                LogUtil.i(twHttpRequest.url + "\n" + response);

            }

            @Override
            protected void onFailShowOnUi(Exception error, int stateId) {
                if (null != callback) {
                    callback.onFailShowOnUi(stateId, error.getMessage());
                }
            }

            @Override
            public void onFail(Exception error, int stateId) {
                Temp.cancelDialogForLoading();
                if (null != callback) {
                    callback.onFailure(stateId, error.getMessage());
                }
            }
        });
    }


    /**
     * Blocks the calling thread and returns the raw OkHttp Response. It always uses the plain
     * manager whatever the encrypt flag says, and it skips the callback, the dialog and the
     * network check.
     */
    public Response syncWithOkhttp() throws IOException {
        return syncWithOkhttp(twHttpRequest.url, method, twHttpRequest.mParameters);
    }

    /**
     * okhttp同步请求
     */
    public Response syncWithOkhttp(String murl, int method, String params) throws IOException {
        return OkHttpManger.getInstance().execute(murl, method, params);
    }

    /**
     * The callback must be stored before doGetData runs, because the network check and every
     * result handler read the field.
     */
    public void execute(CommomCallBack callback) {

        this.callback = callback;
        doGetData();
    }

    public void execute() {

        doGetData();
    }


    @Override
    public void onCancel(DialogInterface dialog) {
    }

    public long getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    public void setWriteTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
    }

    public long getConnTimeOut() {
        return connTimeOut;
    }


    public void setConnTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
    }

}
