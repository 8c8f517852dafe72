package uk.sytezo.unbound.aegis_accord.api;

/**
 * Enum for entity categories used in targeting profiles.
 */
public enum Category {
    /**
     * Order here is not the priority order; TargetProfile keeps its own list.
     */
    PASSIVE,    // Animals and passive creatures
    HOSTILE,    // Hostile monsters
    MODDED,     // Entities from other mods
    BOSS        // Boss entities
}
