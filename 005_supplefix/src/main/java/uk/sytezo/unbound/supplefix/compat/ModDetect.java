/*
 * Reports which related mods are loaded by asking Forge's ModList. Each per-mod check caches its
 * first answer in a nullable Boolean, where null means not yet asked, so later calls skip the
 * lookup for the rest of the run. RiskProfile and Supplefix build their gates from these checks,
 * and logDetectedMods prints which tracked ids are present.
 */
package uk.sytezo.unbound.supplefix.compat;

import java.util.Set;
import java.util.stream.Collectors;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.forgespi.language.IModInfo;

import org.slf4j.Logger;

public final class ModDetect {
    private static Boolean embeddiumLoaded;
    private static Boolean supplementariesLoaded;
    private static Boolean amendmentsLoaded;
    private static Boolean createLoaded;
    private static Boolean arsAdditionsLoaded;

    /**
     * Not cached; each call queries ModList, which must already be available.
     */
    public static boolean isLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    public static boolean isEmbeddiumLoaded() {
        if (embeddiumLoaded == null) {
            embeddiumLoaded = isLoaded("embeddium");
        }
        return embeddiumLoaded;
    }

    public static boolean isSupplementariesLoaded() {
        if (supplementariesLoaded == null) {
            supplementariesLoaded = isLoaded("supplementaries");
        }
        return supplementariesLoaded;
    }

    public static boolean isAmendmentsLoaded() {
        if (amendmentsLoaded == null) {
            amendmentsLoaded = isLoaded("amendments");
        }
        return amendmentsLoaded;
    }

    public static boolean isCreateLoaded() {
        if (createLoaded == null) {
            createLoaded = isLoaded("create");
        }
        return createLoaded;
    }

    public static boolean isArsAdditionsLoaded() {
        if (arsAdditionsLoaded == null) {
            // True if either id is loaded; with neither present, the cached answer is false.
            arsAdditionsLoaded = isLoaded("ars_additions") || isLoaded("ars_nouveau");
        }
        return arsAdditionsLoaded;
    }

    public static boolean isClient() {
        return FMLEnvironment.dist.isClient();
    }

    public static void logDetectedMods(Logger logger) {
        // Keeps only the six tracked ids. The Set has no fixed order, and with none loaded the log
        // line shows an empty list.
        Set<String> relevant = ModList.get().getMods().stream()
            .map(IModInfo::getModId)
            .filter(id -> id.equals("supplementaries") || id.equals("amendments")
                || id.equals("embeddium") || id.equals("create")
                || id.equals("ars_additions") || id.equals("ars_nouveau"))
            .collect(Collectors.toSet());
        logger.info("[SuppleFix] Detected mods: {}", String.join(", ", relevant));
    }
}
