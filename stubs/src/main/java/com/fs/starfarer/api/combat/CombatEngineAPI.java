// Stand-in for the host game's API: the combat engine's lists and switches, set by the host. Visual and sound calls only add a
// line to the public event list.
package com.fs.starfarer.api.combat;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.lwjgl.util.vector.Vector2f;

/**
 * Keeps all state in public fields that callers fill in, and mostly only records calls, so nothing
 * here reflects the game's own rules for damage, hits or spawning.
 */
public class CombatEngineAPI {
    public List<ShipAPI> ships = new ArrayList<ShipAPI>();
    public List<DamagingProjectileAPI> projectiles = new ArrayList<DamagingProjectileAPI>();
    public List<String> events = new ArrayList<String>();
    public Map<Integer, CombatFleetManagerAPI> fleetManagers = new HashMap<Integer, CombatFleetManagerAPI>();
    public ShipAPI playerShip;
    public boolean uiAutopilotOn, paused, inCampaign, simulation;
    /** Speed that spawned projectiles get along their facing, on top of the velocity given. */
    public float projectileSpeed;

    public List<ShipAPI> getShips() { return new ArrayList<ShipAPI>(ships); }
    public List<DamagingProjectileAPI> getProjectiles() { return new ArrayList<DamagingProjectileAPI>(projectiles); }
    public ShipAPI getPlayerShip() { return playerShip; }
    public boolean isUIAutopilotOn() { return uiAutopilotOn; }
    public boolean isPaused() { return paused; }
    public boolean isInCampaign() { return inCampaign; }
    public boolean isSimulation() { return simulation; }

    public List<MissileAPI> getMissiles() {
        List<MissileAPI> missiles = new ArrayList<MissileAPI>();
        for (DamagingProjectileAPI p : projectiles) if (p instanceof MissileAPI) missiles.add((MissileAPI) p);
        return missiles;
    }

    public CombatFleetManagerAPI getFleetManager(int owner) {
        if (!fleetManagers.containsKey(owner)) fleetManagers.put(owner, new CombatFleetManagerAPI(this, owner));
        return fleetManagers.get(owner);
    }

    public CombatEntityAPI spawnProjectile(ShipAPI source, WeaponAPI weapon, String specId, Vector2f location, float facing, Vector2f velocity) {
        MissileAPI p = new MissileAPI();
        p.projectileSpecId = specId;
        p.source = source;
        p.weapon = weapon;
        p.owner = source != null ? source.owner : 100;
        p.location.set(location);
        p.facing = facing;
        double rad = Math.toRadians(facing);
        p.velocity.set(velocity.x + projectileSpeed * (float) Math.cos(rad), velocity.y + projectileSpeed * (float) Math.sin(rad));
        projectiles.add(p);
        return p;
    }

    public void removeEntity(CombatEntityAPI entity) {
        ships.remove(entity);
        projectiles.remove(entity);
    }

    /** Lowers hitpoints by the damage, times a ship's hull damage taken multiplier. */
    public void applyDamage(CombatEntityAPI target, Vector2f point, float damage, DamageType type, float emp,
            boolean bypassShields, boolean dealsSoftFlux, Object source) {
        // Ignores the hit point, damage type, EMP, shields, armour and the bypass and soft-flux
        // flags, unlike the game, which sends damage through shields and armour before the hull.
        float mult = target instanceof ShipAPI ? ((ShipAPI) target).mutableStats.getHullDamageTakenMult().getModifiedValue() : 1f;
        target.hitpoints = Math.max(0f, target.hitpoints - damage * mult);
        events.add("damage " + damage + " " + type + " emp " + emp);
    }

    public void spawnExplosion(Vector2f location, Vector2f velocity, Color color, float size, float duration) {
        events.add("explosion " + size);
    }

    public void spawnEmpArcPierceShields(ShipAPI source, Vector2f from, CombatEntityAPI anchor, CombatEntityAPI target,
            DamageType type, float damage, float emp, float maxRange, String sound, float thickness, Color fringe, Color core) {
        // Only records the arc, unlike the game, whose arc also deals its damage and EMP to the
        // target.
        events.add("arc " + damage + " emp " + emp);
    }

    public void spawnEmpArcVisual(Vector2f from, CombatEntityAPI anchor, Vector2f to, CombatEntityAPI toAnchor, float thickness, Color fringe, Color core) {
        events.add("arc visual " + thickness);
    }

    public void addSmokeParticle(Vector2f location, Vector2f velocity, float size, float opacity, float duration, Color color) {
        events.add("smoke " + location.x + "," + location.y);
    }

    public void addFloatingText(Vector2f location, String text, float size, Color color, CombatEntityAPI attachedTo, float flash, float duration) {
        events.add("text " + text);
    }
}
