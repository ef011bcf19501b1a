// Stand-in for the host game's API: a market condition and whether it is surveyed.
package com.fs.starfarer.api.campaign.econ;

public class MarketConditionAPI {
    public String id;
    public boolean surveyed;

    public MarketConditionAPI(String id) { this.id = id; }

    public void setSurveyed(boolean surveyed) { this.surveyed = surveyed; }
}
