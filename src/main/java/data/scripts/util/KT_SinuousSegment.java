package data.scripts.util;

import com.fs.starfarer.api.combat.ShipAPI;

import java.util.List;

/**
 * A segment of a multi-part body: the child module docked on one station slot.
 */
public class KT_SinuousSegment {
    /** The module on the segment's slot, or null when no child sits there. */
    public ShipAPI ship;

    /**
     * Fills segments[i] with the child docked on the station slot whose id is args[i].
     */
    public static void setup(KT_SinuousSegment[] segments, List<ShipAPI> children, String[] args) {
        for (int i = 0; i < segments.length; i++) {
            segments[i] = new KT_SinuousSegment();
            for (ShipAPI child : children) {
                if (child.getStationSlot() != null && child.getStationSlot().getId().equals(args[i])) {
                    segments[i].ship = child;
                }
            }
        }
    }
}
