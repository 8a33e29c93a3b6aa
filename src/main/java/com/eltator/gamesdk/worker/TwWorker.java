/*
 * Runs pay-result polling and pay reporting on one looper thread, where handleMessage handles the
 * messages one at a time. The message's what selects the work. A value of 1 clears an order's
 * retry count, and 2 sends a pay report. Any other value is an order id's hashCode and means query
 * that order again, up to maxRetries times, 5 seconds apart. The scheduling methods do nothing
 * until start has run and the looper is prepared. Finishing one order pulls the next pay-failed
 * order from the database.
 */
package com.eltator.gamesdk.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.data.source.payment.Contract;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

//在后台线程中顺序处理掉单查询重试和支付上报
public final class TwWorker extends HandlerThread implements Handler.Callback {
  private final int               whatClear;
  private final int               whatPay;
  //支付掉单轮询的次数
  private final int               maxRetries;
  private       Handler           handler;
  private       HashMap<String, AtomicInteger> retryCounts;//key 为订单号的hashCode
  private       volatile boolean  running;
  /**
   * This is the delay before each re-query, before a re-sent report, and before the next failed
   * order is picked up.
   */
  public static final long           RETRY_DELAY_MS = 5*1000L;

  public TwWorker(String name) {
    super(name);
    this.whatClear = 1;
    this.whatPay = 2;
    this.maxRetries = 5;
    this.running = false;
  }

  @Override public void start() {
    // A second start makes Thread.start throw. The exception is swallowed, and running keeps its
    // earlier value.
    synchronized (this) {
      try {
        super.start();
        running = true;
        LogUtil.e("TwWorker start");
      } catch (Exception ignore) {
      }
    }
  }

  public boolean isRunning() {
    return running;
  }

  @Override protected void onLooperPrepared() {
    super.onLooperPrepared();
    if (handler == null) {
      // The handler and the map are created on the worker thread. Until then handler is null, and
      // every send method silently drops its message.
      handler = new Handler(getLooper(), this);
    }
    if (retryCounts == null) {
      retryCounts = new HashMap<>();
    }
  }

  /**
   * Both quit methods do nothing and return false, so the looper keeps running once started.
   */
  @Override public boolean quit() {
    return false;
  }

  @Override public boolean quitSafely() {
    return false;
  }

  @Override public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case 1://清除重试计数
        // arg1 carries the order hash. Removing the entry through a message keeps all map changes
        // on this thread.
        retryCounts.remove(String.valueOf(msg.arg1));
        break;

      case 2:
        try {
          // The payload is the stored pay-params JSON, and paymentChannel is read from the raw
          // object alongside the parsed TWPayParams.
          String payChannel = new JSONObject(msg.obj.toString()).optString("paymentChannel");
          TWPayParams payParams = JsonUtils.fromJson(msg.obj.toString(), TWPayParams.class);
          if (payParams == null) return true;
          reportPay(payParams, payChannel, true);
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;

      default:
        //查询支付结果并计数重试
        if (msg.obj == null) return true;
        String key = String.valueOf(msg.what);
        String json = msg.obj.toString();
        AtomicInteger retryCount = retryCounts.get(key);
        // Trace: the first message stores 1 and queries with n = 1. Each failed query re-sends the
        // same what, raising the count through 2 to 5. A message that would raise it past 5 is not
        // queried and clears the entry instead.
        if (retryCount == null) {
          retryCounts.put(key, new AtomicInteger(1));
          queryPayResult(json, 1);
        } else {
          if (retryCount.incrementAndGet() > maxRetries) {
            clearRetry(msg.what);
          } else {
            queryPayResult(json, retryCount.get());
          }
        }
        break;
    }

    return true;
  }

  //查询上报失败的订单并重新上报
  public void resendFailedReport() {
    LogUtil.e("\u67e5\u8be2... (\u5a92\u4f53\u5931\u8d25\u8ba2\u5355)");
    Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByReportFail(TwConnectSDK.getInstance().getActivity());
    if (null != order) {
      LogUtil.e("\u67e5\u5230\u6709\u5a92\u4f53\u5931\u8d25\u8ba2\u5355\uff0c\u53d1\u8d77\u4e0a\u62a5");
      scheduleMessage(order.getOrderId().hashCode(),order.getPayParams(),RETRY_DELAY_MS);
    }
  }

  /**
   * 延迟发起支付上报
   */
  private void scheduleMessage(int msgWhat, String json, long millis) {
    if (handler != null) {
      // This drops any pending query for this order, whose what is the hash, before posting a pay
      // report whose what is whatPay and whose arg1 holds the hash.
      handler.removeMessages(msgWhat);
      Message message = Message.obtain(handler);
      message.what = whatPay;
      message.arg1 = msgWhat;
      message.obj = json;
      handler.sendMessageDelayed(message, millis);
    }
  }

  public void sendDelayed(int what, String json, long millis) {
    if (handler != null) {
      // This replaces any still-queued message for the same order, so at most one message waits
      // per order.
      handler.removeMessages(what);
      Message message = Message.obtain(handler);
      message.what = what;
      message.obj = json;
      handler.sendMessageDelayed(message, millis);
    }
  }

  /**
   * 清除指定订单的查询
   */
  private void clearRetry(int msgWhat) {
    if (handler != null) {
      // This also cancels the order's queued query before posting the clear message.
      handler.removeMessages(msgWhat);
      Message message = Message.obtain(handler);
      message.what = whatClear;
      message.arg1 = msgWhat;
      message.sendToTarget();
    }
  }

  /**
   * 掉单轮询用，根据订单号查询支付结果
   * 传入json字符串说明是需要重试的订单
   */
  private void queryPayResult(String json, int n) {
    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject(json);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Invalid JSON ends polling for this order without reporting or deleting it.
    if (jsonObject == null) return;
    final TWPayParams params = JsonUtils.fromJson(json, TWPayParams.class);
    if (params != null) {
      final String channel = jsonObject.optString("paymentChannel");
      LogUtil.e("\u7b2c" + (n + 1) + " \u6b21\u5931\u8d25\u67e5\u8be2, \u8ba2\u5355id: " + params.getOrderID());
      PaymentRepository.provide().query(params.getOrderID(), new Contract.QueryCallback() {
        @Override public void onResultLoaded(QueryOrderResultBean result) {
          // Retries are re-posted through sendDelayed, so the next attempt and its count update go
          // through handleMessage again.
          if (result.getData().isSuccess()) {
            //支付成功的回调
            ToastUtils.toastShow(TWSDK.getInstance().getApplication(), result.getErrorMessage());
            // This reports code 10 with the text pay success to the SDK before reporting and
            // cleanup.
            TWSDK.getInstance().onResult(10, "pay success");
            reportPay(params, channel, true);
            clearRetry(params.getOrderID().hashCode());
            deleteOrder(params);
          } else {
            // After the fifth failed query, the order is reported as failed and deleted instead of
            // being retried.
            if (n == maxRetries) {//还没成功那就报失败
              reportPay(params, channel, false);
              deleteOrder(params);
            } else {
              sendDelayed(params.getOrderID().hashCode(), json, RETRY_DELAY_MS);
            }
          }
        }

        @Override public void onDataNotAvailable(int code, String msg) {
          if (n == maxRetries) {//回失败
            reportPay(params, channel, false);
            //删除订单
            deleteOrder(params);
          } else {
            sendDelayed(params.getOrderID().hashCode(), json, RETRY_DELAY_MS);
          }
        }
      });
    }
  }

  //删除订单
  public void deleteOrder(TWPayParams params){
    LogUtil.e("OrderDbUtils---\u5220\u9664\u8ba2\u5355\u4fe1\u606f:" + params.getOrderID());
    OrderDbUtils.getDefault().delOrderInfo(TWSDK.getInstance().getApplication(),params.getOrderID());
    //继续查询下一笔支付失败的订单
    Order fail = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(TWSDK.getInstance().getApplication());
    if (null != fail){
      sendDelayed(fail.getOrderId().hashCode(),fail.getPayParams(),RETRY_DELAY_MS );
    }
  }

  private void reportPay(TWPayParams params, String channel, boolean checkout) {
    // Without a logged-in user, the report is skipped and only logged, and nothing retries it.
    if (TWSDK.getInstance().getUser() != null) {
      LogReportUtils.getDefault().onPayReport(params, channel, checkout);//上报充值信息
      LogUtil.e("setCheckout is " + checkout);
    } else {
      LogUtil.e("TWSDK.getInstance().getUser() == null not onPayReport");
    }
  }
}
