/*
 * Checks the static runtime helpers against one world that is launched once for the class, with a
 * single extra mod id in its load list. Each test spawns its own entities and players at its own
 * coordinates and calls the helpers directly, with no damage or event in between. Nothing is reset
 * between methods, so players, parties, profile edits and config values set by one method stay in
 * place for the others.
 */
package uk.sytezo.unbound.aegis_accord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uk.sytezo.unbound.aegis_accord.api.Category;
import uk.sytezo.unbound.aegis_accord.config.AegisConfig;
import uk.sytezo.unbound.aegis_accord.data.AegisProfileStore;
import uk.sytezo.unbound.aegis_accord.runtime.AllyResolver;
import uk.sytezo.unbound.aegis_accord.runtime.ControllerResolver;
import uk.sytezo.unbound.aegis_accord.runtime.PlayerConfigHelper;
import uk.sytezo.unbound.aegis_accord.runtime.TargetClassifier;

/** The ally, controller and targeting rules, with Ars Nouveau loaded and FTB Teams not. */
class AegisRulesTest {
    /**
     * Static, so JUnit makes one directory before launch and shares it across all methods; it
     * becomes the launcher's game directory.
     */
    @TempDir
    static Path gameDir;
    private static AegisWorld world;

    @BeforeAll
    static void launch() throws Exception {
        // The varargs after the directory become the launcher's loaded mod list, so here it holds
        // this one id and no team mod; teamModAlliesCountOnlyWhenFtbTeamsIsLoaded depends on that.
        world = new AegisWorld(gameDir, "ars_nouveau");
    }

    /** A modded summon that names its owner through a public getter. */
    public static class Summon extends Mob {
        /**
         * Final and set only in the constructor, so getOwner returns exactly the player the test
         * passed in.
         */
        private final Player owner;

        public Summon(Level level, Player owner) {
            // Each summon class here uses EntityType.ZOMBIE only to satisfy the Mob constructor;
            // what each test varies is the field or getter the class adds.
            super(EntityType.ZOMBIE, level);
            this.owner = owner;
        }

        public Player getOwner() {
            return owner;
        }
    }

    /** A modded summon that stores its owner's UUID behind a getter. */
    public static class UuidSummon extends Mob {
        /**
         * Holds only the UUID, so the resolver must turn it back into a player; the test passes
         * dev's UUID and expects the same ServerPlayer instance back.
         */
        private final UUID ownerId;

        public UuidSummon(Level level, UUID ownerId) {
            super(EntityType.ZOMBIE, level);
            this.ownerId = ownerId;
        }

        public UUID getOwnerUUID() {
            return ownerId;
        }
    }

    /** An Ars Nouveau style familiar with a private "owner" field. */
    public static class Familiar extends Mob {
        /**
         * Private and with no getter, so Java code can reach it only through reflection; the test
         * still expects the resolver to return dev from it.
         */
        private final UUID owner;

        public Familiar(Level level, UUID owner) {
            super(EntityType.ZOMBIE, level);
            this.owner = owner;
        }
    }

    /** A modded damage source that keeps its caster in a field. */
    public static class SpellDamage extends DamageSource {
        private final Player caster;

        public SpellDamage(Player caster) {
            // Both constructor arguments are null, so the source carries no entities of its own
            // and the caster is held only in the private field.
            super(null, null);
            this.caster = caster;
        }
    }

    /** A modded damage source that names its attacker through a getter. */
    public static class GetterDamage extends DamageSource {
        private final Player attacker;

        public GetterDamage(Player attacker) {
            super(null, null);
            this.attacker = attacker;
        }

        /**
         * Uses the same null constructor arguments as SpellDamage, but exposes the attacker
         * through a public getter instead of a field.
         */
        public Player getAttacker() {
            return attacker;
        }
    }

    /**
     * Takes entities built with their own constructors, which AegisWorld.spawn cannot make from an
     * EntityType, and makes the same two calls as spawn with y 64 and z fixed at 300; each caller
     * passes a different x.
     */
    private static <T extends Entity> T add(T entity, double x) {
        entity.m_6034_(x, 64, 300);
        world.level.m_7967_(entity);
        return entity;
    }

    @Test
    void controllerIsFoundThroughEveryProbe() {
        ServerPlayer dev = world.player;
        // Three probes in turn: a public getter returning the player, a getter returning the
        // player's UUID, and a private UUID field named owner.
        assertEquals(dev, ControllerResolver.getController(add(new Summon(world.level, dev), 0)));
        assertEquals(dev, ControllerResolver.getController(add(new UuidSummon(world.level, dev.m_20148_()), 1)));
        assertEquals(dev, ControllerResolver.getController(add(new Familiar(world.level, dev.m_20148_()), 2)));

        // A plain zombie with dev's UUID written into its persistent data under summonerUUID
        // through the UUID overload; getController finds dev from it.
        Mob summoned = world.spawn(EntityType.ZOMBIE, 3, 300);
        summoned.getPersistentData().m_128362_("summonerUUID", dev.m_20148_());
        assertEquals(dev, ControllerResolver.getController(summoned));
        // The same UUID is stored under ownerUUID, but this time in its string form.
        Mob wild = world.spawn(EntityType.ZOMBIE, 4, 300);
        wild.getPersistentData().m_128359_("ownerUUID", dev.m_20148_().toString());
        assertNull(ControllerResolver.getController(wild), "a UUID stored as text is not read");
        // getController and isPlayerControlled disagree for the zombie tagged with summonerUUID:
        // the tag yields a controller, yet the entity is not counted as player controlled.
        assertFalse(ControllerResolver.isPlayerControlled(summoned), "persistent data does not make an entity controlled");

        // Damage sources are probed apart from entities: a private field and a public getter each
        // yield dev, while a source with no entities and no extra member yields null.
        assertEquals(dev, ControllerResolver.getControllerFromDamageSource(new SpellDamage(dev)));
        assertEquals(dev, ControllerResolver.getControllerFromDamageSource(new GetterDamage(dev)));
        assertNull(ControllerResolver.getControllerFromDamageSource(new DamageSource(null, null)));
    }

    @Test
    void theOnlyNearbyPlayerWhoIsNoAllyCountsAsTheAttacker() {
        // The cow sits at x 1000, apart from this class's other entities at z 300, 500 and 700 or
        // at x 2000; before any other player is added, no attacker is found.
        LivingEntity cow = world.spawn(EntityType.COW, 1000, 0);
        assertNull(ControllerResolver.findRecentAttacker(cow, world.level));
        ServerPlayer hunter = world.otherPlayer("Hunter", 1010, 0);
        assertEquals(hunter, ControllerResolver.findRecentAttacker(cow, world.level));
        // A second player near the cow gives two candidates, and the resolver then returns null
        // instead of choosing one.
        world.otherPlayer("Second", 1005, 0);
        assertNull(ControllerResolver.findRecentAttacker(cow, world.level), "two players nearby");
        // Victim and Attacker stand ten apart at x 2000, well away from Hunter and Second; the
        // victim is a player but is not a candidate for its own attacker, so Attacker is the
        // single answer.
        ServerPlayer victim = world.otherPlayer("Victim", 2000, 0);
        ServerPlayer attacker = world.otherPlayer("Attacker", 2010, 0);
        assertEquals(attacker, ControllerResolver.findRecentAttacker(victim, world.level), "a player target is not its own attacker");
    }

    @Test
    void teamModAlliesCountOnlyWhenFtbTeamsIsLoaded() {
        ServerPlayer partner = world.otherPlayer("Partner", 0, 500);
        FTBTeamsAPI.TeamManager teams = FTBTeamsAPI.api().getManager();
        // The party is formed through the FTB Teams API directly, so the team data exists even
        // though that mod is not in this world's load list; areAllies still answers false.
        teams.joinParty(teams.createParty(world.player.m_20148_()), partner.m_20148_());
        assertFalse(AllyResolver.areAllies(world.player, partner));
    }

    @Test
    void targetsAreClassifiedByHealthKindAndNamespace() {
        assertEquals(Category.BOSS, TargetClassifier.classify(world.spawn(EntityType.WITHER, 0, 700)));
        assertEquals(Category.HOSTILE, TargetClassifier.classify(world.spawn(EntityType.ZOMBIE, 0, 700)));
        assertEquals(Category.PASSIVE, TargetClassifier.classify(world.spawn(EntityType.COW, 0, 700)));
        // A bare Mob type registered under the othermod namespace gives the classifier an id
        // outside minecraft, and it answers MODDED rather than any vanilla category.
        EntityType<Mob> spirit = new EntityType<>("Spirit", Mob::new, 0.5F, 0.5F, 12.0F);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("othermod", "spirit"), spirit);
        assertEquals(Category.MODDED, TargetClassifier.classify(world.spawn(spirit, 0, 700)));
        // The logged-in server player itself is classified, not a spawned entity, and comes out
        // PASSIVE.
        assertEquals(Category.PASSIVE, TargetClassifier.classify(world.player), "a vanilla player");
    }

    @Test
    void playerSettingsFallBackToTheConfig() {
        // With no value in the player's profile, the radius of 10 and retarget-on-block true come
        // from the config defaults.
        assertEquals(10, PlayerConfigHelper.getProtectionRadius(world.player));
        assertTrue(PlayerConfigHelper.getRetargetOnBlock(world.player));
        // Values set on the stored profile win over the config: 25 replaces 10, and whitelist
        // false replaces the config's setting. Both stay in dev's profile after this method.
        AegisProfileStore.getProfile(world.player.m_20148_()).setProtectionRadius(25);
        AegisProfileStore.getProfile(world.player.m_20148_()).setEnableWhitelist(false);
        assertEquals(25, PlayerConfigHelper.getProtectionRadius(world.player));
        assertFalse(PlayerConfigHelper.getEnableWhitelist(world.player));
        // A null player has no profile, so each getter falls back to the config alone:
        // USE_TEAM_MODS was just set false and is returned, while getEnableWhitelist(null) gives
        // true although dev's profile says false. Nothing undoes this config change.
        AegisConfig.USE_TEAM_MODS.set(false);
        assertFalse(PlayerConfigHelper.getUseTeamMods(null));
        assertTrue(PlayerConfigHelper.getEnableWhitelist(null));
    }
}
