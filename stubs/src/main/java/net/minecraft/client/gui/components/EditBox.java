// Stand-in for Minecraft's EditBox: a one-line text field. While focused it takes typed
// characters and Backspace; its value never exceeds its maximum length; empty, it shows its hint.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** setValue */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /** setMaxLength */
    public void m_94199_(int length) {
        maxLength = length;
        m_94144_(value);
    }

    /** setHint */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    @Override
    public boolean m_5534_(char character, int modifiers) {
        if (!m_93696_() || character < ' ' || character == 127 || character == '§') {
            return false;
        }
        // This stub has no cursor, so typed text always goes at the end. Minecraft inserts it at
        // the cursor and replaces any selection.
        m_94144_(value + character);
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_93696_()) {
            return false;
        }
        // Backspace removes the last character here. Minecraft deletes before the cursor, and
        // Delete and the arrow keys do nothing in this stub.
        if (keyCode == 259) {
            if (!value.isEmpty()) {
                value = value.substring(0, value.length() - 1);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        graphics.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
        boolean showHint = value.isEmpty() && hint != null;
        graphics.m_280614_(font, showHint ? hint : Component.m_237113_(value), x + 4, y + (height - 8) / 2,
                showHint ? 0x808080 : 0xE0E0E0, true);
    }
}
