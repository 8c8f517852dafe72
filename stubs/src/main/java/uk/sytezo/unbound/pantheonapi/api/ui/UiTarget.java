// Stand-in for PantheonAPI's UiTarget (the companion library, another mod): names a tab of the hub.
package uk.sytezo.unbound.pantheonapi.api.ui;

import net.minecraft.resources.ResourceLocation;

public record UiTarget(ResourceLocation id) {
    /** The main tab of a mod's UI. */
    public static UiTarget main(ResourceLocation id) {
        return new UiTarget(id);
    }
}
