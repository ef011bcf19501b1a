/*
 * Every frame, finds this weapon's KT_magma_shot projectiles, removes each one and fires a burst
 * in its place from the same spot. The burst is a random number of fluff projectiles plus
 * damage-carrying pieces named KT_magma5 to KT_magma50, drawn until the weapon's per-shot damage
 * is used up. Each piece gets a random angle offset and a random speed factor.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;

import org.lwjgl.util.vector.Vector2f;

public class KT_MagmaBlasterEveryFrameEffect implements EveryFrameWeaponEffectPlugin {
	public static final float SPREAD = 10;  //angle the sub-projectiles can be randomly deviated by
	public static final float SPREAD_CHANCE = 1; //chance for each split projectile to deviate from the firing angle
	public static final float SPEED_RANDOM_RATIO = 0.4f; //speed variance of split projectiles
	public static final float DAMAGE_RATIO = 2; //multiplier for damage calculations
	public static final float MAX_FLUFF_PER_SHOT = 25; //how many "fluff" projectiles can appear per shot

	private int lastAmmo = 0;
	private boolean init = false;
	
	public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
		if(!init) {
			init = true;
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
				String weaponId = "KT_magma";
				
				// Damage comes from the weapon spec, not the removed projectile, so every shot
				// splits from the same starting total.
				float totalDamage = weapon.getSpec().getDerivedStats().getDamagePerShot();
				
				// Gives 1 to 25 fluff pieces: the cast yields 0 to 24 and one is added. Fluff
				// pieces are spawned first and take nothing from totalDamage.
				int fluff = (int)(Math.random() * MAX_FLUFF_PER_SHOT) + 1;
				while (totalDamage >= 5*DAMAGE_RATIO) {
					int random;
					String fullWeaponId = "";
					if (fluff > 0) {
						fullWeaponId = weaponId + "fluff";
						fluff -= 1;
					} else {
						// The start value makes random*5*DAMAGE_RATIO exceed any non-negative
						// total, which forces at least one draw. Draws of 1 to 10 repeat until
						// random*10 fits in what is left. Example: total 100 and a draw of 3 gives
						// 30 ≤ 100, so random becomes 15, the id is KT_magma15 and the total drops
						// to 70.
						random = (int)(((totalDamage + 1) * 5)*DAMAGE_RATIO);
						while (random*5*DAMAGE_RATIO > totalDamage) {
							random = (int)Math.floor(Math.random() * 10 + 1);
						}

						random *= 5;
						
						totalDamage -= random*DAMAGE_RATIO;
						
						fullWeaponId = weaponId + random;
					}
					float offset = 0;
					if(Math.random()<=SPREAD_CHANCE){
						// Each term is uniform over [-SPREAD/2, SPREAD/2), so with SPREAD 10 the
						// sum lies in [-10, 10) degrees; SPREAD_CHANCE 1 makes every piece take an
						// offset.
						offset =  ((float) Math.random() * SPREAD) - (SPREAD / 2)
						+ ((float) Math.random() * SPREAD) - (SPREAD / 2);
					}
					float angle = weapon.getCurrAngle() + offset;
					
					DamagingProjectileAPI proj = (DamagingProjectileAPI) engine.spawnProjectile(weapon.getShip(), weapon, fullWeaponId, location,
							angle, weapon.getShip().getVelocity());
					// The factor is uniform in [0.6, 1.4) and scales the velocity the piece was
					// spawned with.
					float randomSpeed = ((float)(Math.random()*SPEED_RANDOM_RATIO*2)+(1-SPEED_RANDOM_RATIO));
					proj.getVelocity().scale(randomSpeed);
				}
				
				
			}
		}
	}
}
