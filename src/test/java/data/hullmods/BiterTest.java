/*
 * Tests the biter hull mod on hand-built ships in a fresh engine, calling advanceInCombat frame by
 * frame while the ship system state is switched by hand. The biter has a bite guide and two docked
 * jaws whose slot angles mirror each other, and the prey's bounds cross both jaws. The checks
 * cover the jaw swing from rest out to 120 degrees and back, the pull and the damage resistance
 * while biting, letting go once the system idles or the bite is done, the single blast when both
 * jaws die, and the description text.
 */
package data.hullmods;

import static data.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.combat.BoundsAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.api.combat.WeaponSlotAPI;

import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector2f;

class BiterTest {
    /**
     * biter() overwrites these on each call, so they always hold the jaws of the most recently
     * built biter.
     */
    private ShipAPI skull, mandible;

    /** A biter at (0, 0) with its bite guide and both jaws docked at rest; each jaw's bite edge runs from x 300 to 400. */
    private ShipAPI biter(String id) {
        ShipAPI ship = ship(id, 0, 0, 0);
        weapon(ship, "guide", "BITE_GUIDE");
        // The skull rests at +77 degrees and y 20, the mandible at -77 and y -20; 77 is the rest
        // angle checked after release.
        skull = jaw(ship, id + "s", "SKULL", 77, 20, "DECORATIVE");
        mandible = jaw(ship, id + "m", "MANDIBLE", -77, -20, "MOLARFINDER");
        return ship;
    }

    private ShipAPI jaw(ShipAPI ship, String id, String slot, float angle, float y, String molar) {
        ShipAPI jaw = ship(id, 0, 300, y);
        // The jaw is linked both ways, through parentStation and through the parent's
        // childModules, so the code under test can reach it from either side.
        jaw.parentStation = ship;
        jaw.stationSlot = new WeaponSlotAPI();
        jaw.stationSlot.id = slot;
        jaw.stationSlot.angle = angle;
        weapon(jaw, "lip", "LIPFINDER");
        weapon(jaw, "molar", molar).location.x = 400;
        ship.childModules.add(jaw);
        return jaw;
    }

    private static MutableStat hullMult(ShipAPI s) {
        return s.getMutableStats().getHullDamageTakenMult();
    }

    @Test
    void biteOpensClosesGrapplesShipCrossingBothJawsAndLetsGoOnRelease() {
        engine();
        ShipAPI ship = biter("biter1");
        ShipAPI prey = ship("prey1", 1, 400, 0);
        prey.exactBounds = new BoundsAPI();
        // A vertical edge at x 350, running from y -100 to 100, crosses both jaws' bite edges (x
        // 300 to 400, at y 20 and -20).
        prey.exactBounds.segments.add(new BoundsAPI.SegmentAPI(new Vector2f(350, -100), new Vector2f(350, 100)));
        KT_Biter biter = new KT_Biter();
        // The system stays IN for 30 frames (0.5 s) before going ACTIVE.
        ship.system.state = SystemState.IN;
        ship.shield = new ShieldAPI();
        float max = 0, minAfterOpen = 999;
        for (int i = 0; i < 150; i++) {
            if (i == 30) ship.system.state = SystemState.ACTIVE;
            biter.advanceInCombat(ship, 1 / 60f);
            float a = skull.stationSlot.angle;
            max = Math.max(max, a);
            // The minimum is only tracked once the jaws have reached 120, so it measures how far
            // they close afterwards.
            if (max >= 120) minAfterOpen = Math.min(minAfterOpen, a);
            // The mandible angle must be the exact negative of the skull angle on every frame.
            assertEquals(-a, mandible.stationSlot.angle, 1e-3f);
        }
        assertEquals(120, max, 1.5f);
        assertTrue(minAfterOpen <= 75.1f, "bite closes: " + minAfterOpen);
        // Prey velocity toward -x and biter velocity toward +x means the two are drawn together.
        assertTrue(prey.velocity.x < 0 && ship.velocity.x > 0, "prey pulled toward the biter");
        assertEquals(0.5f, hullMult(ship).getModifiedValue());
        assertEquals(0.5f, hullMult(skull).getModifiedValue());
        assertTrue(ship.defenseDisabled);

        ship.system.state = SystemState.IDLE;
        // Steps up to 60 frames until the bite reaches DONE, then 30 more frames so the jaws can
        // settle back to 77.
        for (int i = 0; i < 60 && KT_Biter.biteState.get("biter1") != KT_Biter.BiteState.DONE; i++) {
            biter.advanceInCombat(ship, 1 / 60f);
        }
        for (int i = 0; i < 30; i++) biter.advanceInCombat(ship, 1 / 60f);
        assertEquals(77, skull.stationSlot.angle, 1e-3f);
        assertEquals(1f, hullMult(ship).getModifiedValue());
        assertEquals(1f, hullMult(skull).getModifiedValue());
        // With the bite over, a shield switched on must stay on through one frame.
        ship.shield.on = true;
        biter.advanceInCombat(ship, 1 / 60f);
        assertTrue(ship.shield.on && !ship.defenseDisabled, "shield no longer held off");
    }

    @Test
    void slowedBiteOnAShipInsideBiteRangeLetsGoWhenDone() {
        engine();
        ShipAPI ship = biter("biter3");
        ShipAPI prey = ship("prey3", 1, 400, 0);
        prey.shieldRadiusEvenIfNoShield = 100; // inside bite range: the jaws close at a tenth of their speed
        prey.exactBounds = new BoundsAPI();
        prey.exactBounds.segments.add(new BoundsAPI.SegmentAPI(new Vector2f(350, -100), new Vector2f(350, 100)));
        KT_Biter biter = new KT_Biter();
        ship.system.state = SystemState.IN;
        // 240 frames (4 s) with the system left ACTIVE: the bite must still end and its hull
        // resistance must be removed.
        for (int i = 0; i < 240; i++) {
            if (i == 30) ship.system.state = SystemState.ACTIVE;
            biter.advanceInCombat(ship, 1 / 60f);
        }
        assertEquals(KT_Biter.BiteState.DONE, KT_Biter.biteState.get("biter3"));
        assertEquals(1f, hullMult(ship).getModifiedValue());
    }

    @Test
    void bothJawsDeadExplodeAndDamageBiterOnce() {
        CombatEngineAPI engine = engine();
        ShipAPI ship = biter("biter2");
        // Starts at 10000 hitpoints with a 0.5 hull multiplier already in place under the biter's
        // key, to show the death blast leaves that modifier alone.
        ship.hitpoints = 10000;
        hullMult(ship).modifyMult("KT_biter", 0.5f);
        skull.hitpoints = 0;
        KT_Biter biter = new KT_Biter();
        // Only one jaw is dead, so the biter must take no damage.
        biter.advanceInCombat(ship, 1 / 60f);
        assertEquals(10000, ship.hitpoints);
        mandible.hitpoints = 0;
        biter.advanceInCombat(ship, 1 / 60f);
        // Two frames after both jaws die, the biter has lost 4500 hitpoints (10000 down to 5500)
        // rather than 9000, so the blast is applied once.
        biter.advanceInCombat(ship, 1 / 60f);
        assertEquals(5500, ship.hitpoints);
        assertTrue(engine.events.contains("explosion 450.0"));
        assertEquals(0.5f, hullMult(ship).getModifiedValue());
    }

    @Test
    void descriptionGivesExtraResistTime() {
        // Parameter index 2 for a capital ship gives the extra resist time text.
        assertEquals("0.5 seconds", new KT_Biter().getDescriptionParam(2, ShipAPI.HullSize.CAPITAL_SHIP));
    }
}
