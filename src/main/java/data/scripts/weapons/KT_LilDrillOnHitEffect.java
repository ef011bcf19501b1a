/*
 * On a hull hit against another side's ship, updates three pieces of shared state: the big drill's
 * resist timer for this weapon, the tiny armor counter of the firing ship, and that ship's last
 * drilled target id.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

import data.hullmods.KT_TinyArmor;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

/**
 * OnHitEffect runs when the projectile hits its target.
 * 
 * Increments counters on the other scripts so they can gain armor resist.
 * 
 */
public class KT_LilDrillOnHitEffect implements OnHitEffectPlugin {
    
    // tuning
    
    public static final float DAMAGE = 50f;
    // armor counter contribution per hit, by target hull size
    private static Map<ShipAPI.HullSize,Float> sizeContrib = new HashMap<ShipAPI.HullSize,Float>();
    static {
        // Smaller hulls add more per hit: three frigate hits add 12, while three capital-ship hits
        // add 3.
        sizeContrib.put(ShipAPI.HullSize.FIGHTER, 10f);
        sizeContrib.put(ShipAPI.HullSize.FRIGATE, 4f);
        sizeContrib.put(ShipAPI.HullSize.DESTROYER, 2f);
        sizeContrib.put(ShipAPI.HullSize.CRUISER, 1.5f);
        sizeContrib.put(ShipAPI.HullSize.CAPITAL_SHIP, 1f);
    }

    @Override
    public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
        
        // refresh the tracker
        
        if (!(shieldHit) && target.getOwner() != projectile.getSource().getOriginalOwner()) {
        
            // Only ships whose owner is below 2 count, so other owner values and non-ship entities
            // leave the counters alone.
            if (target.getOwner() < 2 && (target instanceof ShipAPI)) {
                
                KT_BigDrillEveryFrameEffect.incrementResistTime(projectile.getWeapon());
                KT_TinyArmor.upcount(projectile.getSource().getId(), sizeContrib.get(((ShipAPI) target).getHullSize()));
                // Overwrites any earlier target for this source, so only the most recently hit
                // ship is kept.
                KT_TinyArmor.TARGET.put(projectile.getSource().getId(), ((ShipAPI) target).getId());
                
            } 
            
        }
        
    }
}
