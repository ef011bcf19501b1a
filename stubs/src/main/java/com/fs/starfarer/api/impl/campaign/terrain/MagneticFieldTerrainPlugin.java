// Stand-in for the host game's API: only the magnetic field's parameters.
package com.fs.starfarer.api.impl.campaign.terrain;

import com.fs.starfarer.api.campaign.SectorEntityToken;

import java.awt.Color;

public class MagneticFieldTerrainPlugin {
    public static class MagneticFieldParams {
        public float bandWidth, middleRadius, innerRadius, outerRadius, auroraChance;
        public SectorEntityToken entity;

        /**
         * Drops the color and aurora colors, which the game's params keep as fields.
         */
        public MagneticFieldParams(float bandWidth, float middleRadius, SectorEntityToken entity, float innerRadius, float outerRadius, Color color, float auroraChance, Color[] auroraColors) {
            this.bandWidth = bandWidth; this.middleRadius = middleRadius; this.entity = entity;
            this.innerRadius = innerRadius; this.outerRadius = outerRadius; this.auroraChance = auroraChance;
        }
    }
}
