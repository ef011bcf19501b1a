/*
 * Builds the Garghool star system in the sector and places it in hyperspace. A single call to
 * generate creates the orange star, a nebula, five planets and three moons. It then gives
 * Neoterra, Big Stink and Firesea full Kingdom of Terra markets with industries and submarkets,
 * while the other bodies get condition-only markets. Next it adds a relay, a stable location, a
 * jump point, an asteroid belt, rings and a magnetic field around Big Stink. Last, it generates
 * the hyperspace jump points and clears the hyperspace nebula around the system's location. The
 * steps run in order, since later steps use the planet objects and the location that earlier lines
 * set.
 */
package data.world.kingdomofterra.garghool;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.OrbitAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.impl.campaign.procgen.NebulaEditor;
import com.fs.starfarer.api.impl.campaign.procgen.StarAge;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;
import com.fs.starfarer.api.impl.campaign.terrain.MagneticFieldTerrainPlugin;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds no fields; all setup happens inside generate, and nothing here guards against running it
 * more than once.
 */
public class Garghool {

  /**
   * Works through the system top-down: star and terrain, then bodies, then markets, then orbiting
   * entities, then the hyperspace cleanup that reads the location set below.
   */
  public void generate(SectorAPI sector) {
      StarSystemAPI system = sector.createStarSystem("Garghool");
      // This hyperspace position is also the centre used by the nebula clearing at the end of the
      // method.
      system.getLocation().set(4000, 26000);
      system.setBackgroundTextureFilename("graphics/backgrounds/background5.jpg");

      //Primary star
      PlanetAPI garghool = system.initStar("garghool", // unique id for this star 
      "star_orange",  // id in planets.json
      750f,  // radius (in pixels at default zoom)
      600); // corona radius, from star edge

      //Optional
      Misc.addNebulaFromPNG("data/campaign/terrain/hybrasil_nebula.png", // texture to use, uses xxx_map for map
      0, 0, // center of nebula
      system, // location to add to
      "terrain", "nebula_blue", // "nebula" for vanilla map, "terrain", "nebula" for high-detail
      4, 4, StarAge.AVERAGE); // number of cells in texture

      //Add planets: id, orbit focus, name, type, orbit angle, radius, orbit radius, orbit days
      PlanetAPI firesea = system.addPlanet("KT_firesea", garghool, "Firesea", "lava", 220f, 105f, 2000f, 80f);
      // Orbit radii are measured from the focus centre, so Neoterra at 4300 with radius 170 sits
      // well outside Firesea's 2000 orbit.
      PlanetAPI neoterra = system.addPlanet("KT_neoterra", garghool, "Neoterra", "terran-eccentric", 0f, 170f, 4300f, 188f);
      PlanetAPI littlestink = system.addPlanet("KT_littlestink", garghool, "Little Stink", "toxic", 119f, 105f, 5600f, 221f);
      PlanetAPI bigstink = system.addPlanet("KT_bigstink", garghool, "Big Stink", "gas_giant", 80f, 340f, 12500f, 548f);
      PlanetAPI shivers = system.addPlanet("KT_shivers", garghool, "Shivers", "frozen3", 33f, 140f, 16500f, 670f);
      // Flint orbits Little Stink rather than the star: 360 from its centre, or 255 past Little
      // Stink's 105 radius.
      PlanetAPI flint = system.addPlanet("KT_flint", littlestink, "Flint", "rocky_metallic", 180f, 35f, 360f, 159f);
      // Rock at 830 and Other Rock at 690 both orbit Big Stink (radius 340), outside the 590 outer
      // edge of the aurora visual band added below.
      PlanetAPI rock = system.addPlanet("KT_rock", bigstink, "Rock", "barren2", 110f, 50f, 830f, 201f);
      PlanetAPI otherRock = system.addPlanet("KT_otherrock", bigstink, "Other Rock", "barren3", 210f, 44f, 690f, 233f);

      //Planet description files
      neoterra.setCustomDescriptionId("KT_planet_neoterra");

      //Optional Entities
      SectorEntityToken relay = system.addCustomEntity("garghool_relay", null, "comm_relay_makeshift", "kingdom_of_terra"); 
      // Orbits at 3900, between Firesea's 2000 and Neoterra's 4300, taking 265 days per loop while
      // facing the star.
      relay.setCircularOrbitPointingDown(garghool, 120, 3900, 265);

      // Passes a null id, unlike the relay, so no other code can fetch this entity by a fixed id;
      // its 5400 orbit lies just inside Little Stink's 5600.
      SectorEntityToken stableloc3 = system.addCustomEntity(null, null, "stable_location", "neutral"); 
      stableloc3.setCircularOrbitPointingDown(garghool, 220, 5400, 320);

      //Market for planet: id, name, size
      //Neoterra
      Misc.initConditionMarket(neoterra);
      // Replaces the condition market made on the line above with a real size-7 market, so
      // conditions must be added after this call, as done below.
      neoterra.setMarket(Global.getFactory().createMarket(neoterra.getId(), "Neoterra", 7));
      neoterra.setFaction("kingdom_of_terra");
      // The faction is set on both the planet entity and its market so that the two agree.
      neoterra.getMarket().setFactionId("kingdom_of_terra");
      neoterra.getMarket().setPrimaryEntity(neoterra);
      // Only Neoterra passes true for the second flag, which turns on junk and chatter around the
      // market; Big Stink and Firesea pass false.
      Global.getSector().getEconomy().addMarket(neoterra.getMarket(), true);
      //Optional
      //Add conditions > market, condition
      neoterra.getMarket().addCondition("decivilized_subpop");
      neoterra.getMarket().addCondition("ruins_vast");
      // The ruins start out already surveyed, so they are treated as known from the start of the
      // game.
      neoterra.getMarket().getFirstCondition("ruins_vast").setSurveyed(true);
      neoterra.getMarket().addCondition("ore_ultrarich");
      neoterra.getMarket().addCondition("rare_ore_ultrarich");
      neoterra.getMarket().addCondition("organics_plentiful");
      neoterra.getMarket().addCondition("farmland_adequate");
      neoterra.getMarket().addCondition("habitable");
      neoterra.getMarket().addCondition("KT_reallyinimical");
      neoterra.getMarket().addCondition("KT_anomalousinterior");
      // Matches the size 7 given to createMarket; Big Stink (4/population_4) and Firesea
      // (3/population_3) follow the same pairing, so change both together.
      neoterra.getMarket().addCondition("population_7");

      //Optional
      //Add industries > market, industry
      neoterra.getMarket().addIndustry("population");
      neoterra.getMarket().addIndustry("spaceport");
      neoterra.getMarket().addIndustry("mining");
      neoterra.getMarket().addIndustry("refining");
      neoterra.getMarket().addIndustry("heavybatteries");
      neoterra.getMarket().addIndustry("highcommand");
      neoterra.getMarket().addIndustry("farming");
      //Industry, Item (IE: addIndustry("industry", new ArrayList(Arrays.asList("item"))))
      neoterra.getMarket().addIndustry("KT_heavierindustry", new ArrayList<String>(Arrays.asList("pristine_nanoforge")));
      neoterra.getMarket().addIndustry("starfortress");

      //Optional
      //Add submarkets > submarket
      neoterra.getMarket().addSubmarket("open_market");
      neoterra.getMarket().addSubmarket("black_market");
      neoterra.getMarket().addSubmarket("generic_military");
      neoterra.getMarket().addSubmarket("storage");

      //Big Stink
      bigstink.setCustomDescriptionId("KT_planet_bigstink");
      Misc.initConditionMarket(bigstink);
      bigstink.setMarket(Global.getFactory().createMarket(bigstink.getId(), "Big Stink", 4));
      bigstink.setFaction("kingdom_of_terra");
      bigstink.getMarket().setFactionId("kingdom_of_terra");
      bigstink.getMarket().setPrimaryEntity(bigstink);
      Global.getSector().getEconomy().addMarket(bigstink.getMarket(), false);
      //Add conditions > market, condition
      bigstink.getMarket().addCondition("high_gravity");
      bigstink.getMarket().addCondition("toxic_atmosphere");
      bigstink.getMarket().addCondition("extreme_weather");
      bigstink.getMarket().addCondition("volatiles_abundant");
      bigstink.getMarket().addCondition("population_4");
      bigstink.getMarket().addCondition("decivilized_subpop");
      //Add industries > market, industry
      bigstink.getMarket().addIndustry("population");
      bigstink.getMarket().addIndustry("spaceport");
      bigstink.getMarket().addIndustry("mining"); //Industry, Item (IE: addIndustry("industry", new ArrayList(Arrays.asList("item"))))
      // Same pattern as on Neoterra: fuel production starts with the synchrotron item installed.
      bigstink.getMarket().addIndustry("fuelprod", new ArrayList<String>(Arrays.asList("synchrotron")));
      bigstink.getMarket().addIndustry("orbitalstation");
      bigstink.getMarket().addIndustry("patrolhq");
      //Add submarkets > submarket
      bigstink.getMarket().addSubmarket("open_market");
      bigstink.getMarket().addSubmarket("black_market");
      bigstink.getMarket().addSubmarket("storage");

      //Firesea
      Misc.initConditionMarket(firesea);
      firesea.setMarket(Global.getFactory().createMarket(firesea.getId(), "Firesea", 3));
      firesea.setFaction("kingdom_of_terra");
      firesea.getMarket().setFactionId("kingdom_of_terra");
      firesea.getMarket().setPrimaryEntity(firesea);
      Global.getSector().getEconomy().addMarket(firesea.getMarket(), false);
      //Add conditions > market, condition
      firesea.getMarket().addCondition("ore_rich");
      firesea.getMarket().addCondition("rare_ore_ultrarich");
      firesea.getMarket().addCondition("very_hot");
      firesea.getMarket().addCondition("population_3");
      firesea.getMarket().addCondition("decivilized_subpop");
      //Add industries > market, industry
      firesea.getMarket().addIndustry("population");
      firesea.getMarket().addIndustry("spaceport");
      firesea.getMarket().addIndustry("mining");
      firesea.getMarket().addIndustry("patrolhq");
      //Add submarkets > submarket
      firesea.getMarket().addSubmarket("open_market");
      firesea.getMarket().addSubmarket("black_market");
      firesea.getMarket().addSubmarket("storage");

      //Little Stink
      Misc.initConditionMarket(littlestink);
      // Little Stink, Flint, Rock, Other Rock and Shivers keep only condition markets, with no
      // faction, industries or economy registration, so they stay uncolonized.
      littlestink.getMarket().addCondition("tectonic_activity");
      littlestink.getMarket().addCondition("toxic_atmosphere");
      littlestink.getMarket().addCondition("ore_moderate");

      //Flint
      Misc.initConditionMarket(flint);
      flint.getMarket().addCondition("no_atmosphere");
      flint.getMarket().addCondition("rare_ore_sparse");
      flint.getMarket().addCondition("ore_moderate");

      
      //Rock
      Misc.initConditionMarket(rock);
      rock.getMarket().addCondition("no_atmosphere");
      rock.getMarket().addCondition("rare_ore_sparse");
      rock.getMarket().addCondition("ore_sparse");

      //Other Rock
      Misc.initConditionMarket(otherRock);
      otherRock.getMarket().addCondition("no_atmosphere");
      otherRock.getMarket().addCondition("ore_abundant");

      //Shivers
      Misc.initConditionMarket(shivers);
      shivers.getMarket().addCondition("very_cold");
      shivers.getMarket().addCondition("dense_atmosphere");
      shivers.getMarket().addCondition("volatiles_diffuse");
      shivers.getMarket().addCondition("inimical_biosphere");
      
      //Create jump point
      JumpPointAPI jumpPoint = Global.getFactory().createJumpPoint("neoterra_jump_point", "Neoterra Jump-point");
      // The orbit built here is replaced by the setCircularOrbit call further down.
      OrbitAPI orbit = Global.getFactory().createCircularOrbit(neoterra, 0, 500, 30);
      jumpPoint.setOrbit(orbit);
      // Links the jump point to Neoterra.
      jumpPoint.setRelatedPlanet(neoterra);
      jumpPoint.setStandardWormholeToHyperspaceVisual();
      // This circle around the star is the orbit the jump point keeps: radius 2900 with the same
      // 188-day period as Neoterra, so it stays 30 degrees ahead of the planet.
      jumpPoint.setCircularOrbit(garghool, 30f, 2900, 188);
      // The factory only creates the jump point, so it has to be added to the system before it
      // appears there.
      system.addEntity(jumpPoint);

      //Asteroid belt and rings
      system.addAsteroidBelt(garghool, 500, 7955, 1772, 266, 400, "asteroid_belt", "Tyrannus Halo"); 
      
      // The dust band at 7900 and the asteroid band at 8000 are both 768 wide, so they overlap
      // each other and the belt at 7955.
      system.addRingBand(garghool, "misc", "rings_dust0", 768f, 3, Color.white, 768f, 7900f, 355f, null, null);
      system.addRingBand(garghool, "misc", "rings_asteroids0", 768f, 3, Color.white, 768f, 8000f, 295f, null, null);

      //Aurora shenanigans
      float auroraRadius = bigstink.getRadius() + 150f;
      float auroraTopRadius = bigstink.getRadius() + 50f;
      float auroraTopRadiusVisual = bigstink.getRadius() + 50f + 200f;
      SectorEntityToken aurora = system.addTerrain("magnetic_field",
                                     new MagneticFieldTerrainPlugin.MagneticFieldParams(auroraRadius, // terrain effect band 
                                             (auroraRadius) / 2f, // terrain effect median
                                             bigstink, // entity that it's around
                                             auroraTopRadius, // visual band start
                                             auroraTopRadiusVisual, // visual band end
                                             new Color(50, 100, 20, 50), // base color
                                             0.5f, // probability to spawn aurora segment, checked once/day when in range
                                             new Color[]{
                                                     new Color(90, 180, 40),
                                                     new Color(130, 145, 90),
                                                     new Color(165, 110, 145),
                                                     new Color(95, 55, 160),
                                                     new Color(45, 0, 130),
                                                     new Color(20, 0, 130),
                                                     new Color(10, 0, 150),}
                                     ));
      // An orbit radius of 0 keeps the field centred on Big Stink as the planet moves.
      aurora.setCircularOrbit( bigstink, 0 , 0, 100);

    
    
    
    //Auto jump points, then clear the hyperspace nebula around the system
      system.autogenerateHyperspaceJumpPoints(true, true);
      HyperspaceTerrainPlugin plugin = (HyperspaceTerrainPlugin) Misc.getHyperspaceTerrain().getPlugin();
      NebulaEditor editor = new NebulaEditor(plugin);
      // Padding of two hyperspace tiles, added to the system's hyperspace radius so the cleared
      // area extends past its edge.
      float minRadius = plugin.getTileSize() * 2f;
		
      float radius = system.getMaxRadiusInHyperspace();
      // Clears the full 360 degrees from the centre out to radius plus padding at the system's
      // hyperspace location.
      editor.clearArc(system.getLocation().x, system.getLocation().y, 0, radius + minRadius, 0, 360f);
      // Runs the same circular clear again with an extra 0.25 argument.
      editor.clearArc(system.getLocation().x, system.getLocation().y, 0, radius + minRadius, 0, 360f, 0.25f);
  }
}
