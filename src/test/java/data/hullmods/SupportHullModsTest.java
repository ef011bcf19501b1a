/*
 * Tests the support hull mods and the hive mine's hit on a fresh engine and Fixture ships. bee()
 * makes a fighter whose wing points back to its carrier, and that link is what the hivebomber
 * counts. anomalous() builds a variant under temporary settings, with a limit of 2 logistics mods
 * and four Logistics-tagged mods fitted, and always puts fresh settings back, even if the hook
 * throws. The overcontroller test drives the module from both the ship's side and the module's
 * side.
 */
package data.hullmods;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.combat.*;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import data.Fixture;
import data.scripts.weapons.KT_HiveMineOnHitEffect;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

class SupportHullModsTest {
    /**
     * The bee takes its carrier's current owner.
     */
    private static ShipAPI bee(ShipAPI carrier, String id) {
        ShipAPI bee = Fixture.ship(id, carrier.owner, 0, 0);
        bee.hullSize = ShipAPI.HullSize.FIGHTER;
        bee.wing = new FighterWingAPI();
        bee.wing.sourceShip = carrier;
        return bee;
    }

    @Test
    void beemakerArmorIgnoresDamageAndLeavesOnceItsBeesAreGone() {
        CombatEngineAPI engine = Fixture.engine();
        ShipAPI ship = Fixture.ship("bm1", 0, 0, 0);
        FighterWingAPI wing = new FighterWingAPI();
        wing.wingId = "KT_beemaker_wing_4";
        ship.wings.add(wing);
        KT_BeemakerArmor mod = new KT_BeemakerArmor();
        mod.applyEffectsAfterShipCreation(ship, "bm");
        MutableShipStatsAPI s = ship.mutableStats;
        // A sum of 0 expects the hull, armor and EMP damage-taken multipliers all to be zeroed.
        assertEquals(0f, s.getHullDamageTakenMult().getModifiedValue() + s.getArmorDamageTakenMult().getModifiedValue()
                + s.getEmpDamageTakenMult().getModifiedValue());
        ship.fullTimeDeployed = 7f; // within wing_4's 8 s lifespan
        mod.advanceInCombat(ship, 2.5f);
        ShipAPI bee = bee(ship, "bm1b");
        ship.fullTimeDeployed = 9f;
        // Even at 9 s, past the lifespan, the carrier stays while it has a live bee.
        mod.advanceInCombat(ship, 0.1f);
        assertTrue(engine.ships.contains(ship));
        // With its only bee dead, the carrier is removed at the next check, which comes only after
        // 2 s have passed.
        bee.hitpoints = 0f;
        mod.advanceInCombat(ship, 1f);
        assertTrue(engine.ships.contains(ship)); // next check only 2 s later
        mod.advanceInCombat(ship, 1f);
        assertFalse(engine.ships.contains(ship));

        // one instance serves every carrier: each keeps its own check timer
        ShipAPI a = Fixture.ship("bm2", 0, 0, 0), b = Fixture.ship("bm3", 0, 0, 0);
        a.fullTimeDeployed = b.fullTimeDeployed = 9f;
        for (int i = 0; i < 3; i++) {
            mod.advanceInCombat(a, 1f);
            mod.advanceInCombat(b, 1f);
        }
        assertFalse(engine.ships.contains(a) || engine.ships.contains(b));
    }

    @Test
    void weakSystemStartsWithoutCharges() {
        Fixture.engine();
        ShipAPI ship = Fixture.ship("ws1", 0, 0, 0);
        new KT_WeakSystem().applyEffectsAfterShipCreation(ship, "ws");
        // With the system's charges at 0, using it neither spends anything nor activates it.
        ship.useSystem();
        assertEquals(0, ship.system.ammo);
        assertFalse(ship.system.isActive());
    }

    private static MutableShipStatsAPI anomalous(int bays, String... wings) {
        Global.settings = new SettingsAPI();
        Global.settings.ints.put("maxLogisticsHullmods", 2);
        MutableShipStatsAPI stats = new MutableShipStatsAPI();
        // Tags l1 to l4 as Logistics, which gives four logistics mods against the limit of 2; ae
        // and other stay untagged.
        for (String h : new String[] {"ae", "l1", "l2", "l3", "l4", "other"}) {
            HullModSpecAPI spec = new HullModSpecAPI();
            if (h.startsWith("l")) spec.uiTags.add("Logistics");
            Global.settings.hullMods.put(h, spec);
            stats.variant.hullMods.add(h);
        }
        stats.getNumFighterBays().base = bays;
        stats.variant.hullSpec.builtInWings.add("builtin");
        for (String w : wings) stats.variant.wings.add(w);
        try {
            new KT_AnomalousEngineering().applyEffectsBeforeShipCreation(ShipAPI.HullSize.CRUISER, stats, "ae");
        } finally {
            Global.settings = new SettingsAPI();
        }
        return stats;
    }

    @Test
    void anomalousEngineeringRaisesLimitAndCostsBaysPastBaseLimit() {
        // Four bays, two fitted wings and a built-in wing; the built-in wing must still be first
        // in the wing list afterwards.
        MutableShipStatsAPI stats = anomalous(4, "w0", "w1");
        assertEquals(2f, stats.getDynamic().getValue("max_logistics_hullmods_mod"));
        assertEquals(2, stats.getNumFighterBays().getModifiedInt()); // 4 logistics mods, base limit 2
        assertEquals("builtin", stats.variant.wings.get(0));
    }

    @Test
    void anomalousEngineeringDropsAllBaysWhenFittedWingsNoLongerFit() {
        // Three fitted wings do not fit the 2 bays left after the cost, so every bay is removed.
        assertEquals(0, anomalous(4, "w0", "w1", "w2").getNumFighterBays().getModifiedInt());
    }

    @Test
    void overcontrollerAimsModuleAndChainsSystems() {
        Fixture.engine();
        ShipAPI ship = Fixture.ship("oc1", 0, 0, 0);
        ShipAPI module = Fixture.ship("oc1m", 0, 0, 0);
        module.parentStation = ship;
        module.stationSlot = new WeaponSlotAPI();
        ship.childModules.add(module);
        ship.shipTarget = Fixture.ship("oc1t", 1, 0, -100);
        ship.system.state = ShipSystemAPI.SystemState.ACTIVE;
        // The module's system starts disabled; the parent's ACTIVE system must still push it to
        // IN.
        module.shipSystemDisabled = true;
        KT_ModuleOvercontroller mod = new KT_ModuleOvercontroller();
        mod.advanceInCombat(ship, 0.1f);
        assertEquals(ShipSystemAPI.SystemState.IN, module.system.state);
        // the target lies a quarter turn to starboard: -90, wrapped once
        assertEquals(270f, module.stationSlot.angle, 0.01);

        ship.system.state = ShipSystemAPI.SystemState.COOLDOWN;
        // Advanced on the module itself: it stays disabled while the parent cools down, is enabled
        // once the parent idles, and then sets the parent's system going.
        mod.advanceInCombat(module, 0.1f);
        assertTrue(module.shipSystemDisabled);
        ship.system.state = ShipSystemAPI.SystemState.IDLE;
        mod.advanceInCombat(module, 0.1f);
        assertFalse(module.shipSystemDisabled);
        assertEquals(ShipSystemAPI.SystemState.IN, ship.system.state);
    }

    @Test
    void hivebomberCountsLiveBeesAndHiveMineSpawnsMatchingWing() {
        CombatEngineAPI engine = Fixture.engine();
        ShipAPI hb = Fixture.ship("hb1", 1, 0, 0);
        // The ship was built with owner 1, which is also its original owner; moving it to side 0
        // lets the test show that the wing spawned later takes owner 1.
        hb.owner = 0;
        for (int i = 0; i < 8; i++) bee(hb, "hb1b" + i);
        // Index 0 is the carrier, so this kills the first of its eight bees, leaving 7 alive.
        engine.ships.get(1).hitpoints = 0f;
        // A bee whose wing points to another carrier must not be counted.
        bee(Fixture.ship("hb1x", 1, 0, 0), "hb1xb");
        KT_Hivebomber mod = new KT_Hivebomber();
        mod.advanceInCombat(hb, 0.1f);
        assertEquals(7, KT_Hivebomber.howManyBeesLaunched.get("hb1"));

        DamagingProjectileAPI mine = new DamagingProjectileAPI();
        mine.source = hb;
        Vector2f point = new Vector2f(50, 60);
        new KT_HiveMineOnHitEffect().onHit(mine, null, point, false, null, engine);
        // The newest ship in the engine is the wing spawned by the mine: Beemaker6 for 7 live
        // bees, and below, Beemaker12 once 5 more bring the count to 12.
        ShipAPI wing = engine.ships.get(engine.ships.size() - 1);
        assertTrue(wing.id.startsWith("KT_beemaker_Beemaker6"));
        assertEquals(1, wing.owner);
        assertEquals(point, wing.location);

        for (int i = 0; i < 5; i++) bee(hb, "hb1c" + i);
        mod.advanceInCombat(hb, 0.1f);
        new KT_HiveMineOnHitEffect().onHit(mine, null, point, false, null, engine);
        assertTrue(engine.ships.get(engine.ships.size() - 1).id.startsWith("KT_beemaker_Beemaker12"));
    }
}
