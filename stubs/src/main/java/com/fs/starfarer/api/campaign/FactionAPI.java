// Stand-in for the host game's API: a faction and its doctrine.
package com.fs.starfarer.api.campaign;

public class FactionAPI {
    public FactionDoctrineAPI doctrine = new FactionDoctrineAPI();

    public FactionDoctrineAPI getDoctrine() { return doctrine; }
}
