/*
 * Sets up the mod's campaign content and ship AI choice. Mod-enabled flags are read at application
 * load, before the new-game generation that checks them. Ship AI selection supplies the default AI
 * with a forced personality when a ship carries one of two hull mods.
 */
package data.scripts;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.procgen.ProcgenUsedNames;

import data.world.kingdomofterra.KTGen;

import exerelin.campaign.SectorManager;

public class KTModPlugin extends BaseModPlugin {
    public static boolean isExerelin = false, templarsExists = false;
    
	private static void initKT() {
		if(isExerelin && !SectorManager.getCorvusMode())
			return; //only if no Nex, or if Corvus Mode

		// Marks the name as used so procedural generation does not give it to another location.
		ProcgenUsedNames.notifyUsed("Neoterra");
		new KTGen().generate(Global.getSector());
	}

    @Override
	public void onApplicationLoad() {
        isExerelin = Global.getSettings().getModManager().isModEnabled("nexerelin");
        templarsExists = Global.getSettings().getModManager().isModEnabled("Templars");
    }
    
    @Override
    public void onNewGame()
    {
        initKT();
    } 

    @Override
    public void onNewGameAfterEconomyLoad()
    {
    }
    
    @Override
    public PluginPick<ShipAIPlugin> pickShipAI(FleetMemberAPI member, ShipAPI ship) {
        try{
            if (ship.getCaptain().isDefault() || ship.getCaptain().isPlayer()) {
                ShipAIConfig config = new ShipAIConfig();
                // The aggressive override applies only when the faction's doctrine aggression is
                // below 4, and it wins over reckless when both hull mods are present.
                if (ship.getVariant().hasHullMod("KT_personalityoverride_aggressive") && member.getFleetData().getFleet().getFaction().getDoctrine().getAggression() < 4) {
                    config.personalityOverride = "aggressive";
                } else if (ship.getVariant().hasHullMod("KT_personalityoverride_reckless")) {
                    config.personalityOverride = "reckless";
                }
                // With no override, returning null lets the game keep its own AI choice.
                if (config.personalityOverride == null) return null;
                return new PluginPick<ShipAIPlugin>(Global.getSettings().createDefaultShipAI(ship, config), CampaignPlugin.PickPriority.MOD_SPECIFIC);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
