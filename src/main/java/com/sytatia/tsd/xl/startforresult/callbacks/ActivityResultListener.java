package com.sytatia.tsd.xl.startforresult.callbacks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sytatia.tsd.xl.startforresult.Result;

/**
 * Единый listener для получения успешного результата и ошибки
 */
public interface ActivityResultListener {

    void onSuccess(@NonNull Result result);
    /**
     * Failure may arrive without a result, so it is nullable; success always carries one.
     */
    void onFailed(@Nullable Result result);
}
