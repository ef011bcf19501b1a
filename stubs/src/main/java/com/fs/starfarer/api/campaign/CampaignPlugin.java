// Stand-in for the host game's API: only the pick priorities.
package com.fs.starfarer.api.campaign;

public interface CampaignPlugin {
    enum PickPriority { MOD_SPECIFIC }
}
