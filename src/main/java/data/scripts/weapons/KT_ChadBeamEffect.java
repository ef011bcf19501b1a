/*
 * Makes a beam shove, overload and arc its target. While the beam is at full brightness on a
 * target, damage-tick durations drive two intervals. On the push interval, the source and target
 * are moved by mass, reversed and weakened on a shield hit. On the same interval, an unshielded
 * ship that is not already overloaded is overloaded, with a chance of flameout, unless
 * resistTracker in KT_ChadBeamEveryFrameEffect still holds time for it. On the EMP interval, an
 * energy arc carrying half the beam's flux damage hits the ship, getting through a shield by a
 * chance based on hard flux. Both hull-size maps are static and shared by every instance.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class KT_ChadBeamEffect implements BeamEffectPlugin {
	
	private IntervalUtil pushInterval = new IntervalUtil(0.05f, 0.1f);
	private IntervalUtil empShipInterval = new IntervalUtil(0.2f, 0.3f);
	/**
	 * Set from the previous frame's dps duration; only a frame that follows one with zero or less
	 * duration advances the intervals.
	 */
	private boolean wasZero = true;
	
	private static final float PUSH_CONSTANT = 100000f;
	/**
	 * Negative, so on a shield hit both pushes flip and shrink to a quarter: the target is drawn
	 * toward the source and the source toward the target.
	 */
	private static final float SHIELD_EFFECT = -0.25f;
	public static final float AT_MAX_RANGE = 0.5f;
	public static final float RESIST_TIME = 15f;
	public static final float MESSAGE_TIME = 3f;
	
	/**
	 * Base overload seconds by hull size.
	 */
	private static Map<ShipAPI.HullSize, Float> overloadSize = new HashMap<>();
	static {
		overloadSize.put(ShipAPI.HullSize.FIGHTER, 20f);
		overloadSize.put(ShipAPI.HullSize.FRIGATE, 16f);
		overloadSize.put(ShipAPI.HullSize.DESTROYER, 12f);
		overloadSize.put(ShipAPI.HullSize.CRUISER, 8f);
		overloadSize.put(ShipAPI.HullSize.CAPITAL_SHIP, 4f);
	}
	
	/**
	 * Chance of an engine flameout on overload; since Math.random() is below 1, a chance of 1
	 * means always.
	 */
	private static Map<ShipAPI.HullSize, Float> flameoutChance = new HashMap<>();
	static {
		flameoutChance.put(ShipAPI.HullSize.FIGHTER, 1f);
		flameoutChance.put(ShipAPI.HullSize.FRIGATE, 1f);
		flameoutChance.put(ShipAPI.HullSize.DESTROYER, 0.75f);
		flameoutChance.put(ShipAPI.HullSize.CRUISER, 0.5f);
		flameoutChance.put(ShipAPI.HullSize.CAPITAL_SHIP, 0.25f);
	}
	
	@Override
	public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
		
		CombatEntityAPI target = beam.getDamageTarget();
		ShipAPI targetModule = null;
		
		// only when we're connecting with a target
		if ((target == null) || (beam.getBrightness() < 1f)) {
			return;
		}
		
		// ignore game being paused
	    float dur = beam.getDamage().getDpsDuration();
	    if (!wasZero) {
	    	dur = 0f;
	    }
	    wasZero = beam.getDamage().getDpsDuration() <= 0;
	    pushInterval.advance(dur);
	    empShipInterval.advance(dur);
	    
	    boolean hitShield = false;
	    if (target instanceof ShipAPI) {
			// hitShield is set here so the EMP step below can use it even on frames when the push
			// interval does not elapse.
			hitShield = target.getShield() != null && target.getShield().isWithinArc(beam.getTo());
		}
		
		if (pushInterval.intervalElapsed()) {
	    	ShipAPI source = beam.getSource();
	    	if (source.getParentStation() != null){
	    		source = source.getParentStation();
	    	}
	    	float myMass = source.getMassWithModules();
	    	
	    	float targetMass;
			if (target instanceof ShipAPI) {
				hitShield = target.getShield() != null && target.getShield().isWithinArc(beam.getTo());
				
		    	// A living module passes the push and the overload to its parent station, while
		    	// targetModule keeps the module so that it can be overloaded too.
		    	if (((ShipAPI) target).getParentStation() != null && ((ShipAPI) target).isAlive()){
		    		targetModule = (ShipAPI) target;
		    		target = ((ShipAPI) target).getParentStation();
		    	}
        		targetMass = ((ShipAPI) target).getMassWithModules();
			} else {
				targetMass = target.getMass();
			}
    		
    		// avoid dividing by zero
    		if (targetMass == 0f) {
    			targetMass = 1f;
    		}
    		
    		// shields reverse and weaken the push
    		float shieldModifier = 1f;
    		if (hitShield) {
    			shieldModifier *= SHIELD_EFFECT;
    		}
    		
    		// direction from beam origin to hit point
    		Vector2f dir = Vector2f.sub(beam.getTo(), beam.getFrom(), new Vector2f());
    		float distance = dir.length();
    		if (dir.lengthSquared() > 0f) {
    			dir.normalise();
    		}
    		
    		// realativeMass = 1 when targetMass << myMass
    		// realativeMass = 0 when targetMass >> myMass
    		float relativeMass = myMass / (myMass + targetMass);
    		float pushMe = PUSH_CONSTANT / myMass * (1f - relativeMass);
    		// With both masses at 1000, each side gets 50 speed units per interval at point-blank
    		// range, or -12.5 after a shield hit.
    		float pushYou = PUSH_CONSTANT / targetMass * relativeMass;
    		
    		// lower push at longer range
    		float distanceModifier = 1f - (distance / beam.getWeapon().getRange() * AT_MAX_RANGE);
    		
    		Vector2f dirClone = new Vector2f(dir);
    		Vector2f.add((Vector2f) dir.scale(pushMe * shieldModifier * distanceModifier * -1f), source.getVelocity(), source.getVelocity());
    		Vector2f.add((Vector2f) dirClone.scale(pushYou * shieldModifier * distanceModifier), target.getVelocity(), target.getVelocity());
    		
    		// for ShipAPI only!
    		// overload the hit ship unless it is already overloaded or the shield took the hit
    		if ((target instanceof ShipAPI) && !(((ShipAPI) target).getFluxTracker().isOverloaded()) && !(hitShield)) {
	    		ShipAPI ship = (ShipAPI) target;
	    		
	    		// additional hits on the same target while recently overloaded make a different effect
	    		if (KT_ChadBeamEveryFrameEffect.resistTracker.containsKey(ship.getId()) && !(KT_ChadBeamEveryFrameEffect.resistTracker.get(ship.getId()) <= 0f)) {
	    			if (KT_ChadBeamEveryFrameEffect.messageTracker.get(ship.getId()) <= 0f) {
	    				Vector2f offset = new Vector2f(beam.getTo());
	    	    		offset.setY(offset.getY() + 30);
	    	    		engine.addFloatingText(offset, "Overload Resisted!", 24f, new Color(170, 255, 0), ship, 1f, 0.5f);
	    	    		KT_ChadBeamEveryFrameEffect.messageTracker.remove(ship.getId());
	    	    		KT_ChadBeamEveryFrameEffect.messageTracker.put(ship.getId(), MESSAGE_TIME);
	    			}
	    		} else {
		    		// Venting is stopped first, then the overload starts with the hull size's base
		    		// time, for example 16 s for a frigate and 4 s for a capital ship.
		    		ship.getFluxTracker().stopVenting();
		    		
		    		ship.getFluxTracker().beginOverloadWithTotalBaseDuration(overloadSize.get(ship.getHullSize()));
		    		// Fighters and frigates always flame out, destroyers do so three times in
		    		// four, cruisers half the time and capital ships a quarter of the time.
		    		if (Math.random() < flameoutChance.get(ship.getHullSize())) {
		    			ship.getEngineController().forceFlameout();
		    		}
		    		
		    		KT_ChadBeamEveryFrameEffect.shipHit(ship, beam.getSource());
		    		
		    		// The struck module gets its own overload, timed by its own hull size, besides
		    		// its parent's.
		    		if (targetModule != null) {
		    			targetModule.getFluxTracker().stopVenting();
			    		targetModule.getFluxTracker().beginOverloadWithTotalBaseDuration(overloadSize.get(targetModule.getHullSize()));
		    		}
	    		}
	    	}
		}
		
		// arc EMP onto the hull, piercing the shield by chance
		if (empShipInterval.intervalElapsed() && (target instanceof ShipAPI)) {
			// target is the parent station here if the push step ran this frame on a living
			// module; the arc itself still goes to the entity the beam hit.
			ShipAPI ship = (ShipAPI) target;
			
			// Pierce chance is the hard flux level minus 0.1, scaled by the shield_pierced_mult
			// stat. At 60% hard flux and a multiplier of 1 it is 0.5, and at 10% or less no shield
			// hit gets through.
			float pierceChance = ship.getHardFluxLevel() - 0.1f;
			pierceChance *= ship.getMutableStats().getDynamic().getValue("shield_pierced_mult");

			boolean piercedShield = hitShield && ((float) Math.random() < pierceChance);
			// An unshielded hit always arcs; a shielded one arcs only on a successful pierce roll.
			if (!hitShield || piercedShield) {
				Vector2f point = beam.getRayEndPrevFrame();
				
				// Half of the beam's flux damage goes into the arc as EMP, and the arc does no
				// damage.
				float emp = beam.getDamage().getFluxComponent() * 0.5f;
				float dam = 0f;
				
				engine.spawnEmpArcPierceShields(beam.getSource(), point, beam.getDamageTarget(), beam.getDamageTarget(), 
										DamageType.ENERGY, 
										   dam, // damage
										   emp, // emp 
										 100000f, // max range 
										   "tachyon_lance_emp_impact", // impact sound id
										   beam.getWidth() + 9f, // thickness
										   beam.getFringeColor(),
										   beam.getCoreColor()
										   );
			}
		}
	}
}
