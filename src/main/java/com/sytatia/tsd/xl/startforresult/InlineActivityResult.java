/*
 * Each request gets its own headless ResultFragment, added under a tag unique to that fragment.
 * The fragment launches the request in onCreate and removes itself when the result arrives or the
 * launch fails. It keeps the request and listener in plain fields, so the outcome reaches the
 * listener only while that same fragment instance lives.
 */
package com.sytatia.tsd.xl.startforresult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sytatia.tsd.xl.startforresult.callbacks.ActivityResultListener;
import com.sytatia.tsd.xl.startforresult.request.Request;
import com.sytatia.tsd.xl.startforresult.request.RequestFabric;

/**
 * Starts an activity for its result from a headless fragment, and hands the outcome to a listener
 * instead of the host's onActivityResult: onSuccess for RESULT_OK, onFailed otherwise.
 */
public class InlineActivityResult {
    private static final String TAG = "InlineActivityResult";
    /**
     * One fixed code is enough because each request has its own fragment, and that fragment
     * receives only the results of its own launch.
     */
    private static final int REQUEST_CODE = 24000;
    private final FragmentActivity activity;

    public InlineActivityResult(FragmentActivity activity) {
        this.activity = activity;
    }

    public void startForResult(Intent intent, ActivityResultListener listener) {
        start(RequestFabric.create(intent), listener);
    }

    public void start(Request request, ActivityResultListener listener) {
        ResultFragment fragment = new ResultFragment();
        fragment.starter = this;
        fragment.request = request;
        fragment.listener = listener;
        // commitNow runs the fragment's onCreate, and with it the launch, before start returns;
        // allowing state loss lets this run even after the activity's state has been saved.
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG + System.identityHashCode(fragment))
                .commitNowAllowingStateLoss();
    }

    /**
     * Lives only while its request is out.
     */
    public static class ResultFragment extends Fragment {
        InlineActivityResult starter;
        Request request;
        ActivityResultListener listener;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment re-created by the system has null fields, so it removes itself without
            // launching anything.
            if (request == null) {
                remove();
                return;
            }
            try {
                request.execute(this, REQUEST_CODE);
            } catch (Exception e) {
                remove();
                if (listener != null) listener.onFailed(new Result(starter, e));
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Codes this fragment did not issue are ignored.
            if (requestCode != REQUEST_CODE) return;
            remove();
            if (listener == null) return;
            Result result = new Result(starter, requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_OK) {
                listener.onSuccess(result);
            } else {
                listener.onFailed(result);
            }
        }

        private void remove() {
            FragmentManager fm = getParentFragmentManager();
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
