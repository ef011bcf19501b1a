// Stand-in for the host game's API: a planet or star with its radius and market.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

public class PlanetAPI extends SectorEntityToken {
    public float radius;
    public MarketAPI market;

    public PlanetAPI(String id, String name, String type, float radius) { super(id, name, type); this.radius = radius; }

    public float getRadius() { return radius; }

    public MarketAPI getMarket() { return market; }

    public void setMarket(MarketAPI market) { this.market = market; }

    public void setCustomDescriptionId(String id) {}
}
