// Stand-in for the host game's API: an industry and the special items installed in it.
package com.fs.starfarer.api.campaign.econ;

import java.util.List;

public class Industry {
    public String id;
    public List<String> items;

    public Industry(String id, List<String> items) { this.id = id; this.items = items; }
}
