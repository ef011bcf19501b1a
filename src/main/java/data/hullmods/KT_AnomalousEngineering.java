/*
 * Raises the dynamic allowance for logistics hullmods by 2, then counts the Logistics-tagged
 * hullmods fitted. For each one above the base limit read from settings, one fighter bay is
 * removed. If the bays left cannot hold the fitted wings, all bays are cancelled under a second
 * key; otherwise the hull's built-in wings are written back into their slots.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.impl.hullmods.BaseLogisticsHullMod;
import com.fs.starfarer.api.loading.HullModSpecAPI;

public class KT_AnomalousEngineering extends BaseLogisticsHullMod {
	public static final float REQUIREMENTS_INCREASE = 2f;
	public static final int BONUS_HULLMODS = 2;

	@Override
	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
		stats.getDynamic().getMod("max_logistics_hullmods_mod").modifyFlat(id, REQUIREMENTS_INCREASE);

		int logisticsMods = 0;

		for (String h : stats.getVariant().getHullMods()) {
			HullModSpecAPI spec = Global.getSettings().getHullModSpec(h);

			if (spec.hasUITag("Logistics")) {
				logisticsMods++;
			}
		}


        // each logistics hullmod beyond the normal limit costs a fighter bay
        int extraMods = logisticsMods-Global.getSettings().getInt("maxLogisticsHullmods");
        // The limit is read from settings without the +2, so a limit of 2 with four mods gives 2
        // extra and removes two bays.
        if (extraMods > 0) {
            stats.getNumFighterBays().modifyFlat(id, -extraMods);

        	ShipVariantAPI v = stats.getVariant();
			// An earlier cancel is lifted first, so a re-application reads the bays without it.
			stats.getNumFighterBays().unmodify("KT_xx");
			int numWings = v.getFittedWings().size();
			int numBays = stats.getNumFighterBays().getModifiedInt();

			if (numWings > numBays) {
				// Subtracting the current bay count brings the total to zero.
				stats.getNumFighterBays().modifyFlat("KT_xx", -stats.getNumFighterBays().getModifiedValue());
			} else {
				stats.getNumFighterBays().unmodify("KT_xx");

				// Puts built-in wing i into slot i, for each built-in wing of the hull spec.
				for (int i = 0; i < v.getHullSpec().getBuiltInWings().size(); i++) {
					v.setWingId(i, v.getHullSpec().getBuiltInWings().get(i));
				}
			}


        }
		
	}

    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
    	
    }
    
	@Override
	public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
		// Only index 0 has text.
		if (index == 0) return "" + BONUS_HULLMODS;
		return null;
	}
}
