package com.calnozo.fit.engine.timer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A countdown over a fixed duration that reports to any number of listeners: onStart once when
 * it first runs, onTick for every tick (the tick at nothing elapsed and the one at nothing left
 * included) and onFinish once at the end. Subclasses decide how ticks are scheduled.
 */
public abstract class CountdownTimer {

    /**
     * Listeners are called in the order they were added.
     */
    private final List<TimerListener> listeners = new ArrayList<>();

    public void addListener(TimerListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TimerListener listener) {
        // Removing a listener that is not held does nothing.
        listeners.remove(listener);
    }

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void cancel();

    // Listeners may remove themselves while being called, so each call walks a copy.

    protected void notifyStart() {
        // A listener added during this round is first called on the next event. One removed during
        // it is still called in this round.
        for (TimerListener listener : new ArrayList<>(listeners)) {
            listener.onStart();
        }
    }

    protected void notifyTick(long total, long remaining, float progress, TimeUnit unit) {
        for (TimerListener listener : new ArrayList<>(listeners)) {
            listener.onTick(total, remaining, progress, unit);
        }
    }

    protected void notifyFinish() {
        for (TimerListener listener : new ArrayList<>(listeners)) {
            listener.onFinish();
        }
    }

    /**
     * This lets a subclass drop every listener, for example on cancel, so no later callback
     * reaches them.
     */
    protected void clearListeners() {
        listeners.clear();
    }

    public interface TimerListener {
        void onStart();

        /**
         * @param total     the whole duration
         * @param remaining what is left of it
         * @param progress  the elapsed part, from 0 to 1
         * @param unit      the unit of total and remaining
         */
        void onTick(long total, long remaining, float progress, TimeUnit unit);

        void onFinish();
    }
}
