/*
 * Declares two Forge configuration specs: one for server-wide ally-protection and targeting
 * defaults, and one for client display options. It also keeps handles to the loaded config files
 * so settings can be written back. The static block fills each builder inside its own named
 * section and builds each spec only after popping that section, so every value belongs to exactly
 * one spec. The save methods do nothing until the matching ModConfig has been handed in through
 * its setter.
 */
package uk.sytezo.unbound.aegis_accord.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class AegisConfig {

    public static final ForgeConfigSpec.Builder SERVER_BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Assigned near the end of the static block, once every server value has been defined on
     * SERVER_BUILDER and its section has been closed.
     */
    public static final ForgeConfigSpec SPEC;

    // Feature toggles and defaults
    public static final ForgeConfigSpec.BooleanValue ENABLE_ALLY_PROTECTION;
    /**
     * The comment texts of several of these values say each player can override them through the
     * UI, so these are defaults rather than final values.
     */
    public static final ForgeConfigSpec.IntValue PROTECTION_RADIUS;
    public static final ForgeConfigSpec.BooleanValue PREVENT_FRIENDLY_FIRE;
    public static final ForgeConfigSpec.BooleanValue USE_TEAM_MODS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_WHITELIST;
    public static final ForgeConfigSpec.BooleanValue ENABLE_CATEGORY_PROFILES;
    public static final ForgeConfigSpec.BooleanValue RETARGET_ON_BLOCK;

    // Limits
    public static final ForgeConfigSpec.IntValue WHITELIST_MAX;

    // Category thresholds
    public static final ForgeConfigSpec.IntValue BOSS_HEALTH_THRESHOLD;

    // Console integration
    public static final ForgeConfigSpec.BooleanValue POST_CONSOLE_MESSAGES;

    public static final ForgeConfigSpec.Builder CLIENT_BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec CLIENT_SPEC;

    public static final ForgeConfigSpec.BooleanValue ENABLE_DEBUG_OVERLAY;
    public static final ForgeConfigSpec.BooleanValue SHOW_BLOCK_MESSAGES;

    // Loaded config instances, used for saving
    private static ModConfig serverConfig;
    /**
     * Both handles stay null until their setter runs, which is what the null checks in the save
     * methods guard against.
     */
    private static ModConfig clientConfig;

    static {
        // Server config
        // These are defaults and can be overridden by player-specific settings in the UI
        SERVER_BUILDER.push("Aegis Accord Server Settings");

        ENABLE_ALLY_PROTECTION = SERVER_BUILDER
                .comment("Enable ally protection system globally")
                .define("enableAllyProtection", true);

        // Defaults to 10 blocks and accepts 1 to 50.
        PROTECTION_RADIUS = SERVER_BUILDER
                .comment("Protection radius in blocks (player-specific, configurable via UI)")
                .defineInRange("protectionRadius", 10, 1, 50);

        PREVENT_FRIENDLY_FIRE = SERVER_BUILDER
                .comment("Prevent friendly fire between allies (player-specific, configurable via UI)")
                .define("preventFriendlyFire", true);

        USE_TEAM_MODS = SERVER_BUILDER
                .comment("Automatically detect allies from team mods (FTB Teams, etc.) (player-specific, configurable via UI)")
                .define("useTeamMods", true);

        ENABLE_WHITELIST = SERVER_BUILDER
                .comment("Enable entity whitelist for target selection (player-specific, configurable via UI)")
                .define("enableWhitelist", true);

        ENABLE_CATEGORY_PROFILES = SERVER_BUILDER
                .comment("Enable category-based target profiles (player-specific, configurable via UI)")
                .define("enableCategoryProfiles", true);

        RETARGET_ON_BLOCK = SERVER_BUILDER
                .comment("Automatically retarget when friendly fire is blocked (player-specific, configurable via UI)")
                .define("retargetOnBlock", true);

        // Caps the whitelist at 16 entries by default, with an allowed range of 1 to 64.
        WHITELIST_MAX = SERVER_BUILDER
                .comment("Maximum number of entities in whitelist (global limit)")
                .defineInRange("whitelistMax", 16, 1, 64);

        // Counted in half-hearts, so the default of 200 equals 100 full hearts. The allowed range
        // is 1 to 1000.
        BOSS_HEALTH_THRESHOLD = SERVER_BUILDER
                .comment("Health threshold for BOSS category (in half-hearts)")
                .defineInRange("bossHealthThreshold", 200, 1, 1000);

        POST_CONSOLE_MESSAGES = SERVER_BUILDER
                .comment("Post messages to Pantheon console for combat events")
                .define("postConsoleMessages", true);

        // The section must be popped before build so that it is closed, and every value defined
        // between push and pop is grouped under the server heading.
        SERVER_BUILDER.pop();

        SPEC = SERVER_BUILDER.build();

        // Client config
        CLIENT_BUILDER.push("Aegis Accord Client Settings");

        // Defined only after SPEC is built, so this value and the next one belong to CLIENT_SPEC
        // and not to the server spec.
        ENABLE_DEBUG_OVERLAY = CLIENT_BUILDER
                .comment("Enable debug overlay showing target selection")
                .define("enableDebugOverlay", false);

        SHOW_BLOCK_MESSAGES = CLIENT_BUILDER
                .comment("Show messages when friendly fire is blocked")
                .define("showBlockMessages", true);

        CLIENT_BUILDER.pop();

        CLIENT_SPEC = CLIENT_BUILDER.build();
    }

    public static void setServerConfig(ModConfig config) {
        serverConfig = config;
    }

    public static void setClientConfig(ModConfig config) {
        clientConfig = config;
    }

    public static void saveServer() {
        // If setServerConfig has not yet stored a loaded config, this call silently skips the
        // write.
        if (serverConfig != null) {
            serverConfig.save();
        }
    }

    public static void saveClient() {
        // Same guard as saveServer: nothing is written until setClientConfig has run.
        if (clientConfig != null) {
            clientConfig.save();
        }
    }
}
