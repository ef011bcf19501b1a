// Stand-in for the host game's API: a weapon on a ship; its state is public fields that the host sets.
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public class WeaponAPI {
    public enum WeaponType { BALLISTIC, ENERGY, MISSILE, DECORATIVE }

    public String id;
    public ShipAPI ship;
    public WeaponSlotAPI slot = new WeaponSlotAPI();
    public WeaponSpecAPI spec = new WeaponSpecAPI();
    public WeaponType type = WeaponType.BALLISTIC;
    public Vector2f location = new Vector2f();
    public float currAngle, arc, chargeLevel, cooldown, cooldownRemaining, fluxCostToFire, range;
    public int ammo;
    public boolean disabled, firing;

    public String getId() { return id; }
    public ShipAPI getShip() { return ship; }
    public WeaponSlotAPI getSlot() { return slot; }
    public WeaponSpecAPI getSpec() { return spec; }
    public WeaponType getType() { return type; }
    public Vector2f getLocation() { return location; }
    public float getCurrAngle() { return currAngle; }
    public float getChargeLevel() { return chargeLevel; }
    public float getCooldown() { return cooldown; }
    public float getCooldownRemaining() { return cooldownRemaining; }
    public void setRemainingCooldownTo(float seconds) { cooldownRemaining = seconds; }
    public float getFluxCostToFire() { return fluxCostToFire; }
    public float getRange() { return range; }
    public int getAmmo() { return ammo; }
    public void setAmmo(int ammo) { this.ammo = ammo; }
    public boolean isDecorative() { return type == WeaponType.DECORATIVE; }
    public boolean isDisabled() { return disabled; }
    public boolean isFiring() { return firing; }

    /** Degrees from the direction to the point to the nearest edge of the arc around the current angle; 0 inside. */
    public float distanceFromArc(Vector2f point) {
        float angle = (float) Math.toDegrees(Math.atan2(point.y - location.y, point.x - location.x));
        float off = Math.abs(((angle - currAngle) % 360f + 540f) % 360f - 180f);
        return Math.max(0f, off - arc / 2f);
    }
}
