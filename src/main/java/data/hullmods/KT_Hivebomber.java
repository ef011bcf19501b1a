package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.ShipAPI;

import java.util.HashMap;
import java.util.Map;

public class KT_Hivebomber extends BaseHullMod {
    /** How many of each hivebomber's bees are out, keyed by ship id; read by the hive mine's hit. */
    public static final Map<String, Integer> howManyBeesLaunched = new HashMap<>();

    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        if (Global.getCombatEngine() == null) return;

        int bees = 0;
        for (ShipAPI s : Global.getCombatEngine().getShips()) {
            if (s.isFighter() && s.isAlive() && s.getWing().getSourceShip() == ship) {
                bees++;
            }
        }
        howManyBeesLaunched.put(ship.getId(), bees);
    }
}
