// Stand-in for the host game's API: a wing of fighters and the carrier it came from.
package com.fs.starfarer.api.combat;

public class FighterWingAPI {
    public String wingId;
    public ShipAPI sourceShip;

    public String getWingId() { return wingId; }
    public ShipAPI getSourceShip() { return sourceShip; }
}
