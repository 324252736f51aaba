/*
 * Handles a refreshed Firebase messaging token by posting it, with the device id, to the backend's
 * reg_gcm_user case. onTokenRefresh fetches the token and hands it to sendRegistrationToServer.
 * That method builds the POST parameters and a request token inside an AsyncTask and queues the
 * call on the shared NetworkManager. The reply arrives later through a ResponseListener; only a
 * log line marks success, and errors are printed rather than retried.
 */
package com.sollano.android.apps.ukmovnow.utils.FCM;

import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.VolleyLog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.sollano.android.apps.ukmovnow.R;
import com.sollano.android.apps.ukmovnow.utils.AppUtils;
import com.sollano.android.apps.ukmovnow.utils.webservice.NetworkManager;
import com.sollano.android.apps.ukmovnow.utils.webservice.ResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAndroidFirebaseInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyAndroidFCMIIDService", "Refreshed token received");
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(final String token) {

        // doInBackground only builds and queues the request, then returns at once; the server
        // reply comes later through the listener, not from this task.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Map<String,String> apiParams=new HashMap<String,String>();
                    apiParams.put("reg_id",token);
                    apiParams.put("device_id",AppUtils.getDeviceId(getApplicationContext()));
                    // requireInstance throws IllegalStateException if NetworkManager.getInstance
                    // has not yet run in this process. The catch below only prints it, so in that
                    // case the token is never sent.
                    NetworkManager.requireInstance().sendRequest("reg_gcm_user",
                            AppUtils.createRequestToken(getApplicationContext(),"http://server.example/api/index.php?case="
                                    +"reg_gcm_user", token+ AppUtils.getDeviceId(getApplicationContext())), apiParams,
                            new ResponseListener<JSONObject>() {
                                @Override
                                public void onResponse(Boolean isSuccess, JSONObject response) {
                                    try {
                                        // response is null on both parse and network failures. Only
                                        // a numeric "success" above zero counts as registered, and
                                        // isSuccess is not consulted.
                                        if (response != null) {
                                            if (response.getInt("success") > 0) {
                                                VolleyLog.d("FCM",R.id.msg);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }


                            });

                }catch (Exception e){
                    e.printStackTrace();
                }

                return null;
            }
        }.execute();
    }
}
