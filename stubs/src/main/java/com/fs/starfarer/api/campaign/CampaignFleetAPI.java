// Stand-in for the host game's API: a fleet and its faction.
package com.fs.starfarer.api.campaign;

public class CampaignFleetAPI {
    public FactionAPI faction;

    public FactionAPI getFaction() { return faction; }
}
