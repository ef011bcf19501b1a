/*
 * Each frame, finds the projectiles this weapon instance fired and replaces each one that is armed
 * and flying straight with a spawned drill ship that keeps its position, facing and velocity.
 * While the weapon is on cooldown, a random interval also puffs smoke at two points fixed to the
 * weapon, which turn with it. The smoke offsets differ for hardpoint and turret slots.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import data.scripts.util.KT_VectorMath;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

/**
 * EveryFrame runs on the projectile weapon itself and its spawned missiles.
 * 
 * EveryFrame adds smoke particles while the weapon is on cooldown and turns armed projectiles into drill ships.
 * 
 */
public class KT_DrillLauncherEveryFrameEffect implements EveryFrameWeaponEffectPlugin {

    /**
     * Offsets in the weapon's own frame. makeSmoke turns each offset into a length and an angle
     * from the (1,0) axis, then lays that length out along the weapon's current angle minus that
     * angle.
     */
    public static final Vector2f TURRET_SMOKE1 = new Vector2f(-9.5f,-9.5f); 
    public static final Vector2f TURRET_SMOKE2 = new Vector2f(-16.0f,-9.0f); 
    
    public static final Vector2f HP_SMOKE1 = new Vector2f(2.5f,-9.5f); 
    public static final Vector2f HP_SMOKE2 = new Vector2f(-4.0f,-9.0f); 
    
    public static final float ARMING_TIME = 0.5f;
    
    /**
     * Each interval lasts a random 0.25 to 1 seconds. It only advances during cooldown, so
     * unfinished progress carries over into the next cooldown.
     */
    private IntervalUtil smokeInterval = new IntervalUtil(0.25f, 1f);
    
    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
    
        // Projectiles are matched by weapon identity, so each launcher converts only its own
        // shots, even when a ship mounts several.
        for (DamagingProjectileAPI m : engine.getProjectiles()) {
            if (m.getWeapon() == weapon) {
                advanceMissile(amount, engine, m);
            }

        }
        
        if (weapon.getCooldownRemaining() > 0f) {
        
            smokeInterval.advance(amount);
            if (smokeInterval.intervalElapsed()) {
                
                // make smoke
                makeSmoke (weapon, engine);
            }
        }
        
    } 
    
    private void makeSmoke (WeaponAPI weapon, CombatEngineAPI engine) {
        
        Vector2f point1 = TURRET_SMOKE1;
        Vector2f point2 = TURRET_SMOKE2;
        
        // Hardpoint slots use the HP offsets, turrets the turret ones.
        if (weapon.getSlot().isHardpoint()) {
            point1 = HP_SMOKE1;
            point2 = HP_SMOKE2;
        }
        
        float angle1 = weapon.getCurrAngle() - KT_VectorMath.calculateAngleBetweenVectors(new Vector2f (1f,-0f), point1);
        float angle2 = weapon.getCurrAngle() - KT_VectorMath.calculateAngleBetweenVectors(new Vector2f (1f,-0f), point2);
        
        float length1 = point1.length();
        float length2 = point2.length();
        
        Vector2f dir1 = KT_VectorMath.calculateHeader(angle1);
        dir1.scale(length1);
        
        Vector2f dir2 = KT_VectorMath.calculateHeader(angle2);
        dir2.scale(length2);
        
        Vector2f.add(weapon.getLocation(), dir1, dir1);
        Vector2f.add(weapon.getLocation(), dir2, dir2);
        
        // Both puffs share one random size from 20 to 40, but each point gets its own 50% chance,
        // so a tick can yield no puffs, one or two.
        float smokeSize = ((float) Math.random() * 20f);
        if (Math.random() > 0.5) {
            engine.addSmokeParticle(dir1, new Vector2f(0f,0f), 20f + smokeSize, 200f, 1f, new Color(100,100,100,200));
        }
        if (Math.random() > 0.5) {
            engine.addSmokeParticle(dir2, new Vector2f(0f,0f), 20f + smokeSize, 200f, 1f, new Color(100,100,100,200));
        }
        
    }
    
    private void advanceMissile(float amount, CombatEngineAPI engine, DamagingProjectileAPI missile) {
        
        if (missile.isFading()) return;
        
        float aliveTime = missile.getElapsed();
        if (aliveTime < ARMING_TIME) return;
        
        // A projectile still turning faster than 1 degree per second waits, so the drill spawns
        // only once it flies straight.
        if (Math.abs(missile.getAngularVelocity()) > 1f) return;
        
        Vector2f myLoc = missile.getLocation();
        Vector2f myVel = missile.getVelocity();
        
        CombatFleetManagerAPI cfm = engine.getFleetManager(missile.getOwner());
        
        // Deployment messages are muted only around the spawn and are switched back on after the
        // projectile is removed.
        cfm.setSuppressDeploymentMessages(true);
       
       float facing = missile.getFacing();
       
       ShipAPI drill = cfm.spawnShipOrWing("KT_tinytunneler_Standard", myLoc, facing);
       
       drill.getVelocity().set(myVel);
       
       // Once removed, the projectile no longer appears in the engine's projectile list, so the
       // next frame cannot spawn a second drill from it.
       engine.removeEntity(missile);
       
       cfm.setSuppressDeploymentMessages(false);
    }
}
