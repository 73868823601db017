package com.calnozo.fit.engine.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * Counts a duration down in milliseconds, one tick every tickMillis, on the main thread. Time
 * elapses in whole ticks, so with a tick dividing the duration every remaining value is a
 * multiple of the tick (30000 ms by 50 ms reports 30000, 29950, ... 0).
 * <p>
 * start() only posts the first tick, so listeners added in the same main-thread turn still get
 * onStart. pause() and stop() hold the timer where it is and start() goes on from there; after
 * cancel() or the end it does nothing.
 */
public class MillisTimer extends CountdownTimer {

    private static final int IDLE = 0;
    private static final int RUNNING = 1;
    private static final int HELD = 2;
    private static final int DONE = 3;

    private final long durationMillis;
    private final long tickMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private long elapsedMillis;
    /**
     * Uptime at which nothing had elapsed, leaving out held time. Ticks are due at this plus
     * their elapsed time, so a late tick does not delay the ones after it.
     */
    private long baseUptime;
    private int state = IDLE;

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // This covers a tick run after pause() or cancel() was called from inside a listener.
            if (state != RUNNING) {
                return;
            }
            // Only the very first tick reports onStart. A tick after a resume never has elapsed 0.
            if (elapsedMillis == 0) {
                notifyStart();
            }
            long remaining = durationMillis - elapsedMillis;
            // A zero duration gives progress 1 instead of dividing by zero. Remaining is then 0,
            // so start, tick and finish all come in one run.
            float progress = durationMillis <= 0 ? 1f : (float) elapsedMillis / durationMillis;
            notifyTick(durationMillis, remaining, progress, TimeUnit.MILLISECONDS);
            // A listener may pause or cancel inside onTick. Then there is no finish and no further
            // tick.
            if (state != RUNNING) {
                return;
            }
            if (remaining <= 0) {
                state = DONE;
                notifyFinish();
                return;
            }
            // The last step is clamped. 1000 ms by 300 ms reports 1000, 700, 400, 100, 0.
            elapsedMillis = Math.min(elapsedMillis + tickMillis, durationMillis);
            handler.postAtTime(this, baseUptime + elapsedMillis);
        }
    };

    public MillisTimer(long durationMillis, long tickMillis) {
        // A negative duration becomes 0. A tick below 1 becomes 1, so elapsed time always moves
        // forward.
        this.durationMillis = Math.max(0, durationMillis);
        this.tickMillis = Math.max(1, tickMillis);
    }

    @Override
    public void start() {
        if (state == IDLE) {
            state = RUNNING;
            baseUptime = SystemClock.uptimeMillis();
            handler.post(tickRunnable);
        } else if (state == HELD) {
            state = RUNNING;
            // The tick at the held position was not reported yet, it comes one tick later.
            baseUptime = SystemClock.uptimeMillis() + tickMillis - elapsedMillis;
            handler.postAtTime(tickRunnable, baseUptime + elapsedMillis);
        }
    }

    @Override
    public void pause() {
        if (state == RUNNING) {
            handler.removeCallbacks(tickRunnable);
            // Paused before the first tick ran, the timer goes back to IDLE, so start() begins
            // afresh and onStart still comes.
            state = elapsedMillis == 0 ? IDLE : HELD;
        }
    }

    /**
     * Holds the timer like pause(); the views use it when the user stops the countdown.
     */
    @Override
    public void stop() {
        pause();
    }

    @Override
    public void cancel() {
        // After this, start() does nothing and no listener is called again.
        handler.removeCallbacks(tickRunnable);
        state = DONE;
        clearListeners();
    }
}
