// Stand-in for the host game's API: a weapon's spec.
package com.fs.starfarer.api.combat;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public class WeaponSpecAPI {
    public static class DerivedStats {
        public float damagePerShot;

        /**
         * Returns whatever was assigned here, while the game derives this value from the weapon's
         * spec.
         */
        public float getDamagePerShot() { return damagePerShot; }
    }

    public List<Vector2f> turretFireOffsets = new ArrayList<Vector2f>();
    public List<Vector2f> hardpointFireOffsets = new ArrayList<Vector2f>();
    public DerivedStats derivedStats = new DerivedStats();

    public List<Vector2f> getTurretFireOffsets() { return turretFireOffsets; }
    public List<Vector2f> getHardpointFireOffsets() { return hardpointFireOffsets; }
    public DerivedStats getDerivedStats() { return derivedStats; }
}
