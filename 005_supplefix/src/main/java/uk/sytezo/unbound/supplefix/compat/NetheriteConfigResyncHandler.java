/*
 * Listens on the Forge game event bus for tag reloads and returns early unless RiskProfile reports
 * the netherite config resync as active.
 */
package uk.sytezo.unbound.supplefix.compat;

import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import uk.sytezo.unbound.supplefix.Supplefix;

@Mod.EventBusSubscriber(modid = Supplefix.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class NetheriteConfigResyncHandler {

    @SubscribeEvent
    public static void onTagsUpdated(TagsUpdatedEvent event) {
        if (!RiskProfile.isNetheriteConfigResyncActive()) {
            return;
        }
    }
}
