/*
 * Runs a short-lived small craft. Nearby friendly ships switch its collision class. A hit count in
 * COUNT at or above HIT_LIMIT sets off an explosion that damages the ship recorded in TARGET and
 * the craft itself. Deployment beyond LIFESPAN seconds leaves it at 1 hitpoint with an engine
 * malfunction. Engine and weapon damage taken are zeroed at creation, and its spin is halved every
 * frame. COUNT and TARGET are static maps keyed by ship id, shared by every ship with this
 * hullmod, and upcount adds to COUNT.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class KT_TinyArmor extends BaseHullMod
{
	
	public static final float LIFESPAN = 15f;
	
	public static final float COLLISION_DISTANCE = 50f;
	
	public static final float STABILIZER = 0.5f;
	
	public static final float EXPLOSIVE_DAMAGE = 1500f;
	
	public static final float HIT_LIMIT = 7f;
	
	public List<String> deathTriggered;
	
	public static Map<String, Float> COUNT = new HashMap<>();
	
	public static Map<String, String> TARGET = new HashMap<>();

    @Override
    public void applyEffectsAfterShipCreation(final ShipAPI ship, final String id) 
    {
    	// Engines take no damage until one of the expiry branches removes the engine modifiers.
    	ship.getMutableStats().getEngineDamageTakenMult().modifyMult(id, 0);
    	ship.getMutableStats().getWeaponDamageTakenMult().modifyMult(id, 0);
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount)
    {
		if (Global.getCombatEngine() != null)
		{
			CombatEngineAPI engine = Global.getCombatEngine();
			boolean realBoy = true;
			for (ShipAPI other : engine.getShips())
			{
				Vector2f loc = other.getLocation();
				float distance = Vector2f.sub(loc, ship.getLocation(), new Vector2f()).length();
				// Distance is measured to the edge of the other ship's shield radius, so a ship
				// 200 away with radius 160 counts as 40, which is inside COLLISION_DISTANCE.
				distance = distance - other.getShieldRadiusEvenIfNoShield();
				
				// Only non-fighter ships that are allied or share the owner count, never the craft
				// itself. Any one of them within range switches it to FIGHTER.
				if (other != ship && (other.isAlly() || other.getOwner() == ship.getOwner()) && !other.isFighter())
				{
					if (distance < COLLISION_DISTANCE)
					{
						realBoy = false;
					}
				}
			}
			
			if (realBoy)
			{
				ship.setCollisionClass(CollisionClass.SHIP);
			}
			else
			{
				ship.setCollisionClass(CollisionClass.FIGHTER);
			}
			
			ShipAPI enemy = null;
			// Scans for the ship whose id was stored for this craft; if none matches, enemy stays
			// null and only self-damage applies.
			if (TARGET.containsKey(ship.getId()))
			{
				for (ShipAPI other : engine.getShips())
				{
					if (other.getId().equals(TARGET.get(ship.getId())))
					{
						enemy = other;
					}
				}
			}
			
			// Example: seven upcount calls of 1 reach the limit of 7. The isAlive check restricts
			// this to living craft.
			if (COUNT.containsKey(ship.getId()) && COUNT.get(ship.getId()) >= HIT_LIMIT && ship.isAlive())
			{
				ship.setHitpoints(1);
				// unmodify with no source removes every modifier on the engine damage stat,
				// including the zero set at creation.
				ship.getMutableStats().getEngineDamageTakenMult().unmodify();
				Global.getSoundPlayer().playSound("KT_atomicexplosion", 1.45f, 1f, ship.getLocation(), ship.getVelocity());
				Global.getCombatEngine().spawnExplosion(ship.getLocation(), ship.getVelocity(), new Color(255, 125,80, 255), 135f, 1.25f);
				
				if (enemy != null)
				{
					Global.getCombatEngine().applyDamage(enemy, ship.getLocation(), EXPLOSIVE_DAMAGE, DamageType.HIGH_EXPLOSIVE, 0f, false, false, ship);
				}
				
				// The craft itself takes the same 1500 high-explosive damage, after its hitpoints
				// were set to 1 above.
				Global.getCombatEngine().applyDamage(ship, ship.getLocation(), EXPLOSIVE_DAMAGE, DamageType.HIGH_EXPLOSIVE, 0f, true, false, null);
				Global.getCombatEngine().getFleetManager(ship.getOwner()).removeFromReserves(ship.getFleetMember());
			}
			
			if (ship.getFullTimeDeployed() > LIFESPAN && ship.isAlive())
			{
				ship.setHitpoints(1);
				ship.getMutableStats().getEngineDamageTakenMult().unmodify();
				// The first engine in the controller's list is the one given the critical
				// malfunction.
				ship.applyCriticalMalfunction(ship.getEngineController().getShipEngines().get(0));
				Global.getCombatEngine().getFleetManager(ship.getOwner()).removeFromReserves(ship.getFleetMember());
			}
			
			// The damping is applied per frame without scaling by amount, so at 60 fps the spin is
			// halved 60 times a second.
			ship.setAngularVelocity(ship.getAngularVelocity() * STABILIZER);
		}
    }

    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize)
    {
        return null;
    }
    
    /**
     * A missing id starts at amount, and later calls add to it, so amounts of 3 then 4 give 7 and
     * reach HIT_LIMIT.
     */
    public static void upcount(String id, float amount)
    {
    	if (COUNT.containsKey(id))
    	{
    		COUNT.put(id, COUNT.get(id) + amount);
    	}
    	else
    	{
    		COUNT.put(id, amount);
    	}
    }
}
