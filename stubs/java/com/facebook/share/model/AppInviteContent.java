/*
 * Stand-in for the Facebook SDK's app invite content (sign-in service).
 */
package com.facebook.share.model;

/**
 * Returns this builder's one instance; the SDK builds a new one.
 */
public final class AppInviteContent {
    private String mApplinkUrl;
    private String mPreviewImageUrl;

    public static class Builder {
        private final AppInviteContent mContent = new AppInviteContent();

        public Builder setApplinkUrl(String applinkUrl) {
            mContent.mApplinkUrl = applinkUrl;
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            mContent.mPreviewImageUrl = previewImageUrl;
            return this;
        }

        public AppInviteContent build() {
            return mContent;
        }
    }
}
