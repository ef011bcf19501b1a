/*
 * Gives a ship extra effects for each of eight named hullmods fitted alongside it, then penalises
 * its durability and handling by how many Logistics-tagged hullmods it carries. All changes are
 * made once, before the ship is built, and all are keyed by the same id. Every count and penalty
 * comes from the variant's hullmod list. getDescriptionParam turns the same constants into the
 * numbers shown in the description text, looked up by index.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.impl.hullmods.BaseLogisticsHullMod;
import com.fs.starfarer.api.loading.HullModSpecAPI;

public class KT_AdaptableBodyPlan extends BaseLogisticsHullMod {

    public static final float LOGISTICS_BONUS = 200f;
    public static final float BURN_BONUS = 1f;
    public static final float BURN_SENSOR_PROFILE = 200f;
    public static final float BURN_SUPPLY_INCREASE = 10f;
    public static final float HIGH_RES_BONUS = 60f;
    public static final float INSULATED_PROFILE_MULT = 0.5f;
    public static final float SOLAR_CORONA_EFFECT_REDUCTION = 0.25f;
    public static final float SALVAGE_BONUS = 25f;

    public static final float HULL_BONUS = 1000f;
    public static final float ARMOR_BONUS = 100f;
    
    public static final float SPEED_BONUS = 0.15f;
        
    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {

    	// With no variant there is no hullmod list to read, so neither the bonuses nor the
    	// penalties are applied.
    	if (stats.getVariant() != null) {
            
        if (stats.getVariant().getHullMods().contains("auxiliary_fuel_tanks"))
            stats.getFuelMod().modifyFlat(id, LOGISTICS_BONUS);
        
        if (stats.getVariant().getHullMods().contains("additional_berthing")) 
            stats.getMaxCrewMod().modifyFlat(id,LOGISTICS_BONUS);
        
        if (stats.getVariant().getHullMods().contains("expanded_cargo_holds")) 
        	stats.getCargoMod().modifyFlat(id, LOGISTICS_BONUS);
        
        // Augmented engines trade the extra burn for a flat 200 added to sensor profile and 10
        // added to monthly supplies.
        if (stats.getVariant().getHullMods().contains("augmentedengines")) {
        	stats.getDynamic().getMod("fleet_burn_bonus").modifyFlat(id, BURN_BONUS);
            stats.getSensorProfile().modifyFlat(id, BURN_SENSOR_PROFILE);
            stats.getSuppliesPerMonth().modifyFlat(id, BURN_SUPPLY_INCREASE);
        }
         
        if (stats.getVariant().getHullMods().contains("efficiency_overhaul")) {
            
            
            // A multiplier of 0.8 is a 20% cut to minimum crew, monthly supplies and fuel use; the
            // two percent changes raise recovery and repair rates by half.
            stats.getMinCrewMod().modifyMult(id, 0.8f);
            stats.getSuppliesPerMonth().modifyMult(id, 0.8f);
            stats.getFuelUseMod().modifyMult(id, 0.8f);
            stats.getBaseCRRecoveryRatePercentPerDay().modifyPercent(id, 50f);
            stats.getRepairRatePercentPerDay().modifyPercent(id, 50f);
        }
		
		if (stats.getVariant().getHullMods().contains("hiressensors"))
			stats.getSensorStrength().modifyFlat(id, HIGH_RES_BONUS);

		if (stats.getVariant().getHullMods().contains("insulatedengine"))
			stats.getSensorProfile().modifyMult(id, INSULATED_PROFILE_MULT);

		if (stats.getVariant().getHullMods().contains("solar_shielding"))
			stats.getDynamic().getStat("corona_resistance").modifyMult(id, SOLAR_CORONA_EFFECT_REDUCTION);

        if (stats.getVariant().getHullMods().contains("surveying_equipment"))
            stats.getDynamic().getMod("salvage_value_bonus_ship").modifyFlat(id,SALVAGE_BONUS/100);

        // armour, hull and speed penalties scale with the number of logistics hullmods fitted
        
        int logisticsMods = 0;

        // Every fitted hullmod is looked up in the settings, and each one tagged Logistics adds
        // one to the count.
        for (String h : stats.getVariant().getHullMods()) {
        	HullModSpecAPI spec = Global.getSettings().getHullModSpec(h);
        	
        	if (spec.hasUITag("Logistics")) {
        		logisticsMods++;
        	}
        }
        
        // The penalty grows by 100 armour and 1000 hull for each counted mod and stops at 6 mods.
        // For example, 3 mods give -300 armour and 8 mods give -600.
        stats.getArmorBonus().modifyFlat(id, Math.max(-ARMOR_BONUS*logisticsMods,-6*ARMOR_BONUS));
        stats.getHullBonus().modifyFlat(id, Math.max(-HULL_BONUS*logisticsMods,-6*HULL_BONUS));
        
        // Each counted mod takes 0.15 off the multiplier, with a floor of 0.1. For example, 4 mods
        // give 0.4, and 6 or more give 0.1. Acceleration, deceleration and turn rate get the same
        // factor.
        stats.getMaxSpeed().modifyMult(id, Math.max(0.1f,1+(-SPEED_BONUS*logisticsMods)));
        stats.getAcceleration().modifyMult(id, Math.max(0.1f,1+(-SPEED_BONUS*logisticsMods)));
        stats.getDeceleration().modifyMult(id, Math.max(0.1f,1+(-SPEED_BONUS*logisticsMods)));
        stats.getMaxTurnRate().modifyMult(id, Math.max(0.1f,1+(-SPEED_BONUS*logisticsMods)));
        
        }


    }
    

    
    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        // Turns the 0.15 fraction into the whole number 15 for the "%" text.
        int speedBonus = Math.round(SPEED_BONUS*100+0.000001f);
        
        if (index == 0) return "" + (int) LOGISTICS_BONUS;
        if (index == 1) return "" + (int) BURN_BONUS;
        if (index == 2) return "" + (int) BURN_SENSOR_PROFILE;
        if (index == 3) return "" + (int) BURN_SUPPLY_INCREASE + " supplies/mo"; 
        if (index == 4) return "" + (int) SALVAGE_BONUS + "%"; 
        if (index == 5) return "doubled"; 
        if (index == 6) return "" + (int) HULL_BONUS; 
        if (index == 7) return "" + (int) ARMOR_BONUS; 
        if (index == 8) return "" + speedBonus + "%"; 

        
        // Any index outside 0 to 8 returns null.
        return null;
    }
}
