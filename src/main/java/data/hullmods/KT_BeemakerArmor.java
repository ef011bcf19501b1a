/*
 * Makes its ship take no hull, armour or EMP damage. In combat it removes the ship once the ship's
 * lifespan has passed and none of its fighters are alive. The lifespan is 5 seconds by default;
 * the id of the first wing can raise it to 8 or 10. Frame time is added up for each ship, and the
 * fighter scan runs only after at least 2 seconds have built up, then the timer restarts.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;

import java.util.HashMap;
import java.util.Map;

public class KT_BeemakerArmor extends BaseHullMod {
    // Keyed by ship id, since one hull mod instance serves every ship that has it.
    Map<String, Float> checkTimer = new HashMap<>();



    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {

        // A multiplier of zero makes each of these three damage types have no effect.
        ship.getMutableStats().getHullDamageTakenMult().modifyMult(id, 0);
        ship.getMutableStats().getArmorDamageTakenMult().modifyMult(id, 0);
        ship.getMutableStats().getEmpDamageTakenMult().modifyMult(id, 0);

    }

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {


        float lifespan = 5;
        if (ship.getAllWings().size() > 0) {
            switch (ship.getAllWings().get(0).getWingId()) {
                case "KT_beemaker_wing_4":
                    lifespan = 8;
                    break;
                case "KT_beemaker_wing_large":
                    lifespan = 10;
                    break;
            }
        }


        // The time is added every frame but used only when the check below runs.
        checkTimer.put(ship.getId(), checkTimer.getOrDefault(ship.getId(), 0f) + amount);

        // once past its lifespan, remove the carrier when none of its fighters remain alive
        if (ship.getFullTimeDeployed() > lifespan && Global.getCombatEngine() != null && checkTimer.get(ship.getId()) >= 2) {
            // Resetting here means the next scan waits another 2 seconds of combat time.
            checkTimer.put(ship.getId(), 0f);
            boolean killMePlease = true;
            for (ShipAPI s : Global.getCombatEngine().getShips()) {
                // Any live fighter whose wing's source ship is this ship keeps the ship in play.
                if (s.isFighter() && s.isAlive() && s.getWing().getSourceShip() == ship) {
                    killMePlease = false;
                }
            }

            if (killMePlease) {
                Global.getCombatEngine().removeEntity(ship);
            }

        }
    }

    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        return null;
    }
}
