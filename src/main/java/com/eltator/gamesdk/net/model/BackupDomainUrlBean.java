/*
 * Models a response that carries a list of Domain entries, together with the error code and
 * message inherited from BaseDataV2; it is a plain holder filled by the JSON parser.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

public class BackupDomainUrlBean extends BaseDataV2 {
    /**
     * Null when the response has no data key; an empty JSON array gives an empty list.
     */
    private List<Domain> data;

    public List<Domain> getData() {
        return data;
    }

    public void setData(List<Domain> data) {
        this.data = data;
    }

    /**
     * Six address strings per entry, each read from a JSON key spelled like its field, so renaming
     * a field stops it from being filled.
     */
    public static class Domain {
        private String gdtapi;
        private String ipv4;
        private String ipv6;
        private String sdkapi;
        private String sdklogapi;
        private String userlg;

        public String getGdtapi() {
            return gdtapi;
        }

        public void setGdtapi(String gdtapi) {
            this.gdtapi = gdtapi;
        }

        public String getIpv4() {
            return ipv4;
        }

        public void setIpv4(String ipv4) {
            this.ipv4 = ipv4;
        }

        public String getIpv6() {
            return ipv6;
        }

        public void setIpv6(String ipv6) {
            this.ipv6 = ipv6;
        }

        public String getSdkapi() {
            return sdkapi;
        }

        public void setSdkapi(String sdkapi) {
            this.sdkapi = sdkapi;
        }

        public String getSdklogapi() {
            return sdklogapi;
        }

        public void setSdklogapi(String sdklogapi) {
            this.sdklogapi = sdklogapi;
        }

        public String getUserlg() {
            return userlg;
        }

        public void setUserlg(String userlg) {
            this.userlg = userlg;
        }
    }
}
