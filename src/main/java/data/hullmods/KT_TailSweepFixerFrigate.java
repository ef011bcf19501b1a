/*
 * Does the frigate version of the spin attack with a faster, sharper curve. Spin grows by 1.25 per
 * 60 fps frame up to 250 degrees per second and decays by 0.8 once the system winds down. While
 * the ship system is active, the SEGMENT2 tail module's system fires when the turn passes 275
 * degrees and the spin exceeds 92% of SPIN_SPEED. Per-ship state lives in initialAngle and active,
 * and the static upMassed map, keyed by ship id, marks whether the current activation's mass step
 * has run. That map is what lets the inactive branch run its cleanup once.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;

import java.util.HashMap;
import java.util.Map;

public class KT_TailSweepFixerFrigate extends BaseHullMod
{
	
    public static final float MASS_SCALAR = 1f;

    public static final float MASS_UNSCALAR = 1f;

    public static final float SPIN_SPEED = 250f;
    
    public static final float SPIN_ACCEL = 1.25f;
    
    public static final float SPIN_DECEL = 0.8f;
    
    public static final float FIRING_ANGLE = 275f;
    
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
        // The time step is converted to 60 fps frames, so at 120 fps the ratio of 0.5 turns
        // SPIN_ACCEL into about 1.118 per frame.
        float frameRatio = amount / 0.016666668f;
       
        if (ship.getSystem().isActive())
        {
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
        		// A stationary ship is nudged to plus or minus 6 so the multiplicative growth has
        		// something to scale.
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
        	// Example: the reference is 0 and the facing is 280 with positive spin, which gives
        	// 280, at least 275, so shots start. With negative spin, the value must be 85 (360
        	// minus 275) or less.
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
    					// The threshold is 250 times 0.92, which is 230 degrees per second, tied
    					// to SPIN_SPEED rather than fixed.
    					if (Math.abs(ship.getAngularVelocity()) > SPIN_SPEED * 0.92f)
    					{
    						if (module.getSystem() != null)
							{
								if (!module.getSystem().isCoolingDown() && !module.getSystem().isActive())
								{
									// The "KT" multiplier of 0 is set on the module's weapon
									// repair time before the forced system use.
									module.getMutableStats().getCombatWeaponRepairTimeMult().modifyMult("KT", 0);
									// One charge is granted just before use so the system can
									// fire; the cleanup branch sets it back to 0.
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
    		
    		// Resetting the flag to false rather than removing it lets the next activation redo
    		// the mass step.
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
