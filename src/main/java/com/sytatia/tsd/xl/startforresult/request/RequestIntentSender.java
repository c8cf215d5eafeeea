/*
 * Request that launches an IntentSender for a result with a fill-in intent, a flag mask and
 * values, extra flags and options. It can be written to and read from a Parcel with those same six
 * values. execute passes them straight to the fragment, so any exception from the launch reaches
 * the caller, and InlineActivityResult turns it into onFailed.
 */
package com.sytatia.tsd.xl.startforresult.request;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Запрос для {@link Fragment#startIntentSenderForResult}
 */
public class RequestIntentSender implements Request {
    private final IntentSender sender;
    private final Intent fillInIntent;
    private final int flagsMask;
    private final int flagsValues;
    private final int extraFlags;
    private final Bundle options;

    public RequestIntentSender(@NonNull IntentSender sender, @Nullable Intent fillInIntent,
                               int flagsMask, int flagsValues, int extraFlags, @Nullable Bundle options) {
        this.sender = sender;
        this.fillInIntent = fillInIntent;
        this.flagsMask = flagsMask;
        this.flagsValues = flagsValues;
        this.extraFlags = extraFlags;
        this.options = options;
    }

    @Override
    public void execute(@NonNull Fragment fragment, int requestCode) throws Exception {
        fragment.startIntentSenderForResult(sender, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in CREATOR: sender, fill-in intent, the three
        // ints, then options. Changing one side without the other would read fields into the wrong
        // slots.
        dest.writeParcelable(sender, flags);
        dest.writeParcelable(fillInIntent, flags);
        dest.writeInt(flagsMask);
        dest.writeInt(flagsValues);
        dest.writeInt(extraFlags);
        dest.writeParcelable(options, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RequestIntentSender> CREATOR = new Parcelable.Creator<RequestIntentSender>() {

        @Override
        public RequestIntentSender createFromParcel(Parcel in) {
            // Java evaluates these arguments from left to right, so the reads follow the written
            // order and each int lands in the constructor parameter it was written from.
            return new RequestIntentSender(in.readParcelable(IntentSender.class.getClassLoader()),
                    in.readParcelable(Intent.class.getClassLoader()), in.readInt(), in.readInt(), in.readInt(),
                    in.readParcelable(Bundle.class.getClassLoader()));
        }

        @Override
        public RequestIntentSender[] newArray(int size) {
            return new RequestIntentSender[size];
        }
    };
}
