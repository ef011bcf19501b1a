// Stand-in for the host game's API: a ship's flux.
package com.fs.starfarer.api.combat;

public class FluxTrackerAPI {
    public float currFlux, hardFlux, maxFlux, overloadTime;
    public boolean venting;

    public float getCurrFlux() { return currFlux; }
    public float getMaxFlux() { return maxFlux; }
    public boolean isOverloaded() { return overloadTime > 0f; }
    public void stopVenting() { venting = false; }
    public void beginOverloadWithTotalBaseDuration(float seconds) { overloadTime = seconds; }

    /**
     * Ignores the hardFlux flag and never raises hardFlux, unlike the game, which counts hard flux
     * apart from soft flux.
     */
    public void increaseFlux(float amount, boolean hardFlux) { currFlux = Math.min(maxFlux, currFlux + amount); }
}
