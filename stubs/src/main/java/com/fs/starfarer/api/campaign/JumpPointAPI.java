// Stand-in for the host game's API: a jump point and the planet it belongs to.
package com.fs.starfarer.api.campaign;

public class JumpPointAPI extends SectorEntityToken {
    public PlanetAPI relatedPlanet;

    public JumpPointAPI(String id, String name) { super(id, name, "jump_point"); }

    public void setRelatedPlanet(PlanetAPI planet) { relatedPlanet = planet; }

    public void setStandardWormholeToHyperspaceVisual() {}
}
