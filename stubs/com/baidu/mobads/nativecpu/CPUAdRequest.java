// Plain stand-in for the Baidu mobads SDK: parameters of a content-feed request.
package com.baidu.mobads.nativecpu;

public class CPUAdRequest {
    final int downloadAppConfirmPolicy;
    final String customUserId;
    final String cityIfLocalChannel;

    CPUAdRequest(Builder b) {
        downloadAppConfirmPolicy = b.downloadAppConfirmPolicy;
        customUserId = b.customUserId;
        cityIfLocalChannel = b.cityIfLocalChannel;
    }

    public static class Builder {
        private int downloadAppConfirmPolicy;
        private String customUserId;
        private String cityIfLocalChannel;

        public Builder setDownloadAppConfirmPolicy(int policy) {
            this.downloadAppConfirmPolicy = policy;
            return this;
        }

        public Builder setCustomUserId(String customUserId) {
            this.customUserId = customUserId;
            return this;
        }

        public Builder setCityIfLocalChannel(String city) {
            this.cityIfLocalChannel = city;
            return this;
        }

        public CPUAdRequest build() {
            return new CPUAdRequest(this);
        }
    }
}
