// Stand-in for the host game's API: a circular orbit around a focus.
package com.fs.starfarer.api.campaign;

public class OrbitAPI {
    public SectorEntityToken focus;
    public float angle, radius, days;
    public boolean pointingDown;

    public OrbitAPI(SectorEntityToken focus, float angle, float radius, float days, boolean pointingDown) {
        this.focus = focus; this.angle = angle; this.radius = radius; this.days = days; this.pointingDown = pointingDown;
    }
}
