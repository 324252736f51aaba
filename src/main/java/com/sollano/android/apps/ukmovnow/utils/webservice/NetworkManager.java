/*
 * Holds one process-wide Volley request queue whose HTTPS connections trust only the certificates
 * in a bundled BKS keystore. getInstance must be called with a Context once before
 * requireInstance, which callers use to reach the queue without a Context. sendRequest posts form
 * parameters to the backend's index.php with the tag as the case value. It parses the body into a
 * JSONObject and reports through ResponseListener with true, false or null. The static block loads
 * the native library so that getstore can supply the keystore password.
 */
package com.sollano.android.apps.ukmovnow.utils.webservice;

import android.content.Context;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sollano.android.apps.ukmovnow.R;
import com.sollano.android.apps.ukmovnow.utils.Security;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManager {
    private static NetworkManager instance=null;
    public RequestQueue requestQueue;
    static{
        System.loadLibrary("keys2");
    }
    private NetworkManager(Context context) {
        // createSslSocketFactory runs here, so a keystore or native-library failure surfaces as an
        // AssertionError from the first getInstance call.
        requestQueue = Volley.newRequestQueue(context, new HurlStack(null, createSslSocketFactory(context)));
    }
    /**
     * Only the first Context is used; later calls get the same instance whatever Context they
     * pass.
     */
    public synchronized static NetworkManager getInstance(Context context){
        if(instance==null){
            instance=new NetworkManager(context);
        }
        return instance;
    }


    public synchronized static NetworkManager requireInstance(){
        if(instance==null){
            throw  new IllegalStateException(NetworkManager.class.getSimpleName()+" is not initialized, call getInstance(...) first");
        }
        return  instance;
    }


    public void sendRequest(final String tag, final String headers,final Map postParams,final ResponseListener<JSONObject> listener){
        StringRequest request=new StringRequest(StringRequest.Method.POST,
                "https://server.example/api/index.php?case=" + tag,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jObj = new JSONObject(response);
                            listener.onResponse(true,jObj);

                        } catch (JSONException e) {
                            // JSON error
                            e.printStackTrace();
                            // A body that is not valid JSON yields false with null, while a
                            // transport or HTTP error below yields null with null, so callers must
                            // check the response for null in both cases.
                            listener.onResponse(false,null);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                listener.onResponse(null,null);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> header=new HashMap<String,String>();
                header.put("app-token",headers);
                header.put("User-Agent","USER-AGENT-UKTVNOW-APP-V2");
                return header;
            }
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {

                return postParams;
            }
        };

        int socketTimeout = 30000;// 30 seconds
        // With zero retries and a 30000 ms timeout, a request that times out is reported once
        // through the error listener and is not resent.
        RetryPolicy policy = new DefaultRetryPolicy(
                socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        request.setRetryPolicy(policy);


        // The same tag selects the API case in the URL and labels the request in the queue, so
        // queued requests can be cancelled by that tag.
        request.setTag(tag);
        requestQueue.add(request);

    }

    private SSLSocketFactory createSslSocketFactory(Context cntxt) {
        try {
            KeyStore trusted = KeyStore.getInstance("BKS");
            InputStream in = cntxt.getResources().openRawResource(R.raw.bundle);
            try {
                // The keystore password comes from the native library
                trusted.load(in, new String(Base64.decode(Security.decode(getstore()), Base64.DEFAULT)).toCharArray());
            } finally {
                in.close();
            }

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // Trust managers built from this keystore accept only server chains anchored in its
            // certificates; the system trust store is not used for these connections.
            tmf.init(trusted);


            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            SSLSocketFactory sf = context.getSocketFactory();

            return sf;

        } catch (Exception e) {
            e.printStackTrace();
            throw new AssertionError(e);
        }
    }

    public static native String getstore();


}
