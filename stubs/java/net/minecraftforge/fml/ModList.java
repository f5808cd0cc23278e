// Stand-in for Forge 47's ModList (Forge is not available here): the ids of the installed mods, set by the
// stand-in loader from <gameDir>/mods.txt; null before loading starts.
package net.minecraftforge.fml;

import java.util.Set;

public final class ModList {

    private static ModList instance;

    private final Set<String> ids;

    private ModList(Set<String> ids) {
        this.ids = Set.copyOf(ids);
    }

    public static ModList get() {
        return instance;
    }

    static void set(Set<String> ids) {
        instance = new ModList(ids);
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }
}
