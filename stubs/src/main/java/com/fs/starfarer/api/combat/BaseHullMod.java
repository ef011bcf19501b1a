// Stand-in for the host game's API: a hull mod, whose callbacks the game calls.
package com.fs.starfarer.api.combat;

public class BaseHullMod {
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
    }

    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
    }

    public void advanceInCombat(ShipAPI ship, float amount) {
    }

    public boolean isApplicableToShip(ShipAPI ship) {
        return true;
    }

    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        return null;
    }
}
