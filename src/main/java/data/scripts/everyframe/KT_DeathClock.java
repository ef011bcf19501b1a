/*
 * Tracks how many seconds each ship in the current combat has been dead, keyed by ship id in a
 * shared static map that is updated once per frame for every ship the engine lists.
 */
package data.scripts.everyframe;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseEveryFrameCombatPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.input.InputEventAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KT_DeathClock extends BaseEveryFrameCombatPlugin {
    public static final Map<String, Float> SHIPS = new HashMap<>();
    
    @Override
    public void advance(float amount, List<InputEventAPI> events) {
        if (Global.getCombatEngine() == null) return;
        
        for (ShipAPI ship : Global.getCombatEngine().getShips()) {
            // A ship already dead when first seen gets 0 this frame and counts from the next, so
            // after three 0.5s frames dead it holds 1.0.
            if (!ship.isAlive() && SHIPS.containsKey(ship.getId())) {
                SHIPS.put(ship.getId(), SHIPS.get(ship.getId()) + amount);
            } else {//alive or not tracked yet, reset the timer
                SHIPS.put(ship.getId(), 0f);
            }
        }
    }
}
