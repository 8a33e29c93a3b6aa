/*
 * Models the response to the init request: the error code and message from BaseDataV2, plus a Data
 * object of five config sections. Each nested class is a plain holder filled by Gson. Gson maps a
 * field to the JSON key in its SerializedName annotation or, without one, to the field name. A key
 * missing from the JSON leaves an int field at 0 and a String or object field null, so any section
 * or string can be null when read.
 */
package com.eltator.gamesdk.net.model;

import com.google.gson.annotations.SerializedName;

public class InitBean extends BaseDataV2 {

    /**
     * Null when the response JSON has no data key; check it before reading any section.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Groups the sections; each getter returns the parsed section, or null when its key was
     * absent.
     */
    public static class Data {
        private AuthConfig authConfig;
        private UIConfig uiConfig;
        private Customer customer;
        private InGameConfig inGameConfig;
        private VoucherConfig voucherConfig;

        public AuthConfig getAuthConfig() {
            return authConfig;
        }

        public void setAuthConfig(AuthConfig authConfig) {
            this.authConfig = authConfig;
        }

        public UIConfig getUiConfig() {
            return uiConfig;
        }

        public void setUiConfig(UIConfig uiConfig) {
            this.uiConfig = uiConfig;
        }

        public Customer getCustomer() {
            return customer;
        }

        public void setCustomer(Customer customer) {
            this.customer = customer;
        }

        public InGameConfig getInGameConfig() {
            return inGameConfig;
        }

        public void setInGameConfig(InGameConfig inGameConfig) {
            this.inGameConfig = inGameConfig;
        }

        public VoucherConfig getVoucherConfig() {
            return voucherConfig;
        }

        public void setVoucherConfig(VoucherConfig voucherConfig) {
            this.voucherConfig = voucherConfig;
        }

        /**
         * Holds one url string; nothing in this class checks or normalizes it.
         */
        public static class InGameConfig{
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        public static class VoucherConfig{
            /**
             * The underscore name matches the JSON key directly. Renaming this field without
             * adding SerializedName would stop it from being filled and leave it at 0.
             */
            private int use_voucher;

            public int getUse_voucher() {
                return use_voucher;
            }

            public void setUse_voucher(int use_voucher) {
                this.use_voucher = use_voucher;
            }
        }

        /**
         * Four int switches kept as raw numbers. No code here gives their values a meaning, and 0
         * is also what an absent key yields.
         */
        public static class AuthConfig {
            private int reg;
            private int login;
            private int mainSwitch;
            private int pay;

            public int getReg() {
                return reg;
            }

            public void setReg(int reg) {
                this.reg = reg;
            }

            public int getLogin() {
                return login;
            }

            public void setLogin(int login) {
                this.login = login;
            }

            public int getMainSwitch() {
                return mainSwitch;
            }

            public void setMainSwitch(int mainSwitch) {
                this.mainSwitch = mainSwitch;
            }

            public int getPay() {
                return pay;
            }

            public void setPay(int pay) {
                this.pay = pay;
            }
        }

        /**
         * The largest section, holding int flags, urls and the nested OnceLoginData. Fields with a
         * SerializedName keep their snake_case JSON keys, while their Java names can change
         * freely.
         */
        public static class UIConfig {
            private int check;

            private int passportCheck;

            /**
             * Filled from its own passportCheckStr key; nothing here ties it to the passportCheck
             * int.
             */
            private String passportCheckStr;

            private int regHidden;
            /**
             * （真）显示1，（假）隐藏0
             */
            @SerializedName("show_buoy")
            private int showBuoy;

             /**
             * 设备验证：0 不验证 1验证
             */
            private int checkUp;

             /**
             * 超时时间（分）
             */
            private int extTime;

             /**
             * 超时设备验证  0 不验证 1验证
             */
            private int extTimeCheck;

            /**
             * （真）使用，（假）不使用
             */
            @SerializedName("use_mix_sdk")
            private int useMixSdk;

            //隐私政策url
            @SerializedName("user_privacy_url")
            private String userPrivacyUrl;

            /**
             * Read from the onceLoginData key as a nested object. It is null when that key is
             * missing, so callers check it before calling its getters.
             */
            private OnceLoginData onceLoginData;


            /**
             * 融合地址
             */
            @SerializedName("mix_sdk_url")
            private String mixSdkUrl;

            //预充直通限制
            @SerializedName("prepaid_url")
            private String prepaidUrl;



            /**
             * Filled from the scanSwitch key; an absent key reads as 0.
             */
            private int scanSwitch;
            /**
             * Holds the one-tap login settings described in its field comments; its getters come
             * before the fields but read them the same way.
             */
            public static class OnceLoginData {
                public String getOnceLoginAppid() {
                    return onceLoginAppid;
                }

                public void setOnceLoginAppid(String onceLoginAppid) {
                    this.onceLoginAppid = onceLoginAppid;
                }

                public String getOnceLoginAppkey() {
                    return onceLoginAppkey;
                }

                public void setOnceLoginAppkey(String onceLoginAppkey) {
                    this.onceLoginAppkey = onceLoginAppkey;
                }

                /**
                 * Returns the raw status int. Per the field comment 1 means online, and a missing
                 * key reads as 0, the offline value.
                 */
                public int getOnceLoginStatus() {
                    return onceLoginStatus;
                }

                public void setOnceLoginStatus(int onceLoginStatus) {
                    this.onceLoginStatus = onceLoginStatus;
                }

                /**
                 * 一键登录使用的appid
                 */
                private String onceLoginAppid;
                /**
                 * 一键登录使用的appkey
                 */
                private String onceLoginAppkey;
                /**
                 * 一键登录是否在线 0不在线，1在线
                 */
                private int onceLoginStatus;
            }

            public int getCheck() {
                return check;
            }

            public void setCheck(int check) {
                this.check = check;
            }

            /**
             * Under the field comment's scheme, a missing checkUp key yields 0, which means no
             * device verification.
             */
            public int getCheckUp() {
                return checkUp;
            }

            public void setCheckUp(int checkUp) {
                this.checkUp = checkUp;
            }

            /**
             * Minutes, per the field comment. A value of 30 stands for 30 × 60 = 1,800 seconds, so
             * convert it before comparing with a millisecond clock.
             */
            public int getExtTime() {
                return extTime;
            }

            public void setExtTime(int extTime) {
                this.extTime = extTime;
            }

            public int getExtTimeCheck() {
                return extTimeCheck;
            }

            public void setExtTimeCheck(int extTimeCheck) {
                this.extTimeCheck = extTimeCheck;
            }

            /**
             * Read from the mix_sdk_url key. It may be null even when getUseMixSdk returns 1,
             * since the two keys are parsed independently.
             */
            public String getMixSdkUrl() {
                return mixSdkUrl;
            }

            public void setMixSdkUrl(String mixSdkUrl) {
                this.mixSdkUrl = mixSdkUrl;
            }

            public OnceLoginData getOnceLoginData() {
                return onceLoginData;
            }

            public void setOnceLoginData(OnceLoginData onceLoginData) {
                this.onceLoginData = onceLoginData;
            }

            public int getPassportCheck() {
                return passportCheck;
            }

            public void setPassportCheck(int passportCheck) {
                this.passportCheck = passportCheck;
            }

            public String getPassportCheckStr() {
                return passportCheckStr;
            }

            public void setPassportCheckStr(String passportCheckStr) {
                this.passportCheckStr = passportCheckStr;
            }

            /**
             * Read from the prepaid_url key; null when absent.
             */
            public String getPrepaidUrl() {
                return prepaidUrl;
            }

            public void setPrepaidUrl(String prepaidUrl) {
                this.prepaidUrl = prepaidUrl;
            }

            public int getRegHidden() {
                return regHidden;
            }

            public void setRegHidden(int regHidden) {
                this.regHidden = regHidden;
            }

            /**
             * Returns the raw show_buoy int, so callers compare it with 1; an absent key gives 0,
             * the hide value.
             */
            public int getShowBuoy() {
                return showBuoy;
            }

            public void setShowBuoy(int showBuoy) {
                this.showBuoy = showBuoy;
            }

            /**
             * Raw use_mix_sdk int; as with the other flags, a missing key also gives 0.
             */
            public int getUseMixSdk() {
                return useMixSdk;
            }

            public void setUseMixSdk(int useMixSdk) {
                this.useMixSdk = useMixSdk;
            }


            /**
             * Read from the user_privacy_url key; null when the key is absent.
             */
            public String getUserPrivacyUrl() {
                return userPrivacyUrl;
            }

            public void setUserPrivacyUrl(String userPrivacyUrl) {
                this.userPrivacyUrl = userPrivacyUrl;
            }

            public int getScanSwitch() {
                return scanSwitch;
            }

            public void setScanSwitch(int scanSwitch) {
                this.scanSwitch = scanSwitch;
            }
        }

        /**
         * Contact and link fields. gameUrl, downloadUrl and onkfUnread use snake_case keys through
         * SerializedName. onkf, gzh, kft, pyqn and pyq are read from keys spelled exactly like the
         * fields.
         */
        public static class Customer {
            private String onkf;
            @SerializedName("game_url")
            private String gameUrl;
            @SerializedName("download_url")
            private String downloadUrl;
            /**
             * Parsed as an int from onkf_unread, and 0 when that key is absent.
             */
            @SerializedName("onkf_unread")
            private int onkfUnread;
            private String gzh;
            private String kft;
            private String pyqn;
            private String pyq;

            public String getGameUrl() {
                return gameUrl;
            }

            public void setGameUrl(String gameUrl) {
                this.gameUrl = gameUrl;
            }

            public String getOnkf() {
                return onkf;
            }

            public void setOnkf(String onkf) {
                this.onkf = onkf;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public int getOnkfUnread() {
                return onkfUnread;
            }

            public void setOnkfUnread(int onkfUnread) {
                this.onkfUnread = onkfUnread;
            }

            public String getGzh() {
                return gzh;
            }

            public void setGzh(String gzh) {
                this.gzh = gzh;
            }

            public String getKft() {
                return kft;
            }

            public void setKft(String kft) {
                this.kft = kft;
            }

            public String getPyqn() {
                return pyqn;
            }

            public void setPyqn(String pyqn) {
                this.pyqn = pyqn;
            }

            public String getPyq() {
                return pyq;
            }

            public void setPyq(String pyq) {
                this.pyq = pyq;
            }
        }
    }
}
