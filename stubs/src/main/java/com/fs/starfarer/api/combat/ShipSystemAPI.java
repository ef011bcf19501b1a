// Stand-in for the host game's API: a ship's system; the host moves it through its states.
package com.fs.starfarer.api.combat;

public class ShipSystemAPI {
    public enum SystemState { IDLE, IN, ACTIVE, OUT, COOLDOWN }

    public String id;
    public SystemState state = SystemState.IDLE;
    public int ammo = 1, maxAmmo = 1;
    public float cooldown, cooldownRemaining, fluxPerUse;

    public String getId() { return id; }
    public SystemState getState() { return state; }
    public boolean isActive() { return state == SystemState.IN || state == SystemState.ACTIVE || state == SystemState.OUT; }
    public boolean isCoolingDown() { return state == SystemState.COOLDOWN; }
    public int getAmmo() { return ammo; }
    public void setAmmo(int ammo) { this.ammo = ammo; }
    public int getMaxAmmo() { return maxAmmo; }
    public float getCooldown() { return cooldown; }
    public float getCooldownRemaining() { return cooldownRemaining; }
    public float getFluxPerUse() { return fluxPerUse; }

    public void deactivate() {
        // Jumps straight to cooldown, skipping the game's OUT charge-down.
        state = SystemState.COOLDOWN;
        cooldownRemaining = cooldown;
    }
}
