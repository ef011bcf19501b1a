// Stand-in for the host game's API: a faction's doctrine.
package com.fs.starfarer.api.campaign;

public class FactionDoctrineAPI {
    public int aggression;

    public int getAggression() { return aggression; }
}
