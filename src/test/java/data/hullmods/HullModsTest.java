/*
 * Tests tiny armor, the two tail sweep fixers and the adaptable body plan through their hull mod
 * hooks on ships built with Fixture. The sweep tests share tailed() and sweep(): a ship with a
 * SEGMENT2 tail module spins while its system runs, and the tail's system must go IN once the ship
 * has turned and spun past each mod's thresholds. The body plan tests register hull mod specs in
 * Global.settings, which is why fresh settings are installed after every test.
 */
package data.hullmods;

import static data.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.combat.*;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.api.loading.HullModSpecAPI;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HullModsTest {
    @AfterEach
    void restoreSettings() {
        Global.settings = new SettingsAPI();
    }

    private static ShipAPI tiny(String id) {
        ShipAPI tiny = ship(id, 0, 0, 0);
        tiny.hullSize = ShipAPI.HullSize.FIGHTER;
        tiny.engineController.engines.add(new ShipEngineControllerAPI.ShipEngineAPI());
        return tiny;
    }

    @Test
    void tinyArmorCollidesAsFighterNearFriendAndDetonatesOnItsTargetAtSevenHits() {
        CombatEngineAPI engine = engine();
        // The friend starts 40 units away on the same side; the foe sits at x 300 on the other
        // side.
        ShipAPI tiny = tiny("tiny1"), friend = ship("tiny1f", 0, 40, 0), foe = ship("tiny1e", 1, 300, 0);
        foe.hitpoints = 2000;
        KT_TinyArmor mod = new KT_TinyArmor();
        mod.applyEffectsAfterShipCreation(tiny, "ta");
        MutableShipStatsAPI s = tiny.mutableStats;
        // A sum of 0 expects both the engine and the weapon damage-taken multipliers to be zeroed.
        assertEquals(0f, s.getEngineDamageTakenMult().getModifiedValue() + s.getWeaponDamageTakenMult().getModifiedValue());
        tiny.angularVelocity = 40;
        mod.advanceInCombat(tiny, 1 / 60f);
        assertEquals(CollisionClass.FIGHTER, tiny.collisionClass);
        // One frame halves the spin from 40 to 20.
        assertEquals(20, tiny.angularVelocity);
        friend.location.x = 100;
        tiny.hullSize = ShipAPI.HullSize.FRIGATE; // no fighter: it must not count itself as the friend nearby
        // Four hits toward the tiny ship's target do not trigger anything; three more (seven in
        // all) do, two frames later.
        KT_TinyArmor.upcount("tiny1", 4);
        KT_TinyArmor.TARGET.put("tiny1", "tiny1e");
        mod.advanceInCombat(tiny, 1 / 60f);
        assertEquals(CollisionClass.SHIP, tiny.collisionClass);
        assertEquals(1000, tiny.hitpoints);
        KT_TinyArmor.upcount("tiny1", 3);
        mod.advanceInCombat(tiny, 1 / 60f);
        mod.advanceInCombat(tiny, 1 / 60f);
        assertEquals(0, tiny.hitpoints);
        // The tiny ship drops to 0 hitpoints, the foe loses 1500 (2000 down to 500), and the
        // engine damage multiplier is back to 1.
        assertEquals(500, foe.hitpoints);
        assertTrue(engine.events.contains("explosion 135.0"));
        assertEquals(1f, s.getEngineDamageTakenMult().getModifiedValue());
    }

    @Test
    void tinyArmorDisablesEngineOnlyPastLifespan() {
        engine();
        ShipAPI tiny = tiny("tiny2");
        KT_TinyArmor mod = new KT_TinyArmor();
        // 14.9 s and 15.1 s sit on either side of the lifespan, so the engine is disabled only on
        // the second call, leaving the ship at 1 hitpoint.
        tiny.fullTimeDeployed = 14.9f;
        mod.advanceInCombat(tiny, 1 / 60f);
        assertFalse(tiny.engineController.engines.get(0).disabled);
        tiny.fullTimeDeployed = 15.1f;
        mod.advanceInCombat(tiny, 1 / 60f);
        assertTrue(tiny.engineController.engines.get(0).disabled);
        assertEquals(1, tiny.hitpoints);
    }

    /** A ship with its tail module (SEGMENT2) docked, its system without charges. */
    private static ShipAPI tailed(String id) {
        engine();
        ShipAPI ship = ship(id, 0, 0, 0), tail = ship(id + "t", 0, -100, 0);
        tail.stationSlot = new WeaponSlotAPI();
        tail.stationSlot.id = "SEGMENT2";
        // With no charges, the tail's system can only go IN when the mod drives it.
        tail.system.ammo = 0;
        ship.childModules.add(tail);
        return ship;
    }

    /** Spins the ship up with its system on, turning it each frame, until the tail module fires. */
    private static void sweep(BaseHullMod mod, String id, float firingAngle, float minSpin, float decel) {
        ShipAPI ship = tailed(id), tail = ship.childModules.get(0);
        ship.system.state = SystemState.IN;
        // Runs up to 200 frames, stopping on the first frame the tail's system leaves IDLE.
        for (int i = 0; i < 200 && tail.system.state == SystemState.IDLE; i++) {
            if (i == 5) ship.system.state = SystemState.ACTIVE;
            // The ship's facing is advanced here by hand from its angular velocity, 1/60 s per
            // frame.
            ship.facing += ship.angularVelocity / 60f;
            mod.advanceInCombat(ship, 1 / 60f);
        }
        float turned = Math.abs(ship.facing), spin = Math.abs(ship.angularVelocity);
        assertEquals(SystemState.IN, tail.system.state);
        // The tail must fire within 6 degrees after the firing angle, with the spin above the
        // mod's minimum.
        assertTrue(turned >= firingAngle && turned < firingAngle + 6, "fired at " + turned);
        assertTrue(spin > minSpin, "fired at spin " + spin);
        ship.system.state = SystemState.OUT;
        mod.advanceInCombat(ship, 1 / 60f);
        // One frame with the system OUT scales the spin by the mod's factor, for example 180
        // becomes 162 at 0.9.
        assertEquals(spin * decel, Math.abs(ship.angularVelocity), 0.01f);
        ship.system.state = SystemState.IDLE;
        tail.system.state = SystemState.IDLE;
        tail.system.ammo = 1;
        // Once both systems are idle, a charge given to the tail is gone after one frame.
        mod.advanceInCombat(ship, 1 / 60f);
        assertEquals(0, tail.system.ammo);
    }

    @Test
    void tailSweepFiresTailPast200DegreesAtSpin() {
        // The full-size fixer fires past 200 degrees of turn at a spin above 160, then keeps 0.9
        // of the spin.
        sweep(new KT_TailSweepFixer(), "sweep1", 200, 160, 0.9f);
    }

    @Test
    void frigateTailSweepFiresTailPast275DegreesAtSpin() {
        // The frigate fixer fires past 275 degrees at a spin above 230, then keeps 0.8 of the
        // spin.
        sweep(new KT_TailSweepFixerFrigate(), "sweep2", 275, 230, 0.8f);
    }

    @Test
    void tailFiresOnlyOnceSpinPassesThreshold() {
        BaseHullMod[] mods = {new KT_TailSweepFixer(), new KT_TailSweepFixerFrigate()};
        float[] min = {160, 230};
        for (int m = 0; m < 2; m++) {
            ShipAPI ship = tailed("spin" + m), tail = ship.childModules.get(0);
            ship.system.state = SystemState.ACTIVE;
            ship.angularVelocity = 10;
            mods[m].advanceInCombat(ship, 1 / 60f);
            ship.facing = 300; // already past the firing angle, spin still low
            for (int i = 0; i < 60 && tail.system.state == SystemState.IDLE; i++) mods[m].advanceInCombat(ship, 1 / 60f);
            assertEquals(SystemState.IN, tail.system.state);
            // Spin at firing must land just past the minimum, for example between 160 and 200 for
            // the full-size fixer.
            assertTrue(ship.angularVelocity > min[m] && ship.angularVelocity < min[m] * 1.25f, "spin " + ship.angularVelocity);
        }
    }

    /** Applies the plan to a variant with it and the given logistics hull mods. */
    private static MutableShipStatsAPI plan(String... logistics) {
        MutableShipStatsAPI stats = new MutableShipStatsAPI();
        // Registers the plan's own spec without the Logistics tag, so the plan does not count
        // itself.
        Global.settings.hullMods.put("KT_adaptablebodyplan", new HullModSpecAPI());
        stats.variant.hullMods.add("KT_adaptablebodyplan");
        for (String mod : logistics) {
            HullModSpecAPI spec = new HullModSpecAPI();
            // Only specs tagged Logistics count toward the plan's extras and penalties.
            spec.uiTags.add("Logistics");
            Global.settings.hullMods.put(mod, spec);
            stats.variant.hullMods.add(mod);
        }
        new KT_AdaptableBodyPlan().applyEffectsBeforeShipCreation(ShipAPI.HullSize.CRUISER, stats, "abp");
        return stats;
    }

    @Test
    void adaptableBodyPlanAddsExtrasAndPenaltiesPerLogisticsMod() {
        // Three logistics mods give -100 armor and -1000 hull per mod, and a speed multiplier of
        // 0.55, which equals 1 − 0.15 × 3.
        MutableShipStatsAPI s = plan("auxiliary_fuel_tanks", "expanded_cargo_holds", "hiressensors");
        assertEquals(200, s.getFuelMod().getModifiedValue());
        assertEquals(200, s.getCargoMod().getModifiedValue());
        assertEquals(60, s.getSensorStrength().getModifiedValue());
        assertEquals(0, s.getMaxCrewMod().getModifiedValue());
        assertEquals(-300, s.getArmorBonus().getModifiedValue());
        assertEquals(-3000, s.getHullBonus().getModifiedValue());
        assertEquals(0.55f, s.getMaxSpeed().getMultStatMod("abp").value, 1e-5f);
    }

    @Test
    void adaptableBodyPlanPenaltiesCapAtSixMods() {
        // Seven logistics mods are penalised as six: -600 armor, -6000 hull, and a turn multiplier
        // of 0.1, which equals 1 − 0.15 × 6.
        MutableShipStatsAPI s = plan("auxiliary_fuel_tanks", "additional_berthing", "expanded_cargo_holds",
                "augmentedengines", "efficiency_overhaul", "hiressensors", "insulatedengine");
        assertEquals(-600, s.getArmorBonus().getModifiedValue());
        assertEquals(-6000, s.getHullBonus().getModifiedValue());
        assertEquals(0.1f, s.getMaxTurnRate().getMultStatMod("abp").value, 1e-5f);
    }
}
