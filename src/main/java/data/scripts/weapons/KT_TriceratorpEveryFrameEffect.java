/*
 * Splits this weapon's torpedoes into horn and core projectiles when an enemy ship lies ahead, and
 * slows the carrying ship in proportion to the torpedoes still loaded. Each frame, advance first
 * walks the engine's missile list and hands each matching torpedo to advanceMissile. It then
 * recomputes the handling penalty from the current ammo count. The penalty goes on the parent
 * station's stats when the weapon sits on a module. It is keyed by an id built from ship, weapon
 * and slot, so each launcher holds one modifier that is overwritten each frame rather than
 * stacked.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class KT_TriceratorpEveryFrameEffect implements EveryFrameWeaponEffectPlugin {

    /**
     * Scale on the missile's velocity for the farthest look-ahead point, roughly where the torpedo
     * will be two seconds from now.
     */
    public static final float CLOSENESS_SCALAR = 2f;
    /**
     * Degrees each side horn is turned away from the torpedo's facing when it splits.
     */
    public static final float HORN_ANGLE = 10f;

    /**
     * Handling factor per loaded torpedo, keyed by the carrier's hull size. Each loaded round
     * subtracts 1 minus this value from the multiplier, so smaller hulls lose more per round.
     */
    private static Map<ShipAPI.HullSize, Float> penalty = new HashMap<>();

    static {
        penalty.put(ShipAPI.HullSize.FIGHTER, 0.4f);
        penalty.put(ShipAPI.HullSize.FRIGATE, 0.8f);
        penalty.put(ShipAPI.HullSize.DESTROYER, 0.9f);
        penalty.put(ShipAPI.HullSize.CRUISER, 0.95f);
        penalty.put(ShipAPI.HullSize.CAPITAL_SHIP, 0.98f);
    }

    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        for (MissileAPI m : engine.getMissiles()) {
            // Only torpedoes fired by this exact weapon instance are split; every other missile is
            // ignored.
            if (m.getWeapon() == weapon && m.getProjectileSpecId().equals("KT_triceratorp_torp")) {
                advanceMissile(amount, engine, m);
            }
        }

        ShipAPI ship = weapon.getShip();

        // A module-mounted launcher penalises the station it belongs to, so the whole ship's
        // movement is affected.
        if (ship.getParentStation() != null) {
            ship = ship.getParentStation();
        }

        MutableShipStatsAPI stats = ship.getMutableStats();
        String id = ship.getId() + "_" + weapon.getId() + "_" + weapon.getSlot().getId();
        ShipAPI.HullSize size = ship.getHullSize();

        float finalPenalty = 1;
        // The loss is linear per loaded torpedo: a frigate with 2 rounds gets 1 - 2 × 0.2 = 0.6,
        // while a fighter with 3 rounds reaches 1 - 3 × 0.6 = -0.8 before the floor below. An ammo
        // count of 0 leaves the multiplier at 1.
        for (int i = 0; i < weapon.getAmmo(); i++) {
            finalPenalty -= 1 - penalty.get(size);
        }

        // The floor keeps speed and turning at no less than 10% of normal however many torpedoes
        // are loaded.
        finalPenalty = Math.max(finalPenalty, 0.1f);

        stats.getAcceleration().modifyMult(id, finalPenalty);
        stats.getDeceleration().modifyMult(id, finalPenalty);
        stats.getTurnAcceleration().modifyMult(id, finalPenalty);
        stats.getMaxTurnRate().modifyMult(id, finalPenalty);
        stats.getMaxSpeed().modifyMult(id, finalPenalty);
    }

    private void advanceMissile(float amount, CombatEngineAPI engine, MissileAPI missile) {
        if (missile.isFizzling() || missile.isFading()) {
            return;
        }

        // Builds three look-ahead points at 2, 1.34 and 0.66 times the velocity. A ship counts as
        // ahead when any one of them falls inside its collision radius.
        Vector2f feeler = new Vector2f(missile.getVelocity());
        Vector2f feeler2 = new Vector2f(feeler);
        Vector2f feeler3 = new Vector2f(feeler);

        feeler.scale(CLOSENESS_SCALAR);
        feeler2.scale(1.34f);
        feeler3.scale(0.66f);

        Vector2f willBeHereSoon = Vector2f.add(missile.getLocation(), feeler, new Vector2f());
        Vector2f willBeHereSooner = Vector2f.add(missile.getLocation(), feeler2, new Vector2f());
        Vector2f willBeHereSoonest = Vector2f.add(missile.getLocation(), feeler3, new Vector2f());

        for (ShipAPI s : engine.getShips()) {
            // Skips own-side, allied, dead, fighter and phased ships, so only live enemy ships can
            // trigger a split.
            if (s.getOwner() == missile.getOwner() || s.isAlly() || !s.isAlive() || s.getHullSize() == ShipAPI.HullSize.FIGHTER || s.isPhased()) {
                continue;
            }

            Vector2f loc = s.getLocation();
            float radius = s.getCollisionRadius();

            if (Vector2f.sub(willBeHereSoon, loc, new Vector2f()).length() < radius
                    || Vector2f.sub(willBeHereSooner, loc, new Vector2f()).length() < radius
                    || Vector2f.sub(willBeHereSoonest, loc, new Vector2f()).length() < radius) {
                // A torpedo younger than half a second keeps flying even with a ship ahead.
                if (missile.getFlightTime() >= 0.5f) {
                    // Three horns fan out at the torpedo's facing and at plus and minus
                    // HORN_ANGLE, each inheriting its source, weapon, position and velocity.
                    MissileAPI middleHorn = (MissileAPI) engine.spawnProjectile(missile.getSource(), missile.getWeapon(),
                            "KT_triceratorp_horn", missile.getLocation(), missile.getFacing(), missile.getVelocity());

                    MissileAPI leftHorn = (MissileAPI) engine.spawnProjectile(missile.getSource(), missile.getWeapon(),
                            "KT_triceratorp_horn", missile.getLocation(), missile.getFacing() + HORN_ANGLE, missile.getVelocity());

                    MissileAPI rightHorn = (MissileAPI) engine.spawnProjectile(missile.getSource(), missile.getWeapon(),
                            "KT_triceratorp_horn", missile.getLocation(), missile.getFacing() - HORN_ANGLE, missile.getVelocity());

                    MissileAPI core = (MissileAPI) engine.spawnProjectile(missile.getSource(), missile.getWeapon(),
                            "KT_triceratorp_core", missile.getLocation(), missile.getFacing(), missile.getVelocity());

                    // The core inherits 43% of the elapsed flight time, so a split at 2 s starts
                    // the core at 0.86 s. It also takes over the torpedo's EMP resistance.
                    core.setFlightTime(missile.getFlightTime() * 0.43f);
                    core.setEmpResistance(missile.getEmpResistance());

                    // The original torpedo is removed once its four replacement projectiles exist.
                    engine.removeEntity(missile);
                    return;
                }
            }
        }
    }

    private float normalizeAngle(float f) {
        if (f < 0) {
            return f + 360f;
        } else if (f > 360) {
            return f - 360f;
        }

        return f;
    }
}
