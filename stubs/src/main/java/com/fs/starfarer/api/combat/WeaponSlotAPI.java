// Stand-in for the host game's API: a weapon or station slot.
package com.fs.starfarer.api.combat;

public class WeaponSlotAPI {
    public String id;
    public boolean hardpoint;
    public float angle;

    public String getId() { return id; }
    public boolean isHardpoint() { return hardpoint; }
    public float getAngle() { return angle; }
    public void setAngle(float angle) { this.angle = angle; }
}
