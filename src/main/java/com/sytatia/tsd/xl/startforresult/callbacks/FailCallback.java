/*
 * Callback for a failure, whose Result may be null.
 */
package com.sytatia.tsd.xl.startforresult.callbacks;

import androidx.annotation.Nullable;

import com.sytatia.tsd.xl.startforresult.Result;

public interface FailCallback {
    void onFailed(@Nullable Result result);
}
