// Stand-in for the host game's API: a person (captain, commander) as the host sets it.
package com.fs.starfarer.api.characters;

public class PersonAPI {
    public boolean isDefault, isPlayer;
    public FullName name = new FullName();

    public boolean isDefault() { return isDefault; }

    public boolean isPlayer() { return isPlayer; }

    public FullName getName() { return name; }
}
