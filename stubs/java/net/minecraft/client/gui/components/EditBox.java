// Stand-in for the game (Minecraft 1.20.1) in this mod's host: only what the mod and the console use.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import standin.Console;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) value = value.substring(0, maxLength);
    }

    public void m_94144_(String value) { this.value = value.length() > maxLength ? value.substring(0, maxLength) : value; }

    public String m_94155_() { return value; }

    /** Backspace (259) edits; other keys are left to the screen, their characters come through charTyped. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_93696_() || keyCode != 259) return false;
        if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    public void charTyped(char c) {
        if (m_93696_() && value.length() < maxLength) value += c;
    }

    @Override
    public void render(GuiGraphics graphics) {
        Console.print("[" + getMessage().getString() + ": " + value + (m_93696_() ? "_]" : "]"));
    }
}
