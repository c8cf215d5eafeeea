package com.sytatia.tsd.xl.startforresult.request;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Запрос на открытие для {@link Fragment#startActivityForResult} или {@link Fragment#startIntentSenderForResult}
 *
 */
public interface Request extends Parcelable {

    /**
     * Выполнить открытие активити для результата
     */
    void execute(@NonNull Fragment fragment, int requestCode) throws Exception;
}
