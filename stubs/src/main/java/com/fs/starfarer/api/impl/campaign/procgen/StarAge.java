// Stand-in for the host game's API: star ages.
package com.fs.starfarer.api.impl.campaign.procgen;

public enum StarAge { AVERAGE }
