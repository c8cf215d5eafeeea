/*
 * Callback that receives a non-null Result, as in ActivityResultListener.onSuccess.
 */
package com.sytatia.tsd.xl.startforresult.callbacks;

import androidx.annotation.NonNull;

import com.sytatia.tsd.xl.startforresult.Result;

public interface SuccessCallback {
    void onSuccess(@NonNull final Result result);
}
