// Stand-in for the host game's API: one side's fleet in combat; spawns ships into the engine.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public class CombatFleetManagerAPI {
    public final CombatEngineAPI engine;
    public final int owner;
    public FleetGoal goal = FleetGoal.ATTACK;
    public boolean suppressDeploymentMessages;
    public List<FleetMemberAPI> removedFromReserves = new ArrayList<FleetMemberAPI>();

    public CombatFleetManagerAPI(CombatEngineAPI engine, int owner) { this.engine = engine; this.owner = owner; }

    public FleetGoal getGoal() { return goal; }
    public void setSuppressDeploymentMessages(boolean suppress) { suppressDeploymentMessages = suppress; }
    public void removeFromReserves(FleetMemberAPI member) { removedFromReserves.add(member); }

    /** Creates a ship of that variant for this side at the point given, and adds it to the engine. */
    public ShipAPI spawnShipOrWing(String variantId, Vector2f location, float facing) {
        ShipAPI ship = new ShipAPI();
        ship.id = variantId + "#" + engine.ships.size();
        ship.owner = ship.originalOwner = owner;
        ship.location.set(location);
        ship.facing = facing;
        engine.ships.add(ship);
        return ship;
    }
}
