// Stand-in for the host game's API: a hull mod of the logistics kind.
package com.fs.starfarer.api.impl.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;

public class BaseLogisticsHullMod extends BaseHullMod {
}
