// Stand-in for the host game's API: makes the campaign objects that the mod asks for.
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.OrbitAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

public class FactoryAPI {
    public MarketAPI createMarket(String id, String name, int size) { return new MarketAPI(id, name, size); }

    public JumpPointAPI createJumpPoint(String id, String name) { return new JumpPointAPI(id, name); }

    public OrbitAPI createCircularOrbit(SectorEntityToken focus, float angle, float radius, float days) {
        return new OrbitAPI(focus, angle, radius, days, false);
    }
}
