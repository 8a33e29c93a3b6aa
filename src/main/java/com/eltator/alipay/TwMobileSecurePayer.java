/*
 * Starts an Alipay payment on a new background thread and reports the outcome through an
 * AlipayResultCallBack. pay stores the activity and a PayTask in fields, then starts a runnable.
 * The runnable builds its own PayTask, calls payV2, wraps the returned map in PayResult and maps
 * resultStatus to success (code 10), cancel (33) or failure (11). pay returns before the payment
 * finishes, so the callback fires later on that worker thread, not on the caller's thread.
 */
package com.eltator.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.eltator.alipay.callback.AlipayResultCallBack;

import java.util.Map;

public class TwMobileSecurePayer{
    static String TAG = "MobileSecurePayer";
   
   /**
    * Always returns true once the thread is started; the value says nothing about the payment
    * outcome, which reaches the caller only through the callback.
    */
   public boolean pay(final String payInfo, final Activity activity, AlipayResultCallBack mAlipayResultCallBack)
   {
      mActivity = activity;
      alipay = new PayTask(mActivity);
      Runnable payRunnable = new Runnable() {
         @Override
         public void run() {
            // This call's own result text and callback, so a second payment on the same payer
            // changes neither.
            String resultInfo = null;
            try {
               PayTask alipay = new  PayTask(activity);
               Map<String,String> result = alipay.payV2(payInfo,true);
               PayResult payResult = new PayResult(result);
               String resultStatus = payResult.getResultStatus();
               // Joins the result, status and memo into one text, e.g. "<result>, resultStatus:
               // 6001, memo: <memo>", and passes it to whichever callback fires.
               resultInfo = payResult.getResult()+", resultStatus: "+resultStatus+", memo: "+payResult.getMemo();

               // Only "9000" counts as success and only "6001" as cancel; any other status,
               // including null, takes the payFail branch with code 11.
               if (TextUtils.equals(resultStatus,"9000")){
                   //支付成功        10
                   if (null != mAlipayResultCallBack) {
                       mAlipayResultCallBack.paySuccess(10, resultInfo, "pay success");
                   }
               }else if(TextUtils.equals(resultStatus,"6001")){
                   //支付取消            33
                   if (null != mAlipayResultCallBack) {
                       mAlipayResultCallBack.payCancel(33, resultInfo, "pay cancel");
                   }
               }else {
                   //支付失败       11
                   if (null != mAlipayResultCallBack) {
                       mAlipayResultCallBack.payFail(11, resultInfo, "pay fail");
                   }
               }

            }catch (Exception e){
                e.printStackTrace();
                //支付失败       11
                if (null != mAlipayResultCallBack) {
                    mAlipayResultCallBack.payFail(11, resultInfo, e.getMessage());
                }
            }
         }
      };
      //启动子线程
      Thread payThread = new Thread(payRunnable);
      payThread.start();
      return true;
   }

   private Activity mActivity;

   private PayTask alipay;


   
}
