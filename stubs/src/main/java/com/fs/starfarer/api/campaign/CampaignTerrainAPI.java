// Stand-in for the host game's API: a terrain entity with its type, parameters and plugin.
package com.fs.starfarer.api.campaign;

public class CampaignTerrainAPI extends SectorEntityToken {
    public Object params, plugin;

    public CampaignTerrainAPI(String type, Object params, Object plugin) { super(null, null, type); this.params = params; this.plugin = plugin; }

    public Object getPlugin() { return plugin; }
}
