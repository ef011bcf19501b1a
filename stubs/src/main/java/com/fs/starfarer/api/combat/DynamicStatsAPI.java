// Stand-in for the host game's API: stats and bonuses kept by id, each made on first use.
package com.fs.starfarer.api.combat;

import java.util.HashMap;
import java.util.Map;

public class DynamicStatsAPI {
    public final Map<String, MutableStat> stats = new HashMap<String, MutableStat>();

    public MutableStat getStat(String id) {
        if (!stats.containsKey(id)) stats.put(id, new MutableStat(0f));
        return stats.get(id);
    }

    public MutableStat getMod(String id) { return getStat(id); }

    public float getValue(String id) { return getStat(id).getModifiedValue(); }
}
