// Stand-in for the host game's API: records each cleared arc on the hyperspace plugin.
package com.fs.starfarer.api.impl.campaign.procgen;

import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;

public class NebulaEditor {
    public HyperspaceTerrainPlugin plugin;

    public NebulaEditor(HyperspaceTerrainPlugin plugin) { this.plugin = plugin; }

    public void clearArc(float x, float y, float innerRadius, float outerRadius, float startAngle, float endAngle) {
        clearArc(x, y, innerRadius, outerRadius, startAngle, endAngle, 0f);
    }

    /**
     * Only records the arc in the plugin's list; the game's editor clears nebula tiles instead.
     */
    public void clearArc(float x, float y, float innerRadius, float outerRadius, float startAngle, float endAngle, float factor) {
        plugin.clearedArcs.add(new float[] {x, y, innerRadius, outerRadius, startAngle, endAngle, factor});
    }
}
