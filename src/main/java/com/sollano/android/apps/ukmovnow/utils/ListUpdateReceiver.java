/*
 * Forwards one broadcast action to a ListUpdateListener: when a received intent carries the
 * UPDATE_LISTS action, onReceive calls onListsUpdate, and every other action is ignored.
 */
package com.sollano.android.apps.ukmovnow.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ListUpdateReceiver extends BroadcastReceiver {
    private ListUpdateListener listener;
    public ListUpdateReceiver(ListUpdateListener listener){
        this.listener = listener;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // equals is called on the constant, so an intent with no action just fails the test.
        if("com.livetv.android.livetv.uktvnow.UPDATE_LISTS".equals(intent.getAction())){
            listener.onListsUpdate();
        }
    }

    public static interface ListUpdateListener{
        public void onListsUpdate();
    }
}
