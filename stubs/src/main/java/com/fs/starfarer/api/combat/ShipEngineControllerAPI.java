// Stand-in for the host game's API: a ship's engines.
package com.fs.starfarer.api.combat;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public class ShipEngineControllerAPI {
    public static class ShipEngineAPI {
        public boolean disabled;
        public Vector2f location = new Vector2f();

        public Vector2f getLocation() { return location; }
    }

    public List<ShipEngineAPI> engines = new ArrayList<ShipEngineAPI>();
    public boolean flamedOut, acceleratingBackwards;

    public List<ShipEngineAPI> getShipEngines() { return engines; }
    public boolean isFlamedOut() { return flamedOut; }
    public boolean isAcceleratingBackwards() { return acceleratingBackwards; }
    /**
     * Only sets the flag and leaves every engine enabled; the game disables every engine.
     */
    public void forceFlameout() { flamedOut = true; }
}
