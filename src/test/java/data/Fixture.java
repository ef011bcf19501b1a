package data;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

/** The host's part in tests: a fresh stand-in engine, and ships and weapons placed in it. */
public final class Fixture {
    private Fixture() {
    }

    /** A new engine, set as the game's current one. */
    public static CombatEngineAPI engine() {
        Global.combatEngine = new CombatEngineAPI();
        return Global.combatEngine;
    }

    /** A live ship of that side at (x, y), added to the current engine. */
    public static ShipAPI ship(String id, int owner, float x, float y) {
        ShipAPI ship = new ShipAPI();
        ship.id = id;
        ship.owner = ship.originalOwner = owner;
        ship.location.set(x, y);
        ship.hitpoints = 1000f;
        ship.mass = 1000f;
        Global.combatEngine.ships.add(ship);
        return ship;
    }

    /** A weapon on the ship's slot of that id, at the ship's location. */
    public static WeaponAPI weapon(ShipAPI ship, String id, String slotId) {
        WeaponAPI weapon = new WeaponAPI();
        weapon.id = id;
        weapon.ship = ship;
        weapon.slot.id = slotId;
        weapon.location.set(ship.location);
        ship.weapons.add(weapon);
        return weapon;
    }
}
