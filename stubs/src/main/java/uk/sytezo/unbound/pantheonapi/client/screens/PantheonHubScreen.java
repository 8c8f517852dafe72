// Stand-in for PantheonAPI's PantheonHubScreen (another mod): lists the registered tabs; choosing
// one activates its handler. It draws a console of messages mods add to it.
package uk.sytezo.unbound.pantheonapi.client.screens;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.screens.Screen;

import uk.sytezo.unbound.pantheonapi.api.ui.IPantheonUiHandler;
import uk.sytezo.unbound.pantheonapi.api.ui.UiTarget;
import uk.sytezo.unbound.pantheonapi.runtime.ui.PantheonUiRegistry;

public class PantheonHubScreen extends Screen {
    private static final int CONSOLE_LINES = 8;

    private final List<String> console = new ArrayList<>();
    private UiTarget currentTarget;
    private IPantheonUiHandler currentHandler;

    public PantheonHubScreen() {
        super(Component.m_237113_("Pantheon Hub"));
    }

    @Override
    protected void m_7856_() {
        int y = 30;
        for (Map.Entry<UiTarget, IPantheonUiHandler> tab : PantheonUiRegistry.getInstance().getHandlers().entrySet()) {
            m_142416_(Button.m_253074_(Component.m_237113_(tab.getKey().id().toString()), button -> select(tab.getKey(), tab.getValue()))
                    .m_252987_(10, y, 120, 20).m_253136_());
            y += 24;
        }
    }

    private void select(UiTarget target, IPantheonUiHandler handler) {
        currentTarget = target;
        currentHandler = handler;
        handler.onActivate(this, target);
    }

    public UiTarget getCurrentTarget() {
        return currentTarget;
    }

    public IPantheonUiHandler getCurrentHandler() {
        return currentHandler;
    }

    private void addConsoleMessage(String message) {
        console.add(message);
        if (console.size() > CONSOLE_LINES) {
            console.remove(0);
        }
    }

    public void navigateToHub() {
        if (currentHandler != null) {
            currentHandler.onDeactivate();
        }
        currentTarget = null;
        currentHandler = null;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 10, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (currentHandler != null) {
            currentHandler.render(graphics, mouseX, mouseY, partialTick);
            currentHandler.getWidgets().forEach(widget -> widget.m_88315_(graphics, mouseX, mouseY, partialTick));
        }
        int y = f_96544_ - 10 - CONSOLE_LINES * 10;
        for (String line : console) {
            graphics.m_280614_(f_96547_, Component.m_237113_(line), 140, y, 0xA0FFA0, false);
            y += 10;
        }
    }
}
