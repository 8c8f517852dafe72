// Stand-in for PantheonAPI's IPantheonUiHandler (another mod): what a mod registers to run one of
// the hub's tabs.
package uk.sytezo.unbound.pantheonapi.api.ui;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;

public interface IPantheonUiHandler {
    void onActivate(Screen parent, UiTarget target);

    void onDeactivate();

    List<Renderable> getWidgets();

    void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    void tick();
}
