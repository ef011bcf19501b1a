// Stand-in for the host game's API: anything in combat; its state is public fields that the host sets.
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public class CombatEntityAPI {
    public Vector2f location = new Vector2f();
    public Vector2f velocity = new Vector2f();
    public float facing, angularVelocity, collisionRadius, hitpoints = 1f, mass = 1f;
    public int owner;
    public ShieldAPI shield;
    public CollisionClass collisionClass = CollisionClass.SHIP;

    public Vector2f getLocation() { return location; }
    public Vector2f getVelocity() { return velocity; }
    public float getFacing() { return facing; }
    public void setFacing(float facing) { this.facing = facing; }
    public float getAngularVelocity() { return angularVelocity; }
    public void setAngularVelocity(float angularVelocity) { this.angularVelocity = angularVelocity; }
    public float getCollisionRadius() { return collisionRadius; }
    public float getHitpoints() { return hitpoints; }
    public void setHitpoints(float hitpoints) { this.hitpoints = hitpoints; }
    public float getMass() { return mass; }
    public int getOwner() { return owner; }
    public ShieldAPI getShield() { return shield; }
    public CollisionClass getCollisionClass() { return collisionClass; }
    public void setCollisionClass(CollisionClass collisionClass) { this.collisionClass = collisionClass; }
}
