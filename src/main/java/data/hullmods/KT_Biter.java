/*
 * Drives a jaw-equipped ship on each combat frame. A system activation sends the two jaw modules,
 * found among the ship's child modules as SKULL and MANDIBLE, through a fixed cycle of open, hold,
 * close, crunch, release and rest by turning their station slots. Early in the cycle, a line
 * between two marker weapons on each jaw is tested against nearby hulls. A hull crossed by both
 * jaws is recorded as bitten, and the ship and the touched hull are pulled together by
 * mass-weighted velocity changes. Per-ship progress lives in maps keyed by ship id, and the shield
 * helper reads the same maps to drop shields near a target.
 */
package data.hullmods;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.BoundsAPI;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import data.scripts.util.KT_SinuousSegment;
import data.scripts.util.KT_VectorMath;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class KT_Biter extends BaseHullMod {
    /**
     * The cycle runs OPENING, OPEN, BITING, BITTEN, RELEASING, DONE in that order; DONE is also
     * the value given to a ship seen for the first time.
     */
    public static enum BiteState { OPENING, OPEN, BITING, BITTEN, RELEASING, DONE };
    /**
     * True from activation until the BITTEN stage, or until the guide's cooldown runs out with the
     * system off; while false, collision tests and pulling are skipped and a new activation may
     * start.
     */
    private Map<String, Boolean>    biting = new HashMap<>();
    /**
     * Static, so one map is shared by every instance of this hullmod and is readable from outside;
     * entries are keyed by ship id.
     */
    public static Map<String, BiteState> biteState = new HashMap<>();
    /**
     * Id of the ship currently held in the jaws, or an empty string when none; OPEN and RELEASING
     * both reset it to empty.
     */
    private Map<String, String>     bittenShips = new HashMap<>();
    /**
     * Seconds spent in the current bite stage; each stage change sets it back to zero.
     */
    private Map<String, Float>      timer = new HashMap<>();
    /**
     * Seconds since a bitten target was last seen alive; the damage cut is lifted once this
     * exceeds DR_EXTRA_TIME.
     */
    private Map<String, Float>      drTimer = new HashMap<>();
    /**
     * Ensures the jaw-death explosion and damage are applied once per ship id.
     */
    private Map<String, Boolean>    jawDeathEffectsApplied = new HashMap<>();
    
    /**
     * Passed to KT_SinuousSegment.setup on each call before element 0 is read; as an instance
     * field it is re-resolved for whichever ship is being advanced.
     */
    private KT_SinuousSegment[]     skull = new KT_SinuousSegment[1];
    private String[]                skullArgs = new String[1];
    /**
     * Degrees for the skull's station slot, compared after normalizeAngleAtZero; the skull opens
     * up toward 120, closes down toward 75 and rests at 77.
     */
    private static final float      SKULL_REST_ANGLE = 77.0f, SKULL_MAX_ANGLE = 120f, SKULL_MIN_ANGLE = 75f;
    /**
     * Degrees per 60 fps frame; closing is three times faster than opening, and resetting creeps
     * at 0.07, so rising from 75 to rest at 77 takes about 29 frames.
     */
    private static final float      SKULL_OPEN_SPEED = 1f, SKULL_CLOSE_SPEED = 3f, SKULL_RESET_SPEED = .07f;
    
    private KT_SinuousSegment[]     mandible = new KT_SinuousSegment[1];
    private String[]                mandibleArgs = new String[1];
    /**
     * Mirror of the skull angles with the sign flipped, so the mandible swings the opposite way by
     * the same amounts.
     */
    private static final float      MANDIBLE_REST_ANGLE = -77f, MANDIBLE_MAX_ANGLE = -120f, MANDIBLE_MIN_ANGLE = -75f;
    private static final float      MANDIBLE_OPEN_SPEED = 1f, MANDIBLE_CLOSE_SPEED = 3f, MANDIBLE_RESET_SPEED = .07f;
    
    public static final float       OPENING_TIME = .5f;
    public static final float       OPEN_TIME = .1f; // how long the jaws stay open
    public static final float       CLOSING_TIME = .5f; // how long the weapon takes to close its jaw to full
    public static final float       CLOSED_TIME = 1f; // how long the jaws stay closed
    /**
     * Fraction of closing speed kept during BITTEN: 3 x 0.33 = 0.99 degrees per frame before the
     * hull-size factor.
     */
    public static final float       SECOND_STAGE_CRUNCH_RATIO = .33f;
    
    public static final float       PULL_CONSTANT = 650f; // affects rate of pulling bitten ships in; this much acceleration applied to a 1 mass ship
    public static final float       PULL_MASS_SCALAR = 1f; // how much the mass of the biter ship affects pulling-in
    public static final float       RESIST_MULT = .5f; // damage taken multiplier while a target is bitten
    public static final float       DR_EXTRA_TIME = .5f; // additional time to continue with damage resistance after target is bitten
    public static final float       FLUX_TOLERANCE = .5f;
    public static final float       OFFCENTER_DISTANCE_RATIO = .025f; // how narrow the AI shield controller focuses on the shield detection circle; smaller = narrower
    public static final float       TURN_RATE_BONUS = 10f; // value multiples turn rate
    /**
     * Clearance in units that is subtracted from center-to-center distance, along with the other
     * ship's shield radius, to give the gap used by the bite speed check and the shield AI.
     */
    public static final float       SHIP_CENTER_TO_SHIELD_EDGE = 335f;
    /**
     * Hull damage applied once when both jaws are destroyed.
     */
    public static final float       JAW_DEATH_DAMAGE = 4500f;
    
    public static Map<ShipAPI.HullSize, Float> approachComfort = new HashMap<>();
    static {
        approachComfort.put(ShipAPI.HullSize.FIGHTER, 0f);
        approachComfort.put(ShipAPI.HullSize.FRIGATE, 2f);
        approachComfort.put(ShipAPI.HullSize.DESTROYER, 1.5f);
        approachComfort.put(ShipAPI.HullSize.CRUISER, 1f);
        approachComfort.put(ShipAPI.HullSize.CAPITAL_SHIP, .75f);
    }
    
    /**
     * Factor on jaw closing speed once the held ship is within reach; every non-fighter size slows
     * closing to a tenth.
     */
    private static Map<ShipAPI.HullSize, Float> biteSpeedMod = new HashMap<>();
    static {
        biteSpeedMod.put(ShipAPI.HullSize.FIGHTER, 1f);
        biteSpeedMod.put(ShipAPI.HullSize.FRIGATE, .1f);
        biteSpeedMod.put(ShipAPI.HullSize.DESTROYER, .1f);
        biteSpeedMod.put(ShipAPI.HullSize.CRUISER, .1f);
        biteSpeedMod.put(ShipAPI.HullSize.CAPITAL_SHIP, .1f);
    }
    
    public static final float	FLANKING_MULT = 3f;
    public static final float	FLANKING_RANGE = 150f;

    @Override
    public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
        
    }
    
    @Override
    public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {

    }

    /**
     * Any hull may take this hullmod.
     */
    @Override
    public boolean isApplicableToShip(ShipAPI ship) {
        return true;
    }
	
    /**
     * Runs each frame; it returns early for a dead ship, a missing BITE_GUIDE weapon, or jaws that
     * can't be resolved, and the collision part is skipped whenever no bite is in progress.
     */
    @Override
    public void advanceInCombat(ShipAPI ship, float amount) {
        if(!ship.isAlive()) return;
        // Find our bite guide
        WeaponAPI biteGuide = null;
        // Keeps the last weapon whose slot id is BITE_GUIDE; without one the ship does nothing,
        // since the guide's cooldown gates each bite.
        for(WeaponAPI w : ship.getAllWeapons()){
            if(w.getSlot().getId().equals("BITE_GUIDE")){
                biteGuide = w;
            }
        }
        if(biteGuide == null) return;
        
        // Setup Sinuous Segments
        skullArgs[0] = "SKULL";
        mandibleArgs[0] = "MANDIBLE";
        List<ShipAPI> children = ship.getChildModulesCopy();
        KT_SinuousSegment.setup(skull, children, skullArgs);
        KT_SinuousSegment.setup(mandible, children, mandibleArgs);
        // Both jaws must resolve to modules with station slots, because every later step turns or
        // reads those slots.
        if(skull[0].ship == null || mandible[0].ship == null){
            return;
        }
        if(skull[0].ship.getStationSlot() == null || mandible[0].ship.getStationSlot() == null) return;
        
        // A lovely kill animation
        if(!jawDeathEffectsApplied.containsKey(ship.getId())){
            jawDeathEffectsApplied.put(ship.getId(), false);
        }
        // Runs on the first frame both jaws are found dead; the flag set next keeps it from
        // repeating on later frames while the ship survives.
        if(!jawDeathEffectsApplied.get(ship.getId()) && !skull[0].ship.isAlive() && !mandible[0].ship.isAlive()){
            jawDeathEffectsApplied.put(ship.getId(), true);
            // Main explosion at neck, now the only weak point
            Vector2f explosionLocation = ship.getLocation();
            Color explosionColor = new Color(255,220,135,255);
            Global.getCombatEngine().spawnExplosion(
                explosionLocation,
                ship.getVelocity(),
                explosionColor,
                450f,
                2f
            );
            
            // Damage the ship to kill it
            float mult = 1f;
            // Saves the active hull multiplier (0.5 while a bite cut is in force, otherwise 1 when
            // no modifier exists) and strips both cuts so the 4500 damage lands unreduced; the
            // saved value is then put back on hull and armor.
            if(ship.getMutableStats().getHullDamageTakenMult().getMultStatMod("KT_biter") != null)
                mult = ship.getMutableStats().getHullDamageTakenMult().getMultStatMod("KT_biter").getValue();
            ship.getMutableStats().getHullDamageTakenMult().unmodify("KT_biter");
            ship.getMutableStats().getArmorDamageTakenMult().unmodify("KT_biter");
            Global.getCombatEngine().applyDamage(ship, explosionLocation, JAW_DEATH_DAMAGE, DamageType.HIGH_EXPLOSIVE, 0f, true, false, null);
            ship.getMutableStats().getPeakCRDuration().modifyMult("KT_biter", 0f);
            ship.getMutableStats().getHullDamageTakenMult().modifyMult("KT_biter", mult);
            ship.getMutableStats().getArmorDamageTakenMult().modifyMult("KT_biter", mult);
            // If the ship has enough HP, it won't be destroyed yet
        }
        
        // Initialize information / timer
        if(!timer.containsKey(ship.getId())){
            timer.put(ship.getId(), 0f);
            drTimer.put(ship.getId(), 0f);
            biting.put(ship.getId(), false);
        }
        // Grows by the frame time on every call; the stages compare it with OPEN_TIME,
        // CLOSING_TIME and CLOSED_TIME.
        timer.put(ship.getId(), timer.get(ship.getId()) + amount);
        
        // Shield AI
        if(Global.getCombatEngine().getPlayerShip() == ship && Global.getCombatEngine().isUIAutopilotOn()){
            if(ship.isDefenseDisabled() && ship.getCurrentCR() > 0f && ship.getShield() != null){
                ship.setDefenseDisabled(false);
            }
        }
        else{
            ship.setHoldFireOneFrame(true);
            // Turn Shields on/off automatically
            if(ship.getShield() != null){
                aiShieldHandler(ship);
            }
        }
        
        // Move sinuous segments toward target position
        float frameRatio = amount / .016666668f;
        float incrementSkull = 0f;
        float incrementMandible = 0f;
        
        //Re-enabling the biter once the system and bite guide are ready
        if(!biteState.containsKey(ship.getId())){
            // New ships start in DONE, so their first frames only settle the jaws at rest.
            biteState.put(ship.getId(), BiteState.DONE);
        }
        // Clears the biting flag once the system is off and the guide is off cooldown, which lets
        // the next activation start a bite.
        if(!ship.getSystem().isActive() && biteGuide.getCooldownRemaining() == 0f){
            biting.put(ship.getId(), false);
        }
        
        //On activation
        if(ship.getSystem().isActive() && (!biting.containsKey(ship.getId()) || !biting.get(ship.getId())) && ship.getSystem().getState() == ShipSystemAPI.SystemState.IN){
            biteState.put(ship.getId(), BiteState.OPENING);
            biteGuide.setRemainingCooldownTo(biteGuide.getCooldown());
            timer.put(ship.getId(), 0f);
            biting.put(ship.getId(), true);
            Global.getSoundPlayer().playSound("KT_rex_lunge", 1f, 1f, ship.getLocation(), ship.getVelocity());
        }
        
        //Increase the turn rate of the bite guide for all parts
        if(biteState.get(ship.getId()) == BiteState.OPENING || biteState.get(ship.getId()) == BiteState.BITING){
            ship.getMutableStats().getWeaponTurnRateBonus().modifyMult("KT_biter", TURN_RATE_BONUS);
            skull[0].ship.getMutableStats().getWeaponTurnRateBonus().modifyMult("KT_biter", TURN_RATE_BONUS);
            mandible[0].ship.getMutableStats().getWeaponTurnRateBonus().modifyMult("KT_biter", TURN_RATE_BONUS);
        }
        else{
            skull[0].ship.getMutableStats().getWeaponTurnRateBonus().unmodify("KT_biter");
            mandible[0].ship.getMutableStats().getWeaponTurnRateBonus().unmodify("KT_biter");
            ship.getMutableStats().getWeaponTurnRateBonus().unmodify("KT_biter");
        }
        
        //Find the bitten ship
        float bittenModifier = 1f;
        ShipAPI bittenShip = null;
        // Looks up the held ship by id; before any bite the map has no entry, so no ship matches.
        for(ShipAPI s : Global.getCombatEngine().getShips()){
            if(s.getId().equals(bittenShips.get(ship.getId()))){
                //Distance for jaw speed control
                bittenShip = s;
                float bittenShipDistance = Vector2f.sub(ship.getLocation(), bittenShip.getLocation(), new Vector2f()).length();
                // Example: centers 500 apart and a shield radius of 200 give 500 - 335 - 200 =
                // -35, so the target is within reach and a cruiser cuts closing speed to 0.1 of
                // normal.
                bittenShipDistance = bittenShipDistance - SHIP_CENTER_TO_SHIELD_EDGE - bittenShip.getShieldRadiusEvenIfNoShield();
                if(bittenShipDistance<0){ //if on or within shield
                    bittenModifier = biteSpeedMod.get(bittenShip.getHullSize());
                }
            }
        }
        // While the held ship lives, the ship and both jaws take half hull and armor damage and
        // the linger timer restarts; after death or release the cut stays for DR_EXTRA_TIME more
        // seconds.
        if(bittenShip != null && bittenShip.isAlive()){
            //Damage riding
            ship.getMutableStats().getHullDamageTakenMult().modifyMult("KT_biter", RESIST_MULT);
            ship.getMutableStats().getArmorDamageTakenMult().modifyMult("KT_biter", RESIST_MULT);
            skull[0].ship.getMutableStats().getHullDamageTakenMult().modifyMult("KT_biter", RESIST_MULT);
            skull[0].ship.getMutableStats().getArmorDamageTakenMult().modifyMult("KT_biter", RESIST_MULT);
            mandible[0].ship.getMutableStats().getHullDamageTakenMult().modifyMult("KT_biter", RESIST_MULT);
            mandible[0].ship.getMutableStats().getArmorDamageTakenMult().modifyMult("KT_biter", RESIST_MULT);
            drTimer.put(ship.getId(), 0f);
        }
        else{
            drTimer.put(ship.getId(), drTimer.get(ship.getId()) + amount);
            if(drTimer.get(ship.getId()) > DR_EXTRA_TIME){
                ship.getMutableStats().getHullDamageTakenMult().unmodify("KT_biter");
                ship.getMutableStats().getArmorDamageTakenMult().unmodify("KT_biter");
                skull[0].ship.getMutableStats().getHullDamageTakenMult().unmodify("KT_biter");
                skull[0].ship.getMutableStats().getArmorDamageTakenMult().unmodify("KT_biter");
                mandible[0].ship.getMutableStats().getHullDamageTakenMult().unmodify("KT_biter");
                mandible[0].ship.getMutableStats().getArmorDamageTakenMult().unmodify("KT_biter");
            }
        }
        
        //Jaw operation
        switch(biteState.get(ship.getId())){
            case OPENING:
                // Opening ends when the skull slot reaches 120 degrees; the held id is cleared
                // here so a fresh target can be recorded during OPEN and BITING.
                if(normalizeAngleAtZero(skull[0].ship.getStationSlot().getAngle()) >= SKULL_MAX_ANGLE){ //Jaws done opening, commence biting!
                    timer.put(ship.getId(), 0f);
                    biteState.put(ship.getId(), BiteState.OPEN);
                    bittenShips.put(ship.getId(), "");
                }
                else{ //still opening jaws
                    incrementSkull = SKULL_OPEN_SPEED * frameRatio;
                    incrementMandible = -1f*MANDIBLE_OPEN_SPEED * frameRatio;
                }
                break;
            case OPEN:
                // Angles are pinned at their maxima for OPEN_TIME seconds, and the steps stay zero
                // so the rotation below leaves them there.
                if(timer.get(ship.getId()) >= OPEN_TIME){
                    timer.put(ship.getId(), 0f);
                    biteState.put(ship.getId(), BiteState.BITING);
                    break;
                }
                //halt jaw movement for x seconds
                skull[0].ship.getStationSlot().setAngle(SKULL_MAX_ANGLE);
                mandible[0].ship.getStationSlot().setAngle(MANDIBLE_MAX_ANGLE);
                break;
            case BITING:
                // Closing ends at 75 degrees or after CLOSING_TIME, whichever comes first. At 3
                // degrees per frame the 45-degree swing takes 15 frames; slowed to 0.3 it would
                // need 150, so the 0.5 s limit ends it after about 30.
                if(normalizeAngleAtZero(skull[0].ship.getStationSlot().getAngle()) <= SKULL_MIN_ANGLE
                        || timer.get(ship.getId()) > CLOSING_TIME){ //Jaws done closing
                    timer.put(ship.getId(), 0f);
                    biteState.put(ship.getId(), BiteState.BITTEN);
                }
                else{ //still closing jaws on prey
                    incrementSkull = -1.0f*SKULL_CLOSE_SPEED * bittenModifier * frameRatio;
                    incrementMandible = MANDIBLE_CLOSE_SPEED * bittenModifier * frameRatio;
                }
                break;
            case BITTEN:
                if(timer.get(ship.getId()) > CLOSED_TIME){ //resting in bitten state for x seconds
                    timer.put(ship.getId(), 0f);
                    biteState.put(ship.getId(), BiteState.RELEASING);
                }
                else{
                     // Throughout BITTEN the biting flag is cleared and the guide's cooldown
                     // zeroed each frame, so collision tests and pulling stop and a new bite may
                     // start if the system is again active in its IN state.
                     biting.put(ship.getId(), false);
                     biteGuide.setRemainingCooldownTo(0f);
                    //second stage crunch
                    if(normalizeAngleAtZero(skull[0].ship.getStationSlot().getAngle()) > SKULL_MIN_ANGLE){ //still closing jaws, but slower
                        incrementSkull = -1.0f*SKULL_CLOSE_SPEED * bittenModifier * frameRatio * SECOND_STAGE_CRUNCH_RATIO;
                        incrementMandible = MANDIBLE_CLOSE_SPEED * bittenModifier * frameRatio * SECOND_STAGE_CRUNCH_RATIO;
                    }
                }
                break;
            case RELEASING:
                // Clearing the held id each frame removes the cut's source, so the linger timer
                // starts counting toward DR_EXTRA_TIME.
                bittenShips.put(ship.getId(), "");
                // Release reopens the jaws slowly until the skull is back at its 77-degree rest
                // angle.
                if(normalizeAngleAtZero(skull[0].ship.getStationSlot().getAngle()) >= SKULL_REST_ANGLE){ //Jaws done resetting
                    timer.put(ship.getId(), 0f);
                    biteState.put(ship.getId(), BiteState.DONE);
                }
                else{ //still opening jaws
                    incrementSkull = SKULL_RESET_SPEED * frameRatio;
                    incrementMandible = -1f*MANDIBLE_RESET_SPEED * frameRatio;
                }
                break;
            case DONE:
                // Above 1 degree over rest the jaws close at full speed, below -1 they creep open,
                // and within a degree both slots snap to rest; these steps are not scaled by
                // frameRatio. Example: skull at 90 closes 3 per frame, reaching 78 after four
                // frames, then snaps to 77.
                float offset = normalizeAngleAtZero(skull[0].ship.getStationSlot().getAngle()) - SKULL_REST_ANGLE;
                if(offset > 1f){ // above the rest position, close back down
                    incrementSkull = -1f*SKULL_CLOSE_SPEED;
                    incrementMandible = MANDIBLE_CLOSE_SPEED;
                }
                else if(offset < -1f){ //slowly rest the jaw
                    incrementSkull = SKULL_RESET_SPEED;
                    incrementMandible = -1f * MANDIBLE_RESET_SPEED;
                }
                else{
                    skull[0].ship.getStationSlot().setAngle(SKULL_REST_ANGLE);
                    mandible[0].ship.getStationSlot().setAngle(MANDIBLE_REST_ANGLE);
                }
                break;
        }
        // Rotate the segments
        float skullAngle = skull[0].ship.getStationSlot().getAngle();
        skull[0].ship.getStationSlot().setAngle(skullAngle + incrementSkull);
        float mandibleAngle = mandible[0].ship.getStationSlot().getAngle();
        mandible[0].ship.getStationSlot().setAngle(mandibleAngle + incrementMandible);
        
        // Collision tests and pulling run only while a bite is in progress, which covers OPENING,
        // OPEN and BITING; BITTEN clears the flag and RELEASING is excluded here.
        if( !biting.get(ship.getId()) || biteState.get(ship.getId()) == BiteState.RELEASING) return;
        
        // Find the subparts we will test for collisions
        WeaponAPI skullLipfinder = null;
        WeaponAPI skullMolarfinder = null;
        WeaponAPI mandibleLipfinder = null;
        WeaponAPI mandibleMolarfinder = null;
        // Each jaw's bite edge is the line from its LIPFINDER weapon to a second marker,
        // DECORATIVE on the skull and MOLARFINDER on the mandible; a missing marker ends this
        // frame's checks.
        for(WeaponAPI w : skull[0].ship.getAllWeapons()){
            if(w.getSlot().getId().equals("LIPFINDER")){
                skullLipfinder = w;
            }
            if(w.getSlot().getId().equals("DECORATIVE")){
                skullMolarfinder = w;
            }
        }
        if(skullLipfinder == null || skullMolarfinder == null) return;
        for(WeaponAPI w : mandible[0].ship.getAllWeapons()){
            if(w.getSlot().getId().equals("LIPFINDER")){
                mandibleLipfinder = w;
            }
            if(w.getSlot().getId().equals("MOLARFINDER")){
                mandibleMolarfinder = w;
            }
        }
        if(mandibleLipfinder == null || mandibleMolarfinder == null) return;
        
        // Collision detection and noticing
        ShipAPI bittenShipSkull = null;
        ShipAPI bittenShipMandible = null;
        // Skips the ship, its jaws and anything with fighter collision, then tests each jaw line
        // against every bounds segment of ships whose centers lie within 1200 units; a hit on a
        // module is credited to its parent station so both jaws can agree on one target.
        for(ShipAPI s : Global.getCombatEngine().getShips()){
            if((s == ship || s == skull[0].ship || s == mandible[0].ship)
                    || (s.getCollisionClass() == CollisionClass.FIGHTER)){
                continue;
            }

            float distance = Vector2f.sub(s.getLocation(), ship.getLocation(), new Vector2f()).length();
            if(distance < 1200f && s.getExactBounds() != null){
                for(BoundsAPI.SegmentAPI seg : s.getExactBounds().getSegments()){
                    if(KT_VectorMath.doLineSegmentsIntersect(skullLipfinder.getLocation(), skullMolarfinder.getLocation(), seg.getP1(), seg.getP2())){
                        if(s.getParentStation() != null){
                            bittenShipSkull = s.getParentStation();
                        }
                        else bittenShipSkull = s;
                    }
                    if(KT_VectorMath.doLineSegmentsIntersect(mandibleLipfinder.getLocation(), mandibleMolarfinder.getLocation(), seg.getP1(), seg.getP2())){
                        if(s.getParentStation() != null){
                            bittenShipMandible = s.getParentStation();
                        }
                        else bittenShipMandible = s;
                    }
                }
            }
        }
        // Check for valid grapple
        if(bittenShipSkull == bittenShipMandible
                && bittenShipSkull != null
                && bittenShip == null) {
            // Off to the pound with you!
            bittenShips.put(ship.getId(), bittenShipSkull.getId());
        }
        // Pull in bitten ships
        if(bittenShipSkull != null){
            pullInBittenShip(ship, bittenShipSkull, biteGuide, frameRatio);
        }
        if(bittenShipMandible != null){
            pullInBittenShip(ship, bittenShipMandible, biteGuide, frameRatio);
        }
    }
    
    /**
     * Changes both velocities along the line from the guide weapon to the enemy's center, moving
     * the ship toward the enemy and the enemy toward the guide, each weighted by the other's share
     * of total mass. With masses 2000 and 500 the ratio is 0.8, so per 60 fps frame the ship gains
     * 650 / 2000 x 0.2 = 0.065 and the enemy gains 650 / 500 x 0.8 = 1.04.
     */
    private void pullInBittenShip(ShipAPI ship, ShipAPI enemy, WeaponAPI weapon, float frameRatio) {
        float targetMass = enemy.getMassWithModules();
        float myMass = ship.getMassWithModules() * PULL_MASS_SCALAR;
        // A zero-mass target is treated as 0.1 to keep the divisions finite.
        if(targetMass == 0f) targetMass = .1f;
        Vector2f dir = Vector2f.sub(enemy.getLocation(), weapon.getLocation(), new Vector2f());
        // A zero-length direction is left as is, giving no push when the weapon sits at the
        // enemy's center.
        if(dir.lengthSquared() > 0f) dir.normalise();

        float relativeMass= (myMass)/(myMass+targetMass);
        float pushMe = (frameRatio * PULL_CONSTANT)/myMass * (1f-relativeMass);
        float pushYou = (frameRatio * PULL_CONSTANT)/targetMass * (relativeMass);

        // scale changes the vector in place, so a copy keeps the unscaled direction for the
        // enemy's push.
        Vector2f dirClone = new Vector2f(dir);
        Vector2f.add((Vector2f) dir.scale(pushMe), ship.getVelocity(), ship.getVelocity());
        Vector2f.add((Vector2f) dirClone.scale(pushYou * -1f), enemy.getVelocity(), enemy.getVelocity());
    }
    
    // Wrap an angle back into range
    public static float normalizeAngle(float angle){
        if(angle < 0f){
            return angle + 360f;
        }
        if(angle > 360f){
            return angle - 360f;
        }
        return angle;
    }
    /**
     * Same single-step wrap into -180 to 180, used by the jaw stages to compare slot angles with
     * their thresholds: 200 becomes -160 while 120 is unchanged.
     */
    public static float normalizeAngleAtZero(float angle){
        if(angle < -180f){
            return angle + 360f;
        }
        if(angle > 180f){
            return angle - 360f;
        }
        return angle;
    }
    
    
    /**
     * A held target forces shields off. Otherwise the method finds the nearest enemy roughly on
     * the guide's aim; only when one exists does it re-enable defense with the system off and the
     * jaws at rest, or drop and lock shields when the gap is small enough to bite.
     */
    private void aiShieldHandler(ShipAPI ship){
        // Keep shields off while a ship is bitten
        if(bittenShips.containsKey(ship.getId()) && !bittenShips.get(ship.getId()).equals("")){
            ship.getShield().toggleOff();
            return;
        }
        
        WeaponAPI viewfinder = null;
        for(WeaponAPI w : ship.getAllWeapons()){
            if(w.getSlot().getId().equals("BITE_GUIDE")){
                viewfinder = w;
            }
        }
        if(viewfinder == null){
            return;
        }
        
        // Scan for the closest enemy
        ShipAPI target = null;
        float distance = 10000;
        int enemy = 0;
        // Side 0 looks for side 1, and every other side looks for side 0.
        if(ship.getOwner() == 0) enemy = 1;
        for(ShipAPI f : Global.getCombatEngine().getShips()){
            if(f.getOwner() == enemy){
                Vector2f dir = Vector2f.sub(f.getLocation(), ship.getLocation(), new Vector2f());
                // Tolerance grows with the gap: at 400 units past the shield edge the enemy's
                // center may be up to 10 from the guide's arc.
                float newDistance = dir.length() - SHIP_CENTER_TO_SHIELD_EDGE - f.getShieldRadiusEvenIfNoShield();
                
				// Use an arc check instead of a more expensive collision check
                if(viewfinder.distanceFromArc(f.getLocation()) <= newDistance * OFFCENTER_DISTANCE_RATIO) {
                    // The null check lets the first aligned enemy be taken even beyond the 10000
                    // starting distance.
                    if(newDistance < distance || target == null){
                        distance = newDistance;
                        target = f;
                    }
                }
            }
        }
        // With nothing in line, shields are left as they are.
        if(target == null) return;
        
		// If the system isn't on and the bite is done, re-enable our shields and exit
        if(!ship.getSystem().isActive() && biteState.get(ship.getId()) == BiteState.DONE){
            ship.setDefenseDisabled(false);
            return;
        }
        // Drop and disable shields when close to a target that can be bitten
        if((distance < 50f && ship.getSystem().getCooldownRemaining() == 0f) || (distance < 200f && biting.get(ship.getId()))){
            ship.getShield().toggleOff();
            ship.setDefenseDisabled(true);
        }
    }
    
    /**
     * Index 0 gives "50%" from (1 - 0.5) x 100, index 1 gives "4500", index 2 gives "0.5 seconds",
     * and any other index gives null.
     */
    @Override
    public String getDescriptionParam(int index, ShipAPI.HullSize hullSize) {
        if (index == 0) return ""+(int)((1f-RESIST_MULT)*100f)+"%";
        if (index == 1) return ""+(int)JAW_DEATH_DAMAGE;
        if (index == 2) return DR_EXTRA_TIME+" seconds";
        return null;
    }

}
