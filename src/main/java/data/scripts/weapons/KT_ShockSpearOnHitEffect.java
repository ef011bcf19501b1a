/*
 * On hit, fires 1 to 3 shield-piercing EMP arcs from the firing ship's shield centre to the
 * target, each with zero damage and 100 EMP. It then puts the firing ship, not the target, into a
 * 0.5 s overload.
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

public class KT_ShockSpearOnHitEffect implements OnHitEffectPlugin {

	public void onHit(DamagingProjectileAPI projectile, CombatEntityAPI target, Vector2f point, boolean shieldHit, ApplyDamageResultAPI damageResult, CombatEngineAPI engine) {

		// round(random*2) gives 0, 1 or 2, with 1 twice as likely as either end, so 1 to 3 arcs.
		int numberOfArcs = (int)Math.round(Math.random()* 2) +1;
		for(int i=0;i<numberOfArcs;i++){
			
		engine.spawnEmpArcPierceShields(projectile.getSource(), projectile.getSource().getShieldCenterEvenIfNoShield(), null, target, 
				DamageType.ENERGY, 
				0f, // damage
				100f, // EMP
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
