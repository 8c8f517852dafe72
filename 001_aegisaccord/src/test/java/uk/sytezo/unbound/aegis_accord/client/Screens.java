/*
 * Test helpers that search a screen's f_169369_ list, or a render's drawn texts, and return the
 * first match in list order.
 */
package uk.sytezo.unbound.aegis_accord.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;

/** Finds what a screen holds and shows. */
final class Screens {
    private Screens() {
    }

    static Button button(Screen screen, String labelStart) {
        // Matching on the start of the label finds labels that end in a changing value, such as a
        // toggle's Yes or No; a miss fails with the label in the message.
        return screen.f_169369_.stream().filter(w -> w instanceof Button b && b.m_6035_().getString().startsWith(labelStart))
                .map(Button.class::cast).findFirst().orElseThrow(() -> new AssertionError("no button " + labelStart));
    }

    static <T extends AbstractWidget> T widget(Screen screen, Class<T> type) {
        // Throws NoSuchElementException when no widget of the type exists; when there are several,
        // the first in the list wins.
        return screen.f_169369_.stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    /** The drawn text that starts so, or null. */
    static GuiGraphics.Text text(GuiGraphics graphics, String start) {
        return graphics.texts().stream().filter(t -> t.text().startsWith(start)).findFirst().orElse(null);
    }
}
