/*
 * Turns a raw HTTP response string into a typed result and sends every outcome to the two abstract
 * hooks. onSucceed parses the text with the stored Type, closes the loading dialog, alerts the
 * shared business-error listener on a non-zero error code, and passes the object to onNext. A null
 * parse result, a thrown exception and onFailure all go through onInnerError, which records a
 * net_analysis_error event and then calls onError.
 */
package com.eltator.gamesdk.net.http;

import android.os.Environment;

import com.hardy.boom.Boom;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.utils.JsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

/**
 * 回调基类
 * type需要自己传
 */

public abstract class BaseCallback<T extends BaseDataV2> extends CommomCallBack {

    /**
     * The Type that JsonUtils parses responses into; it must describe T or a subclass of it,
     * because the result is used as T.
     */
    private final Type mType;

    //T 在type中，只要能保证type的是T类型
    @SuppressWarnings("unchecked")
    public BaseCallback(Type type) {
        mType = type;
    }

    public Type getType() {
        return mType;
    }

    //解析数据
    @Override
    public void onSucceed(String result, final String url, TwHttpRequest tw) {
        // Any exception in this block is caught below and reported as error -306, including one
        // thrown by a subclass's onNext.
        try {
            final T data = JsonUtils.fromJson(result, mType);
            Temp.cancelDialogForLoading();
            // A null parse result goes to error -306 with the url in the message, and onNext is
            // not called.
            if (data == null) {
                onInnerError(-306, "数据解析失败, url = " + url, result, url, tw.mParameters);
            } else {
                // A non-zero error code only notifies the listener. The object still reaches
                // onNext, so subclasses must check the code themselves.
                if (data.getErrorCode() != 0) {
                    if ((TwHttpUtils.getInstance().getOnBusinessErrorCodeListener()) != null) {
                        TwHttpUtils.getInstance().getOnBusinessErrorCodeListener().onErrorCodeNotice(data.getErrorCode(), data.getErrorMessage());
                    }
                }

                onNext(data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            onInnerError(-306, "数据解析失败, " + getExceptionText(ex), result, url, tw.mParameters);
        }
    }

    @Override
    public void onFailure(int code, String message) {
        // Transport failures carry no body, url or parameters, so empty strings fill those slots.
        onInnerError(code, message, "", "", "");
    }

    private void onInnerError(int code, String msg, String result, String url, String parameters) {
        Boom.create("net_analysis_error")
                .message(msg)
                .put("parameters", parameters)
                .put("data", result)
                .status(false).put("url", url)
                .endEvent();
        onError(code, msg, url, parameters);
    }

    /**
     * Writes the url, the parameter text and the body on three lines. The file is a new .txt under
     * twSDKDemo on external storage, named by the current time to the millisecond. Any I/O error
     * is only printed.
     */
    private void saveErrorLog(String url, String tw, String result) {
        try {
            String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/twSDKDemo";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/twSDKDemo/" + simpleDateFormat.format(System.currentTimeMillis()) + ".txt";
            File dir = new File(folder);
            File file = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(url.getBytes(StandardCharsets.UTF_8));
            fos.write("\n".getBytes(StandardCharsets.UTF_8));
            fos.write(tw.getBytes(StandardCharsets.UTF_8));
            fos.write("\n".getBytes(StandardCharsets.UTF_8));
            fos.write(result.getBytes(StandardCharsets.UTF_8));
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void onNext(T data);

    protected abstract void onError(int code, String tips, String url, String parameters);

    /**
     * Returns the whole printed stack trace, so a message built from it spans many lines.
     */
    public static String getExceptionText(Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

}
