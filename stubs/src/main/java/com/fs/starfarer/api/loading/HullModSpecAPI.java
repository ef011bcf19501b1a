// Stand-in for the host game's API: a hull mod's spec, with the UI tags the host registered.
package com.fs.starfarer.api.loading;

import java.util.HashSet;
import java.util.Set;

public class HullModSpecAPI {
    public Set<String> uiTags = new HashSet<String>();

    public boolean hasUITag(String tag) { return uiTags.contains(tag); }
}
