/*
 * Checks the missile storm and modal focus system scripts by calling their apply and unapply
 * directly on the host ship's mutable stats. The expected results are then read back from the host
 * and its one child module: stat multipliers, weapon ammo and the disabled flags. Each test builds
 * a fresh engine and a ship with a module linked both ways through Fixture. Effects that show up
 * on the module therefore prove the script reaches modules starting from the host's stats alone.
 * The call order follows a system's lifecycle: an unapply before first use, then IN, ACTIVE and
 * OUT, then a closing unapply.
 */
package data.shipsystems.scripts;

import static com.fs.starfarer.api.impl.combat.BaseShipSystemScript.State.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import data.Fixture;
import org.junit.jupiter.api.Test;

class ShipSystemsTest {
    /**
     * Calls Fixture.engine() before making any ship, then adds a module whose id is the host's
     * plus "m", linked by parent pointer and child list.
     */
    private static ShipAPI withModule(String id) {
        Fixture.engine();
        ShipAPI ship = Fixture.ship(id, 0, 0, 0);
        ShipAPI module = Fixture.ship(id + "m", 0, 0, 0);
        module.parentStation = ship;
        ship.childModules.add(module);
        return ship;
    }

    /**
     * Only the MISSILE type marks this weapon for missile storm; the first test's gun, left with
     * the default type, keeps its ammo.
     */
    private static WeaponAPI missile(ShipAPI ship, int ammo) {
        WeaponAPI w = Fixture.weapon(ship, "m", "s");
        w.type = WeaponAPI.WeaponType.MISSILE;
        w.ammo = ammo;
        return w;
    }

    /**
     * Final value of the named stat after every modifier; the unapply checks expect 1 once nothing
     * is applied.
     */
    private static float mult(ShipAPI ship, String stat) {
        return ship.mutableStats.stat(stat).getModifiedValue();
    }

    @Test
    void missileStormQuadruplesMissileRateWithUnlimitedAmmo() {
        ShipAPI ship = withModule("ms1");
        ShipAPI module = ship.childModules.get(0);
        WeaponAPI m = missile(ship, 5);
        WeaponAPI gun = Fixture.weapon(ship, "g", "g");
        gun.ammo = 7;
        KT_MissileStorm sys = new KT_MissileStorm();
        sys.apply(ship.mutableStats, "ms", ACTIVE, 1f);
        // ACTIVE at effect level 1 gives a 4x multiplier on host and module alike, which the
        // status text shows as +300% since 4 - 1 = 3.
        assertEquals(4f, mult(ship, "missileRoFMult"), 1e-5);
        assertEquals(4f, mult(module, "missileRoFMult"), 1e-5);
        // Missiles are topped up to 100000 while active, and the non-missile gun keeps its 7.
        assertEquals(100000, m.ammo);
        assertEquals(7, gun.ammo);
        // Only the module's ship system is switched off, so the host can still use its own.
        assertTrue(module.shipSystemDisabled);
        assertFalse(ship.shipSystemDisabled);
        assertEquals("missile rate of fire +300%", sys.getStatusData(0, ACTIVE, 1f).text);
    }

    @Test
    void missileStormRestoresEachWeaponsSavedAmmoOnUnapply() {
        ShipAPI ship = withModule("ms2");
        ShipAPI module = ship.childModules.get(0);
        WeaponAPI a = missile(ship, 5), b = missile(module, 3), c = missile(ship, 2);
        KT_MissileStorm sys = new KT_MissileStorm();
        MutableShipStatsAPI stats = ship.mutableStats;
        // A first unapply, with nothing saved yet, must not spoil the restore checked at the end.
        sys.unapply(stats, "ms"); // the host's call before the first use
        sys.apply(stats, "ms", IN, 0.5f);
        sys.apply(stats, "ms", ACTIVE, 1f);
        sys.apply(stats, "ms", OUT, 0.5f);
        sys.unapply(stats, "ms");
        // Each weapon, whether on the host or the module, gets back its own count, so the saved
        // ammo is kept per weapon.
        assertArrayEquals(new int[] {5, 3, 2}, new int[] {a.ammo, b.ammo, c.ammo});
        assertEquals(1f, mult(ship, "missileRoFMult"));
        assertFalse(module.shipSystemDisabled);
    }

    @Test
    void modalFocusBoostsWeaponsWhileActiveAndDropsDefenses() {
        ShipAPI ship = withModule("mf1");
        ShipAPI module = ship.childModules.get(0);
        KT_ModalFocusStats sys = new KT_ModalFocusStats();
        MutableShipStatsAPI stats = ship.mutableStats;
        // Defenses on both ships and the module's system are already off during IN, before any
        // weapon boost is checked.
        sys.apply(stats, "mf", IN, 0.5f);
        assertTrue(ship.defenseDisabled && module.defenseDisabled && module.shipSystemDisabled);
        assertFalse(ship.shipSystemDisabled);
        sys.apply(stats, "mf", ACTIVE, 1f);
        for (ShipAPI s : new ShipAPI[] {ship, module}) {
            // 1.5 means +50% ballistic rate of fire. Recoil falls to 0.67, turn rate doubles and
            // flux dissipation rises by half, all under source id "mf" on both ships.
            assertEquals(1.5f, mult(s, "ballisticRoFMult"), 1e-5);
            assertEquals(0.67f, mult(s, "recoilPerShotMult"), 1e-5);
            assertEquals(2f, s.mutableStats.getWeaponTurnRateBonus().getMultStatMod("mf").value);
            assertEquals(1.5f, s.mutableStats.getFluxDissipation().getMultStatMod("mf").value);
        }
        sys.apply(stats, "mf", OUT, 0.5f);
        // After OUT the module's energy rate of fire is back to 1, but the host's defenses stay
        // off until unapply.
        assertEquals(1f, mult(module, "energyRoFMult"));
        assertTrue(ship.defenseDisabled);
        sys.unapply(stats, "mf");
        assertFalse(ship.defenseDisabled || module.defenseDisabled || module.shipSystemDisabled);
        assertEquals("weapon rate of fire +50%", sys.getStatusData(0, ACTIVE, 1f).text);
        // Index 0 is the weapon buff text, while the entry at index 3 is flagged as a penalty.
        assertTrue(sys.getStatusData(3, ACTIVE, 1f).isPenalty);
    }

    @Test
    void modalFocusSkipsDeadModuleAndKeepsDefensesOffWithoutCR() {
        ShipAPI ship = withModule("mf2");
        ShipAPI module = ship.childModules.get(0);
        // A module at zero hitpoints and a host at zero CR set up the two edge cases checked
        // below.
        module.hitpoints = 0f;
        ship.currentCR = 0f;
        KT_ModalFocusStats sys = new KT_ModalFocusStats();
        sys.apply(ship.mutableStats, "mf", IN, 0.5f);
        sys.apply(ship.mutableStats, "mf", ACTIVE, 1f);
        // The dead module receives no "mf" modifier at all.
        assertNull(module.mutableStats.getMissileRoFMult().getMultStatMod("mf"));
        sys.unapply(ship.mutableStats, "mf");
        // With zero CR the host's defenses stay off even after unapply, while the skipped module
        // is not left disabled.
        assertTrue(ship.defenseDisabled);
        assertFalse(module.defenseDisabled);
    }
}
