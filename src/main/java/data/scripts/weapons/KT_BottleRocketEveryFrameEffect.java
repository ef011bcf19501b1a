/*
 * Replaces each launched rocket with a coloured one. When advance sees the ammo count drop, it
 * finds this weapon's missiles, removes the one with the launcher's own spec, and spawns one of
 * three coloured projectiles at its position. The new projectile is aimed at the current weapon
 * angle plus a random spread, with a random speed and spin. Missiles of other specs from the same
 * weapon are passed to advanceMissile instead.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import org.lwjgl.util.vector.Vector2f;

public class KT_BottleRocketEveryFrameEffect implements EveryFrameWeaponEffectPlugin {
	
	public final static float SPREAD = 30f;
	/**
	 * Math.random() is always below 1, so a chance of 1 means the spread and spin are applied
	 * every time.
	 */
	public final static float SPREAD_CHANCE = 1f;
	public final static float SPIN = 300f;
	public final static float SPIN_CHANCE = 1f;
	public final static float PUSH_CONSTANT = 1600f;
	
	private int lastAmmo = 0;
	private boolean init = false;
	
    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
    	if (!init) {
    		init = true;
    		lastAmmo = weapon.getAmmo();
    	}
    	
        if (weapon.getAmmo() < lastAmmo) {
        	// Stays at (0, 0) unless a launcher rocket is found in the loop; if several are found,
        	// the last one's position is used.
        	Vector2f location = new Vector2f(0f, 0f);
        	
        	for (MissileAPI p : engine.getMissiles()) {
                if (p.getWeapon() == weapon) {
                	if (p.getProjectileSpecId().equals("KT_bottlerocket_rocket")) {
                		location = p.getLocation();
                		engine.removeEntity(p);
                	} else {
                		advanceMissile(amount, engine, p);
                	}
                }
        	}
        	
        	// deviate shot angle up to SPREAD*0.5, choosen by the weapons actual aim this frame
        	float offset = 0f;
        	if (Math.random() <= SPREAD_CHANCE) {
        		offset = ((float) Math.random() * SPREAD - SPREAD * 0.5f);
        	}
    		float angle = weapon.getCurrAngle() + offset;
    		
    		// spin on impact
    		float spin = 0f;
    		if (Math.random() <= SPIN_CHANCE) {
    			// Three draws in [-150, 150), each weighted about a third, keep the sum in that
    			// range while making values near zero more likely than the edges.
    			spin = (((float) Math.random() * SPIN - SPIN * 0.5f) * 0.34f)
    				+  (((float) Math.random() * SPIN - SPIN * 0.5f) * 0.33f)
    				+  (((float) Math.random() * SPIN - SPIN * 0.5f) * 0.33f);
    		}
		
			String weaponId = "KT_bottlerocket_red";
			// x up to 0.33 gives orange, up to 0.66 gives green, and the rest, about 34%, gives
			// red.
			double x = Math.random();
			if (x <= 0.33f) {
				weaponId = "KT_bottlerocket_orange";
			} else if (x <= 0.33f * 2f) {
				weaponId = "KT_bottlerocket_green";
			}
    		
        	DamagingProjectileAPI proj = (DamagingProjectileAPI) engine.spawnProjectile(weapon.getShip(), weapon, weaponId, location, angle, weapon.getShip().getVelocity());
			// Speed factor in [0.7, 1.3).
			float randomSpeed = ((float) Math.random() * 0.6f) + 0.7f;
			proj.getVelocity().scale(randomSpeed);
			proj.setAngularVelocity(spin);
        }
        
        // Updated every frame, so each drop in ammo spawns one replacement.
        lastAmmo = weapon.getAmmo();
    }
    
    private void advanceMissile(float amount, CombatEngineAPI engine, MissileAPI missile) {
    	if (!missile.isFizzling() && !missile.isFading()) {
    		return;
    	}
    }
}
