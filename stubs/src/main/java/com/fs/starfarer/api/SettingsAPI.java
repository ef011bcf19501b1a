// Stand-in for the host game's API: settings that the host fills in; JSON read from the mod's folder.
package com.fs.starfarer.api;

import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsAPI {
    public ModManagerAPI modManager = new ModManagerAPI();
    public Map<String, HullModSpecAPI> hullMods = new HashMap<String, HullModSpecAPI>();
    public Map<String, Integer> ints = new HashMap<String, Integer>();
    /** Folder of each mod by id; a mod not named here is read from the working folder. */
    public Map<String, String> modFolders = new HashMap<String, String>();

    public ModManagerAPI getModManager() { return modManager; }

    public HullModSpecAPI getHullModSpec(String id) { return hullMods.get(id); }

    public int getInt(String key) { return ints.get(key); }

    public JSONObject getMergedJSONForMod(String path, String modId) throws IOException, JSONException {
        String folder = modFolders.containsKey(modId) ? modFolders.get(modId) : ".";
        return new JSONObject(new String(Files.readAllBytes(Paths.get(folder, path)), StandardCharsets.UTF_8));
    }

    public ShipAIPlugin createDefaultShipAI(ShipAPI ship, ShipAIConfig config) {
        return new DefaultShipAI(ship, config);
    }

    /** The plain AI that the stand-in hands out: it holds what it was made for and does nothing. */
    public static class DefaultShipAI implements ShipAIPlugin {
        public final ShipAPI ship;
        public final ShipAIConfig config;

        public DefaultShipAI(ShipAPI ship, ShipAIConfig config) { this.ship = ship; this.config = config; }
    }
}
