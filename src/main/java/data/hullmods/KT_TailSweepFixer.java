/*
 * Spins the ship up while its ship system is active and fires the tail module's system partway
 * through the turn. Each combat frame records the facing at activation and grows the spin toward
 * SPIN_SPEED, or damps it once the system is winding down. When the ship has turned past
 * FIRING_ANGLE in its spin direction and spins faster than 160 degrees per second, it triggers the
 * system of the child module in slot SEGMENT2. initialAngle and active belong to this instance and
 * are keyed by ship, while upMassed is static and keyed by ship id. When the system ends, the mass
 * is rescaled, the stored angle is dropped and the tail system's ammo is zeroed.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;

import java.util.HashMap;
import java.util.Map;

public class KT_TailSweepFixer extends BaseHullMod
{
	
    public static final float MASS_SCALAR = 1f;

    public static final float MASS_UNSCALAR = 1f;

    public static final float SPIN_SPEED = 180f;
    
    public static final float SPIN_ACCEL = 1.1f;
    
    public static final float SPIN_DECEL = 0.9f;
    
    public static final float FIRING_ANGLE = 200f;
    
    public Map<ShipAPI, Float> initialAngle = new HashMap<>();
    public static Map<String, Boolean> upMassed = new HashMap<>();
    private Map<ShipAPI, Boolean> active = new HashMap<>();
    
    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) 
    {
    }


    @Override
    public void applyEffectsAfterShipCreation(final ShipAPI ship, final String id) 
    {
    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount)
    {
        // This is the frame's time measured in 60 fps frames: at 30 fps amount is about 0.0333, so
        // the ratio is 2 and SPIN_ACCEL is applied squared (1.21), keeping the per-second growth
        // equal.
        float frameRatio = amount / 0.016666668f;
       
        if (ship.getSystem().isActive())
        {
        	// The facing on the first active frame becomes the reference for the firing angle and
        	// is kept until the system ends.
        	if (!initialAngle.containsKey(ship))
        	{
        		initialAngle.put(ship, ship.getFacing());
        		active.put(ship, true); 
        	}
        	
        	if (ship.getSystem().getState() == ShipSystemAPI.SystemState.OUT)
        	{
        		ship.setAngularVelocity(ship.getAngularVelocity() * (float)Math.pow(SPIN_DECEL, frameRatio));
        		active.put(ship, false);
        	}
        	else if (active.get(ship) && Math.abs(ship.getAngularVelocity()) < SPIN_SPEED)
        	{
        		// Multiplying a near-zero velocity would barely grow it, so a still ship gets a 6
        		// or -6 degree per second kick, with the direction chosen at random.
        		if (Math.abs(ship.getAngularVelocity()) < 5)
        		{
        			ship.setAngularVelocity(-6);
        			if (Math.random() > 0.5f)
        			{
        				ship.setAngularVelocity(6);
        			}
        		}
        		
        		ship.setAngularVelocity(ship.getAngularVelocity() * (float)Math.pow(SPIN_ACCEL, frameRatio));
        	}
        	
        	// upMassed guards the mass change so it happens once per activation rather than every
        	// frame.
        	if (!upMassed.containsKey(ship.getId()) || upMassed.get(ship.getId()) == false)
        	{
        		ship.setMass(ship.getMass() * MASS_SCALAR);
        		upMassed.put(ship.getId(), true);    		
        	}
        	
        	boolean goingLeft = true;
        	if (ship.getAngularVelocity() <= 0)
        	{
        		goingLeft = false;
        	}
        	
        	boolean startTailShots = false;
        	// Example: the initial facing is 90 and the facing is now 300 with positive spin,
        	// giving 210, which is at least 200, so shots start. With negative spin, the value
        	// must be 160 (360 minus 200) or less.
        	if ((this.normalizeAngle(ship.getFacing() - initialAngle.get(ship)) >= FIRING_ANGLE && goingLeft) || (this.normalizeAngle(ship.getFacing() - initialAngle.get(ship)) <= (360 - FIRING_ANGLE) && !goingLeft))
        	{
        		startTailShots = true;
        	}
        	
        	// Fire tail weapon
        	for (ShipAPI module : ship.getChildModulesCopy())
    		{
    			if (module.getStationSlot() != null)
    			{
    				if (module.getStationSlot().getId().equals("SEGMENT2") && startTailShots)
    				{
    					if (Math.abs(ship.getAngularVelocity()) > 160f)
    					{
    						if (module.getSystem() != null)
							{
								if (!module.getSystem().isCoolingDown() && !module.getSystem().isActive())
								{
									module.getMutableStats().getCombatWeaponRepairTimeMult().modifyMult("KT", 0);
									module.getSystem().setAmmo(1);
			
									module.useSystem();
								}
							}
    					}
    				}
    			}
    		}
        }
        else if (upMassed.containsKey(ship.getId()) && upMassed.get(ship.getId()) == true)
        {
        	// This runs only on the first inactive frame, because upMassed is reset to false
        	// below. Removing initialAngle makes the next activation record a fresh reference and
        	// set active to true again.
        	ship.setMass(ship.getMass() * MASS_UNSCALAR);
    		initialAngle.remove(ship);
    		
    		for (ShipAPI module : ship.getChildModulesCopy())
    		{
    			if (module.getStationSlot() != null)
    			{
    				if (module.getStationSlot().getId().equals("SEGMENT2"))
    				{
    					module.getSystem().setAmmo(0);
    				}
    			}
    		}
    		
    		upMassed.put(ship.getId(), false);
        }
    }

    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize)
    {
        if (index == 0) return "";
        if (index == 1) return "1";
        return null;
    }
    
    /**
     * The angle is shifted by a single turn only, so inputs between -360 and 720 come back between
     * 0 and 360.
     */
    private float normalizeAngle(float angle)
    {
    	if (angle < 0)
    	{
    		return angle + 360;
    	}
    	else if (angle > 360)
    	{
    		return angle - 360;
    	}
    	else
    	{
    		return angle;
    	}
    }
}
