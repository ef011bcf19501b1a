// Stand-in for the host game's API: a fleet member and its fleet data.
package com.fs.starfarer.api.fleet;

import com.fs.starfarer.api.campaign.FleetDataAPI;

public class FleetMemberAPI {
    public FleetDataAPI fleetData;

    public FleetDataAPI getFleetData() { return fleetData; }
}
