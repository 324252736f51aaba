package com.sollano.android.apps.ukmovnow.utils.webservice;

/**
 * IsSuccess is tri-state: true, false, or null. A null value signals a transport error.
 */
public interface ResponseListener<T>{
    public void onResponse(Boolean IsSuccess,T t);
}
