// Stand-in for the host game's API: a ship's fit: its hull mods and its wings by bay.
package com.fs.starfarer.api.combat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ShipVariantAPI {
    public Set<String> hullMods = new LinkedHashSet<String>();
    public List<String> wings = new ArrayList<String>();
    public ShipHullSpecAPI hullSpec = new ShipHullSpecAPI();

    public Set<String> getHullMods() { return hullMods; }
    public boolean hasHullMod(String id) { return hullMods.contains(id); }
    public List<String> getFittedWings() { return new ArrayList<String>(wings); }
    public ShipHullSpecAPI getHullSpec() { return hullSpec; }

    public void setWingId(int bay, String wingId) {
        while (wings.size() <= bay) wings.add(null);
        wings.set(bay, wingId);
    }
}
