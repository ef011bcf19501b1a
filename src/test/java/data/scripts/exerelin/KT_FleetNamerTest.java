/*
 * Checks the fleet namer against its own word-list file: each generated name must fully match a
 * regex built from the commander's first name and five word lists. The regex joins the lists with
 * the fixed words and spaces the names are expected to have.
 */
package data.scripts.exerelin;

import static org.junit.jupiter.api.Assertions.*;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.characters.PersonAPI;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class KT_FleetNamerTest {

    /**
     * Builds a regex group that matches any one word of the JSON array "terran_names" + list. Each
     * word is quoted so its characters match literally, so ["A", "B"] becomes (\QA\E|\QB\E).
     */
    static String anyOf(JSONObject json, int list) {
        JSONArray words = json.getJSONArray("terran_names" + list);
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < words.length(); i++) sb.append(i > 0 ? "|" : "").append(Pattern.quote(words.getString(i)));
        return sb.append(")").toString();
    }

    @Test
    void namesFleetFromCommanderAndWordLists() throws Exception {
        // Installs a fresh settings object in the global before any namer is created.
        Global.settings = new SettingsAPI();
        // Reads the same file the namer uses, at its FILE_PATH, decoded as UTF-8.
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(KT_FleetNamer.FILE_PATH)), "UTF-8"));
        // There is no space between the fourth and fifth groups, so the fifth word must follow the
        // fourth directly.
        Pattern name = Pattern.compile("Grug's " + anyOf(json, 1) + " " + anyOf(json, 2) + " of " + anyOf(json, 3) + " " + anyOf(json, 4) + anyOf(json, 5));
        PersonAPI grug = new PersonAPI();
        grug.name.first = "Grug";
        // Twenty separate namers each produce a name, and every one of them must match the whole
        // pattern.
        for (int i = 0; i < 20; i++) {
            String s = new KT_FleetNamer().getFleetName(null, null, grug);
            assertTrue(name.matcher(s).matches(), s);
        }
    }
}
