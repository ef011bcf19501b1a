// Stand-in for the host game's API: a fleet member's fleet data, pointing to its fleet.
package com.fs.starfarer.api.campaign;

public class FleetDataAPI {
    public CampaignFleetAPI fleet;

    public CampaignFleetAPI getFleet() { return fleet; }
}
