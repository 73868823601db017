/*
 * Shows a circular progress ring with a title and a skip text, driven by a MillisTimer handed in
 * through bindController. It forwards timer events to a CountDownListener. The timer's start
 * becomes onCountDownStart. Ticks that land on whole seconds become onTick in seconds and refresh
 * the ring's text. Finish speaks the training start and later calls onCountDownFinish. Click
 * listeners are only stored by their setters and are attached to the child views in
 * bindController, so they must be set before it.
 */
package com.calnozo.fit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;
import com.calnozo.fit.engine.tts.TtsSpeaker;
import com.calnozo.fit.engine.timer.CountdownTimer;
import com.calnozo.fit.engine.timer.MillisTimer;
import com.calnozo.fit.entity.listener.ThrottledClickListener;

import java.util.concurrent.TimeUnit;

public class TimeCountDownView extends RelativeLayout implements CountdownTimer.TimerListener {

    private CircleProgressBar progressBar;
    private TextView titleText;
    private TextView skipText;

    private MillisTimer countDownController;
    private OnClickListener clickListener;
    private ThrottledClickListener noDoubleClickListener;
    private CountDownListener listener;


    public TimeCountDownView(Context context) {
        this(context, null);
    }

    public TimeCountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initListeners();
    }

    public void setTimeCountDownCallback(CountDownListener listener) {
        this.listener = listener;
    }

    /**
     * Overridden to store the listener instead of attaching it to this view. bindController later
     * puts it on the progress bar.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public void setOnNoDoubleClickListener(ThrottledClickListener listener) {
        noDoubleClickListener=listener;
    }

    public void setTitleContent(int resId) {
        titleText.setText(resId);
    }

    private void initViews() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.time_count_down_view_layout, this);
        progressBar = contentView.findViewById(R.id.pb_time_count_down);
        progressBar.setProgress(0);
        titleText = contentView.findViewById(R.id.tv_time_count_down_title);
        skipText = contentView.findViewById(R.id.tv_time_count_down_skip);
    }

    private void initListeners() {
    }

    /**
     * Adds this view as a timer listener and attaches the stored click listeners. Listeners set
     * after this call do not reach the child views, and a null controller throws here.
     */
    public void bindController(MillisTimer controller) {
        this.countDownController = controller;
        this.countDownController.addListener(this);

        skipText.setOnClickListener(noDoubleClickListener);
        progressBar.setOnClickListener(clickListener);
    }

    /**
     * start and stop do nothing until a controller has been bound.
     */
    public void start() {
        if (countDownController != null) {
            countDownController.start();
        }
    }

    public void stop() {
        if (countDownController != null) {
            countDownController.stop();
        }
    }

    @Override
    public void onStart() {
        //start speak
        if (listener != null) listener.onCountDownStart();
    }


    @Override
    public void onTick(long totalMillis, long leftMillis, float fraction, TimeUnit timeUnit) {

        // Only ticks that land exactly on a whole second are forwarded: 7000 ms left gives 7,
        // while 6950 is skipped. Integer division truncates, so a total of 10500 ms is reported as
        // 10.
        if (leftMillis % 1000 == 0) {
            //second
            if (listener != null) listener.onTick(totalMillis / 1000, leftMillis / 1000);
            progressBar.setProgressText(" " + String.valueOf(leftMillis / 1000) + "\"");
        }
        // The fraction is scaled to 0–100 and then truncated, so 0.456 becomes 45.
        progressBar.setProgress((int) (fraction * 100));

    }

    @Override
    public void onFinish() {
        // Sets the full ring and a 0" label directly, instead of relying on a final tick.
        progressBar.setProgress(100);
        progressBar.setProgressText(" " + String.valueOf(0) + "\"");
        //speak training start
        postDelayed(new Runnable() {
            @Override
            public void run() {
                TtsSpeaker.getInstance().speakResource(R.string.tts_train_start);
            }
        }, 300);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onCountDownFinish();
            }
        }, 1300);
    }

    /**
     * Only removes this view from the timer's listeners; the timer itself is not stopped here.
     * Calling this before bindController throws.
     */
    public void cancelTimer() {
        countDownController.removeListener(this);
    }

    /**
     * Reports whole seconds, whereas the timer callbacks above work in milliseconds.
     */
    public interface CountDownListener {
        void onTick(long totalSeconds, long leftSeconds);

        void onCountDownStart();

        void onCountDownFinish();
    }
}
