/*
 * Ship system that multiplies missile rate of fire on the ship and its child modules and gives
 * every missile weapon near-unlimited ammo while it is active. On unapply it restores each
 * weapon's saved ammo count. apply runs repeatedly during activation, so each call resets the
 * index and walks the modules-then-ship weapon order that unapply later walks to hand the counts
 * back. Modules also have their own systems disabled while the effect is on.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

import java.awt.Color;
import java.util.EnumSet;
import java.util.List;

public class KT_MissileStorm extends BaseShipSystemScript {
	
	/**
	 * At full effect level missile rate of fire is 1 + 3 = 4 times normal, shown as +300%.
	 */
	public static final float ROF_BONUS = 3f;
	//Missile ammo saved while the system is active, restored on unapply
        public boolean init = false;
        /**
         * Saved ammo for each missile weapon, in visiting order, for up to 100 weapons across the
         * ship and its modules.
         */
        private int[] ammoBox = new int[100];
        private int ammoIndex = 0;
	
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
            ammoIndex = 0;
            float mult = 1f + (ROF_BONUS * effectLevel);
            ShipAPI ship = (ShipAPI) stats.getEntity();
            List<ShipAPI> shipAndModules = ship.getChildModulesCopy();
            shipAndModules.add(ship);
                
            for(ShipAPI module : shipAndModules) {
                module.getMutableStats().getMissileRoFMult().modifyMult(id, mult);
                module.setWeaponGlow(ROF_BONUS, new Color(187, 255, 0, 108), EnumSet.of(WeaponAPI.WeaponType.MISSILE));
                if(module != ship)
                    module.setShipSystemDisabled(true);

                for (WeaponAPI weapon : module.getAllWeapons()) {
                    if (weapon.getType() == WeaponAPI.WeaponType.MISSILE) {
                        // A count already raised to 100000 on an earlier frame is not saved again,
                        // so the real count from the first frame survives repeated apply calls.
                        if (weapon.getAmmo() < 10000) {
                            ammoBox[ammoIndex] = weapon.getAmmo();
                        }
                        // Each missile weapon advances the index whether or not its count was
                        // saved, keeping slots aligned with unapply.
                        weapon.setAmmo(100000);
                        ammoIndex++;
                    }
                }
            }
	}

	public void unapply(MutableShipStatsAPI stats, String id) {
            ammoIndex = 0;
            ShipAPI ship = (ShipAPI) stats.getEntity();
            List<ShipAPI> shipAndModules = ship.getChildModulesCopy();
            shipAndModules.add(ship);
            if(init) {
                for(ShipAPI module : shipAndModules) { 
                    module.getMutableStats().getMissileRoFMult().unmodify(id);
                    module.setWeaponGlow(-1f, Color.black, EnumSet.of(WeaponAPI.WeaponType.MISSILE));
                    if(module != ship)
                        module.setShipSystemDisabled(false);
                    
                    for (WeaponAPI weapon : module.getAllWeapons()) {
                        if (weapon.getType() == WeaponAPI.WeaponType.MISSILE) {
                            // Restores by position, so the weapon order must match the order used
                            // in apply for each count to reach its weapon.
                            weapon.setAmmo(ammoBox[ammoIndex]);
                            ammoIndex++;
                        }
                    }
                }
            } else {
                init = true;
            }
	}

	public StatusData getStatusData(int index, State state, float effectLevel) {
            float mult = 1f + (ROF_BONUS * effectLevel);
            int bonusPercent = (int) ((mult - 1f) * 100f);
            if (index == 0) {
                return new StatusData("missile rate of fire +" + bonusPercent + "%", false);
            } else if (index == 1) {
                return new StatusData("unlimited ammo", false);
            }
            return null;
	}
}
