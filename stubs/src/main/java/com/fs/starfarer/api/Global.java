// Stand-in for the host game's API: the game's static entry point. The host side sets the fields.
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;

public class Global {
    public static SettingsAPI settings = new SettingsAPI();
    public static SectorAPI sector;
    public static FactoryAPI factory = new FactoryAPI();
    public static CombatEngineAPI combatEngine;
    public static SoundPlayerAPI soundPlayer = new SoundPlayerAPI();

    public static SettingsAPI getSettings() { return settings; }
    public static SectorAPI getSector() { return sector; }
    public static FactoryAPI getFactory() { return factory; }
    public static CombatEngineAPI getCombatEngine() { return combatEngine; }
    public static SoundPlayerAPI getSoundPlayer() { return soundPlayer; }
}
