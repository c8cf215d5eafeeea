package com.sytatia.tsd.xl.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on the send-code button: disabled and showing the seconds left while it runs, back to
 * its own text when it ends or is cancelled.
 */
public class SmsWaiter {
    private final TextView textView;
    private final CharSequence normalText;
    private final CountDownTimer timer;

    public SmsWaiter(TextView textView, long millisInFuture, long countDownInterval) {
        this.textView = textView;
        this.normalText = textView.getText();
        this.timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                SmsWaiter.this.cancel();
            }
        };
    }

    public void start() {
        textView.setEnabled(false);
        timer.start();
    }

    public void cancel() {
        timer.cancel();
        textView.setEnabled(true);
        textView.setText(normalText);
    }
}
