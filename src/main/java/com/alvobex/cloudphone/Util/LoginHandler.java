/*
 * A Handler that passes each message to a callback it holds only weakly, so a pending message does
 * not keep the callback's owner alive. Once that owner is collected, messages are dropped without
 * a call.
 */
package com.alvobex.cloudphone.Util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class LoginHandler extends Handler {
    private final WeakReference<OnHandlerCallBack> callbackRef;
    public LoginHandler(OnHandlerCallBack onHandlerCallBack){
        callbackRef = new WeakReference<OnHandlerCallBack>(onHandlerCallBack);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        final OnHandlerCallBack onHandlerCallBack = callbackRef.get();
        if(onHandlerCallBack!=null){
            onHandlerCallBack.mHandleMessage(msg);
        }
    }

    public interface  OnHandlerCallBack{
        void mHandleMessage(Message msg);
    }
}
