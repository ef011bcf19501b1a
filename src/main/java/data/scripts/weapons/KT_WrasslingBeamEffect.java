/*
 * Pulls the firing ship and the hit target toward each other along the beam's line, sharing the
 * velocity change by mass. It acts only while the beam is at full brightness and has a target.
 * Pushes are gated by an IntervalUtil that is fed the damage-over-time duration only on frames
 * that follow a zero duration, so they arrive in steps tied to damage ticks rather than every
 * frame. The push shrinks when the beam hits a shield or is short.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import org.lwjgl.util.vector.Vector2f;

public class KT_WrasslingBeamEffect implements BeamEffectPlugin {
    
    /**
     * Counted duration between pushes, drawn at random between 0.05 and 0.1.
     */
    private IntervalUtil fireInterval = new IntervalUtil(0.05f, 0.1f);
    private boolean wasZero = true;
    
    /**
     * Velocity change before it is divided by the mass of whichever side receives it.
     */
    private static final float PUSH_CONSTANT = 50000f;
    private static final float SHIELD_EFFECT = 0.25f;
    /**
     * Beams shorter than this many units push proportionally less.
     */
    private static final float DISTANCE_CUTOFF = 300f;
    
    public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
        CombatEntityAPI target = beam.getDamageTarget();
	if (target != null && beam.getBrightness() >= 1f) {
	    float dur = beam.getDamage().getDpsDuration();
	    // only count the duration if it was zero on the previous frame
	    if (!wasZero) dur = 0;
	    wasZero = beam.getDamage().getDpsDuration() <= 0;
	    fireInterval.advance(dur);
	    if (fireInterval.intervalElapsed()) {
                ShipAPI source = beam.getSource();
                if(source.getParentStation() != null)
                    source = source.getParentStation();
                float myMass = source.getMassWithModules();
                boolean hitShield = false;
                float targetMass;
                if(target instanceof ShipAPI) {
                     // Shield contact is tested at the beam's end point, before the target may be
                     // swapped for its station.
                     hitShield = (target.getShield() != null && target.getShield().isWithinArc(beam.getTo()));
                     if(((ShipAPI)target).getParentStation() != null && ((ShipAPI)target).isAlive())
                         target = ((ShipAPI)target).getParentStation();
                     targetMass = ((ShipAPI)target).getMassWithModules();
                } else {
                    targetMass = target.getMass();
                }
                // Keeps the division in pushYou finite for a massless target.
                if(targetMass == 0)
                    targetMass = 0.1f;
               
                //Hitting a shield reduces the effect
                float shieldModifier = 1f;
                if(hitShield)
                    shieldModifier *= SHIELD_EFFECT;
                
                Vector2f dir = Vector2f.sub(beam.getTo(), beam.getFrom(), new Vector2f());
                float distance = dir.length();
                if(dir.lengthSquared() > 0)
                    dir.normalise();
                // Mass split example: with the firer at 1000 and the target at 3000, relativeMass
                // is 0.25. The firer then gets 50000/1000 × 0.75 = 37.5 and the target gets
                // 50000/3000 × 0.25 ≈ 4.2.
                float relativeMass = myMass / (myMass + targetMass);
                float pushMe = (PUSH_CONSTANT / myMass) * (1 - relativeMass);
                float pushYou = (PUSH_CONSTANT / targetMass) * relativeMass; 
                
                float distanceModifier = 1f;
                // At 150 units the push is halved; at or beyond 300 it is full.
                if(distance < DISTANCE_CUTOFF)
                    distanceModifier = distance / DISTANCE_CUTOFF;
                
                // dir is copied first because scale changes the vector in place.
                Vector2f dirClone = new Vector2f(dir);
                // The firer is moved toward the beam's end and the target back toward the firer,
                // both by adding directly to their velocity vectors.
                Vector2f.add((Vector2f) dir.scale(pushMe * shieldModifier * distanceModifier), source.getVelocity(), source.getVelocity());
                Vector2f.add((Vector2f) dirClone.scale(pushYou * shieldModifier * distanceModifier * -1), target.getVelocity(), target.getVelocity());
            }
        }
    }
}
