// Stand-in for Minecraft's GuiGraphics: instead of drawing, it records the text and fills of a
// frame, so a run can read what a screen shows. Text outside the scissor area is not shown.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** One piece of text as drawn. */
    public record Text(String text, int x, int y, int color) {
    }

    /** One filled rectangle. */
    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    private final List<Text> texts = new ArrayList<>();
    private final List<Fill> fills = new ArrayList<>();
    private int[] scissor;

    public List<Text> texts() {
        return texts;
    }

    public List<Fill> fills() {
        return fills;
    }

    /** The text shown in this frame, in drawing order. */
    public List<String> shownText() {
        return texts.stream().map(Text::text).toList();
    }

    private void text(Font font, Component text, int x, int y, int color) {
        if (scissor == null || x < scissor[2] && x + font.m_92895_(text.getString()) > scissor[0]
                && y < scissor[3] && y + font.f_92710_ > scissor[1]) {
            texts.add(new Text(text.getString(), x, y, color));
        }
    }

    /** drawCenteredString */
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        text(font, text, centerX - font.m_92895_(text.getString()) / 2, y, color);
    }

    /** drawString: returns the x where the text ends. */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text, x, y, color);
        return x + font.m_92895_(text.getString());
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2, color));
    }

    /** enableScissor */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        // Only one area is kept, so a nested call replaces it and disabling clears it; the real
        // GuiGraphics keeps a stack of areas.
        scissor = new int[]{x1, y1, x2, y2};
    }

    /** disableScissor */
    public void m_280618_() {
        scissor = null;
    }
}
