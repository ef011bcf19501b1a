/*
 * On hit, shoves the firing ship backwards and the struck entity forwards along the line from the
 * weapon to the impact point. The size of each shove comes from the fixed PUSH and both masses. On
 * both sides, modules are resolved to their parent station, so the whole assembly moves and its
 * mass includes modules.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

import org.lwjgl.util.vector.Vector2f;

public class KT_MeteorFistOnHitEffect implements OnHitEffectPlugin {
    private static final float PUSH = 100000f;
    private static final float SHIELD_EFFECT = 1f;

    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point,
                      boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        // just use the ship's mass for mass and ignore collisionRadius etc
        ShipAPI source = projectile.getSource();
        if (source.getParentStation() != null) {
            source = source.getParentStation();
        }
        boolean hitShield = false;

        float myMass = source.getMassWithModules();
        float targetMass = 0;
        if (target instanceof ShipAPI) {
            hitShield = target.getShield() != null && target.getShield().isWithinArc(point);
            // A ship module is swapped for its parent station only while the module is alive; the
            // shield test above still uses the module itself.
            if (((ShipAPI)target).getParentStation() != null && ((ShipAPI)target).isAlive()) {
                target = ((ShipAPI)target).getParentStation();
            }
            targetMass = ((ShipAPI)target).getMassWithModules();
        } else {
            targetMass = target.getMass();
        }
        // Prevents division by zero in pushYou for a massless target.
        if (targetMass == 0) {
            targetMass = 1;
        }

        // scale the force when the shield was hit
        float shieldModifier = 1;
        if (hitShield) {
            // With SHIELD_EFFECT at 1, the factor stays 1.
            shieldModifier *= SHIELD_EFFECT;
        }

        Vector2f dir = Vector2f.sub(point, projectile.getWeapon().getLocation(), new Vector2f());
        float distance = dir.length();
        if (dir.lengthSquared() > 0) {
            dir.normalise();
        }

        // pushYou works out to PUSH/(myMass+targetMass), and pushMe to pushYou*targetMass/myMass.
        // Example: myMass 1000 and targetMass 3000 give relativeMass 0.25, pushMe 75 and pushYou
        // about 8.33, added directly to the velocities.
        float relativeMass = myMass / (myMass + targetMass);
        float pushMe = (PUSH / myMass) * (1 - relativeMass);
        float pushYou = (PUSH / targetMass) * relativeMass;

        float distanceModifier = 1;

        // push the source backwards and the target forwards along the hit direction
        Vector2f dirClone = new Vector2f(dir);
        // Vector2f.add writes the sum into its third argument, the vector returned by getVelocity.
        Vector2f.add((Vector2f) dir.scale(pushMe * shieldModifier * distanceModifier * -1f),
                source.getVelocity(), source.getVelocity());
        Vector2f.add((Vector2f) dirClone.scale(pushYou * shieldModifier * distanceModifier),
                target.getVelocity(), target.getVelocity());
    }
}
