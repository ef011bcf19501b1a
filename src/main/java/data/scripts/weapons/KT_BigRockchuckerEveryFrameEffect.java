/*
 * Every frame, finds missiles of spec KT_bigrockchucker_rock fired by this weapon and swaps each
 * for dummy projectiles: one large rock on the original heading plus five smaller spread ones. All
 * replacements start at the missile's position. The original is removed only after they exist.
 */
package data.scripts.weapons;

import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.EveryFrameWeaponEffectPlugin;
import com.fs.starfarer.api.combat.MissileAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

public class KT_BigRockchuckerEveryFrameEffect implements EveryFrameWeaponEffectPlugin {
    public static final float SPREAD = 45;
    public static final float VARIANTS = 3;
    public static final float BIG_VARIANTS = 2;
    @Override
    public void advance(float amount, CombatEngineAPI engine, WeaponAPI weapon) {
        for (MissileAPI p: engine.getMissiles()) {
            if (p.getWeapon() != weapon) continue;
            if (!p.getProjectileSpecId().equals("KT_bigrockchucker_rock")) continue;
            
            // floor(random * 2 + 1) gives variant 1 or 2, selecting KT_bigrockchucker_dummy1 or
            // KT_bigrockchucker_dummy2.
            int variant = (int)Math.floor(Math.random() * BIG_VARIANTS + 1);
            String id = "KT_bigrockchucker_dummy" + variant;

            DamagingProjectileAPI proj = (DamagingProjectileAPI)engine.spawnProjectile(
                    weapon.getShip(), weapon,
                    id,
                    p.getLocation(), p.getFacing(),
                    weapon.getShip().getVelocity());

            // The sum of two uniform values in [-250, 250) gives a spin between -500 and 500 that
            // clusters near zero.
            float spin = (float) Math.random() * 500f - 250f;
            spin += (float) Math.random() * 500f - 250f;
            proj.setAngularVelocity(spin);

            float speedRatio = 0.95f + ((float)Math.random()) * 0.1f;

            proj.getVelocity().scale(speedRatio);

            for (int x = 0; x < 5; x++) {
                spawnRock(engine, weapon, p);
            }

            engine.removeEntity(p);
        }
    }

    private void spawnRock(CombatEngineAPI engine, WeaponAPI weapon, DamagingProjectileAPI p) {
        // The offset is uniform in [-22.5, 22.5) degrees around the missile's facing.
        float offset = (float)Math.random() * SPREAD - SPREAD/2;

        int variant = (int)Math.floor(Math.random() * VARIANTS + 1);
        String id = "KT_rockchucker_dummy" + variant;

        DamagingProjectileAPI proj = (DamagingProjectileAPI)engine.spawnProjectile(
                weapon.getShip(), weapon,
                id,
                p.getLocation(), p.getFacing() + offset,
                weapon.getShip().getVelocity());

        float spin = (float) Math.random() * 500f - 250f;
        spin += (float) Math.random() * 500f - 250f;
        proj.setAngularVelocity(spin);

        // Small rocks vary far more in speed than the large one: 0.8 to 1.7 times, against 0.95 to
        // 1.05.
        float speedRatio = 0.8f + ((float)Math.random()) * 0.9f;

        proj.getVelocity().scale(speedRatio);
    }
}
