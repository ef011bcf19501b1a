// Stand-in for the host game's API: an entity in a location, with its orbit and faction.
package com.fs.starfarer.api.campaign;

public class SectorEntityToken {
    public String id, name, type, factionId;
    public OrbitAPI orbit;

    public SectorEntityToken(String id, String name, String type) { this.id = id; this.name = name; this.type = type; }

    public String getId() { return id; }

    public void setFaction(String factionId) { this.factionId = factionId; }

    public void setOrbit(OrbitAPI orbit) { this.orbit = orbit; }

    public void setCircularOrbit(SectorEntityToken focus, float angle, float radius, float days) {
        orbit = new OrbitAPI(focus, angle, radius, days, false);
    }

    public void setCircularOrbitPointingDown(SectorEntityToken focus, float angle, float radius, float days) {
        orbit = new OrbitAPI(focus, angle, radius, days, true);
    }
}
