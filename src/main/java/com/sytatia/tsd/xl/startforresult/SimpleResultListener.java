/*
 * An ActivityResultListener that does nothing; subclass it and override only the callback you
 * need.
 */
package com.sytatia.tsd.xl.startforresult;

import com.sytatia.tsd.xl.startforresult.callbacks.ActivityResultListener;

public class SimpleResultListener implements ActivityResultListener {

    @Override
    public void onSuccess(Result result) {
    }

    @Override
    public void onFailed(Result result) {
    }
}
