/*
 * Empties the ship system's charges once the ship is built, so the system begins combat with zero
 * ammo.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;

public class KT_WeakSystem extends BaseHullMod
{	
	
    @Override
    public void applyEffectsAfterShipCreation(final ShipAPI ship, final String id) 
    {
    	ship.getSystem().setAmmo(0);
    }

    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize)
    {
        return null;
    }
}
