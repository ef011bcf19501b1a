// Stand-in for the host game's API: a ship's exact bounds as segments, in world coordinates.
package com.fs.starfarer.api.combat;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public class BoundsAPI {
    public static class SegmentAPI {
        public Vector2f p1, p2;

        public SegmentAPI(Vector2f p1, Vector2f p2) { this.p1 = p1; this.p2 = p2; }

        public Vector2f getP1() { return p1; }
        public Vector2f getP2() { return p2; }
    }

    public List<SegmentAPI> segments = new ArrayList<SegmentAPI>();

    public List<SegmentAPI> getSegments() { return segments; }
}
