package uk.sytezo.unbound.aegis_accord.events;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import uk.sytezo.unbound.aegis_accord.Aegis_accord;
import uk.sytezo.unbound.aegis_accord.config.AegisConfig;
import uk.sytezo.unbound.aegis_accord.runtime.AllyResolver;
import uk.sytezo.unbound.aegis_accord.runtime.ControllerResolver;
import uk.sytezo.unbound.aegis_accord.runtime.PlayerConfigHelper;
import uk.sytezo.unbound.aegis_accord.runtime.TargetSelector;
import uk.sytezo.unbound.aegis_accord.util.ConsoleMessenger;

/**
 * Forge event handlers for Aegis Accord protection system
 * 
 * Events handled:
 * - LivingHurtEvent (HIGH) - Block friendly fire damage
 * - LivingAttackEvent (HIGH) - Cancel attack on allies
 * - LivingChangeTargetEvent (HIGH) - Prevent controlled mobs targeting allies
 */
@Mod.EventBusSubscriber(modid = Aegis_accord.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AegisForgeEvents {

    /**
     * LivingHurtEvent - Friendly fire enforcement
     * 
     * Cancels the damage when the resolved controller of the attack and the
     * hurt entity are allies, and optionally posts a combat message.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingHurt(LivingHurtEvent event) {
        // The master switch is checked first, so no resolver lookup runs while protection is off.
        if (!AegisConfig.ENABLE_ALLY_PROTECTION.get())
            return;

        LivingEntity entity = event.getEntity();
        if (entity == null)
            return;

        DamageSource source = event.getSource();
        if (source == null)
            return;

        // Extract controller from this specific damage instance
        Player controller = ControllerResolver.getControllerFromDamageSource(source);

        // If no controller from damage source, check direct attacker
        if (controller == null && source.m_7639_() != null) {
            // This runs only when the damage source itself gave no controller. The damage source
            // is preferred.
            controller = ControllerResolver.getController(source.m_7639_());
        }

        // If still no controller, check recent attacks
        if (controller == null && entity.m_9236_() instanceof ServerLevel level) {
            // The recent-attacker lookup needs a ServerLevel. Anywhere else, a hurt with no
            // resolved controller goes through.
            controller = ControllerResolver.findRecentAttacker(entity, level);
        }

        // No controller found - nothing to protect from
        if (controller == null)
            return;

        // Check if this controller has friendly fire prevention enabled
        if (!PlayerConfigHelper.getPreventFriendlyFire(controller))
            return;

        // Check if entity is an ally of controller
        if (AllyResolver.areAllies(controller, entity)) {
            // Cancelling at HIGH priority means lower-priority handlers that do not accept
            // cancelled events never see this damage.
            event.setCanceled(true);

            // Send combat message if configured
            if (AegisConfig.POST_CONSOLE_MESSAGES.get() && controller instanceof ServerPlayer serverPlayer) {
                // Only a ServerPlayer controller gets the message. The text names the hurt entity,
                // not the attacker.
                ConsoleMessenger.sendCombatMessage(serverPlayer,
                        Component.m_237113_("Friendly fire blocked: " + entity.m_5446_().getString()));
            }
        }
    }

    /**
     * LivingAttackEvent - Additional friendly fire prevention
     * 
     * Cancels the attack when the resolved controller of the attack and the
     * attacked entity are allies.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingAttack(LivingAttackEvent event) {
        if (!AegisConfig.ENABLE_ALLY_PROTECTION.get())
            return;

        LivingEntity entity = event.getEntity();
        if (entity == null)
            return;

        DamageSource source = event.getSource();
        if (source == null)
            return;

        // Extract controller from this specific damage instance
        Player controller = ControllerResolver.getControllerFromDamageSource(source);

        // If no controller from damage source, check direct attacker
        if (controller == null && source.m_7639_() != null) {
            // Same three-step lookup as onLivingHurt. Keep the two in step, or an attack and its
            // damage could be judged differently.
            controller = ControllerResolver.getController(source.m_7639_());
        }

        // If still no controller, check recent attacks
        if (controller == null && entity.m_9236_() instanceof ServerLevel level) {
            controller = ControllerResolver.findRecentAttacker(entity, level);
        }

        // No controller found - nothing to protect from
        if (controller == null)
            return;

        // Check if this controller has friendly fire prevention enabled
        if (!PlayerConfigHelper.getPreventFriendlyFire(controller))
            return;

        // Check if entity is an ally of controller
        if (AllyResolver.areAllies(controller, entity)) {
            // No message here. Only the hurt handler posts the friendly-fire notice.
            event.setCanceled(true);
        }
    }

    /**
     * LivingChangeTargetEvent - Keep player-controlled mobs off ally targets
     * 
     * Cancels the target change when the new target is an ally of the mob's
     * controller, and optionally retargets to the best available enemy.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        if (!AegisConfig.ENABLE_ALLY_PROTECTION.get())
            return;

        LivingEntity entity = event.getEntity();
        LivingEntity newTarget = event.getNewTarget();

        // A change to a null target, which clears the target, is never blocked.
        if (entity == null || newTarget == null)
            return;

        // Only apply to player-controlled mobs
        if (!ControllerResolver.isPlayerControlled(entity))
            return;

        Player controller = ControllerResolver.getController(entity);
        if (controller == null)
            return;

        // Check if new target is an ally
        if (AllyResolver.areAllies(controller, newTarget)) {
            // Cancelling keeps the mob's previous target. The ally is never taken on.
            event.setCanceled(true);

            // Attempt to retarget to valid enemy
            if (PlayerConfigHelper.getRetargetOnBlock(controller)) {
                // The player's protection radius doubles as the search radius for a replacement
                // target.
                double radius = PlayerConfigHelper.getProtectionRadius(controller);
                LivingEntity bestTarget = TargetSelector.selectBestTarget(controller, entity, radius);

                // With no candidate found, or an entity that is not a Mob, the cancelled change
                // stands and no new target is set.
                if (bestTarget != null && entity instanceof Mob mob) {
                    mob.m_6710_(bestTarget);
                }
            }
        }
    }
}
