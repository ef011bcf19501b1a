/*
 * Tests the mod plugin's load and new-game hooks against fresh settings and a fresh sector.
 * reset() clears every static these tests touch: the settings, the sector, both mod flags,
 * Nexerelin's corvus mode flag and the used procgen names. That keeps one test from leaking into
 * the next. The new-game test checks where Garghool is placed, Neoterra's market and nanoforge,
 * the three markets in the economy and the hyperspace arcs cleared around the system. The
 * Nexerelin test checks that nothing is generated outside corvus mode.
 */
package data.scripts;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.procgen.ProcgenUsedNames;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;

import exerelin.campaign.SectorManager;

import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class KTModPluginTest {

    @AfterEach
    void reset() {
        Global.settings = new SettingsAPI();
        Global.sector = null;
        KTModPlugin.isExerelin = KTModPlugin.templarsExists = false;
        SectorManager.corvusMode = false;
        ProcgenUsedNames.NAMES.clear();
    }

    @Test
    void onApplicationLoadReadsEnabledMods() {
        // Enabling nexerelin sets isExerelin; swapping the enabled set for one holding only
        // Templars flips both flags, so each load call sets both flags anew.
        Global.settings.modManager.enabled.add("nexerelin");
        new KTModPlugin().onApplicationLoad();
        assertTrue(KTModPlugin.isExerelin);
        assertFalse(KTModPlugin.templarsExists);
        Global.settings.modManager.enabled = new java.util.HashSet<String>(Arrays.asList("Templars"));
        new KTModPlugin().onApplicationLoad();
        assertFalse(KTModPlugin.isExerelin);
        assertTrue(KTModPlugin.templarsExists);
    }

    @Test
    void onNewGameGeneratesGarghool() {
        SectorAPI sector = Global.sector = new SectorAPI();
        HyperspaceTerrainPlugin hyper = (HyperspaceTerrainPlugin) sector.hyperspace.plugin;
        hyper.tileSize = 300;
        new KTModPlugin().onNewGame();

        StarSystemAPI sys = sector.systems.get(0);
        assertEquals("Garghool", sys.name);
        // The system must sit at (4000, 26000) in hyperspace.
        assertEquals(4000, sys.location.x);
        assertEquals(26000, sys.location.y);
        MarketAPI neoterra = null;
        for (PlanetAPI p : sys.planets) if (p.name.equals("Neoterra")) neoterra = p.market;
        assertEquals(7, neoterra.size);
        assertEquals("kingdom_of_terra", neoterra.factionId);
        assertTrue(sector.economy.markets.contains(neoterra));
        // The economy must hold exactly three markets, Neoterra's among them.
        assertEquals(3, sector.economy.markets.size());
        Industry forge = null;
        for (Industry i : neoterra.industries) if (i.id.equals("KT_heavierindustry")) forge = i;
        assertEquals(Arrays.asList("pristine_nanoforge"), forge.items);
        assertTrue(ProcgenUsedNames.NAMES.contains("Neoterra"));

        // Two arcs are cleared. The second is centred on the system, runs from radius 0 to the
        // system's hyperspace radius plus 600, and spans 0 to 360 degrees.
        assertEquals(2, hyper.clearedArcs.size());
        float[] arc = hyper.clearedArcs.get(1);
        assertArrayEquals(new float[] {4000, 26000, 0, sys.getMaxRadiusInHyperspace() + 600, 0, 360, 0.25f}, arc);
    }

    @Test
    void nexerelinOutsideCorvusModeGeneratesNothing() {
        Global.settings.modManager.enabled.add("nexerelin");
        SectorAPI sector = Global.sector = new SectorAPI();
        KTModPlugin plugin = new KTModPlugin();
        plugin.onApplicationLoad();
        plugin.onNewGame();
        // With corvus mode left false by reset(), an enabled Nexerelin means no systems, no
        // markets and no names are registered.
        assertTrue(sector.systems.isEmpty());
        assertTrue(sector.economy.markets.isEmpty());
        assertTrue(ProcgenUsedNames.NAMES.isEmpty());
    }
}
