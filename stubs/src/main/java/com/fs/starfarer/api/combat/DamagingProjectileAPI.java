// Stand-in for the host game's API: a projectile; its state is public fields that the host sets.
package com.fs.starfarer.api.combat;

public class DamagingProjectileAPI extends CombatEntityAPI {
    public String projectileSpecId;
    public ShipAPI source;
    public WeaponAPI weapon;
    public float elapsed, baseDamageAmount;
    public boolean didDamage, fading;

    public String getProjectileSpecId() { return projectileSpecId; }
    public ShipAPI getSource() { return source; }
    public WeaponAPI getWeapon() { return weapon; }
    public float getElapsed() { return elapsed; }
    public float getBaseDamageAmount() { return baseDamageAmount; }
    public boolean didDamage() { return didDamage; }
    public boolean isFading() { return fading; }
}
