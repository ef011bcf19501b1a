/*
 * Runs the mod the way the game would, in three stages that share the static fields on Global.
 * First it installs fresh settings and a fresh sector, calls the plugin's load and new-game hooks,
 * and prints every system, planet and market it generated. Next it asks the plugin to pick a ship
 * AI for a ship carrying the reckless personality hull mod. Last it sets a fresh combat engine and
 * steps 120 frames of 1/60 s, two seconds in all, calling the death clock, tiny armor and
 * boomstick scripts each frame.
 */
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.PluginPick;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipEngineControllerAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.hullmods.KT_TinyArmor;
import data.scripts.KTModPlugin;
import data.scripts.everyframe.KT_DeathClock;
import data.scripts.weapons.KT_BoomstickEveryFrameEffect;

import org.lwjgl.util.vector.Vector2f;

/**
 * Does the game's part on the stand-in (stubs/): loads the mod, starts a new game, picks a ship AI
 * and runs two seconds of combat, printing what the mod did.
 */
public class KTExample {
    public static void main(String[] args) throws Exception {
        // Load and new game, as the game calls the mod plugin.
        Global.settings = new SettingsAPI();
        // Global is filled first because the hooks below work on the settings and sector it holds,
        // and onNewGame adds systems to Global.sector.
        Global.sector = new SectorAPI();
        KTModPlugin plugin = new KTModPlugin();
        plugin.onApplicationLoad();
        plugin.onNewGame();
        for (StarSystemAPI system : Global.sector.systems) {
            System.out.println("System " + system.name + " at " + system.getLocation());
            for (PlanetAPI planet : system.planets) {
                MarketAPI market = planet.getMarket();
                String industries = "";
                // industry.items is a list, so each entry prints as its id followed by the list
                // text, for example " KT_heavierindustry[pristine_nanoforge]".
                for (Industry industry : market.industries) industries += " " + industry.id + industry.items;
                // Markets flagged conditionsOnly print only the planet name and a note; the others
                // print their size, faction and industries.
                System.out.println("  " + planet.name + (market.conditionsOnly ? " (conditions only)"
                        : ": size " + market.size + ", " + market.factionId + ", industries" + industries));
            }
        }

        // Ship AI pick for a ship fitted with the reckless override.
        ShipAPI pilot = new ShipAPI();
        // The captain must be a default one: in the pick tests, a ship led by an officer who is
        // not the player gets a null pick.
        pilot.captain.isDefault = true;
        pilot.getVariant().hullMods.add("KT_personalityoverride_reckless");
        PluginPick<ShipAIPlugin> pick = plugin.pickShipAI(null, pilot);
        // The cast assumes a non-null pick that holds the default ship AI, which is what the
        // reckless override yields in the pick tests.
        System.out.println("AI pick: " + ((SettingsAPI.DefaultShipAI) pick.plugin).config.personalityOverride
                + " at " + pick.priority);

        // Two seconds of combat: a tiny-armored ship with a boomstick against an enemy.
        CombatEngineAPI engine = new CombatEngineAPI();
        // The combat scripts reach the engine through Global, so it is set before any ship or
        // script uses it.
        Global.combatEngine = engine;
        engine.projectileSpeed = 600f;
        ShipAPI tiny = ship(engine, "tiny", 0, 0f);
        tiny.hullSize = ShipAPI.HullSize.FIGHTER;
        // Tiny armor's lifespan check disables engine 0, so the ship needs at least one engine;
        // its test disables it only after 15 s of deployment.
        tiny.engineController.engines.add(new ShipEngineControllerAPI.ShipEngineAPI());
        ShipAPI enemy = ship(engine, "enemy", 1, 800f);
        KT_TinyArmor armor = new KT_TinyArmor();
        armor.applyEffectsAfterShipCreation(tiny, "KT_TinyArmor");
        WeaponAPI gun = new WeaponAPI();
        gun.ship = tiny;
        // Two rounds: the shot at frame 30 takes one, leaving 1.
        gun.ammo = 2;
        gun.spec.turretFireOffsets.add(new Vector2f(20f, 0f));
        tiny.weapons.add(gun);
        KT_BoomstickEveryFrameEffect boomstick = new KT_BoomstickEveryFrameEffect();
        KT_DeathClock clock = new KT_DeathClock();
        // 120 frames of 1/60 s each make the two seconds of combat.
        for (int frame = 0; frame < 120; frame++) {
            // Frame 30 is 0.5 s into the fight.
            if (frame == 30) {
                // The game fires the gun: one round of ammo and its own shell.
                gun.ammo--;
                engine.spawnProjectile(tiny, gun, "KT_boomstick", gun.location, 0f, tiny.velocity);
            }
            // Killing the enemy at frame 90 leaves 30 clock advances (frames 90 to 119), 0.5 s in
            // all, before SHIPS is read.
            if (frame == 90) enemy.hitpoints = 0f;
            clock.advance(1f / 60f, null);
            armor.advanceInCombat(tiny, 1f / 60f);
            // The boomstick script runs after the shot is spawned on frame 30, so it sees the new
            // shell from that frame on.
            boomstick.advance(1f / 60f, engine, gun);
        }
        System.out.println("Projectiles: " + engine.getProjectiles().size());
        // Prints every fourth projectile (indices 0, 4, 8, ...) rather than the whole list.
        for (int i = 0; i < engine.getProjectiles().size(); i += 4) {
            System.out.println("  " + engine.getProjectiles().get(i).getProjectileSpecId() + " velocity "
                    + engine.getProjectiles().get(i).getVelocity());
        }
        System.out.println("Tiny ship velocity after recoil: " + tiny.velocity + ", collides as " + tiny.collisionClass);
        System.out.println("Enemy dead for " + KT_DeathClock.SHIPS.get("enemy") + " s");
        System.out.println("Events: " + engine.events);
    }

    /**
     * Owner 0 is the tiny ship's side and 1 the enemy's. Each ship is added to engine.ships so
     * that scripts walking the engine's ship list find it.
     */
    private static ShipAPI ship(CombatEngineAPI engine, String id, int owner, float x) {
        ShipAPI ship = new ShipAPI();
        ship.id = id;
        ship.owner = owner;
        ship.location.set(x, 0f);
        ship.hitpoints = 1000f;
        ship.mass = 800f;
        engine.ships.add(ship);
        return ship;
    }
}
