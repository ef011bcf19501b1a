/*
 * On hit, fires 2 to 5 shield-piercing EMP arcs from the firing ship's shield centre to the
 * target, each with zero damage and 250 EMP. It then overloads the firing ship itself for 0.5 s.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.listeners.ApplyDamageResultAPI;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class KT_ThunderSpearOnHitEffect implements OnHitEffectPlugin {

	public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {

		// round(random*3) gives 0 to 3, with the two ends half as likely as 1 or 2, so 2 to 5
		// arcs.
		int numberOfArcs = (int)Math.round(Math.random()* 3) +2;
		for(int i=0;i<numberOfArcs;i++){
			
		engine.spawnEmpArcPierceShields(projectile.getSource(), projectile.getSource().getShieldCenterEvenIfNoShield(), null, target, 
				DamageType.ENERGY, 
				0f, // damage
				250f, // EMP
				500f, // max range
				null, 
				10f, 
				new Color(255,150,255,200), 
				new Color(255,175,255,255) 
				);
		
		}
		
		projectile.getSource().getFluxTracker().beginOverloadWithTotalBaseDuration(0.5f);
	
	}
}
