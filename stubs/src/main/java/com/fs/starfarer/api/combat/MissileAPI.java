// Stand-in for the host game's API: a missile; the engine spawns every projectile as one.
package com.fs.starfarer.api.combat;

public class MissileAPI extends DamagingProjectileAPI {
    public float flightTime;
    public int empResistance;
    public boolean fizzling, flamedOut;

    public float getFlightTime() { return flightTime; }
    public void setFlightTime(float flightTime) { this.flightTime = flightTime; }
    public int getEmpResistance() { return empResistance; }
    public void setEmpResistance(int empResistance) { this.empResistance = empResistance; }
    public void decrEMPResistance() { empResistance--; }
    public boolean isFizzling() { return fizzling; }
    public void flameOut() { flamedOut = true; }
}
