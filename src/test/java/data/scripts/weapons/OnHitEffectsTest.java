/*
 * Tests on-hit effects by calling each plugin once, at a hit point 50 short of an enemy frigate,
 * for both shield hits and hull hits. setup() builds a fresh engine, the two ships and a
 * projectile. hit() always reports the hit at (450,0). Outcomes are read from the engine's ships,
 * projectiles and text events, from ship velocity and hitpoints, and from the static trackers kept
 * by the drill and armor classes.
 */
package data.scripts.weapons;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.combat.*;
import data.Fixture;
import data.hullmods.KT_TinyArmor;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

class OnHitEffectsTest {
    private CombatEngineAPI eng;
    private ShipAPI src, tgt;
    private DamagingProjectileAPI proj;

    /** Shooter at (0,0), enemy frigate (mass 1000) at (500,0), projectile at the hit point (450,0). */
    private void setup(String id) {
        eng = Fixture.engine();
        src = Fixture.ship(id + "s", 0, 0, 0);
        tgt = Fixture.ship(id + "t", 1, 500, 0);
        proj = new DamagingProjectileAPI();
        proj.source = src;
        proj.weapon = Fixture.weapon(src, "w", "s");
        proj.location.set(450, 0);
    }

    private void hit(OnHitEffectPlugin p, boolean shieldHit) {
        // The hit is always reported at (450,0), where the projectile sits.
        p.onHit(proj, tgt, new Vector2f(450, 0), shieldHit, null, eng);
    }

    private int count(String event) {
        int n = 0;
        // Counts exact matches only, so events with other damage or EMP values are not counted.
        for (String e : eng.events) if (e.equals(event)) n++;
        return n;
    }

    @Test
    void beeShotSpawnsBeeWingOnHullHit() {
        setup("bee");
        hit(new KT_BeeShotOnHitEffect(), false);
        // The shooter, the target and the new bee wing.
        assertEquals(3, eng.ships.size());
        ShipAPI bee = eng.ships.get(2);
        assertTrue(bee.id.startsWith("KT_beemaker_Beemaker3"));
        // The bee is on the shooter's side and starts at the hit point.
        assertEquals(0, bee.owner);
        assertEquals(new Vector2f(450, 0), bee.location);
    }

    @Test
    void beeShotSpawnsNothingOnShieldOrAlly() {
        setup("beeNone");
        hit(new KT_BeeShotOnHitEffect(), true);
        // The shield hit above has already run; this hull hit now lands on an ally.
        tgt.ally = true;
        hit(new KT_BeeShotOnHitEffect(), false);
        // Still only the shooter and the target, so neither hit made a bee.
        assertEquals(2, eng.ships.size());
    }

    @Test
    void magmaShieldHitSplitsDamageIntoHalfSpeedPieces() {
        setup("magma");
        // Projectile speed 50 and velocity 200 let the piece speed of 100, half the shot's speed,
        // be told apart from the engine speed.
        eng.projectileSpeed = 50f;
        proj.baseDamageAmount = 100f;
        proj.velocity.set(200, 0);
        for (int r = 0; r < 30; r++) {
            eng.projectiles.clear();
            hit(new KT_MagmaOnHitEffect(), true);
            int sum = 0;
            for (DamagingProjectileAPI p : eng.projectiles) {
                // Removing the prefix "KT_magma" leaves the piece size, which must be a multiple
                // of 5 between 5 and 50.
                int d = Integer.parseInt(p.projectileSpecId.substring("KT_magma".length()));
                assertTrue(d >= 5 && d <= 50 && d % 5 == 0, p.projectileSpecId);
                assertEquals(100f, p.velocity.length(), 1e-3);
                assertEquals(new Vector2f(450, 0), p.location);
                sum += d;
            }
            // each piece takes twice its size from what is left, until under 10 remains
            assertTrue(sum <= 100 && 2 * sum > 90, "sum " + sum);
        }
    }

    @Test
    void magmaHullHitDoesNotSplit() {
        setup("magmaHull");
        hit(new KT_MagmaOnHitEffect(), false);
        assertTrue(eng.projectiles.isEmpty());
    }

    @Test
    void lilDrillHullHitCountsBySizeAndMarksTarget() {
        setup("lilDrill");
        hit(new KT_LilDrillOnHitEffect(), false);
        // The key is the shooter's id, setup's "lilDrill" plus "s", and a frigate hit counts 4.
        assertEquals(4f, KT_TinyArmor.COUNT.get("lilDrills")); // frigate
        assertEquals("lilDrillt", KT_TinyArmor.TARGET.get("lilDrills"));
        // The hit also grants the shooter one increment of big-drill resistance time.
        assertEquals(KT_BigDrillEveryFrameEffect.INCREMENT, KT_BigDrillEveryFrameEffect.resistTime.get("lilDrills"));
    }

    @Test
    void lilDrillShieldHitCountsNothing() {
        setup("lilDrillShield");
        hit(new KT_LilDrillOnHitEffect(), true);
        // A shield hit adds no count for the shooter.
        assertFalse(KT_TinyArmor.COUNT.containsKey("lilDrillShields"));
    }

    @Test
    void shockSpearArcsOneToThreeTimesAndOverloadsShooter() {
        for (int r = 0; r < 30; r++) {
            setup("shock" + r);
            hit(new KT_ShockSpearOnHitEffect(), false);
            int n = count("arc 0.0 emp 100.0");
            assertTrue(n >= 1 && n <= 3, "arcs " + n);
            // The arcs must be the only events recorded.
            assertEquals(n, eng.events.size());
            // Firing the spear leaves the shooter overloaded for 0.5 s.
            assertEquals(0.5f, src.fluxTracker.overloadTime);
        }
    }

    @Test
    void thunderSpearArcsTwoToFiveTimesAndOverloadsShooter() {
        for (int r = 0; r < 30; r++) {
            setup("thunder" + r);
            hit(new KT_ThunderSpearOnHitEffect(), false);
            int n = count("arc 0.0 emp 250.0");
            assertTrue(n >= 2 && n <= 5, "arcs " + n);
            assertEquals(n, eng.events.size());
            assertEquals(0.5f, src.fluxTracker.overloadTime);
        }
    }

    private void bigRock(boolean didDamage) {
        setup("bigRock" + didDamage);
        ShipAPI module = Fixture.ship("bigRockModule" + didDamage, 1, 560, 0);
        module.mass = 500f;
        tgt.childModules.add(module);
        // The target takes half of any hull damage.
        tgt.mutableStats.getHullDamageTakenMult().modifyMult("test", 0.5f);
        proj.didDamage = didDamage;
        hit(new KT_BigRockchuckerOnHitEffect(), false);
        assertEquals(80f, tgt.velocity.x, 1e-3); // 120000 / (1000 + 500), away from the projectile
        assertEquals(0f, tgt.velocity.y, 1e-6);
    }

    @Test
    void bigRockchuckerPushesByMassAndAddsHighExplosive() {
        bigRock(true);
        // The extra 350 high explosive, halved by the multiplier, takes 175 off the 1000
        // hitpoints.
        assertEquals(1000f - 350f * 0.5f, tgt.hitpoints, 1e-3);
        assertTrue(eng.events.contains("damage 350.0 HIGH_EXPLOSIVE emp 0.0"));
    }

    @Test
    void bigRockchuckerAddsNoDamageWhenShotDidNone() {
        bigRock(false);
        assertEquals(1000f, tgt.hitpoints);
        // With no damage done by the shot, there is no extra damage event and the hitpoints stay
        // at 1000.
        assertTrue(eng.events.isEmpty());
    }

    @Test
    void meteorFistShovesShooterBackAndTargetForward() {
        setup("meteor");
        tgt.mass = 3000f;
        hit(new KT_MeteorFistOnHitEffect(), false);
        // The shooter is thrown back 75, against the direction of the shot.
        assertEquals(-75f, src.velocity.x, 1e-3);
        assertEquals(100000f / 3000f * 0.25f, tgt.velocity.x, 1e-3); // mass 1000 vs 3000
    }
}
