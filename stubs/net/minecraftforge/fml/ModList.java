// Stand-in for Forge's ModList: the ids of the installed mods, which the start fills in.
package net.minecraftforge.fml;

import java.util.HashSet;
import java.util.Set;

public class ModList {
    private static final ModList MOD_LIST = new ModList();

    public final Set<String> installed = new HashSet<>();

    public static ModList get() {
        return MOD_LIST;
    }

    public boolean isLoaded(String modId) {
        return installed.contains(modId);
    }
}
