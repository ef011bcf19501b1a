/*
 * Tests the every-frame effects of projectile weapons. Each effect swaps or splits the shot the
 * host has just spawned, adds recoil or mass, or tracks which targets it hit. gun() builds a fresh
 * engine with projectile speed 1000 and a weapon with known muzzle offsets. fire() copies the
 * host's order of steps: spend ammo, spawn the shot, then advance the effect. The helpers filter
 * projectiles by spec prefix and check ranges, speeds and positions.
 */
package data.scripts.weapons;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.combat.*;
import data.Fixture;
import java.util.*;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

class GunEffectsTest {
    /**
     * Engine replaced by every gun() call and shared by the static helpers, so each test uses only
     * the engine of its latest gun().
     */
    static CombatEngineAPI e;

    /** Engine whose projectiles leave at 1000; a gun at the origin, turret muzzle 10, hardpoint 20. */
    static WeaponAPI gun(String id, float angle, int ammo) {
        e = Fixture.engine();
        e.projectileSpeed = 1000f;
        WeaponAPI w = Fixture.weapon(Fixture.ship(id, 0, 0, 0), id + "_w", "WS1");
        w.currAngle = angle;
        w.ammo = ammo;
        // Rotated by the weapon angle, these offsets fix the expected muzzle: at 90° the turret
        // offset (10,0) becomes (0,10).
        w.spec.turretFireOffsets.add(new Vector2f(10, 0));
        w.spec.hardpointFireOffsets.add(new Vector2f(20, 0));
        return w;
    }

    /** The weapon's own projectile, as the host spawns it the frame the weapon fires. */
    static DamagingProjectileAPI shot(WeaponAPI w, String spec) {
        // Spawned at the weapon's location and angle and given the ship's velocity, so a
        // replacement shot is expected to reuse this location.
        return (DamagingProjectileAPI) e.spawnProjectile(w.ship, w, spec, w.location, w.currAngle, w.ship.velocity);
    }

    /**
     * The ammo drop comes before the shot and the advance because some effects read ammo to decide
     * how to act.
     */
    static void fire(EveryFrameWeaponEffectPlugin p, WeaponAPI w, String spec) {
        w.ammo--;
        shot(w, spec);
        p.advance(0.05f, e, w);
    }

    /**
     * Selects this engine's projectiles whose spec id starts with the prefix, which is how the
     * tests count pieces by kind.
     */
    static List<DamagingProjectileAPI> of(String prefix) {
        return e.projectiles.stream().filter(p -> p.projectileSpecId.startsWith(prefix)).collect(Collectors.toList());
    }

    static void in(float v, float lo, float hi) {
        // Inclusive range check with 0.001 of slack at each end, so bounds like 82.5 still pass
        // under float rounding.
        assertTrue(v >= lo - 1e-3f && v <= hi + 1e-3f, v + " not in [" + lo + ", " + hi + "]");
    }

    static float speed(DamagingProjectileAPI p) {
        return p.velocity.length();
    }

    static void at(DamagingProjectileAPI p, float x, float y) {
        assertEquals(x, p.location.x, 1e-3f);
        assertEquals(y, p.location.y, 1e-3f);
    }

    @Test
    void boomstickTurnsAShotIntoSixteenShellsRecoilsAndHoldsAfterReload() {
        WeaponAPI w = gun("boom", 90, 2);
        w.ship.mass = 800;
        KT_BoomstickEveryFrameEffect p = new KT_BoomstickEveryFrameEffect();
        // An advance with no shot in flight must leave the cooldown at zero.
        p.advance(0.05f, e, w);
        assertEquals(0f, w.cooldownRemaining);
        fire(p, w, "KT_boomstick_shot");
        assertEquals(8, of("KT_boomstick_he").size());
        assertEquals(8, of("KT_boomstick_ki").size());
        // Sixteen in total means the spawned boomstick shot itself has been removed.
        assertEquals(16, e.projectiles.size());
        for (DamagingProjectileAPI s : e.projectiles) {
            // At 90° the turret muzzle offset (10,0) rotates to (0,10).
            at(s, 0, 10);
            // Shells spread at most 7.5° to either side of the 90° barrel.
            in(s.facing, 82.5f, 97.5f);
            in(speed(s), 900, 1100);
        }
        // Recoil pushes the 800-mass ship opposite to the 90° firing direction, which is 2 along
        // -y.
        assertEquals(-2f, w.ship.velocity.y, 1e-4f);
        fire(p, w, "KT_boomstick_shot");
        // Setting ammo back to 1 after the second shot stands for a reload, and the cooldown must
        // then be held at 0.5.
        w.ammo = 1;
        p.advance(0.05f, e, w);
        assertEquals(0.5f, w.cooldownRemaining);
    }

    @Test
    void blunderbussVolleyFromAHardpointModulePushesTheStation() {
        WeaponAPI w = gun("blun", 0, 3);
        // On a hardpoint the (20,0) offset applies, so at 0° every shell should leave from (20,0).
        w.slot.hardpoint = true;
        ShipAPI st = Fixture.ship("blunSt", 0, 0, 0);
        w.ship.mass = 600;
        w.ship.parentStation = st;
        st.childModules.add(w.ship);
        KT_BlunderbussEveryFrameEffect p = new KT_BlunderbussEveryFrameEffect();
        p.advance(0.05f, e, w);
        fire(p, w, "KT_blunderbuss_shot");
        assertTrue(of("KT_blunderbuss_shot").isEmpty());
        assertEquals(32, of("KT_blunderbuss_he").size());
        assertEquals(32, of("KT_blunderbuss_ki").size());
        // The numbers of rock and debris pieces vary but must stay within these inclusive ranges.
        in(of("KT_blunderbuss_rockchucker").size(), 0, 2);
        in(of("KT_blunderbuss_debrischucker").size(), 2, 6);
        for (DamagingProjectileAPI s : e.projectiles) {
            at(s, 20, 0);
            // The spread is checked through the direction of each piece's velocity, not through
            // its facing.
            in((float) Math.toDegrees(Math.atan2(s.velocity.y, s.velocity.x)), -15, 15);
            in(speed(s), 800, 1200);
        }
        // The 600-mass module's recoil lands on its station as -8 along x, and the module itself
        // does not move.
        assertEquals(-8f, st.velocity.x, 1e-4f);
        assertEquals(0f, w.ship.velocity.x);
    }

    @Test
    void bottleRocketSwapsEachRocketForATintedSpinningOne() {
        WeaponAPI w = gun("bottle", 0, 100);
        // Rockets leave at 500, so each swapped rocket's speed is checked within 350–650.
        e.projectileSpeed = 500;
        w.location.set(5, 5);
        KT_BottleRocketEveryFrameEffect p = new KT_BottleRocketEveryFrameEffect();
        p.advance(0.05f, e, w);
        Set<String> tints = new HashSet<String>();
        for (int i = 0; i < 60; i++) {
            fire(p, w, "KT_bottlerocket_rocket");
            // The last projectile after each fire is the tinted rocket that replaces the one just
            // spawned.
            DamagingProjectileAPI r = e.projectiles.get(e.projectiles.size() - 1);
            tints.add(r.projectileSpecId);
            at(r, 5, 5);
            in(r.facing, -15, 15);
            in(speed(r), 350, 650);
            in(r.angularVelocity, -150, 150);
        }
        // Over sixty rockets every one of the three tints has to appear, and no other tint.
        assertEquals(new HashSet<String>(Arrays.asList("KT_bottlerocket_red", "KT_bottlerocket_green",
                "KT_bottlerocket_orange")), tints);
        // Exactly sixty left means each original rocket was removed when its replacement was made.
        assertEquals(60, e.projectiles.size());
    }

    @Test
    void rockchuckerSwapsTheRockForASpinningDummyAtTheMuzzle() {
        WeaponAPI w = gun("rock", 90, 0);
        fire(new KT_RockchuckerEveryFrameEffect(), w, "KT_rockchucker_rock");
        assertEquals(1, e.projectiles.size());
        DamagingProjectileAPI r = e.projectiles.get(0);
        assertTrue(r.projectileSpecId.matches("KT_rockchucker_dummy[123]"), r.projectileSpecId);
        // The dummy rock keeps no link back to the weapon.
        assertNull(r.weapon);
        // At 90° the turret offset puts the dummy at (0,10).
        at(r, 0, 10);
        in(speed(r), 950, 1050);
        in(r.angularVelocity, -500, 500);
    }

    @Test
    void bigRockchuckerSplitsTheRockIntoOneBigAndFiveSmall() {
        WeaponAPI w = gun("bigrock", 0, 0);
        // This rock is spawned without fire(), so ammo is not spent; it is then moved to (50,0)
        // and turned to face 30° before the effect runs.
        DamagingProjectileAPI rock = shot(w, "KT_bigrockchucker_rock");
        rock.location.set(50, 0);
        rock.facing = 30;
        new KT_BigRockchuckerEveryFrameEffect().advance(0.05f, e, w);
        List<DamagingProjectileAPI> big = of("KT_bigrockchucker_dummy"), small = of("KT_rockchucker_dummy");
        assertEquals(1, big.size());
        assertEquals(5, small.size());
        assertEquals(6, e.projectiles.size());
        assertEquals(30f, big.get(0).facing);
        in(speed(big.get(0)), 950, 1050);
        for (DamagingProjectileAPI s : small) {
            in(s.facing, 7.5f, 52.5f);
            in(speed(s), 800, 1700);
        }
        for (DamagingProjectileAPI s : e.projectiles) {
            at(s, 50, 0);
            in(s.angularVelocity, -500, 500);
        }
    }

    @Test
    void magmaBlasterSplitsTheShotIntoFluffAndPiecesSummingToItsDamage() {
        WeaponAPI w = gun("magma", 0, 0);
        w.spec.derivedStats.damagePerShot = 100;
        shot(w, "KT_magma_shot").location.set(40, 0);
        new KT_MagmaBlasterEveryFrameEffect().advance(0.05f, e, w);
        int fluff = 0, damage = 0;
        for (DamagingProjectileAPI s : e.projectiles) {
            if (s.projectileSpecId.equals("KT_magmafluff")) fluff++;
            else damage += 2 * Integer.parseInt(s.projectileSpecId.substring(8));
            at(s, 40, 0);
            in(s.facing, -10, 10);
            in(speed(s), 600, 1400);
        }
        in(fluff, 1, 25);
        // The pieces must add up exactly to the 100 damage per shot, while the fluff pieces add
        // nothing.
        assertEquals(100, damage);
    }

    @Test
    void magmaBlasterAndHoseDropARemainderBelowTheCheapestPiece() {
        EveryFrameWeaponEffectPlugin[] effects = {new KT_MagmaBlasterEveryFrameEffect(), new KT_MagmaHoseEveryFrameEffect()};
        for (EveryFrameWeaponEffectPlugin p : effects) {
            WeaponAPI w = gun("rest", 0, 0);
            // Twenty-five damage splits into pieces totalling 20, so a remainder of 5, below the
            // cheapest piece, is dropped.
            w.spec.derivedStats.damagePerShot = 25;
            shot(w, "KT_magma_shot");
            // The timeout makes a loop that never uses up the remainder fail instead of hang.
            assertTimeoutPreemptively(java.time.Duration.ofSeconds(5), () -> p.advance(0.05f, e, w));
            int damage = 0;
            for (DamagingProjectileAPI s : e.projectiles) {
                // Removing every non-digit leaves the piece size, or nothing for fluff and for the
                // original shot, which then add nothing.
                String n = s.projectileSpecId.replaceAll("\\D", "");
                if (!n.isEmpty()) damage += 2 * Integer.parseInt(n);
            }
            assertEquals(20, damage);
        }
    }

    @Test
    void magmaHoseBlendsSpeedsOfShotsWithinHalfASecond() {
        WeaponAPI w = gun("hose", 0, 0);
        w.spec.derivedStats.damagePerShot = 200;
        KT_MagmaHoseEveryFrameEffect p = new KT_MagmaHoseEveryFrameEffect();
        // A first one-second frame with no shot puts any earlier shot outside the half-second
        // window.
        p.advance(1f, e, w);
        shot(w, "KT_magma_shot");
        p.advance(0.05f, e, w);
        int first = e.projectiles.size();
        shot(w, "KT_magma_shot");
        p.advance(0.05f, e, w);
        int damage = 0;
        for (int i = 0; i < e.projectiles.size(); i++) {
            DamagingProjectileAPI s = e.projectiles.get(i);
            // Drops the seven-character prefix, leaving either "fluff" or the piece size.
            String n = s.projectileSpecId.substring(7);
            if (!n.equals("fluff")) {
                in(Integer.parseInt(n), 5, 30);
                damage += 2 * Integer.parseInt(n);
            }
            if (i < first) in(speed(s), 600, 1400);
            else in(speed(s) - 0.5f * speed(e.projectiles.get(i - 1)), 300, 700);
        }
        // Two shots of 200 damage each give 400.
        assertEquals(400, damage);
    }

    @Test
    void chadBeamAddsMassWhileFiringAndAgesOnlyItsOwnTargets() {
        WeaponAPI w = gun("chad", 0, 0);
        ShipAPI t = Fixture.ship("chadT", 1, 0, 0), o = Fixture.ship("chadO", 1, 0, 0);
        // Marks chadT as hit by the gun's ship and chadO as hit by chadT, so only chadT belongs to
        // this ship.
        KT_ChadBeamEveryFrameEffect.shipHit(t, w.ship);
        KT_ChadBeamEveryFrameEffect.shipHit(o, t);
        KT_ChadBeamEveryFrameEffect p = new KT_ChadBeamEveryFrameEffect();
        KT_ChadBeamEveryFrameEffect p2 = new KT_ChadBeamEveryFrameEffect(); // a second beam on the same ship
        // A second weapon with the same id on the same ship stands for another beam of the same
        // kind.
        WeaponAPI w2 = Fixture.weapon(w.ship, w.id, "WS2");
        w.firing = true;
        for (int i = 0; i < 2; i++) {
            p.advance(1f, e, w);
            p2.advance(1f, e, w2);
        }
        // While firing, the ship must weigh 3500.
        assertEquals(3500f, w.ship.mass);
        assertEquals(13f, KT_ChadBeamEveryFrameEffect.resistTracker.get("chadT"));
        assertEquals(1f, KT_ChadBeamEveryFrameEffect.messageTracker.get("chadT"));
        // chadO keeps 15 because it was hit by chadT, not by this ship; chadT's value drops to 13
        // over the two 1-second frames.
        assertEquals(15f, KT_ChadBeamEveryFrameEffect.resistTracker.get("chadO"));
        w.ship.mass = 7000;
        w.firing = false;
        p.advance(1f, e, w);
        // Once firing stops, the mass goes back to 2000 even though 7000 was set in between.
        assertEquals(2000f, w.ship.mass);
    }
}
