/*
 * Turns each shot of an ammo-using weapon into a 16-pellet spread. When advance sees the ammo
 * count fall below the count from the previous frame, it removes the engine's own projectile,
 * spawns alternating he and ki shells within 7.5 degrees of the aim from the point calculateMuzzle
 * gives, and pushes the firing ship back by a fixed impulse divided by its mass. A cocking sound
 * plays when ammo returns from zero, which also sets a half-second cooldown, and once more a short
 * interval after each shot that leaves ammo.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import org.lwjgl.util.vector.Vector2f;

public class KT_BoomstickEveryFrameEffect implements EveryFrameWeaponEffectPlugin {
	
	public final static int SHOTS = 16;
	public final static float SPREAD = 15f;
	public final static float PUSH_CONSTANT = 1600f;
	
	/**
	 * Previous frame's ammo count, seeded on the first call so that a loaded weapon is not read as
	 * just reloaded.
	 */
	private int lastAmmo = 0;
	private boolean init = false;
	/**
	 * Starts true, so one cocking sound also plays right after combat begins.
	 */
	private boolean reloading = true;
	
	private IntervalUtil cockSound = new IntervalUtil(0.33f, 0.38f);
	private IntervalUtil reloadTime = new IntervalUtil(2.8f, 2.85f);
	
    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
    	if (!init) {
    		init = true;
    		lastAmmo = weapon.getAmmo();
    	}
    	
        // Any drop since the last frame fires exactly one spread.
        if (weapon.getAmmo() < lastAmmo) {
        	// don't shoot the bullet we just shot
        	for (DamagingProjectileAPI p : engine.getProjectiles()) {
                // Removes this weapon's projectiles except earlier volleys' shells, before the volley
                // spawns, so the new shells aren't removed.
                if (p.getWeapon() == weapon && !p.getProjectileSpecId().matches("KT_boomstick_(he|ki)")) {
                	engine.removeEntity(p);
                }
        	}
        	
        	// spawn the spread of shots ourselves
        	for (int f = 0; f < SHOTS; f++) {
        		// deviate shot angle up to SPREAD*0.5, choosen by the weapons actual aim this frame
        		float offset = (float) Math.random() * SPREAD - SPREAD * 0.5f;
        		float angle = weapon.getCurrAngle() + offset;
        		
        		String weaponId = "KT_boomstick_ki";
        		// Even indices get the he shell, giving 8 he and 8 ki shells.
        		if ((f % 2) == 0) {
        			weaponId = "KT_boomstick_he";
        		}
        		
        		Vector2f muzzleLocation = calculateMuzzle(weapon);
    			DamagingProjectileAPI proj = (DamagingProjectileAPI) engine.spawnProjectile(weapon.getShip(), weapon, weaponId, muzzleLocation, angle, weapon.getShip().getVelocity());
    			// Speed factor in [0.9, 1.1), a narrower band than a wider blast would need.
    			float randomSpeed = ((float) Math.random() * 0.2f) + 0.9f;
    			proj.getVelocity().scale(randomSpeed);
        	}
        	
        	// A shot that leaves ammo arms the cocking sound; an empty weapon resets reloadTime.
        	if (weapon.getAmmo() > 0) {
        		reloading = true;
        	} else {
        		reloadTime.setElapsed(0f);
        	}
        	
        	// recoil
			ShipAPI ship = weapon.getShip();
	    	// A gun on a module pushes the station, using the combined mass of the station and its
	    	// modules.
	    	if (ship.getParentStation() != null){
	    		ship = ship.getParentStation();
	    	}
	    	float mass = ship.getMassWithModules();
	    	
	    	double angle = Math.toRadians(weapon.getCurrAngle());
	    	Vector2f dir = new Vector2f((float)Math.cos(angle), (float)Math.sin(angle));
	    	dir.scale(-1f);
	    	if (dir.lengthSquared() > 0f) {
	    		dir.normalise();
	    	}
	    	
			// With a mass of 800 the recoil is 1600 / 800 = 2 speed units opposite the aim, added
			// straight into the ship's velocity vector.
			float pushMe = PUSH_CONSTANT / mass;
			Vector2f.add((Vector2f) dir.scale(pushMe), ship.getVelocity(), ship.getVelocity());
        }
        
        
        // play sound
        if ((lastAmmo == 0) && (weapon.getAmmo() > 0)) {
        	// Runs when ammo goes from zero to above zero; the cooldown set next keeps the gun
        	// from firing for half a second.
        	Global.getSoundPlayer().playSound("KT_boomstick_cock", 1f, 1.4f, weapon.getLocation(), weapon.getShip().getVelocity());
        	// make sure the gun isn't ready to fire for a bit
        	weapon.setRemainingCooldownTo(0.5f);
        }
        
        // Updated after both ammo checks, because they need last frame's value.
        lastAmmo = weapon.getAmmo();
        
        // play reload sounds while reloading
        if (reloading) {
        	cockSound.advance(amount);
        	// Clearing the flag limits the sound to one per shot.
        	if (cockSound.intervalElapsed()) {
            	reloading = false;
            	Global.getSoundPlayer().playSound("KT_boomstick_cock", 1f, 1.4f, weapon.getLocation(), weapon.getShip().getVelocity());
            }
        }
    }
    
    /**
     * Returns the weapon location moved along the current aim by the X of the first hardpoint or
     * turret fire offset, so shells start at the barrel tip. At an aim of 0 degrees with an offset
     * X of 12, the result is the location plus (12, 0).
     */
    private Vector2f calculateMuzzle(WeaponAPI weapon) {
    	float muzzle = 0f;
    	if (weapon.getSlot().isHardpoint()) {
    		muzzle = weapon.getSpec().getHardpointFireOffsets().get(0).getX();
    	} else {
    		muzzle = weapon.getSpec().getTurretFireOffsets().get(0).getX();
    	}
    	
        double angle = Math.toRadians(weapon.getCurrAngle());
        Vector2f dir = new Vector2f((float)Math.cos(angle), (float)Math.sin(angle));
        if (dir.lengthSquared() > 0f) {
        	dir.normalise();
        }
        dir.scale(muzzle);
        Vector2f loc = new Vector2f(weapon.getLocation());
        return Vector2f.add(loc, dir, new Vector2f());
    }
}
