/*
 * Builds random special-forces fleet names from five word lists, read once from a merged JSON
 * config when the class is first loaded. The static block fills the shared lists. getFleetName
 * then draws one word from each list with getRandomIntInRange and puts the commander's first name
 * in front.
 */
package data.scripts.exerelin;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;

import exerelin.campaign.intel.specialforces.namer.SpecialForcesNamer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KT_FleetNamer implements SpecialForcesNamer {
	
	public static final String FILE_PATH = "data/config/exerelin/specialForcesNames.json";
	/**
	 * Filled only by the static block. getFleetName needs every list to be non-empty, since an
	 * empty list makes get(0) throw.
	 */
	public static final List<String> NAMES_1 = new ArrayList<>();
	public static final List<String> NAMES_2 = new ArrayList<>();
	public static final List<String> NAMES_3 = new ArrayList<>();
	public static final List<String> NAMES_4 = new ArrayList<>();
	public static final List<String> NAMES_5 = new ArrayList<>();
	
	static {
		try {
			// A missing key makes getJSONArray throw JSONException, which is rethrown as a
			// RuntimeException and fails class initialisation.
			JSONObject json = Global.getSettings().getMergedJSONForMod(FILE_PATH, "kingdomofterra");
			JSONArray names1 = json.getJSONArray("terran_names1");
			JSONArray names2 = json.getJSONArray("terran_names2");
			JSONArray names3 = json.getJSONArray("terran_names3");
			JSONArray names4 = json.getJSONArray("terran_names4");
			JSONArray names5 = json.getJSONArray("terran_names5");
			
			NAMES_1.addAll(JSONArrayToArrayList(names1));
			NAMES_2.addAll(JSONArrayToArrayList(names2));
			NAMES_3.addAll(JSONArrayToArrayList(names3));
			NAMES_4.addAll(JSONArrayToArrayList(names4));
			NAMES_5.addAll(JSONArrayToArrayList(names5));
				
		} catch (IOException | JSONException ex) {
			throw new RuntimeException("Unga bunga, fail to load terra fleet namer", ex);
		}
	}
	
	@Override
	public String getFleetName(CampaignFleetAPI fleet, MarketAPI origin, PersonAPI commander) {
		String word1 = NAMES_1.get(getRandomIntInRange(0, NAMES_1.size()));
		String word2 = NAMES_2.get(getRandomIntInRange(0, NAMES_2.size()));
		String word3 = NAMES_3.get(getRandomIntInRange(0, NAMES_3.size()));
		String word4 = NAMES_4.get(getRandomIntInRange(0, NAMES_4.size()));
		String word5 = NAMES_5.get(getRandomIntInRange(0, NAMES_5.size()));
		
		// word4 and word5 are joined with no space: for first name Ana and words A to E the result
		// is "Ana's A B of C DE".
		return commander.getName().getFirst() + "'s " + word1 + " " + word2 + " of " + word3 + " " + word4 + word5;
	}
	
	/**
	 * Returns a value from min up to maxPlusOne - 1: for (0, 4), Math.random() * 4 lies in [0, 4)
	 * and the cast truncates it to 0..3.
	 */
	public static int getRandomIntInRange(int min, int maxPlusOne) {
		int num = (int)(Math.random() * (maxPlusOne - min));
		num += min;
		return num;
	}
	
	/**
	 * Any exception while reading gives an empty list, not a partial one.
	 */
	public static ArrayList<String> JSONArrayToArrayList(JSONArray jsonArray) {	 
		try {
			ArrayList<String> ret = new ArrayList<String>();
			for(int i = 0; i < jsonArray.length(); i++){ret.add(jsonArray.getString(i));}
			return ret;
		}
		catch(Exception e){return new ArrayList<String>();}
	}
}
