// Stand-in for the host game's API: a hull's spec.
package com.fs.starfarer.api.combat;

import java.util.ArrayList;
import java.util.List;

public class ShipHullSpecAPI {
    public String hullId;
    public List<String> builtInWings = new ArrayList<String>();
    public ShieldAPI.ShieldType defenseType = ShieldAPI.ShieldType.NONE;

    public String getHullId() { return hullId; }
    public List<String> getBuiltInWings() { return builtInWings; }
    public ShieldAPI.ShieldType getDefenseType() { return defenseType; }
}
