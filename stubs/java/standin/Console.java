// Stand-in for the host's launcher: the start of the console, not the game's code.
package standin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads the mod class named on the command line as Forge does, starts single-player with one local
 * player (permission level 2) at 0 64 0, then does one action a line from standard input, printing
 * what happens; one server tick runs after each line.
 */
public final class Console {
    private static volatile PrintStream out = System.out;
    private static MinecraftServer server;
    private static ServerPlayer player;

    public static void main(String[] args) throws Exception {
        start(args[0]);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (line.isBlank()) continue;
            try {
                handle(line.trim());
            } catch (Exception e) {
                print("Error: " + e);
            }
        }
        System.exit(0);
    }

    public static void setOut(PrintStream stream) { out = stream; }

    /** Prints a line as the game shows it, without its colour codes. */
    public static void print(String text) { out.println(text.replaceAll("§.", "")); }

    public static void start(String modClassName) throws Exception {
        System.setProperty("javax.sound.sampled.SourceDataLine", SoundDevice.Provider.class.getName());
        Class<?> modClass = Class.forName(modClassName);
        String modId = modClass.getAnnotation(Mod.class).value();
        try (InputStream toml = Console.class.getResourceAsStream("/META-INF/mods.toml")) {
            if (toml == null || !Pattern.compile("modId\\s*=\\s*\"" + Pattern.quote(modId) + "\"")
                    .matcher(new String(toml.readAllBytes(), StandardCharsets.UTF_8)).find()) {
                throw new IllegalStateException("META-INF/mods.toml declares no mod " + modId);
            }
        }
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modClass.getConstructor().newInstance();
        modBus.post(new RegisterEvent(ForgeRegistries.BLOCKS));
        modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
        modBus.post(new RegisterEvent(ForgeRegistries.BLOCK_ENTITY_TYPES));
        // Posted synchronously on the main thread, whereas Forge runs common setup on parallel
        // worker threads.
        modBus.post(new FMLCommonSetupEvent());

        server = new MinecraftServer();
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.singleplayerServer = server;
        minecraft.f_91073_ = new ClientLevel();
        player = server.addPlayer("Player", 2);
        minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_, "Player");
        minecraft.f_91073_.m_6907_().add(minecraft.f_91074_);
        moveTo(0, 64, 0);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands()));
        print("Loaded " + modId + "; single-player started, Player at 0 64 0");
    }

    public static void handle(String line) throws Exception {
        Minecraft minecraft = Minecraft.m_91087_();
        Screen screen = minecraft.screen;
        String[] w = line.split(" +");
        if (screen == null && List.of("press", "drag", "release", "click", "field", "key", "screen").contains(w[0])) {
            print("No screen is open");
            return;
        }
        switch (w[0]) {
            case "join" -> {
                server.addPlayer(w[1], 0).m_6034_(0, 64, 0);
                print(w[1] + " joined the game");
            }
            case "hold" -> {
                Item item = ForgeRegistries.ITEMS.getValue(w[1]);
                int count = w.length > 2 ? Integer.parseInt(w[2]) : 1;
                player.m_150109_().items.set(player.m_150109_().selected, new ItemStack(item, Math.min(count, item.getMaxStackSize())));
            }
            case "tp" -> moveTo(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            case "place" -> server.overworld().m_7731_(pos(w, 2), ForgeRegistries.BLOCKS.getValue(w[1]).m_49966_(), 3);
            case "use" -> {
                use(minecraft.f_91073_, minecraft.f_91074_, pos(w, 1));
                use(server.overworld(), player, pos(w, 1));
            }
            case "useitem" -> {
                for (Player p : List.of(minecraft.f_91074_, player)) {
                    ItemStack held = p.m_21205_();
                    if (!held.m_41619_()) held.m_41720_().m_7203_(p.m_9236_(), p, InteractionHand.MAIN_HAND);
                }
            }
            case "break" -> server.overworld().m_7731_(pos(w, 1), Blocks.AIR.m_49966_(), 3);
            case "press" -> screen.m_6375_(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0);
            case "drag" -> screen.m_7979_(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0, 0, 0);
            case "release" -> screen.m_6348_(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0);
            case "click" -> {
                String label = line.substring(6).trim();
                AbstractWidget button = screen.getWidgets().stream()
                    .filter(b -> b instanceof Button && b.getMessage().getString().replaceAll("§.", "").equals(label))
                    .findFirst().orElse(null);
                if (button == null) {
                    print("No button " + label);
                } else {
                    screen.m_6375_(button.x + button.width / 2.0, button.y + button.height / 2.0, 0);
                    screen.m_6348_(button.x + button.width / 2.0, button.y + button.height / 2.0, 0);
                }
            }
            case "field" -> {
                AbstractWidget box = screen.getWidgets().stream().filter(b -> b instanceof EditBox).toList().get(Integer.parseInt(w[1]));
                screen.m_6375_(box.x + box.width / 2.0, box.y + box.height / 2.0, 0);
                String[] parts = line.split(" +", 3);
                if (parts.length > 2) parts[2].chars().forEach(c -> minecraft.screen.charTyped((char) c));
            }
            case "key" -> screen.m_7933_(Integer.parseInt(w[1]), 0, 0);
            case "screen" -> {
                print("== " + screen.getTitle().getString() + " ==");
                screen.m_88315_(new GuiGraphics(), 0, 0, 0);
            }
            case "inv" -> {
                List<ItemStack> items = minecraft.f_91074_.m_150109_().items;
                for (int slot = 0; slot < items.size(); slot++) {
                    if (items.get(slot).m_41619_()) continue;
                    print("slot " + slot + ": " + items.get(slot));
                    List<Component> tooltip = new ArrayList<>();
                    items.get(slot).m_41720_().m_7373_(items.get(slot), minecraft.f_91073_, tooltip, TooltipFlag.NORMAL);
                    tooltip.forEach(c -> print("  " + c.getString()));
                }
            }
            case "block" -> {
                for (Level level : List.of(server.overworld(), minecraft.f_91073_)) {
                    BlockState state = level.getBlockState(pos(w, 1));
                    BlockEntity blockEntity = level.m_7702_(pos(w, 1));
                    print((level.f_46443_ ? "client: " : "server: ") + ForgeRegistries.BLOCKS.getKey(state.m_60734_())
                        + (blockEntity == null ? "" : " " + blockEntity.m_187482_()));
                }
            }
            case "audio" -> {
                for (SoundDevice.Line sound : SoundDevice.lines()) {
                    print("sound line " + sound + ": " + sound.bytesWritten() + " bytes, peak " + sound.peak()
                        + (sound.isOpen() ? ", open" : ", closed"));
                }
            }
            case "wait" -> Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
            default -> {
                if (line.startsWith("/")) server.runCommand(player, line.substring(1));
                else print("Unknown action " + w[0]);
            }
        }
        // The client inventory is copied straight from the server's after every line, where the
        // game would sync it with packets.
        minecraft.f_91074_.m_150109_().copyFrom(player.m_150109_());
        minecraft.runTasks();
        // One server tick runs per input line, so game time moves only as lines are read, not
        // twenty times a second as in the game.
        server.tick();
    }

    private static void moveTo(double x, double y, double z) {
        player.m_6034_(x, y, z);
        Minecraft.m_91087_().f_91074_.m_6034_(x, y, z);
    }

    private static void use(Level level, Player user, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        state.m_60734_().m_6227_(state, level, pos, user, InteractionHand.MAIN_HAND, new BlockHitResult());
    }

    private static BlockPos pos(String[] w, int from) {
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }
}
