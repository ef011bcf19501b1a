/*
 * Checks that the death clock sums the seconds a ship spends at zero hitpoints, but only for a
 * ship an earlier advance has already seen alive.
 */
package data.scripts.everyframe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fs.starfarer.api.combat.ShipAPI;
import data.Fixture;
import org.junit.jupiter.api.Test;

class DeathClockTest {
    @Test
    void countsSecondsDeadOnlyForShipsAlreadyTracked() {
        Fixture.engine();
        ShipAPI ship = Fixture.ship("clock", 0, 0, 0);
        KT_DeathClock clock = new KT_DeathClock();
        // This first frame sees the ship while it still has hitpoints, which is what lets the
        // later frames count.
        clock.advance(0.5f, null);
        ship.hitpoints = 0f;
        clock.advance(0.5f, null);
        clock.advance(0.25f, null);
        // Only the two frames after hitpoints reach zero count: 0.5 + 0.25 = 0.75, and the first
        // 0.5 s alive is left out.
        assertEquals(0.75f, KT_DeathClock.SHIPS.get("clock"), 1e-6);
    }
}
