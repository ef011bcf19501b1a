/*
 * Tests the push, pull, link and overload beam effects by driving each one for a few frames
 * against a shooter and an enemy laid out the same way. beam() builds a fresh engine, the two
 * ships and a 1000-range beam, and resets the frame counter. run() then alternates damage ticks,
 * so a test can count exactly how many ticks an effect has seen. Assertions read ship velocities,
 * flux, overload state and the text events the engine records.
 */
package data.scripts.weapons;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.combat.*;
import data.Fixture;
import org.junit.jupiter.api.Test;

class BeamEffectsTest {
    private CombatEngineAPI eng;
    private ShipAPI src, tgt;
    /**
     * Frame counter shared by every run() call on the same beam, so the alternation of ticks
     * carries over from one call to the next until beam() resets it.
     */
    private int f;

    /** Shooter at (0,0), enemy (mass 1000 each) at (500,0), beam ending at (450,0), range 1000. */
    private BeamAPI beam(String id) {
        eng = Fixture.engine();
        src = Fixture.ship(id + "s", 0, 0, 0);
        tgt = Fixture.ship(id + "t", 1, 500, 0);
        BeamAPI b = new BeamAPI();
        b.source = src;
        b.weapon = Fixture.weapon(src, "w", "s");
        b.weapon.range = 1000f;
        b.weapon.arc = 360f;
        b.to.set(450, 0);
        b.damageTarget = tgt;
        f = 0;
        return b;
    }

    /** Frames alternate a damage tick of 0.1 s and none; the first frame alone makes one push. */
    private void run(BeamEffectPlugin p, BeamAPI b, int frames) {
        for (int i = 0; i < frames; i++) {
            // Even frames carry a 0.1 s damage tick and odd frames carry none, so frames 0, 2,
            // 4... push and frames 1, 3... do not.
            b.damage.dpsDuration = f++ % 2 == 0 ? 0.1f : 0f;
            p.advance(0.1f, eng, b);
        }
    }

    private static void shield(ShipAPI s) {
        s.shield = new ShieldAPI();
        s.shield.location.set(s.location);
    }

    @Test
    void bullyPushesApartByMassAndRange() {
        BeamAPI b = beam("bully");
        run(new KT_BullyBeamEffect(), b, 1);
        assertEquals(0.3875f, tgt.velocity.x, 1e-4); // 1000/1000 * 0.5 * (1 - 450/1000 * 0.5)
        assertEquals(-0.3875f, src.velocity.x, 1e-4);
    }

    @Test
    void bullyShieldHitPushesAQuarter() {
        BeamAPI b = beam("bullyShield");
        shield(tgt);
        run(new KT_BullyBeamEffect(), b, 1);
        // A shield hit moves the target a quarter of the hull-hit push: 0.3875 / 4 = 0.096875.
        assertEquals(0.3875f / 4, tgt.velocity.x, 1e-4);
    }

    @Test
    void wrasslingPullsTogether() {
        BeamAPI b = beam("wrassle");
        run(new KT_WrasslingBeamEffect(), b, 1);
        // The shooter moves +x toward the target and the target moves -x toward the shooter, by
        // the same 25 because both masses are 1000.
        assertEquals(25f, src.velocity.x, 1e-3);
        assertEquals(-25f, tgt.velocity.x, 1e-3);
    }

    @Test
    void wrasslingShortBeamPullsLess() {
        BeamAPI b = beam("wrassleShort");
        b.to.set(150, 0);
        run(new KT_WrasslingBeamEffect(), b, 1);
        // The beam ends at 150 instead of 450, and the target now moves half of the 25 it moves at
        // full length.
        assertEquals(-12.5f, tgt.velocity.x, 1e-3);
    }

    @Test
    void grapplingPullsTogetherFadingWithin500() {
        BeamAPI b = beam("grapple");
        run(new KT_GrapplingBeamEffect(), b, 1);
        assertEquals(9f, src.velocity.x, 1e-3); // 20000/1000 * 0.5 * 450/500
        assertEquals(-9f, tgt.velocity.x, 1e-3);
    }

    @Test
    void grapplingOnLiveModulePullsItsStation() {
        BeamAPI b = beam("grappleModule");
        // The module sits at 480 on the enemy side with tgt as its parent station, and the beam is
        // then aimed at the module instead of tgt.
        ShipAPI module = Fixture.ship("grappleModule", 1, 480, 0);
        module.parentStation = tgt;
        tgt.childModules.add(module);
        b.damageTarget = module;
        run(new KT_GrapplingBeamEffect(), b, 1);
        assertEquals(-3f, tgt.velocity.x, 1e-3); // 20000/2000 * 1/3 * 0.9
        // The whole pull goes to the station, and the module itself stays still.
        assertEquals(0f, module.velocity.x);
    }

    @Test
    void wrasslingAndGrapplingFromModulePushItsStationByStationMass() {
        BeamEffectPlugin[] beams = {new KT_WrasslingBeamEffect(), new KT_GrapplingBeamEffect()};
        // Each expected push divides by the combined mass 4800 + 200 = 5000: 50000 / 5000 / 6 ≈
        // 1.667 for wrassling and 20000 / 5000 / 6 * 0.9 = 0.6 for grappling.
        float[] pushes = {50000f / 5000 / 6, 20000f / 5000 / 6 * 0.9f};
        for (int i = 0; i < 2; i++) {
            BeamAPI b = beam("station" + i);
            ShipAPI station = Fixture.ship("station" + i, 0, 0, 0);
            station.mass = 4800f;
            // The firing ship becomes a 200-mass module of the new station, so the beam fires from
            // a module rather than from a standalone ship.
            src.mass = 200f;
            src.parentStation = station;
            station.childModules.add(src);
            run(beams[i], b, 1);
            assertEquals(pushes[i], station.velocity.x, 1e-3);
            // The module that fires does not move itself, because the push lands on its station.
            assertEquals(0f, src.velocity.x);
        }
    }

    /**
     * Runs single frames, at most twenty, until the effect has shrunk the beam width from 60 to
     * zero. The link must be announced with "Linked!" and must leave the width at zero.
     */
    private BeamAPI link(KT_TKRayEffect tk, String id) {
        BeamAPI b = beam(id);
        src.fluxTracker.maxFlux = 10000f;
        b.weapon.fluxCostToFire = 100f;
        b.width = 60f;
        for (int i = 0; i < 20 && b.width > 0f; i++) run(tk, b, 1);
        assertTrue(eng.events.contains("text Linked!"));
        assertEquals(0f, b.width);
        return b;
    }

    @Test
    void tkRayLinksThenDragsAndCostsFlux() {
        KT_TKRayEffect tk = new KT_TKRayEffect();
        BeamAPI b = link(tk, "tk");
        run(tk, b, 1);
        assertTrue(tgt.velocity.length() > 0f);
        // The one drag frame after linking is expected to charge the shooter 8 flux, on a ship
        // with 10000 max flux and a 100 firing cost.
        assertEquals(8f, src.fluxTracker.currFlux, 1e-4);
    }

    @Test
    void tkRayAimsAnEnemyOutsideANarrowArcWithoutHanging() {
        KT_TKRayEffect tk = new KT_TKRayEffect();
        BeamAPI b = link(tk, "tkNarrow");
        b.weapon.arc = 10f;
        // With a 10° arc facing 180°, the enemy at 0° lies far outside the arc the weapon can aim
        // into.
        b.weapon.currAngle = 180f;
        // The preemptive timeout turns an endless aiming loop into a failure instead of a stuck
        // run.
        assertTimeoutPreemptively(java.time.Duration.ofSeconds(5), () -> run(tk, b, 1));
        assertTrue(tgt.velocity.length() > 0f);
    }

    @Test
    void tkRayLinkBreaksOnLowFreeFlux() {
        KT_TKRayEffect tk = new KT_TKRayEffect();
        BeamAPI b = link(tk, "tkBreak");
        src.fluxTracker.currFlux = 9960f; // 40 free, under half the firing cost
        run(tk, b, 1);
        assertTrue(eng.events.contains("text Link broken!"));
        // Breaking the link puts the beam back to the effect's original width.
        assertEquals(KT_TKRayEffect.ORIGINAL_WIDTH, b.width);
    }

    @Test
    void tkRayArcsThinPast500FromTheAimPoint() {
        KT_TKRayEffect tk = new KT_TKRayEffect();
        BeamAPI b = link(tk, "tkArc");
        // Making the shooter the player ship with autopilot on and giving it a mouse target gives
        // the effect an aim point.
        eng.playerShip = src;
        eng.uiAutopilotOn = true;
        // The aim point (200,0) is 300 from the target at 500, which is within 500, so the arc is
        // drawn at width 20.
        src.mouseTarget.set(200, 0);
        run(tk, b, 12);
        assertTrue(eng.events.contains("arc visual 20.0"));
        eng.events.clear();
        // The aim point (-300,0) is 800 from the target, beyond 500, so the arc thins to width 5.
        src.mouseTarget.set(-300, 0);
        run(tk, b, 12);
        assertTrue(eng.events.contains("arc visual 5.0"), "" + eng.events);
    }

    @Test
    void bigBullyPushesAndArcsIntoHull() {
        BeamAPI b = beam("bigBully");
        b.damage.damage = 100f;
        b.damage.fluxComponent = 50f;
        // Forty alternating frames give twenty damage ticks, enough for the effect to push and
        // also to throw an arc.
        run(new KT_BigBullyBeamEffect(), b, 40);
        assertTrue(tgt.velocity.x > 0f && src.velocity.x < 0f);
        // The arc is expected to carry the beam's own damage of 100 and its flux component of 50
        // as EMP.
        assertTrue(eng.events.contains("arc 100.0 emp 50.0"));
    }

    @Test
    void bigBullyWearsDownMissileThenFlamesItOut() {
        BeamAPI b = beam("bigBullyMissile");
        MissileAPI m = new MissileAPI();
        m.location.set(500, 0);
        m.empResistance = 2;
        b.damageTarget = m;
        // Two hundred frames must wear the missile's EMP resistance from 2 down to 0 and then
        // flame the missile out.
        run(new KT_BigBullyBeamEffect(), b, 200);
        assertEquals(0, m.empResistance);
        assertTrue(m.flamedOut);
    }

    @Test
    void chadPushesAndOverloadsOnHull() {
        BeamAPI b = beam("chad");
        run(new KT_ChadBeamEffect(), b, 1);
        assertEquals(38.75f, tgt.velocity.x, 1e-3); // 100000/1000 * 0.5 * 0.775
        assertEquals(-38.75f, src.velocity.x, 1e-3);
        assertEquals(16f, tgt.fluxTracker.overloadTime); // frigate
        // Besides the 16 s overload, the hull hit must also flame out the target's engines.
        assertTrue(tgt.engineController.flamedOut);
    }

    @Test
    void chadRecentlyOverloadedShipResists() {
        BeamAPI b = beam("chadResist");
        KT_ChadBeamEffect chad = new KT_ChadBeamEffect();
        run(chad, b, 1);
        tgt.fluxTracker.overloadTime = 0f;
        // These are frames 1 and 2: only frame 2 carries a tick, so the target is pushed once more
        // but, having been overloaded recently, is not overloaded again.
        run(chad, b, 2);
        assertEquals(77.5f, tgt.velocity.x, 1e-3); // pushed twice
        assertFalse(tgt.fluxTracker.isOverloaded());
    }

    @Test
    void chadShieldHitPullsAQuarterWithoutOverload() {
        BeamAPI b = beam("chadShield");
        shield(tgt);
        run(new KT_ChadBeamEffect(), b, 1);
        // A shield hit turns the push into a pull toward the shooter, a quarter as strong: -38.75
        // / 4 = -9.6875.
        assertEquals(-38.75f / 4, tgt.velocity.x, 1e-3);
        assertFalse(tgt.fluxTracker.isOverloaded());
    }
}
