// Stand-in for the host game's API: a ship's stats, each made on first use (multipliers start at 1, the rest at 0).
package com.fs.starfarer.api.combat;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives every stat a base of 0, or 1 for names ending in Mult, rather than the hull's own value as
 * the game does, so getMaxSpeed() or getFluxDissipation() reads only the modifiers added, and 0
 * with none. Stats that the game keeps as bonuses applied to some other base, such as armour and
 * hull, are plain MutableStats here and follow the same base rule.
 */
public class MutableShipStatsAPI {
    public CombatEntityAPI entity;
    public ShipVariantAPI variant = new ShipVariantAPI();
    public final Map<String, MutableStat> stats = new HashMap<String, MutableStat>();
    public final DynamicStatsAPI dynamic = new DynamicStatsAPI();

    public MutableStat stat(String name) {
        if (!stats.containsKey(name)) stats.put(name, new MutableStat(name.endsWith("Mult") ? 1f : 0f));
        return stats.get(name);
    }

    public CombatEntityAPI getEntity() { return entity; }
    public ShipVariantAPI getVariant() { return variant; }
    public DynamicStatsAPI getDynamic() { return dynamic; }
    public MutableStat getAcceleration() { return stat("acceleration"); }
    public MutableStat getArmorBonus() { return stat("armorBonus"); }
    public MutableStat getArmorDamageTakenMult() { return stat("armorDamageTakenMult"); }
    public MutableStat getAutofireAimAccuracy() { return stat("autofireAimAccuracy"); }
    public MutableStat getBallisticRoFMult() { return stat("ballisticRoFMult"); }
    public MutableStat getBaseCRRecoveryRatePercentPerDay() { return stat("baseCRRecoveryRatePercentPerDay"); }
    public MutableStat getCargoMod() { return stat("cargoMod"); }
    public MutableStat getCombatWeaponRepairTimeMult() { return stat("combatWeaponRepairTimeMult"); }
    public MutableStat getDeceleration() { return stat("deceleration"); }
    public MutableStat getEmpDamageTakenMult() { return stat("empDamageTakenMult"); }
    public MutableStat getEnergyRoFMult() { return stat("energyRoFMult"); }
    public MutableStat getEngineDamageTakenMult() { return stat("engineDamageTakenMult"); }
    public MutableStat getFluxDissipation() { return stat("fluxDissipation"); }
    public MutableStat getFuelMod() { return stat("fuelMod"); }
    public MutableStat getFuelUseMod() { return stat("fuelUseMod"); }
    public MutableStat getHullBonus() { return stat("hullBonus"); }
    public MutableStat getHullDamageTakenMult() { return stat("hullDamageTakenMult"); }
    public MutableStat getMaxCrewMod() { return stat("maxCrewMod"); }
    public MutableStat getMaxRecoilMult() { return stat("maxRecoilMult"); }
    public MutableStat getMaxSpeed() { return stat("maxSpeed"); }
    public MutableStat getMaxTurnRate() { return stat("maxTurnRate"); }
    public MutableStat getMinCrewMod() { return stat("minCrewMod"); }
    public MutableStat getMissileRoFMult() { return stat("missileRoFMult"); }
    public MutableStat getNumFighterBays() { return stat("numFighterBays"); }
    public MutableStat getPeakCRDuration() { return stat("peakCRDuration"); }
    public MutableStat getProjectileSpeedMult() { return stat("projectileSpeedMult"); }
    public MutableStat getRecoilDecayMult() { return stat("recoilDecayMult"); }
    public MutableStat getRecoilPerShotMult() { return stat("recoilPerShotMult"); }
    public MutableStat getRepairRatePercentPerDay() { return stat("repairRatePercentPerDay"); }
    public MutableStat getSensorProfile() { return stat("sensorProfile"); }
    public MutableStat getSensorStrength() { return stat("sensorStrength"); }
    public MutableStat getSuppliesPerMonth() { return stat("suppliesPerMonth"); }
    public MutableStat getTurnAcceleration() { return stat("turnAcceleration"); }
    public MutableStat getWeaponDamageTakenMult() { return stat("weaponDamageTakenMult"); }
    public MutableStat getWeaponTurnRateBonus() { return stat("weaponTurnRateBonus"); }
}
