// Stand-in for the OkGo library (com.lzy.okgo): how far a download has come.
package com.lzy.okgo.model;

public class Progress {
    /**
     * 0 to 1; 0 while the size is not known.
     */
    public float fraction;
}
