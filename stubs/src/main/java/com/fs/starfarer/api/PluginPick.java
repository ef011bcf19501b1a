// Stand-in for the host game's API: a plugin with the priority at which a mod offers it.
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.CampaignPlugin;

public class PluginPick<T> {
    public T plugin;
    public CampaignPlugin.PickPriority priority;

    public PluginPick(T plugin, CampaignPlugin.PickPriority priority) { this.plugin = plugin; this.priority = priority; }
}
