/*
 * A beam that locks onto an entity once it has stayed on it, off any shield, long enough. It then
 * drags the entity toward an aim point: either the real mouse target or a random point near the
 * entity. While linked, it pushes the entity every frame, strikes it with EMP arcs now and then,
 * and adds growing flux to the firing ship. The link breaks on low free flux, range beyond
 * MAX_RANGE, or a destroyed non-ship entity. State lives in captured, the interval timers and
 * extraFlux, so advance must run every frame to move them.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipEngineControllerAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class KT_TKRayEffect implements BeamEffectPlugin {
	/**
	 * Divided by the captured entity's mass and applied once per frame, not scaled by frame time.
	 */
	private static final float PUSH_CONSTANT = 25000f;
	private static final float MAX_RANGE = 2500f;
	/**
	 * Below this aim distance the push falls off linearly to zero.
	 */
	private static final float DISTANCE_CUTOFF = 1000f;
	/**
	 * Arcs are skipped while the entity is within this distance of the aim point, which also keeps
	 * the arc width division away from zero.
	 */
	private static final float MIN_DISTANCE = 10f;
	public static final float ORIGINAL_WIDTH = 60f;
	/**
	 * Non-null selects the dragging branch; set on link and cleared when the link breaks.
	 */
	private CombatEntityAPI captured = null;
    /**
     * Accumulates time on target until a link is made; reset whenever the beam has no target.
     */
    private IntervalUtil beamInterval = new IntervalUtil(0.45f, 0.5f);
    private IntervalUtil empInterval = new IntervalUtil(0.25f, 0.5f);
    private IntervalUtil aiInterval = new IntervalUtil(1.5f, 2.5f);
    private boolean wasZero = true;
    /**
     * Flux added per frame while linked; reset to 8 on each new link and raised by fluxIncrement
     * every linked frame, e.g. 13 after 100 frames.
     */
    private float extraFlux = 8f;
    private float fluxIncrement = 0.05f;
    /**
     * Static and keyed by ship id, so every beam instance on the same ship shares one generated
     * aim point.
     */
    private static Map<String, Vector2f> fakeMouse = new HashMap<String, Vector2f>();
    private boolean aiInit = false;


	
	@Override
	public void advance(float amount, CombatEngineAPI engine, BeamAPI beam) {
		// Nothing happens until the beam is at full brightness.
		if (beam.getBrightness() < 1f) {
			return;
		}

        Vector2f mouse = beam.getSource().getMouseTarget();
        float dur = beam.getDamage().getDpsDuration();
        // only count the duration on the first frame after a zero-duration frame
        if (!wasZero) dur = 0;
        // Recorded after the test, so the next frame knows whether this frame's duration was zero.
        wasZero = beam.getDamage().getDpsDuration() <= 0;
        empInterval.advance(dur);

		CombatEntityAPI target = beam.getDamageTarget();
		
		//previously locked onto a target
		if (captured != null) {
            // The real mouse target is used only when the source is the player ship and the UI
            // autopilot is on; every other case uses a generated point.
            boolean ai = engine.getPlayerShip() != beam.getSource() || !Global.getCombatEngine().isUIAutopilotOn();
            if (ai) {
                // pick a random point near the target to steer it toward
                aiInterval.advance(dur);
                // A new point is drawn when the interval elapses, when none is stored for this
                // ship, or on this instance's first generated-aim frame.
                if (aiInterval.intervalElapsed() || fakeMouse.get(beam.getSource().getId()) == null || !aiInit) {
                    fakeMouse.remove(beam.getSource().getId());
                    // Points fall within ±500 of the captured entity on each axis.
                    Vector2f newFake = new Vector2f((float) (captured.getLocation().getX() + Math.random() * 1000 - 500),
                            (float) (captured.getLocation().getY() + Math.random() * 1000 - 500));
                    // Redraws, at most 100 times, until the point lies inside the weapon's arc, but
                    // only for live ships of another owner; for any other entity the first point is
                    // kept.
                    int draws = 0;
                    while (draws++ < 100 && beam.getWeapon().distanceFromArc(newFake) != 0
                            && captured instanceof ShipAPI
                            && captured.getOwner() != beam.getSource().getOwner()
                            && ((ShipAPI) captured).isAlive()) {
                        newFake = new Vector2f((float) (captured.getLocation().getX() + Math.random() * 1000 - 500),
                                (float) (captured.getLocation().getY() + Math.random() * 1000 - 500));
                    }
                    fakeMouse.put(beam.getSource().getId(), newFake);
                    aiInit = true;
                }
                mouse = fakeMouse.get(beam.getSource().getId());
            }

            // Points from the aim point to the entity, and the -1 scale below turns the push back
            // toward the aim point.
            Vector2f dir = Vector2f.sub(captured.getLocation(), mouse, new Vector2f());
            float distance = dir.length();
            if (dir.lengthSquared() > 0) {
                dir.normalise();
            }
            float distanceModifier = 1f;
            // Example: distance 400 gives a modifier of 0.4; for mass 500 the push is 50*0.4 = 20
            // added to the velocity each frame.
            if (distance < DISTANCE_CUTOFF) {
                distanceModifier = distance / DISTANCE_CUTOFF;
            }

            float pushYou = PUSH_CONSTANT / captured.getMass();
            Vector2f.add((Vector2f) dir.scale(pushYou * distanceModifier * -1f),
                    captured.getVelocity(), captured.getVelocity());

            // arc colours shift with the source's flux level
            int fringeBlue = Math.round(215f * (1f - beam.getSource().getFluxLevel()));
            int fringeRed = 80 + Math.round(135f * beam.getSource().getFluxLevel());
            int coreBlue = Math.round(255f * (1f - beam.getSource().getFluxLevel()));

			if (empInterval.intervalElapsed() && !engine.isPaused() && distance > MIN_DISTANCE) {
				// Offsets are within ±0.275 of the collision radius on each axis, e.g. ±27.5 for
				// radius 100.
				float randomX = (float) (Math.random() * captured.getCollisionRadius() * 0.55f) - captured.getCollisionRadius() * 0.275f;
				float randomY = (float) (Math.random() * captured.getCollisionRadius() * 0.55f) - captured.getCollisionRadius() * 0.275f;
				Vector2f spot = Vector2f.add(captured.getLocation(), new Vector2f(randomX, randomY), new Vector2f());
				if (captured instanceof ShipAPI) {
					ArrayList<Vector2f> vecs = new ArrayList<Vector2f>();
					for (ShipEngineControllerAPI.ShipEngineAPI shipEngine : ((ShipAPI) captured).getEngineController().getShipEngines()) {
						vecs.add(shipEngine.getLocation());
					}
					for (WeaponAPI shipWeapon : ((ShipAPI) captured).getAllWeapons()) {
						if (!shipWeapon.isDecorative()) {
							vecs.add(shipWeapon.getLocation());
						}
					}
					// For ships, about half the strikes land on an engine or non-decorative weapon
					// location instead of the random spot.
					if (Math.random() > 0.5f && vecs.size() > 0) {
						spot = vecs.get((int) (Math.random() * vecs.size()));
						System.out.println("called");
					}
				}
				// The width is 20 up to 500 units from the aim point, then thins to 0 at
				// DISTANCE_CUTOFF.
				engine.spawnEmpArcVisual(mouse, null, spot, captured, 20f * Math.min(Math.max((DISTANCE_CUTOFF - distance) / distance, 0f), 1f),
						new Color(fringeRed, 0, fringeBlue, 255), new Color(215, 185, coreBlue, 255));
				// Deals zero damage and 200 EMP at the arc's end spot, with the two flags set to
				// false and true.
				engine.applyDamage(captured, spot, 0f, DamageType.ENERGY, 200f, false, true, beam.getSource());
			}

            // && binds tighter than ||, so the hitpoint test applies only to non-ship entities.
            // The other conditions are free flux below half the firing cost, or the entity being
            // more than 2500 from the source.
            if (beam.getSource().getMaxFlux() - beam.getSource().getCurrFlux() < beam.getWeapon().getFluxCostToFire() * 0.5f ||
                    Vector2f.sub(captured.getLocation(), beam.getSource().getLocation(), new Vector2f()).length() > MAX_RANGE ||
                    captured.getHitpoints() <= 0 && !(captured instanceof ShipAPI)) {
                // out of flux or too far, or target is dead, break connection
                Vector2f offset = new Vector2f(captured.getLocation());
                offset.setY(offset.getY() + captured.getCollisionRadius());
                engine.addFloatingText(offset, "Link broken!", 35f, new Color(255, 120, 0), captured, 1f, 0.5f);
                captured = null;
                // Restores the width that was set to 0 when the link formed.
                beam.setWidth(ORIGINAL_WIDTH);
            }

        float  fluxIncrease = extraFlux;
        // Full extraFlux is charged only for live ships of another owner; otherwise a quarter is
        // charged, e.g. 2 of 8. After a break, captured is null, which fails instanceof, so the ||
        // stops before any call on it.
        if(!(captured instanceof ShipAPI) ||
                captured.getHitpoints() <= 0 ||
                captured.getOwner() == beam.getSource().getOwner()) {
            fluxIncrease *= 0.25f;
        }
        beam.getSource().getFluxTracker().increaseFlux(fluxIncrease, false);
        extraFlux += fluxIncrement;
		} else if (target != null) {

            // not locked onto a target, check for a hit to lock onto
            boolean hitShield = false;
            if (target instanceof ShipAPI) {
                hitShield = target.getShield() != null && target.getShield().isWithinArc(beam.getTo());
            }
            if (!hitShield && captured == null &&
                    beam.getSource().getMaxFlux() - beam.getSource().getCurrFlux() > beam.getWeapon().getFluxCostToFire()) {

                // The interval is advanced with dur only while not yet elapsed, so the link forms
                // on a later frame, once it reports elapsed.
                if (!beamInterval.intervalElapsed()) {
                    beamInterval.advance(dur);
                } else {
                    // connect now
                    captured = target;
                    Vector2f offset = new Vector2f(captured.getLocation());
                    offset.setY(offset.getY() + captured.getCollisionRadius());
                    engine.addFloatingText(offset, "Linked!", 40f, new Color(170, 255, 0), captured, 1f, 0.5f);
                    beam.setWidth(0f);
                    extraFlux = 8f;
                }
            }
        } else {
            // Leaving the target resets lock progress, so the lock time has to be spent on a
            // target without a gap.
            beamInterval.setElapsed(0f);
        }
    }
}
