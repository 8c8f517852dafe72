// Stand-in for FML's ModList: the mods of this run, set by the launcher.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraftforge.forgespi.language.IModInfo;

public class ModList {
    private static ModList instance = new ModList(List.of());

    private final List<IModInfo> mods = new ArrayList<>();

    private ModList(Collection<String> modIds) {
        for (String modId : modIds) {
            mods.add(() -> modId);
        }
    }

    /** Called by the launcher with every mod id of the run. */
    public static void of(Collection<String> modIds) {
        instance = new ModList(modIds);
    }

    public static ModList get() {
        return instance;
    }

    public boolean isLoaded(String modId) {
        return mods.stream().anyMatch(info -> info.getModId().equals(modId));
    }

    public List<IModInfo> getMods() {
        return List.copyOf(mods);
    }
}
