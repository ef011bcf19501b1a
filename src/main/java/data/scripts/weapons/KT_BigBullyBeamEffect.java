/*
 * While a fully bright beam has a target, periodically pushes the firing ship and its target apart
 * along the beam, fires shield-piercing EMP arcs at ships, and wears down or flames out missiles.
 * Three IntervalUtil timers pace these effects. The timers advance by the beam's damage-tick
 * duration, not by frame time, gated by wasZero. A module at either end is replaced by its parent
 * station, so the push moves the whole ship.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import org.lwjgl.util.vector.Vector2f;

public class KT_BigBullyBeamEffect implements BeamEffectPlugin {
    private IntervalUtil pushInterval = new IntervalUtil(0.05f, 0.1f);
    private IntervalUtil empShipInterval = new IntervalUtil(0.25f, 1.75f);
    private IntervalUtil empMissileInterval = new IntervalUtil(0.15f, 0.25f);
    /**
     * True when the last checked frame had no DPS duration. It starts true so the first damaged
     * frame advances the timers.
     */
    private boolean wasZero = true;

    private static final float PUSH_CONSTANT = 1200f;
    private static final float SHIELD_EFFECT = 0.25f;
    private static final float AT_MAX_RANGE = 0.5f; // if 0, pushes things at max range by same amount as close range; 1 = 0 push
    private static final float MISSILE_SCALAR = 0.2f;

    public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
        CombatEntityAPI target = beam.getDamageTarget();
        if (target != null && beam.getBrightness() >= 1f) {
            float dur = beam.getDamage().getDpsDuration();
            // only advance the intervals when the previous frame had no damage duration
            if (!wasZero) dur = 0;
            wasZero = beam.getDamage().getDpsDuration() <= 0;
            pushInterval.advance(dur);
            empShipInterval.advance(dur);
            empMissileInterval.advance(dur);

            boolean hitShield = false;

            if (target instanceof ShipAPI) {
                hitShield = target.getShield() != null && target.getShield().isWithinArc(beam.getTo());
            }

            if (pushInterval.intervalElapsed()) {
                ShipAPI source = beam.getSource();
                if (source.getParentStation() != null) source = source.getParentStation();

                float myMass = source.getMassWithModules();

                float targetMass;

                if (target instanceof ShipAPI) {
                    hitShield = target.getShield() != null && target.getShield().isWithinArc(beam.getTo());
                    if (((ShipAPI) target).getParentStation() != null && ((ShipAPI) target).isAlive()) {
                        target = ((ShipAPI) target).getParentStation();
                    }
                    targetMass = ((ShipAPI) target).getMassWithModules();
                } else if (target instanceof MissileAPI) {
                    targetMass = target.getMass() * MISSILE_SCALAR;
                } else {
                    targetMass = target.getMass();
                }

                // Guards the divisions below against zero mass.
                if (targetMass == 0) targetMass = 1f;

                float shieldModifier = 1f;

                if (hitShield) {
                    shieldModifier *= SHIELD_EFFECT;
                }

                Vector2f dir = Vector2f.sub(beam.getTo(), beam.getFrom(), new Vector2f());
                float distance = dir.length();
                if (dir.lengthSquared() > 0) dir.normalise();

                // Each side moves in inverse proportion to its own mass. With myMass 1000 and
                // targetMass 500, relativeMass is 2/3, so pushMe = 1.2 * 1/3 = 0.4 and pushYou =
                // 2.4 * 2/3 = 1.6.
                float relativeMass = myMass / (myMass + targetMass);
                float pushMe = PUSH_CONSTANT/myMass * (1f-relativeMass);
                float pushYou = PUSH_CONSTANT/targetMass * relativeMass;

                // At a distance equal to the weapon range this is 0.5; at zero distance it is 1.
                float distanceModifier = 1f - (distance/beam.getWeapon().getRange()) * AT_MAX_RANGE;

                // scale mutates dir in place, so the target's push needs its own copy of the
                // unscaled direction.
                Vector2f dirClone = new Vector2f(dir);


                // The source is pushed back along the beam and the target away from it.
                // Vector2f.add writes straight into each velocity.
                Vector2f.add((Vector2f)dir.scale(pushMe * shieldModifier * distanceModifier * -1),
                        source.getVelocity(), source.getVelocity());
                Vector2f.add((Vector2f)dirClone.scale(pushYou * shieldModifier * distanceModifier),
                        target.getVelocity(), target.getVelocity());

            }

            if (empShipInterval.intervalElapsed() && target instanceof ShipAPI) {
                ShipAPI ship = ((ShipAPI) target);
                // target may by now be the parent station, so the station's hard flux is read.
                // With hard flux 0.6 and a multiplier of 1 the chance is 0.5. At 0.1 or below,
                // with a positive multiplier, it never pierces.
                float pierceChance = ship.getHardFluxLevel() - 0.1f;
                pierceChance *= ship.getMutableStats().getDynamic().getValue("shield_pierced_mult");

                boolean piercedShield = hitShield && (float) Math.random() < pierceChance;

                if (!hitShield || piercedShield) {
                    Vector2f point = beam.getRayEndPrevFrame();
                    // Damage and EMP come from the beam's damage values. The arc strikes the
                    // beam's own damage target, which may be a module.
                    float emp = beam.getDamage().getFluxComponent() * 1.0f;
                    float dam = beam.getDamage().getDamage() * 1.0f;

                    engine.spawnEmpArcPierceShields(
                            beam.getSource(), point, beam.getDamageTarget(), beam.getDamageTarget(),
                            DamageType.ENERGY,
                            dam, // damage
                            emp, // emp
                            100000f, // max range
                            "tachyon_lance_emp_impact",
                            beam.getWidth() + 9f,
                            beam.getFringeColor(),
                            beam.getCoreColor()
                    );
                }
            } else if (empMissileInterval.intervalElapsed() && target instanceof MissileAPI) {
                // Reached only when the ship branch is not taken. Each elapsed interval strips one
                // point of EMP resistance; once none is left, the missile flames out with a 50%
                // chance.
                if (((MissileAPI)target).getEmpResistance() > 0) {
                    ((MissileAPI)target).decrEMPResistance();
                } else {
                    if (Math.random() >= 0.5) ((MissileAPI)target).flameOut();
                }
            }



        }

    }

}
