// Stand-in for the host game's API: a star system keeps its star, planets, entities, terrain, ring bands and belts.
package com.fs.starfarer.api.campaign;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class StarSystemAPI {
    public String name;
    public Vector2f location = new Vector2f();
    public PlanetAPI star;
    public List<PlanetAPI> planets = new ArrayList<PlanetAPI>();
    public List<SectorEntityToken> entities = new ArrayList<SectorEntityToken>();
    public List<CampaignTerrainAPI> terrain = new ArrayList<CampaignTerrainAPI>();
    public List<RingBandAPI> ringBands = new ArrayList<RingBandAPI>();
    public List<RingBandAPI> belts = new ArrayList<RingBandAPI>();
    /** Set by autogenerateHyperspaceJumpPoints: {at gas giants, fringe point}; null until then. */
    public boolean[] autoJumpPoints;
    public float maxRadiusInHyperspace;

    public StarSystemAPI(String name) { this.name = name; }

    public Vector2f getLocation() { return location; }

    /**
     * Does nothing in this stub, unlike the game, which sets the system's background image from
     * this file.
     */
    public void setBackgroundTextureFilename(String file) {}

    public PlanetAPI initStar(String id, String type, float radius, float coronaSize) {
        return star = new PlanetAPI(id, name, type, radius);
    }

    public PlanetAPI addPlanet(String id, SectorEntityToken focus, String name, String type, float angle, float radius, float orbitRadius, float orbitDays) {
        PlanetAPI p = new PlanetAPI(id, name, type, radius);
        p.setCircularOrbit(focus, angle, orbitRadius, orbitDays);
        planets.add(p);
        return p;
    }

    public SectorEntityToken addCustomEntity(String id, String name, String type, String factionId) {
        SectorEntityToken e = new SectorEntityToken(id, name, type);
        e.factionId = factionId;
        entities.add(e);
        return e;
    }

    public void addEntity(SectorEntityToken entity) { entities.add(entity); }

    public SectorEntityToken addTerrain(String type, Object params) {
        CampaignTerrainAPI t = new CampaignTerrainAPI(type, params, null);
        terrain.add(t);
        return t;
    }

    public void addAsteroidBelt(SectorEntityToken focus, int count, float radius, float width, float minDays, float maxDays, String terrainId, String name) {
        RingBandAPI b = new RingBandAPI(terrainId, name, width);
        b.count = count;
        // Makes one orbit with the mean of minDays and maxDays (100 and 140 give 120), where the
        // game spreads the belt's asteroids over that range.
        b.setCircularOrbit(focus, 0, radius, (minDays + maxDays) / 2);
        belts.add(b);
    }

    public void addRingBand(SectorEntityToken focus, String category, String key, float textureWidth, int index, Color color, float width, float radius, float days, String terrainId, String name) {
        RingBandAPI b = new RingBandAPI(key, name, width);
        b.setCircularOrbit(focus, 0, radius, days);
        ringBands.add(b);
    }

    public void autogenerateHyperspaceJumpPoints(boolean atGasGiants, boolean fringe) {
        // Only records the two flags and creates no jump points, unlike the game, which generates
        // them.
        autoJumpPoints = new boolean[] {atGasGiants, fringe};
    }

    public float getMaxRadiusInHyperspace() { return maxRadiusInHyperspace; }
}
