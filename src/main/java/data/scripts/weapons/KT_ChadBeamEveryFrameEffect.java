package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * EveryFrame runs on the beam weapon itself.
 * 
 * Counts down the resist and message timers of the ships this beam has hit,
 * and adds extra mass to the firing ship while the beam is active.
 * 
 */
public class KT_ChadBeamEveryFrameEffect implements EveryFrameWeaponEffectPlugin {
   
    /**
     * Maps are keyed by the hit ship's id and shared by every instance of this plugin; the value
     * is the id of the ship whose beam hit it last.
     */
    public static Map<String, String> shipTracker = new HashMap<>();
    public static Map<String, Float> resistTracker = new HashMap<>();
    public static Map<String, Float> messageTracker = new HashMap<>();
    
    /** Keyed by ship id: the one weapon of this kind on that ship that counts its timers down. */
    private static Map<String, WeaponAPI> countingWeapon = new HashMap<>();
    
    public static final float MASS_SCALAR = 2500f;
    private boolean isBig = false;
    private float originalMass = 0f;
    
    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        
        // Only entries credited to this weapon's ship are counted down, so each firing ship ages
        // its own targets. Timers keep falling below zero until the next hit resets them.
        // One beam per ship counts, however many it mounts.
        countingWeapon.putIfAbsent(weapon.getShip().getId(), weapon);
        for (String s : shipTracker.keySet()) {
            if (countingWeapon.get(weapon.getShip().getId()) == weapon && shipTracker.get(s).equals(weapon.getShip().getId())) {
                float newResist = resistTracker.get(s) - amount;
                float newMessage = messageTracker.get(s) - amount;
                resistTracker.remove(s);
                resistTracker.put(s, newResist);
                messageTracker.remove(s);
                messageTracker.put(s, newMessage);
            }
        }
        
        // Mass is raised once when firing starts and lowered once when it stops; isBig keeps
        // either step from repeating every frame.
        if ((weapon.isFiring()) && !(isBig)) {
            originalMass = weapon.getShip().getMass();
            weapon.getShip().setMass(weapon.getShip().getMass() + MASS_SCALAR);
            isBig = true;
        } else if (!(weapon.isFiring()) && (isBig)) {
            // If something else rescaled the mass while firing, the removed amount is scaled the
            // same way. Example: original 1000 plus 2500 gives 3500; if it became 7000, scale is 2
            // and 5000 is removed, leaving 2000.
            float scale = weapon.getShip().getMass() / (originalMass + MASS_SCALAR);
            float newScalar = MASS_SCALAR * scale;
            weapon.getShip().setMass(weapon.getShip().getMass() - newScalar);
            isBig = false;
        }
        
    }

    
    /**
     * A new hit replaces any earlier entry, so the latest beam owns the target and both timers
     * restart at 15 and 3 seconds.
     */
    public static void shipHit(ShipAPI target, ShipAPI self) {
        shipTracker.remove(target.getId());
        resistTracker.remove(target.getId());
        messageTracker.remove(target.getId());
        
        shipTracker.put(target.getId(), self.getId());
        resistTracker.put(target.getId(), KT_ChadBeamEffect.RESIST_TIME);
        messageTracker.put(target.getId(), KT_ChadBeamEffect.MESSAGE_TIME);
    }
}
