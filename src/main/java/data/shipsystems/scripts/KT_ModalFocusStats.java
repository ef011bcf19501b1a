/*
 * Ship system that raises weapon rate of fire, autofire accuracy, projectile speed, turret turn
 * rate and flux dissipation, and cuts recoil, on the ship and every child module. apply branches
 * on the system state. While charging in it disables defenses, and also the modules' own systems.
 * While active it reapplies every modifier, scaled by effect level, under the system id. While
 * winding out it strips the modifiers again. unapply clears the same stats, re-enables defenses on
 * hulls that still have combat readiness, and restores the module systems; getStatusData reports
 * the bonuses and the disabled defenses.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.impl.combat.BaseShipSystemScript;

import java.awt.Color;
import java.util.EnumSet;
import java.util.List;

public class KT_ModalFocusStats extends BaseShipSystemScript {
	
	/**
	 * Multiplied by effect level in apply: at full effect the turret turn rate is doubled, and
	 * rate of fire, accuracy, projectile speed and flux dissipation are 1.5 times normal.
	 */
	public static final float TURRET_TURN_BONUS = 2f;
        public static final float TRACKING_BONUS = 1.5f;
        public static final float ROF_BONUS = 1.5f;
        public static final float PROJECTILE_SPEED_BONUS = 1.5f;
        /**
         * The recoil multiplier is 1 - 0.33 × effect level, so at full effect all three recoil
         * stats fall to 0.67 of normal.
         */
        public static final float RECOIL_REDUCTION_BONUS = 0.33f;
        public static final float FLUX_VENT_BONUS = 1.5f;
	
	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
            
            // Each multiplier scales linearly with effect level; at 0.8 the rate of fire
            // multiplier is 1.5 × 0.8 = 1.2.
            float rofMult = ROF_BONUS * effectLevel;
            float trackingMult = TRACKING_BONUS * effectLevel;
            float projMult = PROJECTILE_SPEED_BONUS * effectLevel;
            float recoilMult = 1f - (RECOIL_REDUCTION_BONUS * effectLevel);
            float turretMult = TURRET_TURN_BONUS * effectLevel;
            float fluxMult = FLUX_VENT_BONUS * effectLevel;
            
            ShipAPI ship = (ShipAPI) stats.getEntity();
            List<ShipAPI> shipAndModules = ship.getChildModulesCopy();
            // The parent is appended after its modules so one loop treats it as one more hull.
            shipAndModules.add(ship);
                
            for(ShipAPI module : shipAndModules) {
                // Winding out removes every modifier by id so the bonuses stop before the system
                // fully ends. Defenses stay off until unapply.
                if(state == State.OUT) {
                    module.setWeaponGlow(-1, Color.black, EnumSet.of(WeaponAPI.WeaponType.MISSILE, WeaponAPI.WeaponType.ENERGY, WeaponAPI.WeaponType.BALLISTIC));
                    module.getMutableStats().getMissileRoFMult().unmodify(id);
                    module.getMutableStats().getBallisticRoFMult().unmodify(id);
                    module.getMutableStats().getEnergyRoFMult().unmodify(id);
                    module.getMutableStats().getAutofireAimAccuracy().unmodify(id);
                    module.getMutableStats().getMaxRecoilMult().unmodify(id);
                    module.getMutableStats().getRecoilPerShotMult().unmodify(id);
                    module.getMutableStats().getRecoilDecayMult().unmodify(id);
                    module.getMutableStats().getProjectileSpeedMult().unmodify(id);
                    module.getMutableStats().getWeaponTurnRateBonus().unmodify(id);
                    module.getMutableStats().getFluxDissipation().unmodify(id);
                    
                } else if (state == State.IN){
                    // Charging in turns off defenses on every hull, and the system itself on
                    // modules only, so the parent keeps its own system running.
                    module.setDefenseDisabled(true);
                    if(module != ship)
                        module.setShipSystemDisabled(true);
                } else {
                    // Only live hulls receive modifiers; a destroyed module is skipped on every
                    // active frame.
                    if(module.isAlive()) {
                        // Glow strength uses the fixed ROF_BONUS, so it does not follow the effect
                        // level.
                        module.setWeaponGlow(ROF_BONUS, new Color(187, 255, 0, 108), EnumSet.of(WeaponAPI.WeaponType.MISSILE, WeaponAPI.WeaponType.ENERGY, WeaponAPI.WeaponType.BALLISTIC));
                        
                        // modifyMult under the same id replaces the earlier value, so calling this
                        // on every active frame does not stack.
                        module.getMutableStats().getMissileRoFMult().modifyMult(id, rofMult);
                        module.getMutableStats().getBallisticRoFMult().modifyMult(id, rofMult);
                        module.getMutableStats().getEnergyRoFMult().modifyMult(id, rofMult);

                        module.getMutableStats().getAutofireAimAccuracy().modifyMult(id, trackingMult);
                        
                        module.getMutableStats().getMaxRecoilMult().modifyMult(id, recoilMult);
                        module.getMutableStats().getRecoilPerShotMult().modifyMult(id, recoilMult);
                        module.getMutableStats().getRecoilDecayMult().modifyMult(id, recoilMult);
                        
                        module.getMutableStats().getProjectileSpeedMult().modifyMult(id, projMult);
                        
                        module.getMutableStats().getWeaponTurnRateBonus().modifyMult(id, turretMult);
                        
                        module.getMutableStats().getFluxDissipation().modifyMult(id, fluxMult);
                    }
                }
            }
        }

	public void unapply(MutableShipStatsAPI stats, String id) {
            
            ShipAPI ship = (ShipAPI) stats.getEntity();
            List<ShipAPI> shipAndModules = ship.getChildModulesCopy();
            shipAndModules.add(ship);
                
            for(ShipAPI module : shipAndModules) {
                module.setWeaponGlow(-1, Color.black, EnumSet.of(WeaponAPI.WeaponType.MISSILE, WeaponAPI.WeaponType.ENERGY, WeaponAPI.WeaponType.BALLISTIC));
                module.getMutableStats().getMissileRoFMult().unmodify(id);
                module.getMutableStats().getBallisticRoFMult().unmodify(id);
                module.getMutableStats().getEnergyRoFMult().unmodify(id);
                module.getMutableStats().getAutofireAimAccuracy().unmodify(id);
                module.getMutableStats().getMaxRecoilMult().unmodify(id);
                module.getMutableStats().getRecoilPerShotMult().unmodify(id);
                module.getMutableStats().getRecoilDecayMult().unmodify(id);
                module.getMutableStats().getProjectileSpeedMult().unmodify(id);
                module.getMutableStats().getWeaponTurnRateBonus().unmodify(id);
                module.getMutableStats().getFluxDissipation().unmodify(id);
                // A hull with no combat readiness left keeps its defenses off after the system
                // ends.
                if (module.getCurrentCR() > 0f) {
                    module.setDefenseDisabled(false);
                }
                // Only modules had their system disabled, so only they are re-enabled.
                if (module != ship) {
                    module.setShipSystemDisabled(false);
                }
            }
	}

	/**
	 * Supplies status lines for indexes 0 to 3. Index 3 is marked as a drawback by its second
	 * argument, and any other index returns null.
	 */
	public StatusData getStatusData(int index, State state, float effectLevel) {
            
            float rofMult = ROF_BONUS * effectLevel;
            // At full effect this gives (1.5 - 1) × 100 = 50, truncated to a whole percent.
            int rofBonusPercent = (int) ((rofMult - 1f) * 100f);
            
            float accuracyMult = TRACKING_BONUS * effectLevel;
            int accuracyBonusPercent = (int) ((accuracyMult - 1f) * 100f);
            
            float fluxMult = FLUX_VENT_BONUS * effectLevel;
            // The dissipation line takes its percentage from fluxMult, giving 50 at full effect.
            int fluxBonusPercent = (int) ((fluxMult - 1f) * 100f);
            
            if (index == 0) {
                return new StatusData("weapon rate of fire +" + rofBonusPercent + "%", false);
            } else if (index == 1) {
                return new StatusData("weapon accuracy +" + accuracyBonusPercent + "%", false);
            } else if (index == 2) {
                return new StatusData("flux dissipation +" + fluxBonusPercent + "%", false);
            } else if (index == 3) {
                return new StatusData("emp systems disabled", true);
            }
            return null;
	}
}
