// Stand-in for the game (Minecraft 1.20.1) in this mod's host: only what the mod and the console use.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** Players: @a, @s, @p or a player's name; the selector is kept as typed and resolved on use. */
public class EntityArgument implements ArgumentType<String> {
    /**
     * Keeps the selector as typed and resolves it to players when the command runs.
     */
    public static EntityArgument m_91470_() { return new EntityArgument(); }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            // Only @a, @s and @p are read, never with the bracketed options the game allows.
            if (reader.canRead() && "asp".indexOf(reader.peek()) >= 0) {
                reader.skip();
                return reader.getString().substring(start, reader.getCursor());
            }
            throw new CommandSyntaxException("Unknown selector type '" + reader.getRemaining().split(" ")[0] + "'", reader.getString(), start);
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw new CommandSyntaxException("Invalid name or UUID", reader.getString(), start);
        return name;
    }

    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        ServerPlayer self = context.getSource().m_81375_();
        List<ServerPlayer> all = self.m_9236_().m_7654_().getPlayers();
        List<ServerPlayer> found = switch (selector) {
            case "@a" -> List.copyOf(all);
            case "@s" -> List.of(self);
            case "@p" -> all.stream().min(Comparator.comparingDouble(p -> p.m_20183_().m_123331_(self.m_20183_()))).stream().toList();
            default -> all.stream().filter(p -> p.getName().equals(selector)).toList();
        };
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
