/*
 * Wraps an Intent and an optional options Bundle as a Parcelable request, so the request can be
 * saved and restored. When executed, it starts the activity for result from the given Fragment.
 */
package com.sytatia.tsd.xl.startforresult.request;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Запрос для {@link Fragment#startActivityForResult}
 */
public class RequestActivityForResult implements Request {
    private final Intent intent;
    private Bundle options;

    /**
     * Запрос для {@link Fragment#startActivityForResult}
     */
    public RequestActivityForResult(@NonNull Intent intent, @Nullable Bundle options) {
        this.intent = intent;
        this.options = options;
    }

    /**
     * @return actual intent
     */
    @NonNull
    public Intent getIntent() {
        return this.intent;
    }

    @Override
    public void execute(@NonNull Fragment fragment, int requestCode) {
        // Options may be null, as RequestFabric.create(Intent) produces, and are passed straight
        // through.
        fragment.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, intent then options, must match the read order in the private Parcel
        // constructor.
        dest.writeParcelable(intent, flags);
        dest.writeParcelable(options, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RequestActivityForResult> CREATOR = new Parcelable.Creator<RequestActivityForResult>() {

        @Override
        public RequestActivityForResult createFromParcel(Parcel parcel) {
            return new RequestActivityForResult(parcel);
        }

        @Override
        public RequestActivityForResult[] newArray(int size) {
            return new RequestActivityForResult[size];
        }
    };

    private RequestActivityForResult(Parcel in) {
        // A null options bundle is written as a null parcelable and reads back as null.
        this(in.readParcelable(Intent.class.getClassLoader()),
                in.readParcelable(Bundle.class.getClassLoader()));
    }

}
