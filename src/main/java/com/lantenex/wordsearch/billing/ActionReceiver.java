/*
 * Forwards every broadcast it receives to one callback fixed at construction, ignoring the
 * intent's action and extras; with a null listener, receiving does nothing.
 */
package com.lantenex.wordsearch.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ActionReceiver extends BroadcastReceiver {

    private final ActionListener listener;

    public ActionReceiver(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null)
            listener.onAction();
    }

    public interface ActionListener {
        void onAction();
    }
}
