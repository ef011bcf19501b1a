// Stand-in for the host game's API: plays no sound, records each call in the combat engine's events.
package com.fs.starfarer.api;

import org.lwjgl.util.vector.Vector2f;

public class SoundPlayerAPI {
    public void playSound(String id, float pitch, float volume, Vector2f loc, Vector2f vel) {
        if (Global.combatEngine != null) Global.combatEngine.events.add("sound " + id);
    }
}
