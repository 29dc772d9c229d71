/*
 * Stand-in for the Facebook SDK's link share content (sign-in service).
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    private String mTitle;
    private String mDescription;
    private Uri mImageUrl;
    private Uri mContentUrl;

    public static class Builder {
        private final ShareLinkContent mContent = new ShareLinkContent();

        public Builder setContentTitle(String title) {
            mContent.mTitle = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            mContent.mDescription = description;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            mContent.mImageUrl = imageUrl;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            mContent.mContentUrl = contentUrl;
            return this;
        }

        /**
         * Returns the builder's own instance, which later setters still change; the SDK builds
         * anew.
         */
        public ShareLinkContent build() {
            return mContent;
        }
    }
}
