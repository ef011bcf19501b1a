// Stand-in for the host game's API: a combat plugin the game calls each frame.
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.input.InputEventAPI;
import java.util.List;

public class BaseEveryFrameCombatPlugin {
    public void advance(float amount, List<InputEventAPI> events) {
    }
}
