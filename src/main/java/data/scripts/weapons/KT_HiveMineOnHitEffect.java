/*
 * On hit, spawns a bee wing at the impact point for the firing ship's original side. The wing's
 * size is set by how many bees that ship has launched, as counted by the hivebomber hullmod.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

import data.hullmods.KT_Hivebomber;

import org.lwjgl.util.vector.Vector2f;

public class KT_HiveMineOnHitEffect implements OnHitEffectPlugin {
    
    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        
        CombatFleetManagerAPI cfm = engine.getFleetManager(projectile.getSource().getOriginalOwner());
        
        // Deployment messages are muted only for the spawn and are switched back on afterwards.
        cfm.setSuppressDeploymentMessages(true);
        
        // Thresholds are tested from the top: a count of 10 fails 12 but passes 9, giving the 9
        // variant. Any count under 6 gets the 3 variant.
        if (KT_Hivebomber.howManyBeesLaunched.get(projectile.getSource().getId()) >= 12) {
        
            cfm.spawnShipOrWing("KT_beemaker_Beemaker12",point,0f);
            
        } else if (KT_Hivebomber.howManyBeesLaunched.get(projectile.getSource().getId()) >= 9) {
            
            cfm.spawnShipOrWing("KT_beemaker_Beemaker9",point,0f);
            
        } else if(KT_Hivebomber.howManyBeesLaunched.get(projectile.getSource().getId()) >= 6) {
            
            cfm.spawnShipOrWing("KT_beemaker_Beemaker6",point,0f);
            
        } else {
            
            cfm.spawnShipOrWing("KT_beemaker_Beemaker3",point,0f);
        }
        
        cfm.setSuppressDeploymentMessages(false);
    }
}
