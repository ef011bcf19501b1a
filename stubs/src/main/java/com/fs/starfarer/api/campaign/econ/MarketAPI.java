// Stand-in for the host game's API: a market keeps its conditions, industries and submarkets.
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.SectorEntityToken;

import java.util.ArrayList;
import java.util.List;

public class MarketAPI {
    public String id, name, factionId;
    public int size;
    public SectorEntityToken primaryEntity;
    /** True for a planet's condition-only market from Misc.initConditionMarket. */
    public boolean conditionsOnly;
    public List<MarketConditionAPI> conditions = new ArrayList<MarketConditionAPI>();
    public List<Industry> industries = new ArrayList<Industry>();
    public List<String> submarkets = new ArrayList<String>();

    public MarketAPI(String id, String name, int size) { this.id = id; this.name = name; this.size = size; }

    public void setFactionId(String factionId) { this.factionId = factionId; }

    public void setPrimaryEntity(SectorEntityToken entity) { primaryEntity = entity; }

    public void addCondition(String id) { conditions.add(new MarketConditionAPI(id)); }

    public MarketConditionAPI getFirstCondition(String id) {
        for (MarketConditionAPI c : conditions) if (c.id.equals(id)) return c;
        return null;
    }

    public void addIndustry(String id) { addIndustry(id, new ArrayList<String>()); }

    public void addIndustry(String id, List<String> items) { industries.add(new Industry(id, new ArrayList<String>(items))); }

    /**
     * This stub only records the submarket's id, while the game's market creates a submarket
     * object for it that can then be fetched by id.
     */
    public void addSubmarket(String id) { submarkets.add(id); }
}
