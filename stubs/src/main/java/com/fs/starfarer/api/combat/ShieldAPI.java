// Stand-in for the host game's API: a ship's shield, with the real arc geometry.
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public class ShieldAPI {
    public enum ShieldType { NONE, PHASE }

    public Vector2f location = new Vector2f();
    public float facing, arc = 360f;
    public boolean on = true;

    public void toggleOff() { on = false; }

    /** True when the direction from the shield's centre to the point lies within its arc. */
    public boolean isWithinArc(Vector2f point) {
        float angle = (float) Math.toDegrees(Math.atan2(point.y - location.y, point.x - location.x));
        float off = ((angle - facing) % 360f + 540f) % 360f - 180f;
        return Math.abs(off) <= arc / 2f;
    }
}
