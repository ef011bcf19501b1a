// Stand-in for the host game's API: settings for a default ship AI.
package com.fs.starfarer.api.combat;

public class ShipAIConfig {
    public String personalityOverride;
}
