package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import data.hullmods.KT_Biter;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

/**
 * Decides when a ship using KT_chompdown or KT_rushdown bites. It may first hold off, or keep
 * accelerating toward the target, before it fires.
 */
public class KT_ChompdownAI implements ShipSystemAIScript {
    private ShipAPI ship;
    private CombatEngineAPI engine;
    private ShipwideAIFlags flags;
    private ShipSystemAPI system;
    
    //How much ammo it has x this, to account for range I guess
    public static final float CHARGE_DISTANCE_VALUE = 150f;
    public static final float CHARGE_DISTANCE_OFFSET = 125f;
    
    public static final float ALLY_BUMP_RANGE = 500f;
    
    private IntervalUtil tracker = new IntervalUtil(0.1f, 0.25f);
    
    private float extraMad = 0f;
    
    //Ships that should keep accelerating toward their target
    public static Map<String, Boolean> forward = new HashMap<String, Boolean>();
    
	public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
		this.ship = ship;
        this.flags = flags;
        this.engine = engine;
        this.system = system;
    }

	public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
        tracker.advance(amount);
        
        // Runs every frame, but the flag is cleared on each interval tick. Acceleration continues
        // only while the hold check below keeps setting it.
        if(forward.containsKey(ship.getId()) && forward.get(ship.getId())){
            ship.giveCommand(ShipCommand.ACCELERATE, null, 0);
        }
        
        if(!tracker.intervalElapsed()) return;
        
        forward.put(ship.getId(), false);
        
        ShipSystemAPI system = ship.getSystem();
        
        if(system.getCooldownRemaining() > 0) return;
        
        if(system.isActive()) return;
        
        // Other systems never trigger, even with the rest of the setup present.
        if(!system.getId().equals("KT_chompdown") && !system.getId().equals("KT_rushdown")) return;
        
        if(ship.isRetreating()) return;
        
        if(system.getAmmo() == 0) return;
        
        //Get that body and mandible
        
        ShipAPI skull = null;
        ShipAPI mandible = null;
        
        for(ShipAPI s : ship.getChildModulesCopy()){
            if(s.getHullSpec().getHullId().equals("KT_rex_skull")) skull = s;
            if(s.getHullSpec().getHullId().equals("KT_rex_mandible")) mandible = s;
        }
        
        //Assuming you have them, you should be OK
        
        if(skull == null || mandible == null) return;
        
        if(skull.getStationSlot() == null || mandible.getStationSlot() == null) return;
        
        //If there are enemies in range, look for a target to bite
        if(ship.areAnyEnemiesInRange()){
            
            //So we don't start, stop biting, start biting, stop biting...
            if(KT_Biter.biteState.containsKey(ship.getId()))
                switch (KT_Biter.biteState.get(ship.getId())){
                    case OPENING:
                    case OPEN:
                    case BITING:
                        return;
                }
            
            //Then consider if we are close enough to enemies TO even bite
            
            //First find the viewfinder mount and record all targets they can see
            WeaponAPI viewfinder = null;
            WeaponAPI viewfinderAlly = null;
            
            for(WeaponAPI w : ship.getAllWeapons()){
                if(w.getSlot().getId().equals("BITE_GUIDE")){
                    viewfinder = w;
                    viewfinderAlly = w;
                }
            }
            
            //If that is missing, we can't attack, we can't pierce through allies, and can't detect anything!
            if(viewfinder == null) return;
            
            target = null;
            float distance = 10000f;
            // The enemy side is 1 for owner 0 and 0 for any other owner.
            int enemy = 0;
            if(ship.getOwner() == 0) enemy = 1;
            //Search for potential enemy
            for(ShipAPI f : Global.getCombatEngine().getShips()){
                if(f.getOwner() == enemy && f.isAlive() && !f.isFighter()){
                    //Check free space between biter and this enemy
                    Vector2f dir = Vector2f.sub(f.getLocation(), ship.getLocation(), new Vector2f());
                    // This is the free gap, not the centre distance. At 1000 units apart, with a
                    // shield radius of 200, the gap is 1000 - 335 - 200 = 465.
                    float newDistance =  dir.length() - KT_Biter.SHIP_CENTER_TO_SHIELD_EDGE - f.getShieldRadiusEvenIfNoShield();
                    
                    // The allowed arc deviation grows with the gap, at 2.5% of it. A gap of 400
                    // allows 10.
                    if(viewfinder.distanceFromArc(f.getLocation()) <= newDistance*0.025f && (newDistance < distance || target == null)){
                        distance = newDistance;
                        target = f;
                    }
                }
            }
            
            //If no targets, do this no more
            if(target == null) return;
            
            //COMFORT CHARTS DECIDE AT WHICH ANGLE TO ATTACK!!!
            float flanking = 1f;
            
            float angle = KT_Biter.normalizeAngle(target.getFacing()) - KT_Biter.normalizeAngle(ship.getFacing());
            
            angle = KT_Biter.normalizeAngle(angle);
            
            //HUGE bonus if facing roughly the same way as the target, or if it is overloaded
            if(angle <= 75f || angle >= 285f) flanking = 3f;
            
            if(target.getFluxTracker().isOverloaded()) flanking = 3f;
            
            //Check comfort
            if(Math.random() > KT_Biter.approachComfort.get(target.getHullSize()) * flanking * (1f + 0.5f * (target.getFluxLevel() - ship.getFluxLevel()))){
                return;
            }
            
            //Before we forget
            if(distance > 3000) return;
            
            //Now are there any allies in the way?
            for(ShipAPI f : Global.getCombatEngine().getShips()){
                // Own ships and allies are both checked.
                if(f.getOwner() != ship.getOwner() && !f.isAlly()) continue;
                
                // The ship's own modules never block a bite.
                boolean ownModule = f.getParentStation() == ship;
                
                //Allies should probably get bumps as well, if ever so close
                if((viewfinderAlly.distanceFromArc(f.getLocation()) <= 30f && f != ship)&& f.getHullSize() != HullSize.FIGHTER && f.isAlive() && !ownModule){
                    //Check free space between biter and this ally
                    Vector2f dir = Vector2f.sub(f.getLocation(), ship.getLocation(), new Vector2f());
                    
                    float allyDistance =  dir.length() - KT_Biter.SHIP_CENTER_TO_SHIELD_EDGE - f.getShieldRadiusEvenIfNoShield();
                    
                    //If ally is closer than enemy, or really close - just don't
                    if(allyDistance <= distance || allyDistance < ALLY_BUMP_RANGE) return;
                }
            }
            
            //Before we bite...
            //...Check for lunging
            float speedRatio = ship.getMutableStats().getMaxSpeed().getModifiedValue() / target.getMutableStats().getMaxSpeed().getModifiedValue();
            
            // Ratio 1 with 3 max charges gives (450 + 125 - 250) × 1.33 ≈ 432.
            float maxHoldDistance = speedRatio * system.getMaxAmmo() * CHARGE_DISTANCE_VALUE + CHARGE_DISTANCE_OFFSET - 250f;
            
            maxHoldDistance *= 1.33f;
            
            float realAmmo = system.getAmmo();
            
            if(system.getCooldownRemaining() != 0f) realAmmo += (system.getCooldown() - system.getCooldownRemaining());
            
            //Too far for the current charges but within the hold distance: keep closing in
            if(distance < maxHoldDistance && distance > speedRatio*realAmmo*CHARGE_DISTANCE_VALUE + CHARGE_DISTANCE_OFFSET){
                forward.put(ship.getId(), true);
                return;
            }
            
            ship.useSystem();
        } else {
            //If no enemies within range - bite everyone except for friendlies and yourself
            
            WeaponAPI viewfinderAlly = null;
            
            //IFF - find guide weapon
            for(WeaponAPI w : ship.getAllWeapons()){
                if(w.getSlot().getId().equals("BITE_GUIDE")){
                    viewfinderAlly = w;
                }
            }
            
            //If that is missing, we can't even search
            if(viewfinderAlly == null) return;
            
            int numberOfEnemies = 0;
            //Search for potentially dangerous ships
            for(ShipAPI f : Global.getCombatEngine().getShips()){
                if(!f.isAlive()) continue;
                //Count the number of enemies
                if(f.getOwner() != ship.getOwner() && !f.isAlly()){
                    if(!f.isFighter()) numberOfEnemies++;
                } else //Check if any of the allies are in the way
                //Allies should probably get bumps as well, if ever so close
                if((viewfinderAlly.distanceFromArc(f.getLocation()) <= 30f && f != ship)&& f.getHullSize() != HullSize.FIGHTER && f.getParentStation() != ship){
                    //Check free space between biter and this ally
                    Vector2f dir = Vector2f.sub(f.getLocation(), ship.getLocation(), new Vector2f());
                    
                    float allyDistance =  dir.length() - KT_Biter.SHIP_CENTER_TO_SHIELD_EDGE - f.getShieldRadiusEvenIfNoShield();
                
                    //If ally is too close, we wait
                    if(allyDistance <= ALLY_BUMP_RANGE) return;
                }
            }
            
            //If there is atleast one baddie
            if(numberOfEnemies > 0) ship.useSystem();
        }
        
        
    }
    
}
