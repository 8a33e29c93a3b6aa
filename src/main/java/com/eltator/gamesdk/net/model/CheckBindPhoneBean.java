/*
 * Models a response whose data object carries a playero string and a DataTips block, which nests
 * down to a Button of two strings. The error code and message come from BaseDataV2.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

public class CheckBindPhoneBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Serializable so the object can go through Java serialization. Its nested types must be
     * Serializable too, or writing it throws NotSerializableException.
     */
    public static class Data implements Serializable {
        private DataTips dataTips;

        private String playero;

        /**
         * Returns playero as received; no code here checks its content.
         */
        public String getPlayero() {
            return playero;
        }

        public void setPlayero(String playero) {
            this.playero = playero;
        }

        /**
         * Returns the object parsed from the dataTips key, or null when that key is missing.
         */
        public DataTips getDataTips() {
            return dataTips;
        }

        public void setDataTips(DataTips dataTips) {
        }


        public static class DataTips implements Serializable{
            private Button button;
            private String msge;
            private String ext;
            /**
             * An int read from the clLabel key; a missing key reads as 0.
             */
            private int clLabel;

            public Button getButton() {
                return button;
            }

            public void setButton(Button button) {
                this.button = button;
            }

            public String getMsge() {
                return msge;
            }

            public void setMsge(String msge) {
                this.msge = msge;
            }

            public String getExt() {
                return ext;
            }

            public void setExt(String ext) {
                this.ext = ext;
            }

            public int getClLabel() {
                return clLabel;
            }

            public void setClLabel(int clLabel) {
                this.clLabel = clLabel;
            }

            /**
             * Holds two strings, bindPhone and userBack, read from keys of the same names.
             */
            public static class Button implements Serializable{
                private String bindPhone;
                private String userBack;

                public String getBindPhone() {
                    return bindPhone;
                }

                public void setBindPhone(String bindPhone) {
                    this.bindPhone = bindPhone;
                }

                public String getUserBack() {
                    return userBack;
                }

                public void setUserBack(String userBack) {
                    this.userBack = userBack;
                }
            }

        }


    }

}
