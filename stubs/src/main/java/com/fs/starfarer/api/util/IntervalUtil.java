// Stand-in for the host game's API: a timer whose interval is picked at random between min and max each time it runs out.
package com.fs.starfarer.api.util;

public class IntervalUtil {
    private final float min, max;
    private float interval, elapsed;
    private boolean intervalElapsed;

    public IntervalUtil(float min, float max) {
        this.min = min;
        this.max = max;
        interval = pick();
    }

    private float pick() { return min + (float) Math.random() * (max - min); }

    /** The interval has elapsed in the last advance when the time passed it. */
    public void advance(float amount) {
        elapsed += amount;
        intervalElapsed = elapsed >= interval;
        if (intervalElapsed) {
            elapsed -= interval;
            interval = pick();
        }
    }

    public boolean intervalElapsed() { return intervalElapsed; }

    public void setElapsed(float elapsed) { this.elapsed = elapsed; }
}
