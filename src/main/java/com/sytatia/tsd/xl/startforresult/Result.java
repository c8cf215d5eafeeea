/*
 * Carries the outcome of an activity started for a result: the request code, result code and
 * Intent on success, or a Throwable on failure, together with the InlineActivityResult that
 * produced it.
 */
package com.sytatia.tsd.xl.startforresult;

import android.content.Intent;

public class Result {

    private final InlineActivityResult activityResultStarter;
    private final int requestCode;
    private final int resultCode;
    private final Intent data;
    /**
     * Not final, and null unless the failure constructor set it.
     */
    private Throwable cause;

    public Result(InlineActivityResult activityResultStarter, int requestCode,
                  int resultCode, Intent data) {
        this.activityResultStarter = activityResultStarter;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public Result(InlineActivityResult activityResultStarter, Throwable cause) {
        // Chaining keeps the other fields final; a failure result always has request and result
        // codes of 0 and null data.
        this(activityResultStarter, 0, 0, null);
        this.cause = cause;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }

    public InlineActivityResult getInlineActivityResult() {
        return activityResultStarter;
    }

    public Throwable getCause() {
        return cause;
    }
}
