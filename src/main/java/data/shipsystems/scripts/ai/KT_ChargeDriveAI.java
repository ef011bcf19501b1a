package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import data.scripts.util.KT_VectorMath;

import org.lwjgl.util.vector.Vector2f;

/**
 * Keeps the system running while any enemy non-fighter exists. Within 800 units it turns the ship
 * so the drill's arc comes onto the nearest target.
 */
public class KT_ChargeDriveAI implements ShipSystemAIScript {
    private ShipAPI ship;
    private CombatEngineAPI engine;
    private ShipwideAIFlags flags;
    private ShipSystemAPI system;
    
    private IntervalUtil tracker = new IntervalUtil(0.5f,1f);
    
	public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
		this.ship = ship;
        this.flags = flags;
        this.engine = engine;
        this.system = system;
    }

	public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target) {
        // Starting at 10000 means enemies farther than that are never chosen. The target passed in
        // is discarded.
        float distance = 10000f;
        
        target = null;
        
        //Find nearest enemy ship (minus fighters, that's just stupid)
        for(ShipAPI s : engine.getShips()){
            if(s.getOwner() == ship.getOwner()) continue;
            
            if(s.isFighter()) continue;
            
            if(!s.isAlive()) continue;
            
            float newDistance = Vector2f.sub(s.getLocation(), ship.getLocation(), new Vector2f()).length();
            
            if(distance > newDistance){
                target = s;
                distance = newDistance;
            }
        }
            
        //No enemies? We stop charging
        if(target == null){
            // With no enemy left, the system is switched off only in campaign or simulation
            // combat.
            if(engine.isInCampaign() || engine.isSimulation()){
                if(system.isActive()) system.deactivate();
            }
            return;
        }
        
        //Well, okay, enemies.
        
        //Start it up
        if(!system.isActive()) ship.useSystem();
        
        WeaponAPI drill = null;
        
        //Find drill
        for(WeaponAPI w : ship.getAllWeapons()){
            // If several weapons match, the last one in the list is used.
            if(w.getId().equals("KT_bigdrill")){
                drill = w;
            }
        }
        
        //If it doesn't have one, that's ok, it'll just be funny
        //Come back when it does
        if(drill == null) return;
        
        //If drill is gone, just neener neener back
        if(drill.isDisabled()) return;
        
        //If within range, always dolphin
        if(distance > 800) return;
        
        //If you can't see the target...
        
        int orientation = KT_VectorMath.orientationOfThreeVectors(drill.getLocation(), KT_VectorMath.calculateMuzzle(drill), target.getLocation());
        
        float distanceFromArc = drill.distanceFromArc(target.getLocation());
        
        //... there's a good chance that dolphining is going to waste our time
        
        //Let's bring it in
        if(distanceFromArc < 120f){
            if(orientation == 2) ship.giveCommand(ShipCommand.TURN_LEFT, null, 0);
            else if(orientation == 1) ship.giveCommand(ShipCommand.TURN_RIGHT, null, 0);
            
        }
    }
}
