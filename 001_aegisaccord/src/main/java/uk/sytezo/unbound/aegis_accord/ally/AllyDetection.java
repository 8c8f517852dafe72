package uk.sytezo.unbound.aegis_accord.ally;

import com.mojang.logging.LogUtils;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/**
 * Unified ally detection system.
 *
 * Supports:
 * - FTB Teams (optional integration)
 * - Same player (always allied)
 */
public class AllyDetection {

    /**
     * Written only by initialize; stays false until then, so every pair except a player with
     * itself counts as not allied.
     */
    private static boolean ftbTeamsAvailable = false;

    /**
     * Check if two players are allies.
     *
     * @param player1 The first player
     * @param player2 The second player
     * @return true if they're the same player or on the same FTB team
     */
    public static boolean areAllies(Player player1, Player player2) {
        // A null on either side counts as not allied, never as an error.
        if (player1 == null || player2 == null) {
            return false;
        }

        // Same player is always "allied" with themselves
        if (player1.m_20148_().equals(player2.m_20148_())) {
            return true;
        }

        // FTB Teams (if available)
        if (ftbTeamsAvailable) {
            if (areFTBTeamAllies(player1, player2)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Initialize ally detection.
     * Call during mod setup to detect available integrations.
     */
    public static void initialize() {
        // Checked once at setup; a mod loaded later is not picked up until initialize runs again.
        ftbTeamsAvailable = ModList.get().isLoaded("ftbteams");

        // These checks only log; none of them changes how areAllies decides.
        if (isBetterCombatAvailable()) {
            LogUtils.getLogger()
                    .info("Aegis Accord: Better Combat mod detected - compatibility enabled");
        }

        if (isIronsSpellsAvailable()) {
            LogUtils.getLogger()
                    .info("Aegis Accord: Iron's Spells and Spellbooks mod detected - summoned entity protection enabled");
        }

        if (isArsNouveauAvailable()) {
            LogUtils.getLogger()
                    .info("Aegis Accord: Ars Nouveau mod detected - summoned entity protection enabled");
        }
    }

    /**
     * Check if two players are on the same FTB team (if FTB Teams is loaded).
     */
    private static boolean areFTBTeamAllies(Player player1, Player player2) {
        // Any doubt yields false: client side, a missing API, an unloaded manager or any
        // reflection failure all count as enemies.
        if (!ftbTeamsAvailable) {
            return false;
        }

        // Note:
        // FTB Teams integration defaults to safe.
        // Players are enemies when cannot confirm allied.

        try {
            // Never work client-side
            if (player1.m_9236_().f_46443_) {
                return false;
            }

            // Get the FTB Teams API
            Class<?> apiClass = Class.forName("dev.ftb.mods.ftbteams.api.FTBTeamsAPI");
            Object api = apiClass.getMethod("api").invoke(null);

            if (api == null) {
                return false;
            }

            // Check if FTB Teams is fully loaded (where the API offers it)

            try {
                // If isManagerLoaded is missing or throws, the inner catch swallows it and the
                // check goes on as if loaded.
                java.lang.reflect.Method isLoadedMethod = api.getClass().getMethod("isManagerLoaded");
                Boolean isLoaded = (Boolean) isLoadedMethod.invoke(api);

                if (!Boolean.TRUE.equals(isLoaded)) {
                    return false;
                }
            } catch (Exception e) {
                // API might not have this method in all versions
                // In this case, we assume it's loaded.
            }

            // Get the team manager
            java.lang.reflect.Method getManagerMethod = api.getClass().getMethod("getManager");
            Object manager = getManagerMethod.invoke(api);

            if (manager == null) {
                return false;
            }

            // Check if the two players are in the same team
            java.lang.reflect.Method arePlayersInSameTeamMethod = manager.getClass().getMethod(
                "arePlayersInSameTeam",
                UUID.class,
                UUID.class
            );

            Boolean result = (Boolean) arePlayersInSameTeamMethod.invoke(manager,
                player1.m_20148_(),
                player2.m_20148_()
            );

            // A null or non-Boolean result counts as false.
            return Boolean.TRUE.equals(result);

        } catch (Exception e) {
            // Any failure of the API call counts as not allied
            return false;
        }
    }

    /**
     * Check if FTB Teams integration is currently available.
     *
     * @return true if FTB Teams is loaded
     */
    public static boolean isFTBTeamsAvailable() {
        return ftbTeamsAvailable;
    }

    /**
     * Check if Better Combat mod is available.
     *
     * @return true if Better Combat is loaded
     */
    public static boolean isBetterCombatAvailable() {
        // Several mod IDs are tried so any one of the known spellings counts as present.
        return ModList.get().isLoaded("bettercombat") ||
               ModList.get().isLoaded("better_combat") ||
               ModList.get().isLoaded("bettercombatmod");
    }

    /**
     * Check if Iron's Spells and Spellbooks mod is available.
     *
     * @return true if Iron's Spells is loaded
     */
    public static boolean isIronsSpellsAvailable() {
        return ModList.get().isLoaded("irons_spellbooks") ||
               ModList.get().isLoaded("ironsspellbooks") ||
               ModList.get().isLoaded("irons_spells");
    }

    /**
     * Check if Ars Nouveau mod is available.
     *
     * @return true if Ars Nouveau is loaded
     */
    public static boolean isArsNouveauAvailable() {
        return ModList.get().isLoaded("ars_nouveau") ||
               ModList.get().isLoaded("arsnouveau");
    }
}
