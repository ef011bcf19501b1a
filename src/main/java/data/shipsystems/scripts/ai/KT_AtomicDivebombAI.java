package data.shipsystems.scripts.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipCommand;
import com.fs.starfarer.api.combat.ShipSystemAIScript;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.util.IntervalUtil;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

/**
 * Decides when to fire the divebomb system. While the system winds up, it turns the ship toward
 * the chosen target using the VIEWFINDER, VIEWFINDER_LEFT and VIEWFINDER_RIGHT weapon slots.
 */
public class KT_AtomicDivebombAI implements ShipSystemAIScript {

	private ShipAPI ship;
	private CombatEngineAPI engine;
	private ShipwideAIFlags flags;
	private ShipSystemAPI system;
	/**
	 * Activation checks run only when this 0.5 to 1 second interval elapses, but the steering
	 * block below runs every frame.
	 */
	private IntervalUtil tracker = new IntervalUtil(0.5f, 1f);

	public void init(ShipAPI ship, ShipSystemAPI system, ShipwideAIFlags flags, CombatEngineAPI engine) {
		this.ship = ship;
		this.flags = flags;
		this.engine = engine;
		this.system = system;
	}

	/**
	 * Lower target scores win, so a larger multiplier makes a hull less likely to be picked. Every
	 * non-fighter hull size that reaches the scoring loop needs an entry, because the lookup is
	 * unboxed to float.
	 */
	private static Map<HullSize, Float> sizeScalar = new HashMap<>();

	private ShipAPI target = null;
	private WeaponAPI viewfinder = null;
	private WeaponAPI viewfinderLeft = null;
	private WeaponAPI viewfinderRight = null;

	public static final float MIN_TRIGGER_DISTANCE = 3000f;
	/**
	 * The escape window accepts facings from 45 to 135 degrees, and the retreat window accepts 225
	 * to 315 degrees.
	 */
	public static final float ESCAPE_ANGLE = 45f;

	static {
		sizeScalar.put(HullSize.FRIGATE, 2.4f);
		sizeScalar.put(HullSize.DESTROYER, 1.6f);
		sizeScalar.put(HullSize.CRUISER, 1.2f);
		sizeScalar.put(HullSize.CAPITAL_SHIP, 0.8f);
	}



	@Override
	public void advance(float amount, Vector2f missileDangerDir, Vector2f collisionDangerDir, ShipAPI hostTarget)
	{
		//current plan: if no target lock (and viable target nearby), activate, then steer towards which viewfinder has a viable target in view
		//if system is active, steer towards which viewfinder has a viable target in view
		tracker.advance(amount);
		if (tracker.intervalElapsed()) {
			//if system is on cooldown; return
			if(system.getCooldownRemaining() > 0f) return;
			//if we don't have sufficient flux capacity in reserves to activate the system; return
			if(((ship.getFluxTracker().getMaxFlux() - ship.getFluxTracker().getCurrFlux()) < system.getFluxPerUse())) return;
			//if we're too damaged; return
			if(ship.getHitpoints() <= 2500f) return;
			//if our engines are flamed out; return
			if(ship.getEngineController().isFlamedOut()) return;
			//if we're ESCAPing or actively retreating, refuse to activate the system if we're not properly aimed
			if(ship.isRetreating() || ship.isDirectRetreat()){
				// Side 1 always uses the escape window, whatever its fleet goal.
				if(engine.getFleetManager(ship.getOwner()).getGoal() == FleetGoal.ESCAPE || ship.getOwner() == 1){
					//if facing is outside the accepted escape direction, return; we shouldn't be retreating in the direction that our divebomb would attack in
					if(ship.getFacing() > (180 - ESCAPE_ANGLE) || ship.getFacing() < (180 - (ESCAPE_ANGLE * 3))) return;
				}else{
					//if facing is outside the accepted retreat direction, return
					if(ship.getFacing() > (270 + ESCAPE_ANGLE) || ship.getFacing() < (270 - ESCAPE_ANGLE)) return;
				}
			}

			//if we aren't active
			if(!system.isActive()) {
				// The target is re-chosen on every decision tick while the system is inactive, so
				// steering uses the one picked on the last tick before activation.
				target = null;
				boolean somethingInSights = false;
				//get the system viewfinder weapon
				for(WeaponAPI w: ship.getAllWeapons()){
					if (w.getSlot().getId().equals("VIEWFINDER")) {
						viewfinder = w;
					}
				}
				//if we still don't have the viewfinder, return
				if(viewfinder == null) return;
				//if we need to get away quickly, activate regardless
				if(flags.hasFlag(AIFlags.RUN_QUICKLY)){
					// No return follows, so later checks in this same tick can call useSystem
					// again.
					ship.useSystem();
				}
				//then, get a target to see how viable it is
				float distance = 10000f;
				// Only a ship scoring below 1600 becomes the target. Example: 10 degrees off the
				// arc gives 10*10*7 = 700, plus 500 rim distance is 1200, and times 1.2 for a
				// cruiser that is 1440.
				float targetScore = 1600f;
				int enemy = 0;
				// Side 0 targets side 1, and every other side targets side 0.
				if (ship.getOwner() == 0) enemy = 1;
				for (ShipAPI f : Global.getCombatEngine().getShips()){
					//if this ship is enemy, is not a fighter, and is not a phase ship;
					if (f.getOwner() == enemy && f.getHullSize() != HullSize.FIGHTER && f.getHullSpec().getDefenseType() != ShieldAPI.ShieldType.PHASE){
						//try getting the arc distance from it
						float newTargetScore = viewfinder.distanceFromArc(f.getLocation());
						newTargetScore *= newTargetScore;
						newTargetScore *= 7f; //weight the arc offset strongly
						float newDistance = (Vector2f.sub(f.getLocation(), ship.getLocation(), new Vector2f())).length();
						//get distance between shield rims
						newDistance -= ship.getShieldRadiusEvenIfNoShield();
						newDistance -= f.getShieldRadiusEvenIfNoShield();
						newTargetScore += newDistance;
						//modify score value based on size, bias towards valuing attacking smaller ships
						newTargetScore *= sizeScalar.get(f.getHullSize());
						//if this ship scored better than the last, set the ship as the target
						if (newTargetScore < targetScore){
							targetScore = newTargetScore;
							// Once a target is chosen, distance holds that target's distance
							// rather than the closest enemy's. The closest-enemy update below
							// applies only while no target exists, and with no enemies distance
							// stays 10000.
							distance = newDistance;
							target = f;
						}
						//track the closest enemy distance while no target has been chosen
						if(newDistance < distance && target == null){
							distance = newDistance;
						}
						//if the enemy is inside our viewfinder arc and within MIN_TRIGGER_DISTANCE, remember that something is in our sights
						if(viewfinder.distanceFromArc(f.getLocation()) <= 0f && newDistance < MIN_TRIGGER_DISTANCE)
						{
							somethingInSights = true;
						}
					}
				}
				//if an ally within a 15 degree arc from our viewfinder (but not us or a beemaker) is closer than the closest enemy, return so we don't divebomb them
				for (ShipAPI f : Global.getCombatEngine().getShips()){
					//if this ship is allied, is within 15 degrees of our arc direction, is not a fighter or beemaker, and isn't phased;
					if (f.getOwner() != enemy && viewfinder.distanceFromArc(f.getLocation()) <= 15f && f != ship && f.getHullSize() != HullSize.FIGHTER && !f.getHullSpec().getHullId().equals("KT_beemaker") && !f.isPhased()){
						float newDistance = (Vector2f.sub(f.getLocation(), ship.getLocation(), new Vector2f())).length();
						newDistance -= ship.getShieldRadiusEvenIfNoShield();
						newDistance -= f.getShieldRadiusEvenIfNoShield();
						// This blocks the remaining activations in this tick, but not the
						// RUN_QUICKLY activation already issued.
						if(newDistance <= distance) return; //if they're closer than the closest ship we would attack, return; do not activate the dive bomb if we might kill an ally doing it
					}
				}
				//if we have a target select, activate
				if(target != null){
					ship.useSystem();
				}
				//if there are no ships really close and enemies in our sights, activate
				if(!ship.areSignificantEnemiesInRange() && somethingInSights){
					ship.useSystem();
				}
				//if we're actively retreating and our system isn't on cooldown
				if(ship.isRetreating() || ship.isDirectRetreat()){
					//activate
					ship.useSystem();
				}
			}
		}if(system.getState() == ShipSystemAPI.SystemState.IN && !ship.isRetreating()){ //if we are actively in the boost
			//find viewfinder
			for(WeaponAPI w: ship.getAllWeapons()){
				// Slots are searched on every frame of the IN state, and the last match of each id
				// wins.
				if (w.getSlot().getId().equals("VIEWFINDER")) {
					viewfinder = w;
				}
				if(w.getSlot().getId().equals("VIEWFINDER_LEFT")){
					viewfinderLeft = w;
				}
				if(w.getSlot().getId().equals("VIEWFINDER_RIGHT")){
					viewfinderRight = w;
				}
			}
			//return if we don't have all three viewfinders
			if(viewfinderLeft == null || viewfinderRight == null || viewfinder == null) return;
			//return if we don't have a target, or that target is already near the central arc
			if(target == null) return;
			// Within 5 degrees of the central arc, no turn command is given.
			if(viewfinder.distanceFromArc(target.getLocation()) <= 5f) return;
			boolean allyToLeft = false;
			boolean allyToRight = false;
			int enemy = 0;
			if (ship.getOwner() == 0) enemy = 1;
			//check if an ally is in arc of either of the side viewfinders, so we don't turn towards them
			for (ShipAPI f : Global.getCombatEngine().getShips()){
				//last condition is a special exception on beemaker raiding force
				if (f.getOwner() != enemy && f != ship && f.getHullSize() != HullSize.FIGHTER && !f.getHullSpec().getHullId().equals("KT_beemaker") && !f.isPhased()){
					//if they are in a 5 degree arc of viewfinderLeft
					if(viewfinderLeft.distanceFromArc(f.getLocation()) <= 5f){
						//mark the left as blocked
						allyToLeft = true;
					}
					if(viewfinderRight.distanceFromArc(f.getLocation()) <= 5f){
						//mark the right as blocked
						allyToRight = true;
					}
				}
			}
			//turn towards the arc with our best target, and without allies
			if(viewfinderLeft.distanceFromArc(target.getLocation()) < viewfinderRight.distanceFromArc(target.getLocation()) && !allyToLeft){
				// If the left arc is nearer but blocked by an ally, the ship turns right when the
				// right is clear. With both sides blocked, it does not turn.
				ship.giveCommand(ShipCommand.TURN_LEFT, null, 0);
			}else if(!allyToRight){
				ship.giveCommand(ShipCommand.TURN_RIGHT, null, 0);
			}

		}
	}
}
