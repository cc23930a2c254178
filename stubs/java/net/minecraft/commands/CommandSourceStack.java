// Stand-in for the game (Minecraft 1.20.1) in this mod's host: only what the mod and the console use.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import standin.Console;

/** A command's source: here always a player on the server. */
public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) { this.player = player; }

    public boolean m_6761_(int level) { return player.getPermissionLevel() >= level; }

    public ServerPlayer m_81375_() throws CommandSyntaxException { return player; }

    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        Console.print("[chat] " + message.get().getString());
    }
}
