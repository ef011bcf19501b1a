// Stand-in for the host game's API: what a side's fleet sets out to do in a battle.
package com.fs.starfarer.api.fleet;

public enum FleetGoal { ATTACK, ESCAPE }
