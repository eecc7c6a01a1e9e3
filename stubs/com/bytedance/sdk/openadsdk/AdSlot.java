// Plain stand-in for the Pangle (Bytedance open ad) SDK: description of one ad request.
package com.bytedance.sdk.openadsdk;

/**
 * Keeps the request values in package-private fields with no getters, unlike the SDK's AdSlot,
 * which exposes them through public getters such as getCodeId.
 */
public class AdSlot {
    final String codeId;
    final boolean supportDeepLink;
    final int adCount;
    final float expressWidthDp;
    final float expressHeightDp;
    final int imageWidth;
    final int imageHeight;
    final String userId;
    final String mediaExtra;

    AdSlot(Builder b) {
        codeId = b.codeId;
        supportDeepLink = b.supportDeepLink;
        adCount = b.adCount;
        expressWidthDp = b.expressWidthDp;
        expressHeightDp = b.expressHeightDp;
        imageWidth = b.imageWidth;
        imageHeight = b.imageHeight;
        userId = b.userId;
        mediaExtra = b.mediaExtra;
    }

    public static class Builder {
        private String codeId;
        private boolean supportDeepLink;
        private int adCount = 1;
        private float expressWidthDp;
        private float expressHeightDp;
        private int imageWidth;
        private int imageHeight;
        private String userId;
        private String mediaExtra;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        /** Size in dp of a template ad view. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.expressWidthDp = width;
            this.expressHeightDp = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.imageWidth = width;
            this.imageHeight = height;
            return this;
        }

        /** User id of a reward video request. */
        public Builder setUserID(String userId) {
            this.userId = userId;
            return this;
        }

        /** Extra text passed with a reward video request. */
        public Builder setMediaExtra(String mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
