// Stand-in for the host game's API: a ship's weapon group.
package com.fs.starfarer.api.combat;

import java.util.ArrayList;
import java.util.List;

public class WeaponGroupAPI {
    public List<WeaponAPI> weapons = new ArrayList<WeaponAPI>();
    public boolean autofiring;

    public List<WeaponAPI> getWeaponsCopy() { return new ArrayList<WeaponAPI>(weapons); }
    public boolean isAutofiring() { return autofiring; }
}
