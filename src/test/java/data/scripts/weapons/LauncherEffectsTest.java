/*
 * Tests the every-frame effects of launchers. These effects change the launching ship while it
 * fires, split or turn missiles in flight into other missiles or ships, and drive a module's
 * weapon groups. launcher() builds a fresh engine and a weapon on a side-0 ship at the origin.
 * missile() puts missiles into that engine's projectile list for the effect to find on its next
 * advance. Outcomes are read from the engine's projectile and ship lists, its recorded events and
 * the ships' stats.
 */
package data.scripts.weapons;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.combat.*;
import data.Fixture;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

class LauncherEffectsTest {
    /**
     * Engine replaced by every launcher() call, which missile() then spawns into.
     */
    static CombatEngineAPI e;

    /** A fresh engine and a launcher on a new ship of side 0 at the origin. */
    static WeaponAPI launcher(String id) {
        e = Fixture.engine();
        return Fixture.weapon(Fixture.ship(id, 0, 0, 0), id + "_w", "WS1");
    }

    static MissileAPI missile(WeaponAPI w, String spec, float x, float y, float facing, float vx, float vy) {
        return (MissileAPI) e.spawnProjectile(w.ship, w, spec, new Vector2f(x, y), facing, new Vector2f(vx, vy));
    }

    static void is(CombatEntityAPI c, float x, float y, float facing, float vx, float vy) {
        // Position, facing and velocity are compared as one array with 0.001 of slack, so a
        // failure shows all five values.
        assertArrayEquals(new float[] {x, y, facing, vx, vy},
                new float[] {c.location.x, c.location.y, c.facing, c.velocity.x, c.velocity.y}, 1e-3f);
    }

    @Test
    void bigDrillDropsShieldOrDefenseWhileFiringAndGrantsResistance() {
        WeaponAPI a = launcher("bdA");
        a.ship.shield = new ShieldAPI();
        a.firing = true;
        e.playerShip = a.ship;
        // With the player ship on autopilot, the firing ship keeps its shield up.
        e.uiAutopilotOn = true;
        new KT_BigDrillEveryFrameEffect().advance(0.1f, e, a);
        assertTrue(a.ship.shield.on);
        e.uiAutopilotOn = false;
        new KT_BigDrillEveryFrameEffect().advance(0.1f, e, a);
        // With autopilot off, a fresh effect instance on the same firing weapon drops the shield.
        assertFalse(a.ship.shield.on);

        ShipAPI b = Fixture.ship("bdB", 0, 0, 0);
        // A ship with this system id has its defense and system disabled while firing, instead of
        // losing its shield.
        b.system.id = "phaseteleporter";
        WeaponAPI w = Fixture.weapon(b, "bdB_w", "WS1");
        w.firing = true;
        KT_BigDrillEveryFrameEffect d = new KT_BigDrillEveryFrameEffect();
        d.advance(0.1f, e, w);
        assertTrue(b.defenseDisabled && b.shipSystemDisabled);
        w.firing = false;
        d.advance(0.1f, e, w);
        assertTrue(b.defenseDisabled);
        d.advance(0.15f, e, w);
        // The disable outlasts the firing by more than 0.1 s and is gone once 0.25 s have passed
        // without firing.
        assertFalse(b.defenseDisabled || b.shipSystemDisabled);

        KT_BigDrillEveryFrameEffect.incrementResistTime(w);
        d.advance(0.1f, e, w);
        // While the granted resistance lasts, hull and armor both take 0.2 times normal damage.
        assertEquals(0.2f, b.mutableStats.getHullDamageTakenMult().getModifiedValue(), 1e-6f);
        assertEquals(0.2f, b.mutableStats.getArmorDamageTakenMult().getModifiedValue(), 1e-6f);
        d.advance(0.6f, e, w);
        d.advance(0.1f, e, w);
        // After a further 0.7 s the multipliers are back to 1.
        assertEquals(1f, b.mutableStats.getHullDamageTakenMult().getModifiedValue());
    }

    @Test
    void triceratorpSplitsNearAnEnemyAndSlowsItsCarrierPerLoadedRound() {
        WeaponAPI w = launcher("tri");
        w.ammo = 2;
        w.ship.mutableStats.getMaxSpeed().base = 100;
        Fixture.ship("triFoe", 1, 300, 0).collisionRadius = 50;
        Fixture.ship("triFoe2", 1, 300, 0).collisionRadius = 50; // both ahead in the same frame: still one split
        MissileAPI t = missile(w, "KT_triceratorp_torp", 100, 0, 0, 100, 0);
        // A flight time of 2 puts the torpedo past whatever age it needs before splitting, unlike
        // the 0.4 in the next test.
        t.flightTime = 2;
        t.empResistance = 3;
        new KT_TriceratorpEveryFrameEffect().advance(0.1f, e, w);
        // Three horns and one core, with the torpedo itself removed.
        assertEquals(4, e.projectiles.size());
        assertFalse(e.projectiles.contains(t));
        float[] horns = new float[3];
        for (int i = 0; i < 3; i++) {
            MissileAPI h = (MissileAPI) e.projectiles.get(i);
            assertEquals("KT_triceratorp_horn", h.projectileSpecId);
            horns[i] = h.facing;
            // Each horn keeps the torpedo's position and velocity and changes only its facing.
            is(h, 100, 0, h.facing, 100, 0);
        }
        Arrays.sort(horns);
        // The horns fan at -10°, 0° and +10° around the torpedo's 0° facing.
        assertArrayEquals(new float[] {-10, 0, 10}, horns);
        MissileAPI core = (MissileAPI) e.projectiles.get(3);
        assertEquals("KT_triceratorp_core", core.projectileSpecId);
        is(core, 100, 0, 0, 100, 0);
        assertEquals(0.86f, core.flightTime, 1e-5f);
        // The core keeps the torpedo's EMP resistance of 3.
        assertEquals(3, core.empResistance);
        // With two rounds loaded, the base speed of 100 drops by 40 to 60.
        assertEquals(60f, w.ship.mutableStats.getMaxSpeed().getModifiedValue(), 1e-3f);
    }

    @Test
    void youngTriceratorpFliesOnAndAModuleSlowsItsStationDownToTheFloor() {
        WeaponAPI w = launcher("triMod");
        ShipAPI st = Fixture.ship("triSt", 0, 0, 0);
        w.ship.parentStation = st;
        w.ammo = 5;
        st.mutableStats.getMaxSpeed().base = 100;
        Fixture.ship("triFoe2", 1, 300, 0).collisionRadius = 50;
        // A 0.4 s flight time is too young to split, so the torpedo flies on with the foe in
        // reach.
        missile(w, "KT_triceratorp_torp", 100, 0, 0, 100, 0).flightTime = 0.4f;
        new KT_TriceratorpEveryFrameEffect().advance(0.1f, e, w);
        assertEquals("KT_triceratorp_torp", e.projectiles.get(0).projectileSpecId);
        assertEquals(1, e.projectiles.size());
        // Five loaded rounds would take away the whole base 100, but the station's speed stops at
        // its floor of 10.
        assertEquals(10f, st.mutableStats.getMaxSpeed().getModifiedValue(), 1e-3f);
    }

    @Test
    void armedDrillBecomesATunnelerShip() {
        WeaponAPI w = launcher("drill");
        MissileAPI armed = missile(w, "KT_drilllauncher_drill", 30, 40, 33, 5, 6);
        // Older than 0.5 s and not spinning, unlike the two decoys below, which are too young or
        // still spinning.
        armed.elapsed = 0.6f;
        MissileAPI young = missile(w, "KT_drilllauncher_drill", 0, 0, 0, 0, 0);
        young.elapsed = 0.4f;
        MissileAPI spinning = missile(w, "KT_drilllauncher_drill", 0, 0, 0, 0, 0);
        spinning.elapsed = 0.6f;
        spinning.angularVelocity = 5;
        new KT_DrillLauncherEveryFrameEffect().advance(0.1f, e, w);
        // Only the armed drill leaves the projectile list, and the order of the others stays the
        // same.
        assertEquals(Arrays.asList(young, spinning), e.projectiles);
        assertEquals(2, e.ships.size());
        ShipAPI d = e.ships.get(1);
        assertTrue(d.id.startsWith("KT_tinytunneler_Standard"), d.id);
        assertEquals(0, d.owner);
        // The tunneler takes over the drill's position, facing and velocity.
        is(d, 30, 40, 33, 5, 6);
    }

    @Test
    void drillLauncherSmokeUsesHardpointOrTurretOffsets() {
        for (boolean hp : new boolean[] {true, false}) {
            WeaponAPI w = launcher("smoke" + hp);
            w.location.set(100, 50);
            w.slot.hardpoint = hp;
            w.currAngle = 40;
            // A cooldown that never runs out keeps smoke coming through all hundred frames.
            w.cooldownRemaining = 1;
            KT_DrillLauncherEveryFrameEffect p = new KT_DrillLauncherEveryFrameEffect();
            for (int i = 0; i < 100; i++) p.advance(0.1f, e, w);
            float a = (hp ? KT_DrillLauncherEveryFrameEffect.HP_SMOKE1 : KT_DrillLauncherEveryFrameEffect.TURRET_SMOKE1).length();
            float b = (hp ? KT_DrillLauncherEveryFrameEffect.HP_SMOKE2 : KT_DrillLauncherEveryFrameEffect.TURRET_SMOKE2).length();
            assertFalse(e.events.isEmpty());
            for (String ev : e.events) {
                // Drops the six-character event prefix and splits the rest into the smoke's x and
                // y.
                String[] xy = ev.substring(6).split(",");
                double d = Math.hypot(Float.parseFloat(xy[0]) - 100, Float.parseFloat(xy[1]) - 50);
                // Turning an offset by 40° does not change its length, so the distance from the
                // weapon at (100,50) shows which of the two offsets produced a puff.
                assertTrue(Math.abs(d - a) < 0.01 || Math.abs(d - b) < 0.01, hp + " " + ev + " at " + d);
            }
        }
    }

    @Test
    void kiteDeploysAsAShipOnceClearOfFriends() {
        WeaponAPI w = launcher("kite");
        // The launching ship's 100 shield radius makes the kite at 120 still too close to convert.
        w.ship.shieldRadiusEvenIfNoShield = 100;
        MissileAPI m = missile(w, "KT_kitelauncher_kite", 120, 0, 15, 7, 8);
        m.elapsed = 1;
        KT_KiteLauncherEveryFrameEffect p = new KT_KiteLauncherEveryFrameEffect();
        p.advance(0.1f, e, w);
        assertEquals(1, e.projectiles.size());
        m.location.set(500, 0);
        p.advance(0.1f, e, w);
        assertTrue(e.projectiles.isEmpty());
        ShipAPI k = e.ships.get(1);
        assertTrue(k.id.startsWith("KT_kite_Standard"), k.id);
        is(k, 500, 0, 15, 7, 8);
        // The new kite ship gets exactly one accelerate command.
        assertEquals(Arrays.asList("ACCELERATE " + k.id + " 0"), e.events);
    }

    @Test
    void headControllerDrivesTheModuleGroupOfItsDigitForThePlayer() {
        WeaponAPI w = launcher("head");
        ShipAPI s = w.ship, mod = Fixture.ship("headMod", 0, 0, 0);
        s.childModules.add(mod);
        // The digit 2 at the end of the id selects the module's weapon group at index 1, the
        // second group.
        w.id = "KT_headcontroller2";
        mod.weaponGroups.add(new WeaponGroupAPI());
        WeaponGroupAPI g2 = new WeaponGroupAPI();
        mod.weaponGroups.add(g2);
        WeaponGroupAPI sel = new WeaponGroupAPI();
        sel.weapons.add(w);
        s.weaponGroups.add(sel);
        s.selectedGroup = sel;
        e.playerShip = s;
        e.uiAutopilotOn = true;
        w.firing = true;
        missile(w, "KT_headcontroller_shot", 0, 0, 0, 0, 0);
        KT_HeadControllerEveryFrameEffect p = new KT_HeadControllerEveryFrameEffect();
        p.advance(0.1f, e, w);
        assertTrue(e.projectiles.isEmpty());
        // The missile is removed and the module holds fire for a frame while its group is driven
        // by commands.
        assertTrue(mod.holdFireOneFrame);
        assertEquals(Arrays.asList("SELECT_GROUP headMod 1", "FIRE headMod 1"), e.events);
        e.events.clear();
        w.firing = false;
        // Not firing, but the selected group has autofire on while the module already has g2
        // selected, so the only command is to toggle autofire on that group.
        sel.autofiring = true;
        mod.selectedGroup = g2;
        p.advance(0.1f, e, w);
        assertEquals(Arrays.asList("TOGGLE_AUTOFIRE headMod 1"), e.events);
    }

    @Test
    void flushpipeReappearsBehindAShipItFlanks() {
        WeaponAPI w = launcher("flush");
        ShipAPI foe = Fixture.ship("flushFoe", 1, 300, 0);
        foe.collisionRadius = 100;
        foe.facing = 315; // 45 degrees off across the 0/360 seam: no flank
        MissileAPI m = missile(w, "KT_flushpipe_torp", 0, 0, 0, 400, 0);
        m.flightTime = 2;
        m.empResistance = 4;
        KT_FlushpipeEveryFrameEffect p = new KT_FlushpipeEveryFrameEffect();
        p.advance(0.1f, e, w);
        assertEquals(Arrays.asList(m), e.projectiles);
        foe.facing = 180;
        // A second foe in reach in the same frame must still produce only one flank.
        ShipAPI foe2 = Fixture.ship("flushFoe2", 1, 300, 0); // a second ship in reach the same frame
        foe2.collisionRadius = 100;
        foe2.facing = 180;
        p.advance(0.1f, e, w);
        assertFalse(e.projectiles.contains(m));
        assertEquals(1, e.projectiles.stream().filter(x -> x.projectileSpecId.equals("KT_flushpipe_behind")).count());
        MissileAPI b = (MissileAPI) e.projectiles.get(0);
        assertEquals("KT_flushpipe_behind", b.projectileSpecId);
        // It appears at 600, beyond the foe at 300, turned to 180° with its velocity reversed to
        // -400.
        is(b, 600, 0, 180, -400, 0);
        assertEquals(2f, b.flightTime);
        // The reappearing torpedo keeps the original's flight time and EMP resistance.
        assertEquals(4, b.empResistance);
        long arcs = e.events.stream().filter(s -> s.startsWith("arc visual")).count();
        // Between two and four visual arcs mark the jump.
        assertTrue(arcs >= 2 && arcs <= 4, "" + arcs);
    }
}
