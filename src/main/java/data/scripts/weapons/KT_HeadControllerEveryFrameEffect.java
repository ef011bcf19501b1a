/*
 * Turns each controller weapon into a trigger for one weapon group on the ship's first child
 * module. Every shot the controller fires is removed at once. When this ship is the player ship
 * and isUIAutopilotOn reports true, the module's own firing is held for a frame. The digit in the
 * controller's id then picks which module group is selected, fired or has its autofire toggled,
 * following how the controller itself is being fired.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponGroupAPI;

import org.lwjgl.util.vector.Vector2f;

/*
 * This alters how the chad headcontrollers behave: while the player pilots the ship,
 * firing a controller weapon fires the matching weapon group of the first child module.
 */

public class KT_HeadControllerEveryFrameEffect implements EveryFrameWeaponEffectPlugin {
    
    @Override
	public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
		
		for (DamagingProjectileAPI p : engine.getProjectiles()) {
            if (p.getWeapon() == weapon) {
                engine.removeEntity(p);
            }
        }
        
        if (Global.getCombatEngine().getPlayerShip() == weapon.getShip() && Global.getCombatEngine().isUIAutopilotOn()) {
            // The driven module is the first child in the copied list, so the ship needs at least
            // one child module.
            ShipAPI module = weapon.getShip().getChildModulesCopy().get(0);
            module.setHoldFireOneFrame(true);
            
            int controlGroup = 0;
            // These checks run in order and later ones win: an id containing both 1 and 3 maps to
            // group 3. An id containing none of the digits 1 to 5 stops at the return below.
            if (weapon.getId().contains("1")) controlGroup = 1;
            if (weapon.getId().contains("2")) controlGroup = 2;
            if (weapon.getId().contains("3")) controlGroup = 3;
            if (weapon.getId().contains("4")) controlGroup = 4;
            if (weapon.getId().contains("5")) controlGroup = 5;
            
            if (controlGroup == 0) return;
            
            // Any exception in this block, such as a module with fewer weapon groups than the
            // digit, is caught and skips the rest of this frame.
            try {
                Vector2f mouse = weapon.getShip().getMouseTarget();

                // Control groups count from 1 and module weapon groups from 0, so controller 2
                // drives the module's second group.
                WeaponGroupAPI group = module.getWeaponGroupsCopy().get(controlGroup - 1);

                // turn off autofire on the module's group
                if (group.isAutofiring()) {
                    if (module.getSelectedGroupAPI() != group) {
                        module.giveCommand(ShipCommand.SELECT_GROUP, mouse, controlGroup - 1);
                    }
                    
                    module.giveCommand(ShipCommand.TOGGLE_AUTOFIRE, mouse, controlGroup - 1);
                }

                // Firing counts only when the controller sits in the ship's selected group.
                // Otherwise, any autofiring ship group that holds the controller toggles the
                // module group's autofire.
                if (weapon.isFiring() && weapon.getShip().getSelectedGroupAPI().getWeaponsCopy().contains(weapon)) {
                    if (module.getSelectedGroupAPI() != group) {
                        module.giveCommand(ShipCommand.SELECT_GROUP, mouse, controlGroup - 1);
                    }
                    module.giveCommand(ShipCommand.FIRE, mouse, controlGroup - 1);
                } else {
                    for (WeaponGroupAPI w : weapon.getShip().getWeaponGroupsCopy()) {
                        if (w.isAutofiring() && w.getWeaponsCopy().contains(weapon)) {
                            if (module.getSelectedGroupAPI() != group) {
                                module.giveCommand(ShipCommand.SELECT_GROUP, mouse, controlGroup - 1);
                            }
                            
                            module.giveCommand(ShipCommand.TOGGLE_AUTOFIRE, mouse, controlGroup - 1);
                        }
                    }
                }
            } catch (Exception e) {
            
            }
        }
    }
}
