/*
 * Resolves per-player settings by layering each player's stored TargetProfile over the global
 * AegisConfig values. Every getter keeps one rule: a null player, or a profile field left null,
 * falls back to the config default, while any non-null profile value overrides it.
 */
package uk.sytezo.unbound.aegis_accord.runtime;

import net.minecraft.world.entity.player.Player;

import uk.sytezo.unbound.aegis_accord.api.TargetProfile;
import uk.sytezo.unbound.aegis_accord.config.AegisConfig;
import uk.sytezo.unbound.aegis_accord.data.AegisProfileStore;

public class PlayerConfigHelper {
    public static int getProtectionRadius(Player player) {
        if (player == null) {
            return AegisConfig.PROTECTION_RADIUS.get();
        }
        // The returned profile is used without a null check, so these getters rely on getProfile
        // always returning one; TargetSelector, by contrast, checks for null.
        TargetProfile profile = AegisProfileStore.getProfile(player.m_20148_());
        Integer radius = profile.getProtectionRadius();
        // Example: a profile radius of 0 is returned as 0, not replaced by the config value; only
        // null falls back.
        return radius != null ? radius : AegisConfig.PROTECTION_RADIUS.get();
    }

    public static boolean getPreventFriendlyFire(Player player) {
        if (player == null) {
            return AegisConfig.PREVENT_FRIENDLY_FIRE.get();
        }
        TargetProfile profile = AegisProfileStore.getProfile(player.m_20148_());
        Boolean prevent = profile.getPreventFriendlyFire();
        return prevent != null ? prevent : AegisConfig.PREVENT_FRIENDLY_FIRE.get();
    }

    /**
     * AllyResolver reads this for the first controller only, to gate its team-mod ally check.
     */
    public static boolean getUseTeamMods(Player player) {
        if (player == null) {
            return AegisConfig.USE_TEAM_MODS.get();
        }
        TargetProfile profile = AegisProfileStore.getProfile(player.m_20148_());
        Boolean use = profile.getUseTeamMods();
        return use != null ? use : AegisConfig.USE_TEAM_MODS.get();
    }

    public static boolean getEnableWhitelist(Player player) {
        if (player == null) {
            return AegisConfig.ENABLE_WHITELIST.get();
        }
        TargetProfile profile = AegisProfileStore.getProfile(player.m_20148_());
        Boolean enable = profile.getEnableWhitelist();
        return enable != null ? enable : AegisConfig.ENABLE_WHITELIST.get();
    }

    public static boolean getEnableCategoryProfiles(Player player) {
        if (player == null) {
            return AegisConfig.ENABLE_CATEGORY_PROFILES.get();
        }
        TargetProfile profile = AegisProfileStore.getProfile(player.m_20148_());
        Boolean enable = profile.getEnableCategoryProfiles();
        return enable != null ? enable : AegisConfig.ENABLE_CATEGORY_PROFILES.get();
    }

    public static boolean getRetargetOnBlock(Player player) {
        if (player == null) {
            return AegisConfig.RETARGET_ON_BLOCK.get();
        }
        TargetProfile profile = AegisProfileStore.getProfile(player.m_20148_());
        Boolean retarget = profile.getRetargetOnBlock();
        return retarget != null ? retarget : AegisConfig.RETARGET_ON_BLOCK.get();
    }
}
