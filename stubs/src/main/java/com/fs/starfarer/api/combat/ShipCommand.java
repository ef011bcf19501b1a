// Stand-in for the host game's API: commands given to a ship.
package com.fs.starfarer.api.combat;

public enum ShipCommand { ACCELERATE, FIRE, SELECT_GROUP, TOGGLE_AUTOFIRE, TURN_LEFT, TURN_RIGHT }
