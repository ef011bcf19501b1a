/*
 * Spawns a projectile of spec KT_dummy at a point, with no source ship or weapon, zero facing and
 * zero velocity.
 */
package data.scripts.util;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.CombatEntityAPI;

import org.lwjgl.util.vector.Vector2f;

public class KT_Dummy {
    
    public static CombatEntityAPI spawnDummy(Vector2f loc) {
        // Uses the global combat engine. Any exception gives null here, while the overload that
        // takes an engine lets it propagate.
        try {
            return Global.getCombatEngine().spawnProjectile(null, null, "KT_dummy", loc, 0, new Vector2f(0, 0));
        }
        catch (Exception e) {
            return null;
        }
    }
    
    public static CombatEntityAPI spawnDummy(Vector2f loc, CombatEngineAPI engine) {
        return engine.spawnProjectile(null, null, "KT_dummy", loc, 0, new Vector2f(0, 0));
    }
}
