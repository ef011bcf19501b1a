// Stand-in for the host game's API: a person's name.
package com.fs.starfarer.api.characters;

public class FullName {
    public String first;

    public String getFirst() { return first; }
}
