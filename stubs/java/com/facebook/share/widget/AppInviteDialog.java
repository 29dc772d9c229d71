/*
 * Stand-in for the Facebook SDK's app invite dialog (sign-in service).
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.share.model.AppInviteContent;

public final class AppInviteDialog extends FacebookDialogBase<AppInviteContent, AppInviteDialog.Result> {

    /**
     * Ignores activity; the SDK's dialog shows from it.
     */
    public AppInviteDialog(Activity activity) {
        super(0xface + 7);
    }

    @Override
    protected Result completed(AccessToken token) {
        return new Result();
    }

    public static final class Result {
    }
}
