/*
 * Checks the decisions of five system AI scripts: charge drive, chompdown, tail sweep, its frigate
 * variant and atomic divebomb. Each test places ships in a fresh Fixture engine and steps the AI
 * with run(). It then reads the system state (IDLE, IN or COOLDOWN) and the engine's events list,
 * where movement commands appear as text such as "TURN_LEFT cd 0". Helper builders give each host
 * the weapon slots and modules its AI looks for. Most tests run the same setup twice, changing one
 * value such as a position, hitpoints or deploy cost, to show where the decision flips.
 */
package data.shipsystems.scripts.ai;

import static com.fs.starfarer.api.combat.ShipSystemAPI.SystemState.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.*;
import data.Fixture;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

class SystemAITest {
    /** init, then 1.2 s in frames of 0.1 s: past every decision interval. */
    private static void run(ShipSystemAIScript ai, ShipAPI s) {
        // Global.combatEngine is read here, so each test calls Fixture.engine() first. Fresh
        // ShipwideAIFlags come with every call, so a new AI starts from scratch.
        ai.init(s, s.system, new ShipwideAIFlags(), Global.combatEngine);
        // The danger directions and the target stay null, so the AI picks its own target.
        for (int i = 0; i < 12; i++) ai.advance(0.1f, null, null, null);
    }

    /**
     * Enemies use 1 as the second Fixture argument, against 0 for the tested ship and allies. Each
     * gets a shield and a base max speed of 100.
     */
    private static ShipAPI enemy(String id, float x, float y) {
        ShipAPI e = Fixture.ship(id, 1, x, y);
        e.shield = new ShieldAPI();
        e.mutableStats.getMaxSpeed().base = 100;
        return e;
    }

    @Test
    void chargeDriveRunsTurnsDrillToEnemyAndStopsInSimulationWhenNoneLeft() {
        CombatEngineAPI en = Fixture.engine();
        ShipAPI s = Fixture.ship("cd", 0, 0, 0);
        // The drill's single fire offset (10, 0) gives the AI a muzzle point to aim from.
        Fixture.weapon(s, "KT_bigdrill", "D").spec.turretFireOffsets.add(new Vector2f(10, 0));
        // At (500, 200) the enemy lies left of the ship at the origin, so the first run must turn
        // left; at y = -200 it turns right.
        ShipAPI e = enemy("cdE", 500, 200);
        run(new KT_ChargeDriveAI(), s);
        // The system has started (IN), and the first recorded event is the turn command, given as
        // command, ship id and a trailing 0.
        assertEquals(IN, s.system.state);
        assertEquals("TURN_LEFT cd 0", en.events.get(0));
        // Clearing the events and using a new AI keep the two runs apart.
        en.events.clear();
        e.location.y = -200;
        run(new KT_ChargeDriveAI(), s);
        assertEquals("TURN_RIGHT cd 0", en.events.get(0));
        // With the only enemy dead and the engine in simulation mode, the system ends in COOLDOWN.
        e.hitpoints = 0;
        en.simulation = true;
        run(new KT_ChargeDriveAI(), s);
        assertEquals(COOLDOWN, s.system.state);
    }

    /**
     * The chompdown host gets its system id, the in-range flag, a speed of 100 and a BITE_GUIDE
     * weapon. It also gets skull and mandible modules, known by hull id and each given a station
     * slot.
     */
    private static ShipAPI rex(String id) {
        ShipAPI s = Fixture.ship(id, 0, 0, 0);
        s.system.id = "KT_chompdown";
        s.anyEnemiesInRange = true;
        s.mutableStats.getMaxSpeed().base = 100;
        Fixture.weapon(s, "g", "BITE_GUIDE");
        for (String h : new String[] {"KT_rex_skull", "KT_rex_mandible"}) {
            ShipAPI m = Fixture.ship(id + h, 0, 0, 0);
            m.parentStation = s;
            m.getHullSpec().hullId = h;
            m.stationSlot = new WeaponSlotAPI();
            s.childModules.add(m);
        }
        return s;
    }

    @Test
    void chompdownBitesEnemyInGuideArcOnlyWithNoNearerAllyInTheWay() {
        Fixture.engine();
        ShipAPI s = rex("cb");
        // The enemy is dead ahead at 800 and an ally sits at 600 on the same line. The nearer ally
        // blocks the bite, so the system stays IDLE until the ally's hitpoints drop to 0.
        enemy("cbE", 800, 0);
        ShipAPI a = Fixture.ship("cbA", 0, 600, 0);
        run(new KT_ChompdownAI(), s);
        assertEquals(IDLE, s.system.state);
        a.hitpoints = 0;
        run(new KT_ChompdownAI(), s);
        assertEquals(IN, s.system.state);
    }

    @Test
    void chompdownWithNoEnemyInRangeBitesPastItsOwnJaws() {
        Fixture.engine();
        ShipAPI s = rex("cn");
        // With no enemy in range and the only enemy behind at -3000, the system still starts.
        s.anyEnemiesInRange = false;
        enemy("cnE", -3000, 0);
        run(new KT_ChompdownAI(), s);
        assertEquals(IN, s.system.state);
    }

    @Test
    void chompdownClosesInWithoutBitingWhenTooFarForItsCharges() {
        CombatEngineAPI en = Fixture.engine();
        ShipAPI s = rex("ch");
        // With three charges, an enemy at 685 is too far to bite, so the AI records an ACCELERATE
        // command and keeps the system IDLE.
        s.system.maxAmmo = 3;
        enemy("chE", 685, 0);
        run(new KT_ChompdownAI(), s);
        assertEquals(IDLE, s.system.state);
        assertTrue(en.events.contains("ACCELERATE ch 0"));
    }

    /**
     * The first module is a bare ShipAPI with no Fixture setup, placed ahead of the armed module
     * whose one weapon holds 1 ammo.
     */
    private static ShipAPI tail(String id) {
        ShipAPI s = Fixture.ship(id, 0, 0, 0);
        Fixture.weapon(s, "v", "VIEWFINDER");
        s.childModules.add(new ShipAPI());
        ShipAPI m = Fixture.ship(id + "M", 0, 0, 0);
        Fixture.weapon(m, "w", "S").ammo = 1;
        s.childModules.add(m);
        return s;
    }

    @Test
    void tailSweepFiresAtFarInArcEnemyOnlyWhenItsThreatIsEnough() {
        Fixture.engine();
        ShipAPI s = tail("ts");
        // The in-arc enemy at 1000 is ignored until its deployCost is raised to 10, which is
        // enough for the system to start.
        ShipAPI e = enemy("tsE", 1000, 0);
        run(new KT_TailSweepAI(), s);
        assertEquals(IDLE, s.system.state);
        e.deployCost = 10;
        run(new KT_TailSweepAI(), s);
        assertEquals(IN, s.system.state);
    }

    @Test
    void tailSweepFrigateFiresAtInArcFrigateWithin800() {
        Fixture.engine();
        ShipAPI s = tail("tf");
        // At 900 the frigate variant stays IDLE, and at 800 it fires, so the limit still holds at
        // 800 itself.
        ShipAPI e = enemy("tfE", 900, 0);
        run(new KT_TailSweepFrigateAI(), s);
        assertEquals(IDLE, s.system.state);
        e.location.x = 800;
        run(new KT_TailSweepFrigateAI(), s);
        assertEquals(IN, s.system.state);
    }

    /**
     * The VIEWFINDER arc is narrowed to 10 degrees, so a target must sit almost dead ahead.
     */
    private static ShipAPI bomber(String id) {
        ShipAPI s = Fixture.ship(id, 0, 0, 0);
        s.hitpoints = 3000;
        Fixture.weapon(s, "v", "VIEWFINDER").arc = 10;
        return s;
    }

    @Test
    void divebombFiresAtFrigateInViewfinderArcUnlessAllyNearerInArc() {
        Fixture.engine();
        ShipAPI s = bomber("db");
        enemy("dbE", 1000, 0);
        // An ally at 500 on the line to the enemy at 1000 blocks the dive. Moving the ally to
        // 1500, past the enemy, lets the system start.
        ShipAPI a = Fixture.ship("dbA", 0, 500, 0);
        a.getHullSpec().hullId = "x";
        run(new KT_AtomicDivebombAI(), s);
        assertEquals(IDLE, s.system.state);
        a.location.x = 1500;
        run(new KT_AtomicDivebombAI(), s);
        assertEquals(IN, s.system.state);
    }

    @Test
    void divebombKeepsTurningTowardTheSideViewfinderNearerItsPick() {
        CombatEngineAPI en = Fixture.engine();
        ShipAPI s = bomber("dt");
        // The side viewfinders point at +30 and -30 degrees. The capital at (985, 174) lies about
        // 10 degrees left, nearer the left one, so only TURN_LEFT is recorded.
        Fixture.weapon(s, "l", "VIEWFINDER_LEFT").currAngle = 30;
        Fixture.weapon(s, "r", "VIEWFINDER_RIGHT").currAngle = -30;
        enemy("dtE", 985, 174).hullSize = ShipAPI.HullSize.CAPITAL_SHIP;
        ShipSystemAIScript ai = new KT_AtomicDivebombAI();
        run(ai, s);
        assertEquals(IN, s.system.state);
        assertTrue(en.events.contains("TURN_LEFT dt 0"));
        assertFalse(en.events.contains("TURN_RIGHT dt 0"));
        en.events.clear();
        // Two more frames give one TURN_LEFT each. This holds even when a target at (940, -342),
        // about 20 degrees right, is passed in, so the chosen side holds.
        ai.advance(0.1f, null, null, null);
        ai.advance(0.1f, null, null, enemy("dtF", 940, -342));
        assertEquals(java.util.Arrays.asList("TURN_LEFT dt 0", "TURN_LEFT dt 0"), en.events);
    }
}
