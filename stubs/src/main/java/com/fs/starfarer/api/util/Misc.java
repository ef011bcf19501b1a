// Stand-in for the host game's API: the helpers the mod calls.
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.procgen.StarAge;

public class Misc {
    /**
     * Uses only the image and system, adding one terrain entry; the game builds nebula tiles from
     * the image.
     */
    public static void addNebulaFromPNG(String image, float x, float y, StarSystemAPI system, String category, String key, int cellsX, int cellsY, StarAge age) {
        system.addTerrain("nebula", image);
    }

    public static void initConditionMarket(PlanetAPI planet) {
        MarketAPI m = new MarketAPI(planet.id, planet.name, 0);
        m.conditionsOnly = true;
        m.primaryEntity = planet;
        planet.market = m;
    }

    public static CampaignTerrainAPI getHyperspaceTerrain() { return Global.getSector().hyperspace; }
}
