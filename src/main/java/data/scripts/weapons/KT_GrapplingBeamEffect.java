/*
 * Pulls the firing ship and its beam target toward each other along the beam line. Once per fire
 * interval, while the beam is at full brightness, each side gets a velocity change split by mass,
 * so the lighter side moves more. Shield hits and short beams weaken the pull.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import org.lwjgl.util.vector.Vector2f;

/**
 * This BeamEffectPlugin is used to pull grappled targets and the firing ship towards each other.
 *
 */
public class KT_GrapplingBeamEffect implements BeamEffectPlugin {
    
    private IntervalUtil fireInterval = new IntervalUtil(0.05f, 0.1f);
    private boolean wasZero = true;

    private static final float PUSH_CONSTANT = 20000f;
    private static final float SHIELD_EFFECT = 0.25f;
    private static final float DISTANCE_CUTOFF = 500f;
    
    @Override
    public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
        
        CombatEntityAPI target = beam.getDamageTarget();
        if (target == null) return;
        
        // only run anything at all if the beam is at FULL BRIGHTNESS
        if (beam.getBrightness() < 1f) return;
        
        float dur = beam.getDamage().getDpsDuration();
        // only count the dps duration if it was zero on the previous run
        if (!wasZero) dur = 0;
        // The interval advances by the DPS duration only on frames where the previous frame's
        // duration was zero or less. Because wasZero starts true, the first damage tick counts.
        wasZero = beam.getDamage().getDpsDuration() <= 0;
        fireInterval.advance(dur);
        
        if (fireInterval.intervalElapsed()) {
        
            ShipAPI source = beam.getSource();
            // A module hands the pull to its parent station, and masses include modules, so the
            // whole assembly moves.
            if (source.getParentStation() != null) {
                source = source.getParentStation();
            }
            float myMass = source.getMassWithModules();

            boolean hitShield = false;
            
            float targetMass;
            if (target instanceof ShipAPI) {
                // The shield test uses the beam's end point, and it runs before a module target is
                // swapped for its parent.
                hitShield = (target.getShield() != null && target.getShield().isWithinArc(beam.getTo()));
                ShipAPI ship = ((ShipAPI) target);
                if (ship.getParentStation() != null && ship.isAlive()) {
                    ship = ship.getParentStation();
                    target = ship;
                }
                targetMass = ship.getMassWithModules();
            } else {
                targetMass = target.getMass();
            }
            // Keeps the divisions below finite when the target reports zero mass.
            if (targetMass == 0f) targetMass = 0.1f;

            float shieldModifier = 1f;
            if (hitShield) shieldModifier *= SHIELD_EFFECT;

            Vector2f dir = Vector2f.sub(beam.getTo(), beam.getFrom(), new Vector2f());
            float distance = dir.length();
            if (dir.lengthSquared() > 0) dir.normalise();

            float relativeMass = myMass / (myMass + targetMass);

            // With myMass 1000 and targetMass 3000, relativeMass is 0.25. pushMe is 20000/1000
            // times 0.75, which is 15, and pushYou is 20000/3000 times 0.25, about 1.67.
            float pushMe = (PUSH_CONSTANT / myMass) * (1f - relativeMass);
            float pushYou = (PUSH_CONSTANT / targetMass) * relativeMass;
            float distanceModifier = 1f;
            // Below 500 units the pull falls off linearly: at 250 units it is halved, and a shield
            // hit quarters it again.
            if (distance < DISTANCE_CUTOFF) distanceModifier = distance / DISTANCE_CUTOFF;

            // scale works in place, so the clone keeps the unscaled direction for the target.
            Vector2f dirClone = new Vector2f(dir);

            Vector2f.add((Vector2f) dir.scale(pushMe * shieldModifier * distanceModifier), source.getVelocity(), source.getVelocity());
            // The source moves along the from-to direction and the target along its negation, so
            // the two close in.
            Vector2f.add((Vector2f) dirClone.scale(pushYou * shieldModifier * distanceModifier * -1f), target.getVelocity(), target.getVelocity());
        }
    }
}
