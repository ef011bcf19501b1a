/*
 * On a projectile hit against the hull or armour of a living enemy ship, spawns a
 * KT_beemaker_Beemaker3 ship or wing at the hit point for the source's fleet. Each guard returns
 * early, so shield hits, non-ship targets, dead ships, same-side ships and allies spawn nothing.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

import org.lwjgl.util.vector.Vector2f;

public class KT_BeeShotOnHitEffect implements OnHitEffectPlugin {
    public static final float DEAD_GRACE_PERIOD = .1f;

    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target,
                      Vector2f point, boolean shieldHit,
                      ApplyDamageResultAPI damageResult,
                      CombatEngineAPI engine) {
        if (point == null) return;
        if (!(target instanceof ShipAPI)) {
            return;
        }
        if (!((ShipAPI)target).isAlive()){
            return;
        }
        if (shieldHit){
            return;
        }
        if (target.getOwner() == projectile.getSource().getOwner()){
            //same side, don't spawn
            return;
        }
        if (((ShipAPI)target).isAlly()){
            return;
        }

        // The spawn goes to the source's original owner, while the same-side check above compares
        // current owners. Suppression is switched back off afterwards so later deployments are
        // announced again.
        CombatFleetManagerAPI cfm = engine.getFleetManager(projectile.getSource().getOriginalOwner());
        cfm.setSuppressDeploymentMessages(true);
        cfm.spawnShipOrWing("KT_beemaker_Beemaker3", point, 0f);
        cfm.setSuppressDeploymentMessages(false);
    }
}
