// Stand-in for the host game's API: a ring band or asteroid belt; the orbit holds its focus, radius and days.
package com.fs.starfarer.api.campaign;

public class RingBandAPI extends SectorEntityToken {
    public float width;
    /** Asteroids in a belt; 0 for a ring band. */
    public int count;

    public RingBandAPI(String type, String name, float width) { super(null, name, type); this.width = width; }
}
