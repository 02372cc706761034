/*
 * Runs a countdown on a TextView, showing whole seconds left and blocking clicks. When it
 * finishes, it restores the view's label, makes it clickable again and hides a second hint view.
 */
package com.alvobex.cloudphone.Util;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.alvobex.cloudphone.R;

public class CountDownTimerUtils extends CountDownTimer {

    private final TextView mTextView;
    private final TextView mHint;

    /**
     * @param textView          The TextView
     * @param total             The total time，ms
     * @param countDownInterval The timer interval，ms
     */
    public CountDownTimerUtils(TextView textView,TextView hint, long total,
                               long countDownInterval) {
        super(total, countDownInterval);
        mTextView = textView;
        mHint = hint;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Integer division truncates, so 59500 ms left shows as 59s.
        mTextView.setText((millisUntilFinished / 1000)+"s");
    }

    @Override
    public void onFinish() {
        mTextView.setText(R.string.e007);
        mTextView.setClickable(true);
        // INVISIBLE hides the hint but keeps its layout space.
        mHint.setVisibility(View.INVISIBLE);
    }
}
