/*
 * Stand-in for com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack (Ximalaya open SDK, not
 * available): the reply callback of CommonRequest, delivered on the main thread.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDataCallBack<T> {
    void onSuccess(T object);

    void onError(int code, String message);
}
