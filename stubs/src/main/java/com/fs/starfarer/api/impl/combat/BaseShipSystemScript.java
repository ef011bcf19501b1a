// Stand-in for the host game's API: a ship system, whose callbacks the game calls.
package com.fs.starfarer.api.impl.combat;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;

public class BaseShipSystemScript {
    public enum State { IN, ACTIVE, OUT, COOLDOWN, IDLE }

    public static class StatusData {
        public String text;
        public boolean isPenalty;

        public StatusData(String text, boolean isPenalty) { this.text = text; this.isPenalty = isPenalty; }
    }

    public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
    }

    public void unapply(MutableShipStatsAPI stats, String id) {
    }

    public StatusData getStatusData(int index, State state, float effectLevel) {
        return null;
    }
}
