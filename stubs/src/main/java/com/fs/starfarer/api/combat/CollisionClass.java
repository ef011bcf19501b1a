// Stand-in for the host game's API: what an entity collides as.
package com.fs.starfarer.api.combat;

public enum CollisionClass { SHIP, FIGHTER }
