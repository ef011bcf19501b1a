// Stand-in for the host game's API: a value with flat, percent and mult modifiers kept by id; also serves as a bonus.
package com.fs.starfarer.api.combat;

import java.util.HashMap;
import java.util.Map;

public class MutableStat {
    public static class StatMod {
        public final float value;

        public StatMod(float value) { this.value = value; }

        public float getValue() { return value; }
    }

    public float base;
    public final Map<String, Float> flat = new HashMap<String, Float>();
    public final Map<String, Float> percent = new HashMap<String, Float>();
    public final Map<String, Float> mult = new HashMap<String, Float>();

    public MutableStat(float base) { this.base = base; }

    public void modifyFlat(String id, float value) { flat.put(id, value); }
    public void modifyPercent(String id, float value) { percent.put(id, value); }
    public void modifyMult(String id, float value) { mult.put(id, value); }

    public void unmodify(String id) {
        flat.remove(id);
        percent.remove(id);
        mult.remove(id);
    }

    public void unmodify() {
        flat.clear();
        percent.clear();
        mult.clear();
    }

    public StatMod getMultStatMod(String id) { return mult.containsKey(id) ? new StatMod(mult.get(id)) : null; }

    /** (base + flat) * (1 + percent / 100) * each mult. */
    public float getModifiedValue() {
        float value = base, pct = 0f;
        for (float f : flat.values()) value += f;
        for (float p : percent.values()) pct += p;
        value *= 1f + pct / 100f;
        for (float m : mult.values()) value *= m;
        return value;
    }

    public int getModifiedInt() { return Math.round(getModifiedValue()); }
}
