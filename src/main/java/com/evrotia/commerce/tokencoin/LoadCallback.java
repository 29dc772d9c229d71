/*
 * Callback for asynchronous loads: success carries arbitrary results, failure carries an error
 * code.
 */
package com.evrotia.commerce.tokencoin;

public interface LoadCallback {
	public void onSuccess(Object... params);
	public void onFail(int errorCode);
}
