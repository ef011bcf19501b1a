/*
 * On a shield hit, breaks the projectile into deflected pieces named KT_magma5 to KT_magma50,
 * spawned at the impact point; hull hits do nothing here. The base heading comes from passing the
 * direction back toward the firing ship, and the line from the impact to the target's centre, to
 * KT_VectorMath.reflect. Each piece travels at half the hitting projectile's speed.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

import data.scripts.util.KT_VectorMath;

import org.lwjgl.util.vector.Vector2f;

public class KT_MagmaOnHitEffect implements OnHitEffectPlugin {
	public static final float SPEED_SCALE = 0.5f;
	public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {
			
		if (!shieldHit) {
			return;
		}
		
		String weaponId = "KT_magma";
		
		float totalDamage = projectile.getBaseDamageAmount();
		
		WeaponAPI weapon = projectile.getWeapon();
		Vector2f origin = new Vector2f(weapon.getShip().getLocation());

		//split calculations
		
		//calculate angle of bullet deflection
		Vector2f normalizedDirection = Vector2f.sub(origin, point, new Vector2f());
		// Skips normalising a zero-length vector when the impact point coincides with the firing
		// ship's location.
		if (normalizedDirection.length() != 0) {
			normalizedDirection.normalise();
		}
		
		Vector2f vel = new Vector2f(projectile.getVelocity());
		float speed = vel.length();
		
		Vector2f normalToSurface = Vector2f.sub(target.getLocation(), point, new Vector2f());
		normalToSurface.normalise();
		
		Vector2f reflection = KT_VectorMath.reflect(normalizedDirection, normalToSurface);
		// The reflected vector's angle from the +x axis becomes the starting heading for the
		// pieces.
		float angle = KT_VectorMath.calculateAngleBetweenVectors(reflection, new Vector2f(1, 0));
		
		//split the remaining damage into deflected sub-projectiles
		while (totalDamage >= 10) {
			// Draws 1 to 10 until random*5 fits in the remaining damage, then subtracts twice the
			// scaled value. Example: 100 remaining and a draw of 8 gives 40 ≤ 100, id KT_magma40,
			// leaving 20. The next draw must be 1 to 4, and a 4 leaves -20, which ends the loop.
			int random = (int)(totalDamage + 1);
			while (random * 5 > totalDamage) {
				random = (int)Math.floor(Math.random() * 10 + 1);
				
			}
			random*=5;
			totalDamage -= random * 2;
			
			String fullWeaponId = weaponId + random;

			//randomly deviate the angle; deviations add up across sub-projectiles
			float angleDev = (((float) Math.random() * 10) - (2.5f))
			+ ((float) Math.random() * 10) - (2.5f);

			// angleDev lies in [-5, 15), and because it is added to angle, each piece's heading
			// builds on the previous piece's heading.
			angle += angleDev;
			
			DamagingProjectileAPI proj = (DamagingProjectileAPI) engine.spawnProjectile(
					weapon.getShip(), weapon, fullWeaponId, point, angle, weapon.getShip().getVelocity());
			
			// Normalising then scaling keeps the spawned direction but sets the speed to half that
			// of the hitting projectile.
			proj.getVelocity().normalise();
			proj.getVelocity().scale(speed*SPEED_SCALE);
			
				}
		
	}
}
