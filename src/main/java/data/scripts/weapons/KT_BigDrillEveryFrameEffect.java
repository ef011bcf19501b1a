package data.scripts.weapons;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.WeaponAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * While firing, drops the ship's shield or briefly disables its phase. Also applies the damage
 * resistance granted by incrementResistTime.
 */
public class KT_BigDrillEveryFrameEffect implements EveryFrameWeaponEffectPlugin {
    public static final float INCREMENT = 0.6f;
    public static final float DAMAGE_RATIO = 0.2f;
    //This is where the ship is stored in resisting
    public Map<String, Boolean> resisting = new HashMap<>();
    //This is where the ship is stored in resistTime
    public static Map<String, Float> resistTime = new HashMap<>();
    //The one drill on each ship that counts its resistTime down
    private static Map<String, WeaponAPI> countingWeapon = new HashMap<>();

    private boolean phaseDisabled = false;
    private float phaseTimer = 0f;

    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        //tick down the time the phase is disabled
        phaseTimer -= amount;
        //not player, or player ship and but not auto pilot on
        if (Global.getCombatEngine().getPlayerShip() != weapon.getShip() ||
                (Global.getCombatEngine().getPlayerShip() == weapon.getShip() && !Global.getCombatEngine().isUIAutopilotOn())) {

            if (weapon.isFiring()) {
                //If it has a shield, toggle it off
                //else disable the defense, set the phase timer, set phase disabled and disable the system
                if (weapon.getShip().getShield() != null) {
                    weapon.getShip().getShield().toggleOff();
                } else {
                    weapon.getShip().setDefenseDisabled(true);
                    // Reset every frame while firing, so defense stays off until 0.2 s after
                    // firing stops.
                    phaseTimer = 0.2f;
                    phaseDisabled = true;
                    if (weapon.getShip().getSystem().getId().equals("phaseteleporter")) {
                        weapon.getShip().setShipSystemDisabled(true);
                    }
                    //If accelerating backwards, accelerate forward instead
                    if (weapon.getShip().getEngineController().isAcceleratingBackwards() && 
                            weapon.getShip().getWeaponGroupFor(weapon).getWeaponsCopy().size() < 2) {
                                weapon.getShip().giveCommand(ShipCommand.ACCELERATE, null, 0);
                    }
                }
            }

            WeaponAPI viewfinder = null;
            WeaponAPI viewfinderLeft = null;
            WeaponAPI viewfinderRight = null;

            //grab the viewfinder, viewfinder left and viewfinder right
            for (WeaponAPI w : weapon.getShip().getAllWeapons()) {
                if (w.getSlot().getId().equals("VIEWFINDER")) viewfinder = w;
                if (w.getSlot().getId().equals("VIEWFINDER_LEFT")) viewfinderLeft = w;
                if (w.getSlot().getId().equals("VIEWFINDER_RIGHT")) viewfinderRight = w;
            }
        }

        // Checked outside the control test, so defense comes back even after the player takes
        // control.
        if (phaseDisabled && phaseTimer <= 0) {
            weapon.getShip().setDefenseDisabled(false);
            phaseDisabled = false;
            if (weapon.getShip().getSystem().getId().equals("phaseteleporter")) {
                weapon.getShip().setShipSystemDisabled(false);
            }
        }

        String modifierId = "bigdrill";
        String id = weapon.getShip().getId();

        // resisting belongs to this plugin instance, while resistTime is static and shared by
        // every instance, keyed by ship id.
        if (!resisting.containsKey(id)) {
            resisting.put(id, false);
            resistTime.put(id, 0f);
        }

        // While time remains, armor and hull take 20% damage. The multiplier is applied once on
        // entry and removed once on exit under the "bigdrill" id.
        if (resistTime.get(id) > 0) {
            if (!resisting.get(id)) {
                weapon.getShip().getMutableStats().getArmorDamageTakenMult().modifyMult(modifierId, DAMAGE_RATIO);
                weapon.getShip().getMutableStats().getHullDamageTakenMult().modifyMult(modifierId, DAMAGE_RATIO);
                resisting.remove(id);
                //puts the ship has resisting true
                resisting.put(id, true);
            }
        } else {
            if (resisting.get(id)) {
                weapon.getShip().getMutableStats().getArmorDamageTakenMult().unmodify(modifierId);
                weapon.getShip().getMutableStats().getHullDamageTakenMult().unmodify(modifierId);
                resisting.remove(id);
                //puts the ship has resisting false
                resisting.put(id, false);
            }
        }

        float newTime = resistTime.get(id);

        // Counts down and clamps at 0, so one call to incrementResistTime gives about 0.6 s of
        // resistance.
        // One drill per ship counts, however many it mounts.
        countingWeapon.putIfAbsent(id, weapon);
        if (countingWeapon.get(id) == weapon) newTime = Math.max(newTime - amount, 0);
        resistTime.remove(id); 
        resistTime.put(id, newTime);
    }

    /**
     * Sets the timer to 0.6 s instead of adding to it. Each call on a fighter also keeps 80% of
     * its speed and 25% of its spin.
     */
    public static void incrementResistTime(WeaponAPI weapon) {
        resistTime.remove(weapon.getShip().getId());
        resistTime.put(weapon.getShip().getId(), INCREMENT);

        if (weapon.getShip().getHullSize() == ShipAPI.HullSize.FIGHTER) {
            weapon.getShip().getVelocity().scale(0.8f);
            weapon.getShip().setAngularVelocity(weapon.getShip().getAngularVelocity()*0.25f);
        }
    }
}
