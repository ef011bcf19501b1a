/*
 * Pushes a hit target straight away from the projectile and, if the hit did damage, adds 350
 * high-explosive damage credited to the projectile's source. The push adds 120000 divided by the
 * target's mass to its velocity, using the mass with modules for ships.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

import org.lwjgl.util.vector.Vector2f;

public class KT_BigRockchuckerOnHitEffect implements OnHitEffectPlugin {
    private static final float PUSH_CONSTANT = 120000f;
    private static final float EXTRA_DAMAGE = 350f;
    
    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        float targetMass;
        if (target instanceof ShipAPI) {
            targetMass = ((ShipAPI) target).getMassWithModules();
        } else {
            targetMass = target.getMass();
        }
        // Zero mass would divide by zero below, and treating it as 1 gives the full 120000 push.
        if (targetMass == 0) targetMass = 1;
        
        Vector2f dir = Vector2f.sub(target.getLocation(), projectile.getLocation(), new Vector2f());//dir from projectile to target
        // Only a nonzero vector is normalised, so when projectile and target centres coincide the
        // push stays zero.
        if (dir.lengthSquared() > 0) dir.normalise();
        
        //push scales inversely with the target's mass
        float pushYou = PUSH_CONSTANT / targetMass;
        dir.scale(pushYou);
        // For example, mass 2400 gives 120000/2400 = 50, added straight into the target's velocity
        // vector.
        Vector2f.add(dir, target.getVelocity(), target.getVelocity());
        
        if (projectile.didDamage()) {
            engine.applyDamage(target, point, EXTRA_DAMAGE, DamageType.HIGH_EXPLOSIVE, 0f, false, false, projectile.getSource());
        }
    }
}
