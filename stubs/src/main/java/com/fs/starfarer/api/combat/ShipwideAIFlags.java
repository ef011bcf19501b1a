// Stand-in for the host game's API: flags a ship's AI has raised.
package com.fs.starfarer.api.combat;

import java.util.EnumSet;

public class ShipwideAIFlags {
    public enum AIFlags { RUN_QUICKLY }

    public EnumSet<AIFlags> flags = EnumSet.noneOf(AIFlags.class);

    public boolean hasFlag(AIFlags flag) { return flags.contains(flag); }
}
