/*
 * Pushes the beam's source and its target apart while the beam is at full brightness on a target.
 * Damage-tick durations from the beam feed an interval of 0.05 to 0.1 s. On each elapsed interval,
 * a fixed impulse is split between the two by their masses, cut to a quarter when a shield takes
 * the hit, and lowered with distance.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import org.lwjgl.util.vector.Vector2f;

public class KT_BullyBeamEffect implements BeamEffectPlugin {
	
	private IntervalUtil fireInterval = new IntervalUtil(0.05f, 0.1f);
	/**
	 * True when the previous frame's dps duration was zero or less, and only then does the current
	 * frame's duration count, so a run of non-zero frames advances the interval once. For example,
	 * durations 0, 0.08, 0.08, 0 advance it by 0.08 in total.
	 */
	private boolean wasZero = true;
	
	private static final float PUSH_CONSTANT = 1000f;
	private static final float SHIELD_EFFECT = 0.25f;
	private static final float AT_MAX_RANGE = 0.5f;
	private static final float MISSILE_SCALAR = 0.2f;
	
	public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
		
		CombatEntityAPI target = beam.getDamageTarget();
		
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
	    fireInterval.advance(dur);
		
		if (fireInterval.intervalElapsed()) {
			// get source's mass
	    	ShipAPI source = beam.getSource();
	    	if (source.getParentStation() != null){
	    		source = source.getParentStation();
	    	}
	    	// mass includes all childen
	    	float myMass = source.getMassWithModules();
	    	
	    	boolean hitShield = false;
	    	
	    	// get target's mass
			float targetMass;
			if (target instanceof ShipAPI) {
				// The shield check uses the ship actually struck, before a module is swapped for
				// its parent.
				hitShield = target.getShield() != null && target.getShield().isWithinArc(beam.getTo());
				
				// push the parent of a living module
		    	if (((ShipAPI) target).getParentStation() != null && ((ShipAPI) target).isAlive()){
		    		target = ((ShipAPI) target).getParentStation();
		    	}
        		targetMass = ((ShipAPI) target).getMassWithModules();
			} else if (target instanceof MissileAPI) {
				// Missiles count at a fifth of their mass, so they are pushed harder than their
				// mass alone would give.
				targetMass = target.getMass() * MISSILE_SCALAR;
			} else {
				targetMass = target.getMass();
			}
    		
    		// avoid dividing by zero
    		if (targetMass == 0f) {
    			targetMass = 1f;
    		}
    		
    		// if they're shielding they're harder to push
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
    		// pushMe works out to C*t / (m*(m + t)) and pushYou to C / (m + t); with both masses
    		// at 1000, each side gets 0.5 speed units per interval.
    		float pushMe  = PUSH_CONSTANT / myMass * (1f - relativeMass);
    		float pushYou = PUSH_CONSTANT / targetMass * relativeMass;
    		
    		// lower push at longer range
    		float distanceModifier = 1f - (distance / beam.getWeapon().getRange() * AT_MAX_RANGE);
    		
    		// dir.scale modifies dir in place, so a copy is taken first for the target's push.
    		Vector2f dirClone = new Vector2f(dir);
    		// The source is pushed back along the beam and the target forward along it; each sum
    		// is written into the entity's own velocity vector.
    		Vector2f.add((Vector2f) dir.scale(pushMe * shieldModifier * distanceModifier * -1f), source.getVelocity(), source.getVelocity());
    		Vector2f.add((Vector2f) dirClone.scale(pushYou * shieldModifier * distanceModifier), target.getVelocity(), target.getVelocity());
		}
	}
}
