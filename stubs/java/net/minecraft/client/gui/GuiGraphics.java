// Stand-in for the game (Minecraft 1.20.1) in this mod's host: only what the mod and the console use.
package net.minecraft.client.gui;

import standin.Console;

/** Draws nothing: prints each string drawn. */
public class GuiGraphics {
    public void m_280137_(Font font, String text, int x, int y, int color) { Console.print(text); }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        Console.print(text);
        return x;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    public void m_280637_(int x, int y, int width, int height, int color) {
    }
}
