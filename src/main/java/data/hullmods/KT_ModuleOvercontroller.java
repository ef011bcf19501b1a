/*
 * Couples a ship with its first child module in combat. The parent steers that module's station
 * slot toward the mouse, or toward its ship target when not player-controlled, and fires the
 * module's system while its own system runs. A station module carrying this mod instead enables or
 * disables its own system based on the parent's system state.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

import data.scripts.util.KT_VectorMath;

import org.lwjgl.util.vector.Vector2f;

public class KT_ModuleOvercontroller extends BaseHullMod {

    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        return null;
    }
    
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {      
    }
    
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
    }
    
    public boolean isApplicableToShip(ShipAPI ship) {
        return true;
    }
    
    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        boolean isPlayerControlled = Global.getCombatEngine().getPlayerShip() == ship && Global.getCombatEngine().isUIAutopilotOn();
        float target_angle = 0.0f;
        // Only the first child module is steered; any further modules are left alone.
        if (ship.getChildModulesCopy().size() > 0) {
            ShipAPI module = ship.getChildModulesCopy().get(0);
            // A destroyed module gets no aiming or system use, and the parent does nothing more
            // this frame.
            if (!module.isAlive()) {
                return;
            }
            if (ship.getSystem().isActive()) {
                // The system is re-enabled before use because the module-side branch below can
                // leave it disabled.
                module.setShipSystemDisabled(false);
                module.useSystem();
            }
            // aim the module at the mouse, or at the ship target when not player controlled
            Vector2f mouse_target = ship.getMouseTarget();
            if (isPlayerControlled == false && ship.getShipTarget() != null) {
                mouse_target = ship.getShipTarget().getLocation();
            }
            // The vector points from the ship to the target, and is measured against the heading a
            // quarter turn off the facing.
            Vector2f mouse_vector = Vector2f.sub(mouse_target, ship.getLocation(), new Vector2f());
            target_angle = KT_VectorMath.calculateAngleBetweenVectors(mouse_vector, KT_VectorMath.calculateHeader(ship.getFacing() - 90f));
            // The slot angle is the computed angle shifted back a quarter turn and then wrapped,
            // so 30 becomes -60 and then 300.
            module.getStationSlot().setAngle(normalizeAngle(target_angle - 90f));
        } else {
            if (ship.isStationModule()) {
                if (isPlayerControlled) {
                    if (!ship.getParentStation().getSystem().isActive()) {
                        ship.setShipSystemDisabled(true);
                    }
                } else {
                    // Without player control, the module's system stays locked while the parent's
                    // system cools down, and activating it also fires the parent's system.
                    if (ship.getParentStation().getSystem().isCoolingDown()) {
                        ship.setShipSystemDisabled(true);
                    } else {
                        ship.setShipSystemDisabled(false);
                    }

                    if (ship.getSystem().isActive()) {
                        ship.getParentStation().useSystem();
                    }
                }
            }
        }
    }
    
    /**
     * Wraps with a single 360 shift: -30 gives 330, 400 gives 40, and values from 0 to 360 pass
     * through unchanged.
     */
    private float normalizeAngle(float angle) {
        if (angle < 0) {
            return angle + 360;
        } else if (angle > 360) {
            return angle - 360;
        } else {
            return angle;
        }
    }
    
}
