package com.tortetix.gamesdk.facebook.callback;

/**
 * Result of a Facebook read or publish permission request; called on the main thread.
 */
public interface FacebookPermissionRequestCallback {

    /**
     * Success means the flow finished, not that every permission was granted. Check with
     * checkPermissions.
     */
    void onSuccess();

    void onCancel();

    void onError(Exception e);
}
