// Stand-in for the game (Minecraft 1.20.1) in this mod's host: only what the mod and the console use.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import standin.Console;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, String name) { super(level, name); }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        Console.print((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }
}
