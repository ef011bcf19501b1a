// Stand-in for the host game's API: the economy keeps its markets.
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

import java.util.ArrayList;
import java.util.List;

public class EconomyAPI {
    public List<MarketAPI> markets = new ArrayList<MarketAPI>();

    public void addMarket(MarketAPI market, boolean withJunkAndChatter) { markets.add(market); }
}
