/*
 * Picks a new target for a mob on behalf of an attacking player, using that player's stored
 * profile and the settings from PlayerConfigHelper. Candidates are gathered once in a box around
 * the mob, leaving out the mob, the attacker, anything AllyResolver counts as allied with the mob,
 * and entities failing m_6084_; every later stage picks from that same list. Each stage ends with
 * the same rule: the least m_20280_ to the mob wins, with ties broken by UUID string order, so
 * equal inputs give the same choice.
 */
package uk.sytezo.unbound.aegis_accord.runtime;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

import uk.sytezo.unbound.aegis_accord.api.Category;
import uk.sytezo.unbound.aegis_accord.api.TargetProfile;
import uk.sytezo.unbound.aegis_accord.config.AegisConfig;
import uk.sytezo.unbound.aegis_accord.data.AegisProfileStore;

/**
 * Chooses a new target for a mob that the attacker controls, among the entities around it.
 * Priority goes to whitelist order, then category order, then plain nearest.
 */
public class TargetSelector {
    public static LivingEntity selectBestTarget(Player attacker, LivingEntity mob, double radius) {
        if (attacker == null || mob == null || !(mob.m_9236_() instanceof ServerLevel level)) {
            return null;
        }

        // Returns null whenever ally protection is off globally, whatever the attacker's profile
        // says.
        if (!AegisConfig.ENABLE_ALLY_PROTECTION.get()) {
            return null;
        }

        TargetProfile profile = AegisProfileStore.getProfile(attacker.m_20148_());
        if (profile == null) {
            return null;
        }

        // The search box is centred on the mob's block position, not on its exact position,
        // and is grown by the radius on each side.
        AABB searchArea = new AABB(mob.m_20183_()).m_82400_(radius);
        // AllyResolver is asked about the mob, not the attacker, so entities that share the mob's
        // controller are excluded.
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, searchArea, entity -> 
            entity != mob && 
            entity != attacker && 
            !AllyResolver.areAllies(mob, entity) && 
            entity.m_6084_()
        );

        if (candidates.isEmpty()) {
            return null;
        }

        // Whitelist entries are checked in order; the first one with a match wins
        if (PlayerConfigHelper.getEnableWhitelist(attacker)) {
            List<String> whitelist = profile.getEntityWhitelist();
            if (!whitelist.isEmpty()) {
                // Entries are compared with the full registry id string, so an entry needs its
                // namespace, as in minecraft:zombie; an entry with no matching candidate moves on
                // to the next one.
                for (String entityId : whitelist) {
                    List<LivingEntity> matches = new ArrayList<>();
                    for (LivingEntity candidate : candidates) {
                        ResourceLocation candidateId = ForgeRegistries.ENTITY_TYPES.getKey(candidate.m_6095_());
                        if (candidateId != null && candidateId.toString().equals(entityId)) {
                            matches.add(candidate);
                        }
                    }
                    if (!matches.isEmpty()) {
                        return matches.stream()
                            .min(Comparator.comparingDouble((LivingEntity e) -> e.m_20280_(mob))
                                .thenComparing(e -> e.m_20148_().toString()))
                            .orElse(null);
                    }
                }
            }
        }

        if (PlayerConfigHelper.getEnableCategoryProfiles(attacker)) {
            List<Category> categoryOrder = profile.getCategoryOrder();
            // Categories are tried in profile order and the first category that any candidate has
            // decides, so a far zombie beats a near cow when HOSTILE comes before PASSIVE.
            for (Category category : categoryOrder) {
                for (LivingEntity candidate : candidates) {
                    Category candidateCategory = TargetClassifier.classify(candidate);
                    if (candidateCategory == category) {
                        List<LivingEntity> categoryMatches = candidates.stream()
                            .filter(e -> TargetClassifier.classify(e) == category)
                            .toList();
                        if (!categoryMatches.isEmpty()) {
                            return categoryMatches.stream()
                                .min(Comparator.comparingDouble((LivingEntity e) -> e.m_20280_(mob))
                                    .thenComparing(e -> e.m_20148_().toString()))
                                .orElse(null);
                        }
                    }
                }
            }
        }

        // Fallback: nearest candidate, ties broken by UUID
        return candidates.stream()
            .min(Comparator.comparingDouble((LivingEntity e) -> e.m_20280_(mob))
                .thenComparing(e -> e.m_20148_().toString()))
            .orElse(null);
    }
}
