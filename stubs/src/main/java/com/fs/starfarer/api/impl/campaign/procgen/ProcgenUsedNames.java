// Stand-in for the host game's API: the names that procedural generation must not reuse.
package com.fs.starfarer.api.impl.campaign.procgen;

import java.util.HashSet;
import java.util.Set;

public class ProcgenUsedNames {
    public static final Set<String> NAMES = new HashSet<String>();

    public static void notifyUsed(String name) { NAMES.add(name); }
}
