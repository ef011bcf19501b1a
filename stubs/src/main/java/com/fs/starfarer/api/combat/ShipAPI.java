// Stand-in for the host game's API: a ship or module in combat; its state is public fields that the host sets.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import org.lwjgl.util.vector.Vector2f;

public class ShipAPI extends CombatEntityAPI {
    public enum HullSize { FIGHTER, FRIGATE, DESTROYER, CRUISER, CAPITAL_SHIP }

    public String id;
    public HullSize hullSize = HullSize.FRIGATE;
    public MutableShipStatsAPI mutableStats = new MutableShipStatsAPI();
    public ShipSystemAPI system = new ShipSystemAPI();
    public PersonAPI captain = new PersonAPI();
    public FleetMemberAPI fleetMember;
    public FighterWingAPI wing;
    public ShipAPI parentStation, shipTarget;
    public WeaponSlotAPI stationSlot;
    public List<ShipAPI> childModules = new ArrayList<ShipAPI>();
    public List<WeaponAPI> weapons = new ArrayList<WeaponAPI>();
    public List<FighterWingAPI> wings = new ArrayList<FighterWingAPI>();
    public List<WeaponGroupAPI> weaponGroups = new ArrayList<WeaponGroupAPI>();
    public WeaponGroupAPI selectedGroup;
    public BoundsAPI exactBounds;
    public ShipEngineControllerAPI engineController = new ShipEngineControllerAPI();
    public FluxTrackerAPI fluxTracker = new FluxTrackerAPI();
    public Vector2f mouseTarget = new Vector2f();
    public int originalOwner;
    public float currentCR = 0.7f, deployCost, fullTimeDeployed, shieldRadiusEvenIfNoShield;
    public boolean ally, phased, retreating, directRetreat, defenseDisabled, shipSystemDisabled, holdFireOneFrame;
    public boolean anyEnemiesInRange, significantEnemiesInRange;

    public ShipAPI() { mutableStats.entity = this; }

    public String getId() { return id; }
    public HullSize getHullSize() { return hullSize; }
    public MutableShipStatsAPI getMutableStats() { return mutableStats; }
    public ShipVariantAPI getVariant() { return mutableStats.variant; }
    public ShipHullSpecAPI getHullSpec() { return mutableStats.variant.hullSpec; }
    public ShipSystemAPI getSystem() { return system; }
    public PersonAPI getCaptain() { return captain; }
    public FleetMemberAPI getFleetMember() { return fleetMember; }
    public FighterWingAPI getWing() { return wing; }
    public ShipAPI getParentStation() { return parentStation; }
    public ShipAPI getShipTarget() { return shipTarget; }
    public WeaponSlotAPI getStationSlot() { return stationSlot; }
    public List<ShipAPI> getChildModulesCopy() { return new ArrayList<ShipAPI>(childModules); }
    public List<WeaponAPI> getAllWeapons() { return new ArrayList<WeaponAPI>(weapons); }
    public List<FighterWingAPI> getAllWings() { return new ArrayList<FighterWingAPI>(wings); }
    public List<WeaponGroupAPI> getWeaponGroupsCopy() { return new ArrayList<WeaponGroupAPI>(weaponGroups); }
    public WeaponGroupAPI getSelectedGroupAPI() { return selectedGroup; }
    public BoundsAPI getExactBounds() { return exactBounds; }
    public ShipEngineControllerAPI getEngineController() { return engineController; }
    public FluxTrackerAPI getFluxTracker() { return fluxTracker; }
    public Vector2f getMouseTarget() { return mouseTarget; }
    public int getOriginalOwner() { return originalOwner; }
    public float getCurrentCR() { return currentCR; }
    public float getDeployCost() { return deployCost; }
    public float getFullTimeDeployed() { return fullTimeDeployed; }
    public float getShieldRadiusEvenIfNoShield() { return shieldRadiusEvenIfNoShield; }
    public Vector2f getShieldCenterEvenIfNoShield() { return shield != null ? shield.location : location; }
    public float getCurrFlux() { return fluxTracker.currFlux; }
    public float getMaxFlux() { return fluxTracker.maxFlux; }
    public float getFluxLevel() { return fluxTracker.maxFlux > 0f ? fluxTracker.currFlux / fluxTracker.maxFlux : 0f; }
    public float getHardFluxLevel() { return fluxTracker.maxFlux > 0f ? fluxTracker.hardFlux / fluxTracker.maxFlux : 0f; }
    public boolean isAlive() { return hitpoints > 0f; }
    public boolean isFighter() { return hullSize == HullSize.FIGHTER; }
    public boolean isStationModule() { return parentStation != null; }
    public boolean isAlly() { return ally; }
    public boolean isPhased() { return phased; }
    public boolean isRetreating() { return retreating; }
    public boolean isDirectRetreat() { return directRetreat; }
    public boolean isDefenseDisabled() { return defenseDisabled; }
    public void setDefenseDisabled(boolean disabled) { defenseDisabled = disabled; }
    public void setShipSystemDisabled(boolean disabled) { shipSystemDisabled = disabled; }
    public void setHoldFireOneFrame(boolean hold) { holdFireOneFrame = hold; }
    public void setMass(float mass) { this.mass = mass; }
    public boolean areAnyEnemiesInRange() { return anyEnemiesInRange; }
    public boolean areSignificantEnemiesInRange() { return significantEnemiesInRange; }

    public float getMassWithModules() {
        float total = mass;
        for (ShipAPI module : childModules) total += module.mass;
        return total;
    }

    public WeaponGroupAPI getWeaponGroupFor(WeaponAPI weapon) {
        for (WeaponGroupAPI group : weaponGroups) if (group.weapons.contains(weapon)) return group;
        return null;
    }

    /** Activates the system when it has ammo and is neither cooling down, active nor disabled. */
    public void useSystem() {
        // Never checks or adds flux and ignores fluxPerUse, unlike the game, which charges the
        // system's flux cost when it activates.
        if (system.ammo > 0 && system.state == ShipSystemAPI.SystemState.IDLE && !shipSystemDisabled) {
            system.state = ShipSystemAPI.SystemState.IN;
            system.ammo--;
        }
    }

    public void applyCriticalMalfunction(ShipEngineControllerAPI.ShipEngineAPI engine) { engine.disabled = true; }

    public void giveCommand(ShipCommand command, Object target, int group) {
        // Only records the command, and only when an engine is set, unlike the game, which acts on
        // it by turning, accelerating or firing.
        if (Global.getCombatEngine() != null) Global.getCombatEngine().events.add(command + " " + id + " " + group);
    }

    public void setWeaponGlow(float glow, Color color, EnumSet<WeaponAPI.WeaponType> types) {
        if (Global.getCombatEngine() != null) Global.getCombatEngine().events.add("glow " + id + " " + glow + " " + types);
    }
}
