/*
 * Holds a server-made order: its id, the vouchers offered for it, an int switch flag and optional
 * dialog content. VoucherBean is Serializable so a voucher can be written with Java serialization.
 * Its checked flag is the only field with a setter, so marking a pick is the one change the client
 * makes to an order. DialogData pairs a type string with the message and button to show.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;
import java.io.Serializable;

/**
 * An order made by the server, with the vouchers the player may use; dialogData.playero "dialog" means an anti-addiction limit.
 */
public class TWOrder {
    private String orderId;
    /**
     * Null unless the parser fills it, so check before iterating.
     */
    private List<VoucherBean> voucher;
    private int lySwitch;
    private DialogData dialogData;

    public String getOrderId() {
        return orderId;
    }

    public List<VoucherBean> getVoucher() {
        return voucher;
    }

    public int getLySwitch() {
        return lySwitch;
    }

    public DialogData getDialogData() {
        return dialogData;
    }

    public static class VoucherBean implements Serializable {
        /**
         * Both amounts are floats, so totals built from them carry float rounding; for example
         * 0.1f + 0.2f is not exactly 0.3f.
         */
        private float money;
        private float minOrderMoney;
        private String title;
        private String expiredTime;
        private String code;
        /**
         * Starts false unless the reply sets it; setChecked is the only setter in TWOrder.
         */
        private boolean checked;

        public float getMoney() {
            return money;
        }

        public float getMinOrderMoney() {
            return minOrderMoney;
        }

        public String getTitle() {
            return title;
        }

        public String getExpiredTime() {
            return expiredTime;
        }

        public String getCode() {
            return code;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public static class DialogData {
        private String playero;
        /**
         * Null when the reply has no dialog content; read playero first to see whether the dialog
         * applies.
         */
        private Data data;

        public String getPlayero() {
            return playero;
        }

        public Data getData() {
            return data;
        }

        public static class Data {
            private AntiOauthContent button;
            private String msge;

            public AntiOauthContent getButton() {
                return button;
            }

            public String getMsge() {
                return msge;
            }
        }
    }
}
