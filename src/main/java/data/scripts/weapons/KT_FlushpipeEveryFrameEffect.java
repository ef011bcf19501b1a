/*
 * Moves this weapon's torpedoes to the far side of an enemy ship they are about to reach. Each
 * frame, every live torpedo of the torp spec fired by this weapon looks ahead along its velocity.
 * If that point lies inside an eligible enemy's collision radius and the headings differ by at
 * least FLANK_ANGLE, a projectile of the behind spec appears at the mirror point through the
 * ship's center, flying back toward it at the same speed. Arcs and a sound mark the jump, and the
 * original torpedo is removed.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.scripts.util.KT_Dummy;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class KT_FlushpipeEveryFrameEffect implements EveryFrameWeaponEffectPlugin {
    
    /**
     * Degrees of heading difference needed, folded into the range 0 to 180. A missile facing 0
     * against a ship facing 180 gives 180 and triggers; a missile facing 10 against a ship facing
     * 300 gives 70 and does not.
     */
    public static final float FLANK_ANGLE = 90f;

    // how far ahead along the missile's velocity to look for a target.
    public static final float CLOSENESS_SCALAR = 0.65f;
    
	@Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
    	for (MissileAPI m : engine.getMissiles()) {
    		if (m.getWeapon() == weapon && m.getProjectileSpecId().equals("KT_flushpipe_torp")) {
    			advanceMissile(amount,engine,m);
    		}
    	}
    }
	
	private void advanceMissile (float amount, CombatEngineAPI engine, MissileAPI missile) {
		
		if (missile.isFizzling()) return;
		if (missile.isFading()) return;
		
		Vector2f feeler = new Vector2f(missile.getVelocity());
		feeler.scale(CLOSENESS_SCALAR);
		// At a speed of 400, this point lies 260 units ahead of the missile.
		Vector2f willBeHereSoon = Vector2f.add(missile.getLocation(), feeler, new Vector2f());
		
		for (ShipAPI s : engine.getShips()) {
			
			// Skips ships on the missile's own side, allies, dead ships, fighters, station modules
			// and phased ships.
			if (s.getOwner() == missile.getOwner()) continue;
			if (s.isAlly()) continue;
			
			if (!s.isAlive()) continue;
			if (s.getHullSize() == ShipAPI.HullSize.FIGHTER) continue;
			if (s.getParentStation() != null) continue;
			if (s.isPhased()) continue;
			
			Vector2f loc = s.getLocation();
			float radius = s.getCollisionRadius();
			
			if (Vector2f.sub(willBeHereSoon, loc, new Vector2f()).length() < radius) {
			
				// flank angle check
				if (180f - Math.abs(180f - Math.abs(normalizeAngle(missile.getFacing()) - normalizeAngle(s.getFacing()))) >= FLANK_ANGLE) {
				
					// spawn a missile on the other side of the ship
					
					Vector2f throughCenterOfTarget = Vector2f.sub(s.getLocation(), missile.getLocation(), new Vector2f());
						throughCenterOfTarget.scale(2f); // mirror the missile's position through the target's center
					// Equals twice the target center minus the missile position: a missile at
					// (0,0) against a ship at (100,0) reappears at (200,0).
					Vector2f missileProjectionThroughTarget = Vector2f.add(missile.getLocation(), throughCenterOfTarget, new Vector2f());
					MissileAPI newMissile = (MissileAPI) engine.spawnProjectile(missile.getSource(), missile.getWeapon(), "KT_flushpipe_behind", missileProjectionThroughTarget, (missile.getFacing() + 180f), missile.getSource().getVelocity());
					
					// calculate velocity
					Vector2f newVel = (Vector2f) throughCenterOfTarget.normalise();
					// Subtracting twice the vector leaves its negation: (1,0) becomes (-1,0),
					// which points from the mirror point back at the ship's center.
					Vector2f.sub(newVel, (Vector2f) new Vector2f(newVel).scale(2f), newVel);
					newVel.scale(missile.getVelocity().length());
					
					newMissile.getVelocity().set(newVel);
					
					// copy flight time and EMP resistance
					newMissile.setFlightTime(missile.getFlightTime());
					newMissile.setEmpResistance(missile.getEmpResistance());
					
					// Rounds a value between 2 and 4, so two, three or four arcs are drawn.
					int arcCount = (int) Math.round((Math.random() * 2.0) + 2.0);
					
					CombatEntityAPI dummy = KT_Dummy.spawnDummy(missileProjectionThroughTarget, engine);
					
					for (int i = 0; i < arcCount; i++) {
						
						engine.spawnEmpArcVisual(missile.getLocation(), null, dummy.getLocation(), null, 12f, new Color(100,100,255,100), new Color(50,50,255,255));
					}
					
					Global.getSoundPlayer().playSound("system_phase_skimmer", 1f, 1f, newMissile.getLocation(), newMissile.getVelocity());
					
					// Once removed, the missile checks no further ships, so it reappears only once.
					engine.removeEntity(missile);
					return;
				}
			}
		}
	}
	
	/**
	 * Shifts by one turn only: -30 gives 330 and 400 gives 40, so only inputs within one turn of
	 * the 0 to 360 range end up inside it.
	 */
	private float normalizeAngle (float f) {
		if (f < 0f) {
			return f + 360f;
		}
		if (f > 360f) {
			return f - 360f;
		}
		return f;
	}
}
