// Stand-in for the host game's API: the sector keeps the star systems it created, its economy and hyperspace.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;

import java.util.ArrayList;
import java.util.List;

public class SectorAPI {
    public List<StarSystemAPI> systems = new ArrayList<StarSystemAPI>();
    public EconomyAPI economy = new EconomyAPI();
    public CampaignTerrainAPI hyperspace = new CampaignTerrainAPI("hyperspace", null, new HyperspaceTerrainPlugin());

    public StarSystemAPI createStarSystem(String name) {
        StarSystemAPI s = new StarSystemAPI(name);
        systems.add(s);
        return s;
    }

    public EconomyAPI getEconomy() { return economy; }
}
