/*
 * Exercises the mod on a running server whose load list includes FTB Teams: config files written
 * at launch, the login sync into ClientProfileCache, the server-side checks on C2S_UpdateProfile,
 * cancelled damage between allies, and retargeting of a controlled mob. The world is launched once
 * for the class. resetProfileAndConfig restores dev's profile and the ally protection switch after
 * each method, but the players, teams, parties and entities a method creates stay for the later
 * ones.
 */
package uk.sytezo.unbound.aegis_accord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uk.sytezo.unbound.aegis_accord.ally.AllyDetection;
import uk.sytezo.unbound.aegis_accord.api.Category;
import uk.sytezo.unbound.aegis_accord.api.TargetProfile;
import uk.sytezo.unbound.aegis_accord.client.ClientProfileCache;
import uk.sytezo.unbound.aegis_accord.config.AegisConfig;
import uk.sytezo.unbound.aegis_accord.data.AegisProfileStore;
import uk.sytezo.unbound.aegis_accord.data.AegisSavedData;
import uk.sytezo.unbound.aegis_accord.net.AegisNet;
import uk.sytezo.unbound.aegis_accord.net.C2S_UpdateProfile;

/** Configs, setup, profile packets and protection on a running server, with FTB Teams loaded. */
class AegisServerTest {
    @TempDir
    static Path gameDir;
    private static AegisWorld world;

    @BeforeAll
    static void launch() throws Exception {
        world = new AegisWorld(gameDir, "ftbteams");
    }

    @AfterEach
    void resetProfileAndConfig() {
        // A fresh TargetProfile keeps a whitelist, radius or friendly-fire setting from one method
        // from steering the next; ENABLE_ALLY_PROTECTION is restored because
        // friendlyFireBetweenAlliesIsCancelled turns it off. Other config values are not reset
        // here.
        AegisProfileStore.setProfile(world.player.m_20148_(), new TargetProfile());
        AegisConfig.ENABLE_ALLY_PROTECTION.set(true);
    }

    /**
     * The first argument is the direct entity and the second the cause; most calls pass the player
     * as both, while the arrow case splits them into arrow and pet.
     */
    private static DamageSource hitBy(net.minecraft.world.entity.Entity direct, net.minecraft.world.entity.Entity cause) {
        return new DamageSource(direct, cause);
    }

    @Test
    void configsAreWrittenWithDefaultsAndSavedThroughAegisConfig() throws Exception {
        // Both files are read before any test writes config, so they were created with their
        // defaults during launch; 16 is the whitelist limit that the packet test exceeds with 17
        // entries.
        Path common = gameDir.resolve("config/aegis_accord-common.toml");
        assertTrue(Files.readString(common).contains("protectionRadius = 10"));
        assertTrue(Files.readString(gameDir.resolve("config/aegis_accord-client.toml")).contains("showBlockMessages = true"));
        assertEquals(16, AegisConfig.WHITELIST_MAX.get());

        AegisConfig.PROTECTION_RADIUS.set(12);
        // saveServer is what puts 12 into the common file; 10 is then set and saved back so later
        // reads see the default again.
        AegisConfig.saveServer();
        assertTrue(Files.readString(common).contains("protectionRadius = 12"));
        AegisConfig.PROTECTION_RADIUS.set(10);
        AegisConfig.saveServer();
    }

    @Test
    void setupInitialisesAllyDetectionAndLoginSyncsTheProfileToTheClient() {
        // Reflects the mod id passed to AegisWorld at launch.
        assertTrue(AllyDetection.isFTBTeamsAvailable());
        // The test sends nothing, so it expects this profile to come from the login sync; its
        // order is the default of a new TargetProfile.
        TargetProfile cached = ClientProfileCache.getProfile(world.localPlayer.m_20148_());
        assertNotNull(cached);
        assertEquals(List.of(Category.HOSTILE, Category.BOSS, Category.MODDED, Category.PASSIVE), cached.getCategoryOrder());
    }

    @Test
    void profilePacketIsCheckedOnTheServerSavedAndSyncedBack() {
        // A value is set on the stored profile before the packet. The packet leaves
        // preventFriendlyFire unset, and the stored value is still false afterwards, so an unset
        // field in the packet keeps the server's earlier value instead of clearing it.
        TargetProfile earlier = AegisProfileStore.getProfile(world.player.m_20148_());
        earlier.setPreventFriendlyFire(false);

        TargetProfile sent = new TargetProfile();
        // Duplicates are dropped with the first position kept, and missing categories are not
        // filled in: BOSS, BOSS, PASSIVE is stored as BOSS, PASSIVE.
        sent.setCategoryOrder(List.of(Category.BOSS, Category.BOSS, Category.PASSIVE));
        // Entries survive, in order, only when they parse as an id and name a registered type: the
        // unknown namespace and the text with spaces and capitals are dropped, leaving zombie and
        // cow.
        sent.setEntityWhitelist(List.of("minecraft:zombie", "nosuchmod:thing", "Not An Id", "minecraft:cow"));
        sent.setProtectionRadius(20);
        sent.setRetargetOnBlock(false);
        // The assertions follow right after send with no tick, so this setup depends on the packet
        // being handled and the reply synced before send returns.
        C2S_UpdateProfile.send(sent);

        TargetProfile stored = AegisProfileStore.getProfile(world.player.m_20148_());
        assertEquals(List.of(Category.BOSS, Category.PASSIVE), stored.getCategoryOrder());
        assertEquals(List.of("minecraft:zombie", "minecraft:cow"), stored.getEntityWhitelist());
        assertEquals(20, stored.getProtectionRadius());
        assertEquals(false, stored.getRetargetOnBlock());
        assertEquals(false, stored.getPreventFriendlyFire());
        assertNull(stored.getUseTeamMods());
        // The same entries reach the level's AegisSavedData, keyed by the player's UUID, so the
        // change is held for saving with the world and not only in AegisProfileStore.
        assertEquals(List.of("minecraft:zombie", "minecraft:cow"),
                AegisSavedData.get(world.level).getProfiles().get(world.player.m_20148_()).getEntityWhitelist());
        // The server sends the checked profile back, so the client cache holds the cleaned lists
        // and the stored false for friendly fire, not the unfiltered values that were sent.
        TargetProfile synced = ClientProfileCache.getProfile(world.localPlayer.m_20148_());
        assertEquals(List.of(Category.BOSS, Category.PASSIVE), synced.getCategoryOrder());
        assertEquals(List.of("minecraft:zombie", "minecraft:cow"), synced.getEntityWhitelist());
        assertEquals(20, synced.getProtectionRadius());
        assertEquals(false, synced.getPreventFriendlyFire());

        // Seventeen copies of one valid id, one more than the limit of 16. Deduplicated they would
        // be a single entry, yet the stored whitelist stays zombie and cow, so the limit is
        // checked on the count as sent.
        List<String> tooMany = new ArrayList<>();
        for (int i = 0; i < 17; i++) {
            tooMany.add("minecraft:zombie");
        }
        // The client cache is edited first so the assertions below can tell whether the server's
        // copy was written back over it.
        ClientProfileCache.getProfile(world.localPlayer.m_20148_()).setEntityWhitelist(tooMany);
        ClientProfileCache.getProfile(world.localPlayer.m_20148_()).setProtectionRadius(5);
        // Sent through AegisNet with the two-argument constructor instead of
        // C2S_UpdateProfile.send, carrying only a category order and the oversized list.
        AegisNet.INSTANCE.sendToServer(new C2S_UpdateProfile(List.of(Category.HOSTILE), tooMany));
        assertEquals(List.of("minecraft:zombie", "minecraft:cow"), AegisProfileStore.getProfile(world.player.m_20148_()).getEntityWhitelist());
        assertEquals(List.of("minecraft:zombie", "minecraft:cow"), ClientProfileCache.getProfile(world.localPlayer.m_20148_()).getEntityWhitelist());
        // The radius of 5 set locally is gone and 20 is back, so even a refused update ends with
        // the server's profile replacing the client cache.
        assertEquals(20, ClientProfileCache.getProfile(world.localPlayer.m_20148_()).getProtectionRadius());
    }

    @Test
    void friendlyFireBetweenAlliesIsCancelled() {
        ServerPlayer dev = world.player;
        // The wolf is given dev's UUID and the asserts treat dev as its owner; in this method a
        // false result from the damage call means the hit was cancelled, and true means it went
        // through.
        Wolf pet = world.spawn(EntityType.WOLF, 1, 0);
        pet.m_21816_(dev.m_20148_());
        assertFalse(pet.m_6469_(hitBy(dev, dev), 2.0F), "owner hits own pet");

        // The arrow is the direct entity and the pet its cause, so the hit on dev traces back to
        // the pet and from there to dev, and the two count as allies.
        Projectile arrow = world.spawn(EntityType.ARROW, 0, 0);
        arrow.m_5602_(pet);
        assertFalse(dev.m_6469_(hitBy(arrow, pet), 2.0F), "pet's arrow hits its owner");

        // Both players are put in the same vanilla team, red, which is enough to block the hit.
        ServerPlayer teammate = world.otherPlayer("Teammate", 2, 0);
        dev.setTeam("red");
        teammate.setTeam("red");
        assertFalse(teammate.m_6469_(hitBy(dev, dev), 2.0F), "same vanilla team");

        // The same kind of party that AegisRulesTest shows being ignored counts here, since this
        // class loads FTB Teams.
        ServerPlayer partner = world.otherPlayer("Partner", 3, 0);
        FTBTeamsAPI.TeamManager teams = FTBTeamsAPI.api().getManager();
        teams.joinParty(teams.createParty(dev.m_20148_()), partner.m_20148_());
        assertFalse(partner.m_6469_(hitBy(dev, dev), 2.0F), "same FTB party");

        // Neither target is an ally of dev, so both hits land; the zombie shows that a hostile mob
        // is not shielded.
        ServerPlayer stranger = world.otherPlayer("Stranger", 4, 0);
        Monster zombie = world.spawn(EntityType.ZOMBIE, 5, 0);
        assertTrue(stranger.m_6469_(hitBy(dev, dev), 2.0F));
        assertTrue(zombie.m_6469_(hitBy(dev, dev), 2.0F));

        // The setting is read from the attacker's controller: with dev's preventFriendlyFire
        // false, dev's hit on a teammate lands.
        AegisProfileStore.getProfile(dev.m_20148_()).setPreventFriendlyFire(false);
        assertTrue(teammate.m_6469_(hitBy(dev, dev), 2.0F), "controller's friendly fire protection off");
        // Null sends dev's profile back to the config value; switching ENABLE_ALLY_PROTECTION off
        // then lets the same hit land, and the after-each method turns it back on.
        AegisProfileStore.getProfile(dev.m_20148_()).setPreventFriendlyFire(null);
        AegisConfig.ENABLE_ALLY_PROTECTION.set(false);
        assertTrue(teammate.m_6469_(hitBy(dev, dev), 2.0F), "protection disabled");
    }

    @Test
    void hurtEventBetweenAlliesIsCancelledOnItsOwn() {
        Wolf pet = world.spawn(EntityType.WOLF, 1, 1);
        pet.m_21816_(world.player.m_20148_());
        // The event is posted straight to the Forge bus with no damage call, and post returns true
        // when a listener cancelled it; the pet's hurt event is cancelled while the cow's is not.
        LivingHurtEvent hurt = new LivingHurtEvent(pet, hitBy(world.player, world.player), 2.0F);
        assertTrue(MinecraftForge.EVENT_BUS.post(hurt));
        LivingHurtEvent stranger = new LivingHurtEvent(world.spawn(EntityType.COW, 2, 1), hitBy(world.player, world.player), 2.0F);
        assertFalse(MinecraftForge.EVENT_BUS.post(stranger));
    }

    @Test
    void controlledMobIsRetargetedFromAnAllyOntoTheBestEnemy() {
        ServerPlayer dev = world.player;
        // Positions along x at z 100: pet 100, teammate 101, cow 102, zombies 103 and 106.
        Wolf pet = world.spawn(EntityType.WOLF, 100, 100);
        pet.m_21816_(dev.m_20148_());
        ServerPlayer teammate = world.otherPlayer("Guard", 101, 100);
        dev.setTeam("blue");
        teammate.setTeam("blue");
        Monster nearZombie = world.spawn(EntityType.ZOMBIE, 103, 100);
        world.spawn(EntityType.ZOMBIE, 106, 100);
        Animal cow = world.spawn(EntityType.COW, 102, 100);

        // Aiming the pet at its owner's teammate is blocked and replaced. The default order puts
        // HOSTILE before PASSIVE, so the cow at 102 is passed over although it is nearer than the
        // zombie at 103, and of the two zombies the one at 103 beats the one at 106.
        pet.m_6710_(teammate);
        assertEquals(nearZombie, pet.m_5448_(), "category order: HOSTILE first, then nearest");

        // A whitelisted id is picked before any category, so the cow replaces the zombie.
        AegisProfileStore.getProfile(dev.m_20148_()).setEntityWhitelist(List.of("minecraft:cow"));
        pet.m_6710_(teammate);
        assertEquals(cow, pet.m_5448_(), "the whitelist comes first");

        // With retargeting off, the blocked ally is not taken and no new target is chosen, so the
        // pet keeps the cow; a non-ally target is still accepted.
        AegisProfileStore.getProfile(dev.m_20148_()).setRetargetOnBlock(false);
        pet.m_6710_(teammate);
        assertEquals(cow, pet.m_5448_(), "blocked without retargeting");
        pet.m_6710_(nearZombie);
        assertEquals(nearZombie, pet.m_5448_());
    }
}
