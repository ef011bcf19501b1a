/*
 * Adds the mod's content to a sector by generating the Garghool home system.
 */
package data.world.kingdomofterra;

import com.fs.starfarer.api.campaign.SectorAPI;

import data.world.kingdomofterra.garghool.Garghool;

public class KTGen {

    public void generate(SectorAPI sector) {
        // The home system.
        new Garghool().generate(sector);
    }
}
