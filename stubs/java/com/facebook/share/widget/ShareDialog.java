/*
 * Stand-in for the Facebook SDK's share dialog (sign-in service): a completed share is posted on
 * the signed-in user's feed, its post id made of the user id and the time of the post.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog extends FacebookDialogBase<ShareLinkContent, Sharer.Result> {

    public ShareDialog(Activity activity) {
        super(0xface + 1);
    }

    @Override
    protected Sharer.Result completed(AccessToken token) {
        return new Sharer.Result(token.getUserId() + "_" + System.currentTimeMillis());
    }
}
