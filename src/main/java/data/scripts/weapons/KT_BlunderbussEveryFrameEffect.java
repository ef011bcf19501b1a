/*
 * Turns each shot of an ammo-using weapon into a scripted blast. Every frame, advance compares the
 * ammo count with the count from the previous frame. When the count drops, it removes the engine's
 * own projectile, spawns 64 alternating shells and a few rock and debris pieces around the current
 * aim, and shoves the firing ship backwards. The same ammo tracking plays a cocking sound when
 * ammo climbs back from zero, and again a short interval after each shot that leaves ammo.
 * calculateMuzzle supplies the spawn point for every piece, so all pieces start at the barrel tip
 * and not at the weapon centre.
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

public class KT_BlunderbussEveryFrameEffect implements EveryFrameWeaponEffectPlugin {
	
	public final static int SHOTS = 64;
	public final static float SPREAD = 30f;
	public final static float PUSH_CONSTANT = 12800f;
	
	/**
	 * Ammo count from the previous frame. It is set from the weapon on the first advance call, so
	 * a weapon that starts loaded is not read as just reloaded.
	 */
	private int lastAmmo = 0;
	private boolean init = false;
	/**
	 * Starts true, so the cocking sound also plays once, shortly after combat begins.
	 */
	private boolean reloading = true;
	
	/**
	 * Delay between a shot that leaves ammo and its cocking sound.
	 */
	private IntervalUtil cockSound = new IntervalUtil(0.33f, 0.38f);
	private IntervalUtil reloadTime = new IntervalUtil(2.8f, 2.85f);
	
    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
    	if (!init) {
    		init = true;
    		lastAmmo = weapon.getAmmo();
    	}
    	
        // A drop in ammo means the weapon fired since the last frame, and one drop triggers one
        // full blast however many rounds it fell by.
        if (weapon.getAmmo() < lastAmmo) {
        	// don't shoot the bullet we just shot
        	for (DamagingProjectileAPI p : engine.getProjectiles()) {
                // Removes this weapon's projectiles except earlier volleys' pieces. It runs
                // before the volley is spawned so the new shells aren't matched.
                if (p.getWeapon() == weapon && !p.getProjectileSpecId().matches("KT_blunderbuss_(he|ki|rockchucker|debrischucker[12])")) {
                	engine.removeEntity(p);
                }
        	}
        	
        	// spawn the spread of shots ourselves
        	for (int f = 0; f < SHOTS; f++) {
        		// deviate shot angle up to SPREAD*0.5, choosen by the weapons actual aim this frame
        		float offset = (float) Math.random() * SPREAD - SPREAD * 0.5f;
        		float angle = weapon.getCurrAngle() + offset;
        		
        		String weaponId = "KT_blunderbuss_ki";
        		// Even indices take the he shell, so the 64 shots split into 32 of each.
        		if ((f % 2) == 0) {
        			weaponId = "KT_blunderbuss_he";
        		}
        		
        		Vector2f muzzleLocation = calculateMuzzle(weapon);
    			DamagingProjectileAPI proj = (DamagingProjectileAPI) engine.spawnProjectile(weapon.getShip(), weapon, weaponId, muzzleLocation, angle, weapon.getShip().getVelocity());
    			// Scales the spawned projectile's velocity by a factor in [0.8, 1.2), so the
    			// pieces spread along the line of fire as well as across it.
    			float randomSpeed = ((float) Math.random() * 0.4f) + 0.8f;
    			proj.getVelocity().scale(randomSpeed);
        	}
        	
        	// Rounding random*2 gives 0 rocks a quarter of the time, 1 rock half the time and 2
        	// rocks a quarter of the time.
        	int rockCount = (int) Math.round(Math.random() * 2);
        	for (int f = 0; f < rockCount; f++) {
        		float offset = (float) Math.random() * SPREAD - SPREAD * 0.5f;
        		float angle = weapon.getCurrAngle() + offset;
        		String weaponId = "KT_blunderbuss_rockchucker";
        		
        		Vector2f muzzleLocation = calculateMuzzle(weapon);
    			DamagingProjectileAPI proj = (DamagingProjectileAPI) engine.spawnProjectile(weapon.getShip(), weapon, weaponId, muzzleLocation, angle, weapon.getShip().getVelocity());
    			float randomSpeed = ((float) Math.random() * 0.4f) + 0.8f;
    			proj.getVelocity().scale(randomSpeed);
    			// Only the sprite's facing is randomised; the velocity set at spawn is left as it
    			// is.
    			proj.setFacing((float) Math.random() * 360f);
        	}
        	
        	// Gives 2 to 6 debris pieces, with 2 and 6 the least likely because each covers only
        	// half a step of the rounded range; each piece picks one of the two debris specs at
        	// even odds.
        	int debrisCount = (int) Math.round(Math.random() * 4) + 2;
        	for (int f = 0; f < debrisCount; f++) {
        		float offset = (float) Math.random() * SPREAD - SPREAD * 0.5f;
        		float angle = weapon.getCurrAngle() + offset;
        		
        		String weaponId = "KT_blunderbuss_debrischucker1";
        		if (Math.random() > 0.5) {
        			weaponId = "KT_blunderbuss_debrischucker2";
        		}
        		
        		Vector2f muzzleLocation = calculateMuzzle(weapon);
    			DamagingProjectileAPI proj = (DamagingProjectileAPI) engine.spawnProjectile(weapon.getShip(), weapon, weaponId, muzzleLocation, angle, weapon.getShip().getVelocity());
    			float randomSpeed = ((float) Math.random() * 0.4f) + 0.8f;
    			proj.getVelocity().scale(randomSpeed);
    			proj.setFacing((float) Math.random() * 360f);
        	}
        	
        	// A shot that leaves ammo starts the cocking interval, while an empty weapon resets
        	// reloadTime instead.
        	if (weapon.getAmmo() > 0) {
        		reloading = true;
        	} else {
        		reloadTime.setElapsed(0f);
        	}
        	
        	// recoil
			ShipAPI ship = weapon.getShip();
	    	// Recoil goes to the station when the gun sits on a module, and it uses the mass of
	    	// the whole assembly.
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
	    	
			// Push is inverse to mass: a ship of mass 1280 gains 12800 / 1280 = 10 speed units
			// opposite the aim per blast.
			float pushMe = PUSH_CONSTANT / mass;
			// dir.scale changes dir in place, and the sum is written straight into the ship's own
			// velocity vector.
			Vector2f.add((Vector2f) dir.scale(pushMe), ship.getVelocity(), ship.getVelocity());
        }
        
        
        // play sound
        if ((lastAmmo == 0) && (weapon.getAmmo() > 0)) {
        	// Reached when ammo climbs from zero, that is, when a reload has finished; the
        	// cooldown set next holds fire for one second after it.
        	Global.getSoundPlayer().playSound("KT_boomstick_cock", 0.5f, 2.8f, weapon.getLocation(), weapon.getShip().getVelocity());
        	// make sure the gun isn't ready to fire for a bit
        	weapon.setRemainingCooldownTo(1f);
        }
        
        // Must come after both comparisons above, because they read the previous frame's count.
        lastAmmo = weapon.getAmmo();
        
        // play reload sounds while reloading
        if (reloading) {
        	cockSound.advance(amount);
        	// Clearing the flag makes the sound play once per shot; the interval stops advancing
        	// until the next shot sets the flag again.
        	if (cockSound.intervalElapsed()) {
            	reloading = false;
            	Global.getSoundPlayer().playSound("KT_boomstick_cock", 0.5f, 2.8f, weapon.getLocation(), weapon.getShip().getVelocity());
            }
        }
    }
    
    /**
     * Returns the barrel tip in world space. It takes the X of the first fire offset for the slot
     * type, lays it along the current aim and adds it to the weapon location. For example, an
     * offset X of 20 at an aim of 90 degrees gives the weapon location plus (0, 20). The Y of the
     * offset is not used, and the spec must list at least one offset for the slot type.
     */
    private Vector2f calculateMuzzle(WeaponAPI weapon) {
    	float muzzle;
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
        // The result goes into a fresh vector, so the weapon's own location is not changed.
        return Vector2f.add(loc, dir, new Vector2f());
    }
}
