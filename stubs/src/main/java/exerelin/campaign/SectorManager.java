// Stand-in for the companion mod (Nexerelin): whether the sector is in Corvus mode, as the host sets it.
package exerelin.campaign;

public class SectorManager {
    public static boolean corvusMode;

    public static boolean getCorvusMode() { return corvusMode; }
}
