// Stand-in for the host game's API: hyperspace's tile size and the arcs cleared of nebula.
package com.fs.starfarer.api.impl.campaign.terrain;

import java.util.ArrayList;
import java.util.List;

public class HyperspaceTerrainPlugin {
    public float tileSize = 200f;
    /** Each cleared arc: x, y, inner radius, outer radius, start angle, end angle, factor. */
    public List<float[]> clearedArcs = new ArrayList<float[]>();

    public float getTileSize() { return tileSize; }
}
