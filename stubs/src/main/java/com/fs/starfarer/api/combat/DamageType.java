// Stand-in for the host game's API: kinds of damage.
package com.fs.starfarer.api.combat;

public enum DamageType { ENERGY, HIGH_EXPLOSIVE }
