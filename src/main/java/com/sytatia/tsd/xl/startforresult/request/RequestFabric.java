/*
 * Static factory that picks the Request implementation: Intent arguments give a
 * RequestActivityForResult, and an IntentSender with its flags gives a RequestIntentSender.
 */
package com.sytatia.tsd.xl.startforresult.request;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RequestFabric {

    /**
     * Private, so the class is used only through its static methods.
     */
    private RequestFabric() {
    }

    @NonNull
    public static Request create(@NonNull Intent intent) {
        // No options bundle, so the request later starts the activity with null options.
        return new RequestActivityForResult(intent, null);
    }

    @NonNull
    public static Request create(@NonNull Intent intent, @NonNull Bundle options) {
        return new RequestActivityForResult(intent, options);
    }

    @NonNull
    public static Request create(@NonNull IntentSender sender,
                                 @Nullable Intent fillInIntent,
                                 int flagsMask, int flagsValues, int extraFlags,
                                 @Nullable Bundle options) {
        return new RequestIntentSender(sender, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }
}
