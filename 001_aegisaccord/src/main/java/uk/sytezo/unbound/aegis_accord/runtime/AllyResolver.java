/*
 * Decides whether two living entities count as allies by resolving each to a controlling player
 * through ControllerResolver, then comparing those players, then comparing each controller with
 * the other entity, and last asking the entities' own m_7307_ relation. Null on either side gives
 * false, and the same entity twice gives true.
 */
package uk.sytezo.unbound.aegis_accord.runtime;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import uk.sytezo.unbound.aegis_accord.ally.AllyDetection;

public class AllyResolver {
    public static boolean areAllies(LivingEntity entity1, LivingEntity entity2) {
        if (entity1 == null || entity2 == null) {
            return false;
        }
        if (entity1.equals(entity2)) {
            return true;
        }
        Player controller1 = ControllerResolver.getController(entity1);
        Player controller2 = ControllerResolver.getController(entity2);
        if (controller1 != null && controller2 != null) {
            if (controller1.equals(controller2)) {
                return true;
            }
            if (controller1.m_7307_(controller2)) {
                return true;
            }
            // The team-mod check runs only when the first controller's setting allows it, so
            // swapping the arguments can change the result.
            if (PlayerConfigHelper.getUseTeamMods(controller1) && AllyDetection.areAllies(controller1, controller2)) {
                return true;
            }
        }
        if (controller1 != null && controller1.equals(entity2)) {
            return true;
        }
        if (controller2 != null && controller2.equals(entity1)) {
            return true;
        }
        if (entity1.m_7307_(entity2)) {
            return true;
        }
        return false;
    }
}
