/*
 * Tests how the mod plugin's pickShipAI chooses a personality override from the ship's hull mods,
 * the kind of captain and the aggression in the fleet doctrine. pick() builds the ship and a fleet
 * member whose faction doctrine has the given aggression. personality() checks that the pick is
 * mod-specific and holds the default AI for that same ship, then returns its override. Because
 * pick() runs first as personality()'s argument, the stored ship is always the one just built.
 */
package data.scripts;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.SettingsAPI.DefaultShipAI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ShipAIPickTest {
    private ShipAPI ship;

    /** pickShipAI for a ship with these hull mods whose fleet's doctrine has that aggression. */
    private PluginPick<ShipAIPlugin> pick(boolean isDefault, boolean isPlayer, int aggression, String... mods) {
        ship = new ShipAPI();
        ship.captain.isDefault = isDefault;
        ship.captain.isPlayer = isPlayer;
        ship.getVariant().hullMods.addAll(Arrays.asList(mods));
        FleetMemberAPI member = new FleetMemberAPI();
        member.fleetData = new FleetDataAPI();
        member.fleetData.fleet = new CampaignFleetAPI();
        member.fleetData.fleet.faction = new FactionAPI();
        member.fleetData.fleet.faction.doctrine.aggression = aggression;
        return new KTModPlugin().pickShipAI(member, ship);
    }

    private String personality(PluginPick<ShipAIPlugin> p) {
        assertEquals(CampaignPlugin.PickPriority.MOD_SPECIFIC, p.priority);
        DefaultShipAI ai = (DefaultShipAI) p.plugin;
        assertSame(ship, ai.ship);
        return ai.config.personalityOverride;
    }

    @Test
    void recklessOverrideGivesRecklessDefaultAI() {
        assertEquals("reckless", personality(pick(true, false, 5, "KT_personalityoverride_reckless")));
    }

    @Test
    void aggressiveOnlyBelowDoctrineAggression4() {
        String agg = "KT_personalityoverride_aggressive", reck = "KT_personalityoverride_reckless";
        // For the player's own ship with both mods, aggression 3 gives aggressive and 4 gives
        // reckless; a default captain with only the aggressive mod at aggression 4 gets a null
        // pick.
        assertEquals("aggressive", personality(pick(false, true, 3, agg, reck)));
        assertEquals("reckless", personality(pick(false, true, 4, agg, reck)));
        assertNull(pick(true, false, 4, agg));
    }

    @Test
    void officerCaptainKeepsOwnAI() {
        // An officer, neither default nor the player, gets a null pick even with both override
        // mods fitted.
        assertNull(pick(false, false, 1, "KT_personalityoverride_reckless", "KT_personalityoverride_aggressive"));
    }
}
