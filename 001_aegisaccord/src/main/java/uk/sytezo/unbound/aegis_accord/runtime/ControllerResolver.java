/*
 * Maps an entity or a damage source to the player behind it, so attacks by projectiles, pets and
 * summons can be traced to a person. getController tries a fixed chain: the entity itself if it is
 * a player, then a projectile's or ownable entity's owner value (recursing when that value is not
 * a player), then a reflective accessor cached per class in MAGIC_OWNER_CACHE, then UUIDs held in
 * the entity's persistent data tag. Damage sources add their two entity slots and a reflective
 * scan of the source's own fields and getters. UUIDs become players only through a ServerLevel, so
 * off the server only direct object references resolve. findRecentAttacker instead guesses an
 * attacker from nearby players alone.
 */
package uk.sytezo.unbound.aegis_accord.runtime;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.ModList;

public class ControllerResolver {
    // Per-class cache of the reflective owner lookup; empty when the class exposes none
    private static final Map<Class<?>, Optional<MagicOwnerAccessor>> MAGIC_OWNER_CACHE = new ConcurrentHashMap<>();

    /**
     * Reads an owner for entities of one class; the level is passed in so accessors that find a
     * UUID can look the player up.
     */
    private interface MagicOwnerAccessor {
        Player getOwner(Entity entity, ServerLevel level);
    }

    /**
     * Branches run in order and the first non-null player wins, so a projectile whose owner is a
     * tamed wolf resolves through the wolf's own owner value.
     */
    public static Player getController(Entity entity) {
        if (entity == null) {
            return null;
        }
        
        if (entity instanceof Player) {
            return (Player) entity;
        }
        
        if (entity instanceof Projectile) {
            Entity owner = ((Projectile) entity).m_19749_();
            if (owner instanceof Player) {
                return (Player) owner;
            }
            // A non-player owner is resolved recursively, while a null owner falls through to the
            // later checks instead of returning.
            if (owner != null) {
                return getController(owner);
            }
        }
        
        if (entity instanceof OwnableEntity) {
            LivingEntity owner = ((OwnableEntity) entity).m_269323_();
            if (owner instanceof Player) {
                return (Player) owner;
            }
            if (owner != null) {
                return getController(owner);
            }
        }
        
        if (entity instanceof TamableAnimal) {
            LivingEntity owner = ((TamableAnimal) entity).m_269323_();
            if (owner instanceof Player) {
                return (Player) owner;
            }
            if (owner != null) {
                return getController(owner);
            }
        }

        // The reflective and tag-based lookups run only after the typed branches found no player.
        Player magicModOwner = getMagicModOwner(entity);
        if (magicModOwner != null) {
            return magicModOwner;
        }

        Player nbtOwner = getOwnerFromNBT(entity);
        if (nbtOwner != null) {
            return nbtOwner;
        }
        
        return null;
    }
    
    /**
     * Unlike getController, this checks type only: any projectile, ownable or tamable entity
     * counts even with no owner set, and the persistent data tag is never read.
     */
    public static boolean isPlayerControlled(Entity entity) {
        if (entity == null) {
            return false;
        }
        
        if (entity instanceof Player) {
            return true;
        }
        
        if (entity instanceof Projectile) {
            return true;
        }
        
        if (entity instanceof OwnableEntity) {
            return true;
        }
        
        if (entity instanceof TamableAnimal) {
            return true;
        }

        if (getMagicModOwner(entity) != null) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Tries the m_7639_ entity, then the m_7640_ entity when it is a different object, then the
     * reflective scan of the source; the first player found wins.
     */
    public static Player getControllerFromDamageSource(DamageSource source) {
        if (source == null) {
            return null;
        }
        
        Entity directEntity = source.m_7639_();
        if (directEntity != null) {
            Player controller = getController(directEntity);
            if (controller != null) {
                return controller;
            }
        }
        
        Entity indirectEntity = source.m_7640_();
        if (indirectEntity != null && indirectEntity != directEntity) {
            Player controller = getController(indirectEntity);
            if (controller != null) {
                return controller;
            }
        }
        
        Player sourceOwner = getPlayerFromDamageSource(source);
        if (sourceOwner != null) {
            return sourceOwner;
        }
        
        return null;
    }
    
    // Probes custom damage source classes for owner-like fields and getters
    private static Player getPlayerFromDamageSource(DamageSource source) {
        if (source == null) {
            return null;
        }
        
        try {
            // Only fields declared on the source's own class are scanned, not inherited ones, and
            // names match case-insensitively by substring, so fields named ownerUUID or
            // lastAttackerId both qualify.
            Field[] fields = source.getClass().getDeclaredFields();
            for (Field field : fields) {
                String fieldName = field.getName().toLowerCase();
                if (fieldName.contains("owner") || fieldName.contains("attacker") || 
                    fieldName.contains("player") || fieldName.contains("caster")) {
                    field.setAccessible(true);
                    Object value = field.get(source);
                    
                    if (value instanceof Player) {
                        return (Player) value;
                    }
                    
                    // A UUID is resolved through the level of the m_7639_ entity, so it needs that
                    // entity present and in a ServerLevel.
                    if (value instanceof UUID uuid && source.m_7639_() != null) {
                        if (source.m_7639_().m_9236_() instanceof ServerLevel level) {
                            Entity entity = level.m_8791_(uuid);
                            if (entity instanceof Player) {
                                return (Player) entity;
                            }
                        }
                    }
                }
            }
            
            // getMethod sees only public methods, inherited ones included; the other names are
            // tried only when no public getOwner exists, so a getOwner that returns a non-player
            // ends the search with null.
            try {
                Method getOwnerMethod = source.getClass().getMethod("getOwner");
                Object owner = getOwnerMethod.invoke(source);
                if (owner instanceof Player) {
                    return (Player) owner;
                }
            } catch (NoSuchMethodException e) {
                String[] methodNames = {"getAttacker", "getPlayer", "getCaster", "getSource"};
                for (String methodName : methodNames) {
                    try {
                        Method method = source.getClass().getMethod(methodName);
                        Object result = method.invoke(source);
                        if (result instanceof Player) {
                            return (Player) result;
                        }
                    } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
                    }
                }
            }
        } catch (Exception e) {
        }
        
        // Any reflection failure in the field scan or in the getOwner call lands in the outer
        // catch and ends here as null.
        return null;
    }
    
    private static Player getMagicModOwner(Entity entity) {
        if (entity == null || !(entity.m_9236_() instanceof ServerLevel level)) {
            return null;
        }

        Class<?> clazz = entity.getClass();

        // The accessor is resolved once per concrete class and reused; a class with none stores an
        // empty Optional, so the reflective probe is not repeated for it.
        MagicOwnerAccessor accessor = MAGIC_OWNER_CACHE.computeIfAbsent(clazz, ControllerResolver::resolveMagicOwnerAccessor).orElse(null);
        if (accessor == null) {
            return null;
        }

        try {
            // Exceptions thrown inside the accessor, beyond the reflective ones it already
            // swallows, become a null owner.
            return accessor.getOwner(entity, level);
        } catch (Exception e) {
            return null;
        }
    }

    // Tries getOwner(), then getOwnerUUID(), then an Ars Nouveau "owner" field
    private static Optional<MagicOwnerAccessor> resolveMagicOwnerAccessor(Class<?> clazz) {
        try {
            try {
                Method m = clazz.getMethod("getOwner");
                // Only the first accessor found is used: a class with a public getOwner never
                // falls back to getOwnerUUID, even when getOwner yields no player.
                return Optional.of((entity, level) -> {
                    try {
                        Object owner = m.invoke(entity);
                        if (owner instanceof Player) {
                            return (Player) owner;
                        }
                    } catch (InvocationTargetException | IllegalAccessException ignored) {
                    }
                    return null;
                });
            } catch (NoSuchMethodException ignored) {
            }

            try {
                // The UUID is passed to the level's m_8791_ lookup and kept only if a Player comes
                // back.
                Method m = clazz.getMethod("getOwnerUUID");
                return Optional.of((entity, level) -> {
                    try {
                        Object id = m.invoke(entity);
                        if (!(id instanceof UUID uuid)) {
                            return null;
                        }
                        Entity found = level.m_8791_(uuid);
                        if (found instanceof Player) {
                            return (Player) found;
                        }
                    } catch (InvocationTargetException | IllegalAccessException ignored) {
                    }
                    return null;
                });
            } catch (NoSuchMethodException ignored) {
            }

            // The field probe runs only while ars_nouveau is loaded and uses getDeclaredField, so
            // an owner field inherited from a superclass is not found.
            if (ModList.get().isLoaded("ars_nouveau")) {
                try {
                    Field f = clazz.getDeclaredField("owner");
                    f.setAccessible(true);
                    return Optional.of((entity, level) -> {
                        try {
                            Object owner = f.get(entity);
                            if (owner instanceof Player) {
                                return (Player) owner;
                            }
                            if (!(owner instanceof UUID uuid)) {
                                return null;
                            }
                            Entity found = level.m_8791_(uuid);
                            if (found instanceof Player) {
                                return (Player) found;
                            }
                        } catch (IllegalAccessException ignored) {
                        }
                        return null;
                    });
                } catch (NoSuchFieldException ignored) {
                }
            }
        } catch (Exception ignored) {
        }

        return Optional.empty();
    }

    private static Player getOwnerFromNBT(Entity entity) {
        if (entity == null || !(entity.m_9236_() instanceof ServerLevel level)) {
            return null;
        }

        CompoundTag nbt = getPersistentDataOnly(entity);
        if (nbt == null || nbt.m_128456_()) {
            return null;
        }

        // Keys are tried in this order; a key that passes m_128403_ but whose UUID finds no Player
        // through the level is skipped and the next key is tried.
        String[] ownerFields = {"ownerUUID", "ownerUuid", "owner", "summonerUUID", "summonerUuid", "summoner", "casterUUID", "casterUuid"};

        for (String fieldName : ownerFields) {
            if (nbt.m_128403_(fieldName)) {
                UUID ownerUUID = nbt.m_128342_(fieldName);
                Entity ownerEntity = level.m_8791_(ownerUUID);
                if (ownerEntity instanceof Player) {
                    return (Player) ownerEntity;
                }
            }
        }

        return null;
    }

    /**
     * getPersistentData is looked up by name on the runtime class, so any entity with a public
     * method of that name is read; a failure or a non-tag result gives null.
     */
    private static CompoundTag getPersistentDataOnly(Entity entity) {
        try {
            Method m = entity.getClass().getMethod("getPersistentData");
            Object result = m.invoke(entity);
            if (!(result instanceof CompoundTag)) {
                return null;
            }
            return (CompoundTag) result;
        } catch (Exception e) {
            return null;
        }
    }

    // Returns the only living, non-allied player near the target (the target aside), if exactly one is present
    public static Player findRecentAttacker(LivingEntity target, ServerLevel level) {
        if (target == null || level == null) {
            return null;
        }
        
        // The predicate also compares m_20280_ with searchRadius squared, 32 × 32 = 1024, so that
        // limit applies on top of the box query.
        double searchRadius = 32.0;
        AABB searchArea = target.m_20191_().m_82400_(searchRadius);
        
        List<Player> nearbyPlayers = level.m_6443_(Player.class, searchArea, 
            player -> player != null && player != target && player.m_6084_() && 
                     player.m_20280_(target) <= searchRadius * searchRadius);
        
        // With zero or several players no one is chosen; a lone player is returned only if
        // AllyResolver does not count them allied with the target.
        if (nearbyPlayers.size() == 1) {
            Player player = nearbyPlayers.get(0);
            if (!AllyResolver.areAllies(player, target)) {
                return player;
            }
        }
        
        return null;
    }
}
