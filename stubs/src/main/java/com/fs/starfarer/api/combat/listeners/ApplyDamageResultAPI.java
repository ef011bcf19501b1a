// Stand-in for the host game's API.
package com.fs.starfarer.api.combat.listeners;

public interface ApplyDamageResultAPI {
}
