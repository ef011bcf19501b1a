// Stand-in for the host game's API: a beam; its state is public fields that the host sets.
package com.fs.starfarer.api.combat;

import java.awt.Color;
import org.lwjgl.util.vector.Vector2f;

public class BeamAPI {
    public ShipAPI source;
    public WeaponAPI weapon;
    public Vector2f from = new Vector2f(), to = new Vector2f(), rayEndPrevFrame = new Vector2f();
    public CombatEntityAPI damageTarget;
    public DamageAPI damage = new DamageAPI();
    public float width, brightness = 1f;
    public Color coreColor = Color.white, fringeColor = Color.white;

    public ShipAPI getSource() { return source; }
    public WeaponAPI getWeapon() { return weapon; }
    public Vector2f getFrom() { return from; }
    public Vector2f getTo() { return to; }
    public Vector2f getRayEndPrevFrame() { return rayEndPrevFrame; }
    public CombatEntityAPI getDamageTarget() { return damageTarget; }
    public DamageAPI getDamage() { return damage; }
    public float getWidth() { return width; }
    public void setWidth(float width) { this.width = width; }
    public float getBrightness() { return brightness; }
    public Color getCoreColor() { return coreColor; }
    public Color getFringeColor() { return fringeColor; }
}
