// Stand-in for the host game's API: the mod manager answers for the mod ids the host enabled.
package com.fs.starfarer.api;

import java.util.HashSet;
import java.util.Set;

public class ModManagerAPI {
    public Set<String> enabled = new HashSet<String>();

    public boolean isModEnabled(String id) { return enabled.contains(id); }
}
