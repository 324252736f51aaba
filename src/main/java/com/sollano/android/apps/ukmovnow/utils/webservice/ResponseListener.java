package com.sollano.android.apps.ukmovnow.utils.webservice;

/**
 * isSuccess is tri-state: true, false, or null. A null value signals a transport error.
 */
public interface ResponseListener<T>{
    public void onResponse(Boolean isSuccess,T t);
}
