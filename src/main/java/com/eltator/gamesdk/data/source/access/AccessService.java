/*
 * Sends account requests to the SDK's remote API: random and regular registration, phone,
 * password, one-time and channel logins, login confirmation, logout, identity details, phone
 * binding, password changes and resets, account upgrade, deletion and account-list filtering. The
 * request methods get a POST builder from the TwHttpUtils singleton, turn on encryption, add form
 * fields, then build and execute it with a BaseCallback typed to the expected bean class.
 * BaseCallback's onError goes straight to the caller's callback, and most onNext handlers split
 * the parsed bean on its error code, with zero treated as success. The class has no fields; the
 * only shared state it reads is the global session used by the user-info request.
 */
package com.eltator.gamesdk.data.source.access;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.PostFormV2Builder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AccountFilterBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.FastRegisterBean;
import com.eltator.gamesdk.net.model.FcmBean;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.RegisterBean;
import com.eltator.gamesdk.status.TwBaseInfo;

/**
 * Package-private, final and field-free implementation of AccessDataSource; nothing is returned
 * from any method, and results reach the caller only through the callback argument once
 * BaseCallback delivers onError or onNext.
 */
final class AccessService implements AccessDataSource {

  /**
   * Requests a server-generated account with no form parameters; a bean whose error code is zero
   * goes to onRandomAccessLoaded, and any other code goes to onDataNotAvailable with that code and
   * the bean's message.
   */
  @Override
  public void loadRandomAccount(@NonNull final Contract.GetAccessCallback callback) {
    // setEncrypt(true) appears in every request chain in this class, so a new endpoint added here
    // would follow the same chain of postV2, setEncrypt, url, parameters, build and execute.
    TwHttpUtils.getInstance()
        .postV2()
        .setEncrypt(true)
        .url("https://sdkapi.gamesdk.example/v2022/fast_register")
        .build()
        .execute(
            new BaseCallback<FastRegisterBean>(FastRegisterBean.class) {
              // onError also receives url and params from BaseCallback, but onDataNotAvailable
              // takes only a code and a message, so those two values are dropped here.
              @Override
              protected void onError(int ret, String msg, String url, String params) {
                callback.onDataNotAvailable(ret, msg);
              }

              @Override
              protected void onNext(FastRegisterBean fastRegisterBean) {
                // A response can be parsed while the server still rejects the call, so the bean's
                // own error code picks the branch; for example code 0 reaches
                // onRandomAccessLoaded, while code 5 becomes onDataNotAvailable(5, message).
                if (fastRegisterBean.getErrorCode() == 0) {
                  callback.onRandomAccessLoaded(fastRegisterBean);
                } else {
                  callback.onDataNotAvailable(
                      fastRegisterBean.getErrorCode(), fastRegisterBean.getErrorMessage());
                }
              }
            });
  }

  @Override
  public void loadDeviceAccount(@NonNull Contract.GetDeviceAccountCallback callback) {}

  /**
   * Registers a username and password; the callback's onRegistered runs only when the returned
   * RegisterBean carries error code zero.
   */
  @Override
  public void register(
      String username, String password, @NonNull final Contract.RegisterCallback callback) {

    // Besides uname and pwd, the email field is always sent as an empty string and server_id as
    // the fixed value 1, so callers cannot set either through this method.
    TwHttpUtils.getInstance()
        .postV2()
        .setEncrypt(true)
        .url("https://sdkapi.gamesdk.example/v2022/register")
        .addParams("uname", username)
        .addParams("pwd", password)
        .addParams("email", "")
        .addParams("server_id", "1")
        .build()
        .execute(
            new BaseCallback<RegisterBean>(RegisterBean.class) {
              // As in the other non-login methods, BaseCallback failures are reduced to a code and
              // a message before reaching the callback.
              @Override
              protected void onError(int ret, String msg, String url, String params) {
                callback.onDataNotAvailable(ret, msg);
              }

              @Override
              protected void onNext(RegisterBean registerBean) {

                if (registerBean.getErrorCode() == 0) {
                  callback.onRegistered(registerBean);
                } else {
                  callback.onDataNotAvailable(
                      registerBean.getErrorCode(), registerBean.getErrorMessage());
                }
              }
            });
  }

  /**
   * Sends a phone number with its code in one request; a LoginInfoBean with error code zero goes
   * to onLoginSuccess.
   */
  @Override
  public void loginByPhone(String phone, String code, @NonNull final Contract.LoginCallback callback) {
    TwHttpUtils.getInstance()
        .postV2()
        .setEncrypt(true)
        .url("https://sdkapi.gamesdk.example/v2022/check_login_phone_code")
        .addParams("phone", phone)
        .addParams("code", code)
        .build()
        .execute(
            new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
              @Override
              protected void onError(int ret, String msg, String url, String params) {
                // BaseCallback failures pass their url and params on to onLoginFail, so a login
                // callback can see which request failed.
                callback.onLoginFail(ret, msg, url, params);
              }

              @Override
              protected void onNext(LoginInfoBean loginInfoBean) {
                if (loginInfoBean.getErrorCode() == 0) {
                  callback.onLoginSuccess(loginInfoBean);
                } else {
                  // A server-side rejection has no request details at this point, so url and
                  // params are passed as empty strings; a callback can tell this path from onError
                  // by those empty values.
                  callback.onLoginFail(
                      loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage(), "", "");
                }
              }
            });
  }

  /**
   * Password login. The password's length is read while the request is being built, so the
   * password must be non-null, or the call throws before any request is sent.
   */
  @Override
  public void loginByAccount(
      String username, String password, final Contract.LoginCallback callback) {

    // r_p is always sent as 1; the callback handling is the same as in loginByPhone, including
    // empty url and params when the error code is nonzero.
    TwHttpUtils.getInstance()
        .postV2()
        .setEncrypt(true)
        .url("https://sdkapi.gamesdk.example/v2022/login")
        .addParams("uname", username)
        .addParams("pwd", password)
        // type 2 for a 32-character password, otherwise type 1
        .addParams("type", String.valueOf(password.length() == 32 ? 2 : 1))
        .addParams("r_p", "1")
        .build()
        .execute(
            new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
              @Override
              protected void onError(int ret, String msg, String url, String params) {
                callback.onLoginFail(ret, msg, url, params);
              }

              @Override
              protected void onNext(LoginInfoBean loginInfoBean) {
                if (loginInfoBean.getErrorCode() == 0) {
                  callback.onLoginSuccess(loginInfoBean);
                } else {
                  callback.onLoginFail(
                      loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage(), "", "");
                }
              }
            });
  }

  /**
   * One-time login that forwards the process id, token and authcode unchanged; url is set before
   * setEncrypt here, the reverse of most methods, and both are set before build.
   */
  @Override
  public void loginByOnceLogin(
      String processId, String token, String authcode, final Contract.LoginCallback callback) {
    TwHttpUtils.getInstance()
        .postV2()
        .url("https://sdkapi.gamesdk.example/v2022/once_login")
        .setEncrypt(true)
        .addParams("process_id", processId)
        .addParams("token", token)
        .addParams("authcode", authcode)
        .build()
        .execute(
            new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
              @Override
              protected void onError(int ret, String msg, String url, String params) {
                callback.onLoginFail(ret, msg, url, params);
              }

              @Override
              protected void onNext(LoginInfoBean loginInfoBean) {
                if (loginInfoBean.getErrorCode() == 0) {
                  callback.onLoginSuccess(loginInfoBean);
                } else {
                  callback.onLoginFail(
                      loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage(), "", "");
                }
              }
            });
  }

  /**
   * Confirms a login by username and session id and parses a GetTokenResult rather than a
   * LoginInfoBean, so OnLoginConfirmCallback receives the token result on success.
   */
  @Override
  public void loginConfirm(
      String username, String sessionId, final Contract.OnLoginConfirmCallback callback) {
    TwHttpUtils.getInstance()
        .postV2()
        .setEncrypt(true)
        .url("https://sdkapi.gamesdk.example/v2022/login_confirm")
        .addParams("user_name", username)
        .addParams("sessionid", sessionId)
        .build()
        .execute(
            new BaseCallback<GetTokenResult>(GetTokenResult.class) {
              // Failures here go to onLoginFail with url and params, matching the login methods
              // rather than the onDataNotAvailable style.
              @Override
              protected void onError(int ret, String msg, String url, String params) {
                callback.onLoginFail(ret, msg, url, params);
              }

              @Override
              protected void onNext(GetTokenResult getTokenResult) {
                if (getTokenResult.getErrorCode() == 0) {
                  callback.onLoginSuccess(getTokenResult);
                } else {
                  callback.onLoginFail(
                      getTokenResult.getErrorCode(), getTokenResult.getErrorMessage(), "", "");
                }
              }
            });
  }

  /**
   * Channel login confirmation: passes openid, access token and extension through to the sy_auth
   * endpoint and reports through OnLoginConfirmCallback in the same way as loginConfirm, with
   * empty url and params on a nonzero error code.
   */
  @Override
  public void loginChannelConfirm(
      String openid,
      String accessToken,
      String extension,
      final Contract.OnLoginConfirmCallback callback) {
    TwHttpUtils.getInstance()
        .postV2()
        .setEncrypt(true)
        .url("https://sdkapi.gamesdk.example/v2022/ly/sy_auth")
        .addParams("openid", openid)
        .addParams("access_token", accessToken)
        .addParams("extension", extension)
        .build()
        .execute(
            new BaseCallback<GetTokenResult>(GetTokenResult.class) {
              @Override
              protected void onError(int ret, String msg, String url, String params) {
                callback.onLoginFail(ret, msg, url, params);
              }

              @Override
              protected void onNext(GetTokenResult getTokenResult) {
                if (getTokenResult.getErrorCode() == 0) {
                  callback.onLoginSuccess(getTokenResult);
                } else {
                  callback.onLoginFail(
                      getTokenResult.getErrorCode(), getTokenResult.getErrorMessage(), "", "");
                }
              }
            });
  }

  /**
   * Logs out the session id given; on success the parsed BaseDataV2 itself is handed to
   * onRequestSuccess.
   */
  @Override
  public void sdkLogout(String sessionId, final Contract.OnCommonCallback callback) {
    TwHttpUtils.getInstance()
        .postV2()
        .setEncrypt(true)
        .url("https://sdkapi.gamesdk.example/v2022/log_out")
        .addParams("sessionid", sessionId)
        .build()
        .execute(
            new BaseCallback<BaseDataV2>(BaseDataV2.class) {
              @Override
              protected void onError(int ret, String msg, String url, String params) {
                callback.onDataNotAvailable(ret, msg);
              }

              @Override
              protected void onNext(BaseDataV2 baseDataV2) {
                // Zero ends the logout as a success; any other code is passed with its message to
                // onDataNotAvailable.
                if (baseDataV2.getErrorCode() == 0) {
                  callback.onRequestSuccess(baseDataV2);
                } else {
                  callback.onDataNotAvailable(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                }
              }
            });
  }

  /**
   * Submits an identity card number and real name as id_card and truename; a zero error code
   * delivers the parsed FcmBean to onFcmSuccess.
   */
  @Override
  public void accountFcm(String idCard, String realName, final Contract.OnFcmCallback callback) {
    TwHttpUtils.getInstance()
        .postV2()
        .setEncrypt(true)
        .url("https://sdkapi.gamesdk.example/v2022/user_fcm")
        .addParams("id_card", idCard)
        .addParams("truename", realName)
        .build()
        .execute(
            new BaseCallback<FcmBean>(FcmBean.class) {
              @Override
              protected void onError(int ret, String msg, String url, String params) {
                callback.onDataNotAvailable(ret, msg);
              }

              @Override
              protected void onNext(FcmBean fcmBean) {
                if (fcmBean.getErrorCode() == 0) {
                  callback.onFcmSuccess(fcmBean);
                } else {
                  callback.onDataNotAvailable(fcmBean.getErrorCode(), fcmBean.getErrorMessage());
                }
              }
            });
  }

  @Override
  public void bingPhone(String username, String phone, final Contract.OnBindPhoneCallback callback) {
    TwHttpUtils.getInstance()
        .postV2()
        .setEncrypt(true)
        .url("https://sdkapi.gamesdk.example/v2022/bind_phone")
        .addParams("username", username)
        .addParams("phone", phone)
        .build()
        .execute(
            new BaseCallback<BaseDataV2>(BaseDataV2.class) {
              @Override
              protected void onError(int ret, String msg, String url, String params) {
                callback.onDataNotAvailable(ret, msg);
              }

              @Override
              protected void onNext(BaseDataV2 baseDataV2) {
                if (baseDataV2.getErrorCode() == 0) {
                  callback.onBindPhoneSuccess(baseDataV2);
                } else {
                  callback.onDataNotAvailable(
                      baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                }
              }
            });
  }

  /**
   * Changes a password. The builder is held in a local variable because one field is optional and
   * has to be added conditionally before build.
   */
  @Override
  public void modifyPassword(
      String username,
      String oldPassword,
      String newPassword,
      final Contract.OnCommonCallback callback) {
    PostFormV2Builder postFormV2Builder =
        TwHttpUtils.getInstance()
            .postV2()
            .setEncrypt(true)
            .url("https://sdkapi.gamesdk.example/v2022/change_password")
            .addParams("username", username)
            .addParams("new_password", newPassword);
    // TextUtils.isEmpty is true for both null and "", so in either case the password field is left
    // out entirely rather than sent empty; for example oldPassword "abc" sends password=abc, while
    // null sends only username and new_password.
    if (!TextUtils.isEmpty(oldPassword)) {
      postFormV2Builder.addParams("password", oldPassword);
    }
    // build and execute run only after the optional field has been decided, so every parameter is
    // in place when the request is sent.
    postFormV2Builder
        .build()
        .execute(
            new BaseCallback<BaseDataV2>(BaseDataV2.class) {
              @Override
              protected void onError(int ret, String msg, String url, String params) {
                callback.onDataNotAvailable(ret, msg);
              }

              @Override
              protected void onNext(BaseDataV2 baseDataV2) {
                if (baseDataV2.getErrorCode() == 0) {
                  callback.onRequestSuccess(baseDataV2);
                } else {
                  callback.onDataNotAvailable(
                      baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                }
              }
            });
  }

  /**
   * Fetches login info and reports through LoginCallback, using onLoginFail with empty url and
   * params on a nonzero error code. TwBaseInfo.gSessionObj is dereferenced while the request is
   * built, so it must already be set, or a NullPointerException is thrown before any request is
   * made.
   */
  @Override
  public void loadLoginInfoData(String sessionId, Contract.LoginCallback callback) {
    // the request uses the current global session rather than the sessionId argument
    TwHttpUtils.getInstance()
        .postV2()
        .setEncrypt(true)
        .url("https://sdkapi.gamesdk.example/v2022/user_info")
        .addParams("sessionid", TwBaseInfo.gSessionObj.getSessionid())
        .build()
        .execute(
            new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
              @Override
              protected void onError(int ret, String msg, String url, String params) {
                callback.onLoginFail(ret, msg, url, params);
              }

              @Override
              protected void onNext(LoginInfoBean loginInfoBean) {
                if (loginInfoBean.getErrorCode() == 0) {
                  callback.onLoginSuccess(loginInfoBean);
                } else {
                  callback.onLoginFail(
                      loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage(), "", "");
                }
              }
            });
  }

  /**
   * Upgrades the account named by username and uid to a new username and password; all four values
   * are sent, and the outcome goes through the common callback just as in modifyPassword.
   */
  @Override
  public void accountUpgrade(
      String username,
      String uid,
      String newUsername,
      String newPassword,
      Contract.OnCommonCallback callback) {
    TwHttpUtils.getInstance()
        .postV2()
        .setEncrypt(true)
        .url("https://sdkapi.gamesdk.example/v2022/user/account_up")
        .addParams("user_name", username)
        .addParams("uid", uid)
        .addParams("new_uname", newUsername)
        .addParams("new_password", newPassword)
        .build()
        .execute(
            new BaseCallback<BaseDataV2>(BaseDataV2.class) {
              @Override
              protected void onError(int ret, String msg, String url, String params) {
                callback.onDataNotAvailable(ret, msg);
              }

              @Override
              protected void onNext(BaseDataV2 baseDataV2) {
                if (baseDataV2.getErrorCode() == 0) {
                  callback.onRequestSuccess(baseDataV2);
                } else {
                  callback.onDataNotAvailable(
                      baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                }
              }
            });
  }

  /**
   * Asks the server whether the account has a phone; on code zero the whole
   * CheckAccountHasPhoneBean goes to onCheckResult, so the answer itself has to be read from that
   * bean.
   */
  @Override
  public void checkAccountHasPhone(String account, Contract.OnCheckAccountHasPhone callback) {
    TwHttpUtils.getInstance()
        .postV2()
        .setEncrypt(true)
        .url("https://sdkapi.gamesdk.example/v2022/check_phone")
        .addParams("user_name", account)
        .build()
        .execute(
            new BaseCallback<CheckAccountHasPhoneBean>(CheckAccountHasPhoneBean.class) {
              @Override
              protected void onError(int ret, String msg, String url, String params) {
                callback.onDataNotAvailable(ret, msg);
              }

              @Override
              protected void onNext(CheckAccountHasPhoneBean checkAccountHasPhoneBean) {
                if (checkAccountHasPhoneBean.getErrorCode() == 0) {
                  callback.onCheckResult(checkAccountHasPhoneBean);
                } else {
                  callback.onDataNotAvailable(
                      checkAccountHasPhoneBean.getErrorCode(),
                      checkAccountHasPhoneBean.getErrorMessage());
                }
              }
            });
  }

  /**
   * Sends sessionid and new_password; this method takes the session as an argument rather than
   * reading the global session object.
   */
  @Override
  public void resetPassword(
      String sessionId, String password, final Contract.OnCommonCallback callback) {
    TwHttpUtils.getInstance()
        .postV2()
        .setEncrypt(true)
        .url("https://sdkapi.gamesdk.example/v2022/reset_password")
        .addParams("sessionid", sessionId)
        .addParams("new_password", password)
        .build()
        .execute(
            new BaseCallback<BaseDataV2>(BaseDataV2.class) {
              @Override
              protected void onError(int ret, String msg, String url, String params) {
                callback.onDataNotAvailable(ret, msg);
              }

              @Override
              protected void onNext(BaseDataV2 baseDataV2) {
                if (baseDataV2.getErrorCode() == 0) {
                  callback.onRequestSuccess(baseDataV2);
                } else {
                  callback.onDataNotAvailable(
                      baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                }
              }
            });
  }

  /**
   * Requests a reset code for the username; only the error code is inspected, and on success the
   * BaseDataV2 itself reaches onRequestSuccess.
   */
  @Override
  public void resetSendCode(String username, final Contract.OnCommonCallback callback) {
    TwHttpUtils.getInstance()
        .postV2()
        .setEncrypt(true)
        .url("https://sdkapi.gamesdk.example/v2022/get_reset_password_code")
        .addParams("username", username)
        .build()
        .execute(
            new BaseCallback<BaseDataV2>(BaseDataV2.class) {
              @Override
              protected void onError(int ret, String msg, String url, String params) {
                callback.onDataNotAvailable(ret, msg);
              }

              @Override
              protected void onNext(BaseDataV2 baseDataV2) {
                if (baseDataV2.getErrorCode() == 0) {
                  callback.onRequestSuccess(baseDataV2);
                } else {
                  callback.onDataNotAvailable(
                      baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                }
              }
            });
  }

  /**
   * Checks a reset code against a session id; both values are sent exactly as given.
   */
  @Override
  public void resetVerifyCode(
      String code, String sessionId, final Contract.OnCommonCallback callback) {
    TwHttpUtils.getInstance()
        .postV2()
        .setEncrypt(true)
        .url("https://sdkapi.gamesdk.example/v2022/reset_password_code_check")
        .addParams("code", code)
        .addParams("sessionid", sessionId)
        .build()
        .execute(
            new BaseCallback<BaseDataV2>(BaseDataV2.class) {
              @Override
              protected void onError(int ret, String msg, String url, String params) {
                callback.onDataNotAvailable(ret, msg);
              }

              @Override
              protected void onNext(BaseDataV2 baseDataV2) {
                if (baseDataV2.getErrorCode() == 0) {
                  callback.onRequestSuccess(baseDataV2);
                } else {
                  callback.onDataNotAvailable(
                      baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                }
              }
            });
  }

  /**
   * Deletion request carrying only uid and session id, posted to cancel_submit.
   */
  @Override
  public void deleteAccount(
      String uid, String sessionId, final Contract.OnCommonCallback callback) {
    TwHttpUtils.getInstance()
        .postV2()
        .setEncrypt(true)
        .url("https://sdkapi.gamesdk.example/v2022/user/cancel_submit")
        .addParams("uid", uid)
        .addParams("sessionid", sessionId)
        .build()
        .execute(
            new BaseCallback<BaseDataV2>(BaseDataV2.class) {
              @Override
              protected void onError(int ret, String msg, String url, String params) {
                callback.onDataNotAvailable(ret, msg);
              }

              @Override
              protected void onNext(BaseDataV2 baseDataV2) {
                if (baseDataV2.getErrorCode() == 0) {
                  callback.onRequestSuccess(baseDataV2);
                } else {
                  callback.onDataNotAvailable(
                      baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                }
              }
            });
  }

  /**
   * Overload that adds the identity card number and real name and posts to cancel_submit_v2;
   * callers pick the endpoint by choosing an overload, since both handle the callback the same
   * way.
   */
  @Override
  public void deleteAccount(
      String uid, String sessionId, String idCard, String realname, final Contract.OnCommonCallback callback) {
    TwHttpUtils.getInstance()
        .postV2()
        .setEncrypt(true)
        .url("https://sdkapi.gamesdk.example/v2022/user/cancel_submit_v2")
        .addParams("uid", uid)
        .addParams("sessionid", sessionId)
        .addParams("id_card", idCard)
        .addParams("truename", realname)
        .build()
        .execute(
            new BaseCallback<BaseDataV2>(BaseDataV2.class) {
              @Override
              protected void onError(int ret, String msg, String url, String params) {
                callback.onDataNotAvailable(ret, msg);
              }

              @Override
              protected void onNext(BaseDataV2 baseDataV2) {
                if (baseDataV2.getErrorCode() == 0) {
                  callback.onRequestSuccess(baseDataV2);
                } else {
                  callback.onDataNotAvailable(
                      baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                }
              }
            });
  }

  /**
   * Sends the userList string as a single form field without splitting or checking it.
   */
  @Override
  public void filterAccountList(String userList, final Contract.OnAccountFilterCallback callback) {
    TwHttpUtils.getInstance()
        .postV2()
        .url("https://sdkapi.gamesdk.example/v2022/search_account")
        .setEncrypt(true)
        .addParams("userList", userList)
        .build()
        .execute(
            new BaseCallback<AccountFilterBean>(AccountFilterBean.class) {
              @Override
              protected void onError(int ret, String msg, String url, String params) {
                callback.onDataNotAvailable(ret, msg);
              }

              // No error-code branch exists here: every parsed AccountFilterBean is passed to
              // onFilterSuccess, and onDataNotAvailable is reached only through onError.
              @Override
              protected void onNext(AccountFilterBean accountFilterBean) {
                callback.onFilterSuccess(accountFilterBean);
              }
            });
  }
}
