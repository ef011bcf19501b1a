package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.IntervalUtil;

import org.lwjgl.util.vector.Vector2f;

/**
 * Follows the same decision flow as the larger tail sweep AI, with a 40 melee range, no
 * combined-threat trigger and longer per-hull ranges. Before the range test it checks only that
 * module 1's system is not cooling down.
 */
public class KT_TailSweepFrigateAI implements ShipSystemAIScript {

	private ShipAPI ship;
	private CombatEngineAPI engine;
	private ShipwideAIFlags flags;
	private ShipSystemAPI system;

	/**
	 * Allies within 50 rim distance abort a tick.
	 */
	public static final float MELEE_DISTANCE = 40f;

	private IntervalUtil tracker = new IntervalUtil(0.5f, 1f);

	public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
		this.ship = ship;
		this.flags = flags;
		this.engine = engine;
		this.system = system;
	}

	public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI target)
	{
		tracker.advance(amount);
		if (tracker.intervalElapsed()) {
			//return if the system is on cooldown
			if(system.getCooldownRemaining() > 0f) return;
			//if we're actively tailsweeping, ignore
			if(system.isActive()) return;
			//if we have no turrets or no functioning engine turrets, return
			if(ship.getChildModulesCopy() == null || ship.getChildModulesCopy().size() < 2) return;
			if(!ship.getChildModulesCopy().get(1).isAlive() || ship.getChildModulesCopy().get(1) == null) return;
			//if any of our weapons is currently busy firing, ignore
			for(WeaponAPI w: ship.getAllWeapons()){
				if(w.getChargeLevel() == 1f && w.getCooldown() > 1f){
					return;
				}
			}

			WeaponAPI viewfinder = null;
			//get the viewfinder, save that for later
			for(WeaponAPI w: ship.getAllWeapons()){
				if (w.getSlot().getId().equals("VIEWFINDER")) {
					viewfinder = w;
				}
			}
			//return if we don't have a viewfinder
			if(viewfinder == null) return;
			float distance = 10000f;
			int enemy = 0;
			float totalThreat = 0f;
			float MIN_TRIGGER_DISTANCE = 2000f;
			float TRIGGER_DISTANCE = MIN_TRIGGER_DISTANCE;
			if (ship.getOwner() == 0) enemy = 1;
			boolean useSystem = false;
			for (ShipAPI f : Global.getCombatEngine().getShips()){
				boolean readyPhaseShip = false;
				// This covers allies as well, so an unshielded ally below 75% flux never blocks
				// activation.
				if(f.getShield() == null && f.getFluxLevel() < 0.75f){
					//we shouldn't be as worried about a phase ship without a shield on our viewfinder if the flux is below 75%
					readyPhaseShip = true;
				}
				if(!f.isFighter() && !readyPhaseShip){
					//get the distance from the other ship to our ship
					Vector2f dir = Vector2f.sub(f.getLocation(), ship.getLocation(), new Vector2f());
					float newDistance = dir.length() - ship.getShieldRadiusEvenIfNoShield() - f.getShieldRadiusEvenIfNoShield();
					if (f.getOwner() == enemy){
						if(newDistance < MELEE_DISTANCE) useSystem = true;
						//if the enemy is inside our viewfinder arc and within our allowed trigger distance
						if (newDistance <= TRIGGER_DISTANCE && viewfinder.distanceFromArc(f.getLocation()) <= 0f){
							//add this ship's threat to our total
							totalThreat += f.getDeployCost() * (TRIGGER_DISTANCE - newDistance) * 0.01f;
							//if the ship is the closest, or we don't have a target yet, then set the ship as dedicated target and save the distance.
							if(newDistance < distance || target == null){
								// The first in-arc enemy always replaces the passed-in target,
								// since distance starts at 10000.
								distance = newDistance;
								target = f;
							}
						}
					}else{
						//if an allied ship is really close and is not a fighter, then also hold fire
						if (f == ship) continue;
						if(newDistance <= MELEE_DISTANCE + 10f) return;
					}
				}
			}
			if(useSystem){
				ship.useSystem();
				return;
			}
			// A target with no in-arc enemy keeps distance 10000, which exceeds every range below.
			if (target == null) return; //we need a target, as well as a viable turret
			if (ship.getChildModulesCopy().get(1) != null && !ship.getChildModulesCopy().get(1).getSystem().isCoolingDown()){
				//increase the allowable trigger distance based on ship size, larger ships are more threatening and should be allowed a greater turret range when they are at a distance, but we still want to keep the turret somewhat melee range
				TRIGGER_DISTANCE = 800f;
				// Frigates and other hull sizes keep the 800 range.
				switch(target.getHullSize()) {
					case DESTROYER:
						TRIGGER_DISTANCE = 1000f;
						break;
					case CRUISER:
						TRIGGER_DISTANCE = 1200f;
						break;
					case CAPITAL_SHIP:
						TRIGGER_DISTANCE = 1400f;
						break;
				}
				//if the target is within trigger distance, activate
				if (distance <= TRIGGER_DISTANCE) {
					// The range limit is inclusive here.
					ship.useSystem();
				}
			}
		}
	}
}
