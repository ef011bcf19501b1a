/*
 * Every frame, finds this weapon's KT_magma_shot projectiles, removes each one and replaces it
 * with fluff pieces and damage-carrying KT_hose5 to KT_hose30 pieces that use up the weapon's
 * per-shot damage. The pieces work the same way as the blaster's, but over a narrower range. When
 * a shot comes within LAST_SHOT_INFLUENCE seconds of the previous split, each piece's speed is
 * blended with the speed of the piece spawned before it. lastSpeed and timeSinceLastShot carry
 * this link across frames.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

import org.lwjgl.util.vector.Vector2f;

public class KT_MagmaHoseEveryFrameEffect implements EveryFrameWeaponEffectPlugin {
	public static final float SPREAD = 5;  //angle the sub-projectiles can be randomly deviated by
	public static final float SPREAD_CHANCE = 1; //chance for each split projectile to deviate from the firing angle
	public static final float SPEED_RANDOM_RATIO = 0.4f; //speed variance of split projectiles
	public static final float DAMAGE_RATIO = 2; //multiplier for damage calculations
	public static final float LAST_SHOT_INFLUENCE = 0.50f; //weight of the previous sub-projectile's speed
	public static final float MAX_FLUFF_PER_SHOT = 3; //how many "fluff" projectiles can appear per shot

	private int lastAmmo = 0;
	private boolean init = false;
	/**
	 * Holds the velocity vector of the most recently spawned piece, read when blending the next
	 * piece's speed; it carries over between shots and frames.
	 */
	private Vector2f lastSpeed = new Vector2f();
	/**
	 * Seconds since the last shot was split; advanced by amount at the end of every frame and
	 * zeroed after each split.
	 */
	private float timeSinceLastShot = 0;
	
	public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
		if(!init) {
			init = true;
			lastAmmo = weapon.getAmmo();
		}

		Vector2f location = new Vector2f(0f, 0f);
		for (DamagingProjectileAPI projectile : engine.getProjectiles()) {
			if (projectile.getWeapon() != weapon
					|| !projectile.getProjectileSpecId().equals("KT_magma_shot")) {
				continue;
			} 
			location = projectile.getLocation();
			engine.removeEntity(projectile);
		
			//replace the shot with sub-projectiles whose damage adds up to the shot's damage
			{
				String weaponId = "KT_hose";
				
				float totalDamage = weapon.getSpec().getDerivedStats().getDamagePerShot();
				
				// Gives 0 to 2 fluff pieces, because MAX_FLUFF_PER_SHOT 3 is truncated; they are
				// spawned before any damage-carrying piece and cost no damage.
				int fluff = (int)(Math.random() * MAX_FLUFF_PER_SHOT);
				while (totalDamage >= 5*DAMAGE_RATIO) {
					int random;
					String fullWeaponId = "";
					if (fluff > 0) {
						fullWeaponId = weaponId + "fluff";
						fluff -= 1;
					} else {
						// Same draw as the blaster but limited to 1 to 6, so each piece takes 10
						// to 60 from the total. Example: total 50 and a draw of 4 gives 40 ≤ 50,
						// id KT_hose20, leaving 10.
						random = (int)(((totalDamage + 1) * 5)*DAMAGE_RATIO);
						while (random*5*DAMAGE_RATIO > totalDamage) {
							random = (int)Math.floor(Math.random() * 6 + 1);
						}

						random *= 5;
						
						totalDamage -= random*DAMAGE_RATIO;
						
						fullWeaponId = weaponId + random;
					}
					float offset = 0;
					if(Math.random()<=SPREAD_CHANCE){
						offset =  ((float) Math.random() * SPREAD) - (SPREAD / 2)
						+ ((float) Math.random() * SPREAD) - (SPREAD / 2);
					}
					
					float angle = weapon.getCurrAngle() + offset;
					
					DamagingProjectileAPI proj = (DamagingProjectileAPI) engine.spawnProjectile(weapon.getShip(), weapon, fullWeaponId, location,
							angle, weapon.getShip().getVelocity());
					float randomSpeed = ((float)(Math.random()*SPEED_RANDOM_RATIO*2)+(1-SPEED_RANDOM_RATIO));
					// LAST_SHOT_INFLUENCE is both the time window in seconds and the blend weight.
					// The check reads timeSinceLastShot before it is zeroed, so a shot within 0.5
					// s of the previous one blends every piece, the first against the previous
					// shot's last piece. Example: speed 600 times factor 1.2 is 720; with
					// lastSpeed 500 the result is 720*0.5 + 500*0.5 = 610.
					if (timeSinceLastShot < LAST_SHOT_INFLUENCE) {
						//blend the new speed with the previous sub-projectile's speed
						float average = (proj.getVelocity().length()*randomSpeed)*LAST_SHOT_INFLUENCE + lastSpeed.length() * (1 - LAST_SHOT_INFLUENCE);
						
						// Normalising first makes the scale set the speed to exactly average while
						// keeping the spawn direction.
						proj.getVelocity().normalise();
						proj.getVelocity().scale(average);
					} else{
						proj.getVelocity().scale(randomSpeed);
					}
					// Each piece becomes the reference for the next, so blending chains through
					// the whole burst.
					lastSpeed = proj.getVelocity();
				}
				timeSinceLastShot = 0;
				
				
			}
		}
		lastAmmo = weapon.getAmmo();
		timeSinceLastShot += amount;
	}
}
