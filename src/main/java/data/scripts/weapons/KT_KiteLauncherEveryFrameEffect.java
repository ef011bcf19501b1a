/*
 * Turns each of this weapon's kite missiles into a kite ship once it has flown half a second,
 * unless a friendly or allied ship is close. The ship keeps the missile's position, facing and
 * velocity and is given an accelerate command.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.WeaponAPI;

import org.lwjgl.util.vector.Vector2f;

public class KT_KiteLauncherEveryFrameEffect implements EveryFrameWeaponEffectPlugin {
    
    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
    
        for (MissileAPI m : engine.getMissiles()) {
            if (m.getWeapon() == weapon && m.getProjectileSpecId().equals("KT_kitelauncher_kite")) {
                advanceMissile(amount, engine, m);
            }
        }
    }
        
    private void advanceMissile(float amount, CombatEngineAPI engine, MissileAPI missile) {

        if (missile.isFizzling()) return;
        if (missile.isFading()) return;

        float aliveTime = missile.getElapsed();
        // A missile held back here, or by the proximity check below, is tried again on the next
        // frame.
        if (aliveTime < 0.5f) return;

        Vector2f myLoc = missile.getLocation();
        Vector2f myVel = missile.getVelocity();

        // don't deploy too close to a friendly ship
        for (ShipAPI s : engine.getShips()) {
            Vector2f loc = s.getLocation();
            float distance = Vector2f.sub(loc, myLoc, new Vector2f()).length();
            // Distance is measured to the edge of the shield radius: a center 120 units away with
            // radius 100 leaves 20, which is under 50, so the missile waits.
            distance = distance - s.getShieldRadiusEvenIfNoShield();

            if (distance < 50f && (s.isAlly() || s.getOwner() == missile.getOwner())) return;
        }

        CombatFleetManagerAPI cfm = engine.getFleetManager(missile.getOwner());

        cfm.setSuppressDeploymentMessages(true);

        float facing = missile.getFacing();

        engine.removeEntity(missile);

        ShipAPI kite = cfm.spawnShipOrWing("KT_kite_Standard", myLoc, facing);

        kite.getVelocity().set(myVel);
        // Gives the new kite a single accelerate command on the frame it spawns.
        kite.giveCommand(ShipCommand.ACCELERATE, null, 0);

        cfm.setSuppressDeploymentMessages(false);

    }  
}
