/*
 * Each frame, looks for this weapon's KT_rockchucker_rock missiles and, for each one, spawns a
 * KT_rockchucker_dummy1 to 3 projectile at the muzzle. Each dummy gets a random spin and a slight
 * speed change, and it is spawned with a null weapon.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.scripts.util.KT_VectorMath;

public class KT_RockchuckerEveryFrameEffect implements EveryFrameWeaponEffectPlugin {
	public static final float VARIANTS = 3; //number of rock visual variants

	@Override
	public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
		// Each rock found is removed and replaced, however many match in one frame.
		for (MissileAPI missile : engine.getMissiles()) {
			if (missile.getWeapon() != weapon
					|| !missile.getProjectileSpecId().equals("KT_rockchucker_rock")) {
				continue;
			}
			
			engine.removeEntity(missile);
			
			// floor(random*3 + 1) picks variant 1, 2 or 3 with equal odds.
			int variant = (int)Math.floor(Math.random() * VARIANTS + 1);
			String id = "KT_rockchucker_dummy" + variant;
			
			
			DamagingProjectileAPI proj = (DamagingProjectileAPI)engine.spawnProjectile(weapon.getShip(),null, id, KT_VectorMath.calculateMuzzle(weapon), weapon.getCurrAngle(), weapon.getShip().getVelocity());
			// The sum of two draws in [-250, 250) puts spin in [-500, 500), clustered near zero.
			float spin = (float)Math.random() * 500 - 250;
			spin += (float)Math.random() * 500 - 250;
			proj.setAngularVelocity(spin);
			
			// The speed factor is uniform in [0.95, 1.05).
			float speedRatio = (float)Math.random() * 0.1f + 0.95f;
			proj.getVelocity().scale(speedRatio);
		}
	}
}
