// Stand-in for the host game's API: a beam's damage.
package com.fs.starfarer.api.combat;

public class DamageAPI {
    public float damage, dpsDuration, fluxComponent;

    public float getDamage() { return damage; }
    public float getDpsDuration() { return dpsDuration; }
    public float getFluxComponent() { return fluxComponent; }
}
