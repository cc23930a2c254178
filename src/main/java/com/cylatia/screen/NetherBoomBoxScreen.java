/*
 * Client screen that controls the Nether boom box block at a given position. It reads volume, loop
 * and play-all state from the block entity there, and turns clicks and slider drags into
 * NetherBoomBoxActionPacket messages sent through ModNetwork.CHANNEL. The URL field plays one
 * typed address, while three disc buttons build a playlist from the discs the block entity holds.
 * Toggles and the slider also write straight into the local block entity before sending. m_7856_
 * must run before any key handling, because m_7933_ uses urlField and only m_7856_ creates it.
 */
package com.cylatia.screen;

import com.cylatia.block.entity.NetherBoomBoxBlockEntity;
import com.cylatia.network.ModNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Screen for the Nether boom box at pos. Volume runs from 0 to MAX_VOLUME and snaps to tenths once
 * it has been dragged.
 */
public class NetherBoomBoxScreen extends AbstractContainerScreen<NetherBoomBoxScreen.NetherMenu> {
    /**
     * Position of the block entity; every lookup and every packet uses it, and it is fixed at
     * construction.
     */
    private final BlockPos pos;
    private EditBox urlField;
    private boolean isLooping, playAll;
    /**
     * Keeps 1.0 if the block at pos is not a NetherBoomBoxBlockEntity when m_7856_ runs.
     */
    private float volume = 1.0f;
    /**
     * Set only by a press inside the slider's hit box; while it is set, drag events move the
     * volume, and the release sends the volume once.
     */
    private boolean dragging;
    private static final float MAX_VOLUME = 1.2f;

    /**
     * Menu required by the container-screen superclass: it is built with a null menu type and
     * holds three slots over player inventory indices 0 to 2, all at 0,0, which the screen's own
     * code never refers to.
     */
    public static class NetherMenu extends AbstractContainerMenu {
        public NetherMenu(int id, Inventory inv) {
            super(null, id);
            for (int i = 0; i < 3; i++) this.m_38897_(new Slot(inv, i, 0, 0));
        }
        @Override public ItemStack m_7648_(Player player, int slotIndex) { return ItemStack.f_41583_; }
        @Override public boolean m_6875_(Player player) { return true; }
    }

    public NetherBoomBoxScreen(BlockPos pos) {
        // The local player from Minecraft.m_91087_() must exist here, since its m_150109_() result
        // feeds both the new NetherMenu (id 0) and the superclass.
        super(new NetherMenu(0, Minecraft.m_91087_().f_91074_.m_150109_()), 
              Minecraft.m_91087_().f_91074_.m_150109_(), 
              Component.m_237113_("Nether Boom Box"));
        this.pos = pos;
        // A width of 195 puts centerX at f_97735_ + 97, because 195 / 2 truncates; the buttons,
        // slider and title all position from that centre.
        this.f_97726_ = 195;
        this.f_97727_ = 130;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int centerX = f_97735_ + f_97726_ / 2;
        int guiTop = f_97736_ + 8;

        // Looked up once here and captured by the toggle lambdas below, so those toggles keep
        // writing to this instance, while the disc buttons look it up again through getUrl on
        // every click.
        BlockEntity be = f_96541_.f_91073_.m_7702_(pos);
        if (be instanceof NetherBoomBoxBlockEntity nb) {
            // Only capped, not rounded: a stored 1.25 becomes 1.2, but 1.05 stays 1.05 instead of
            // snapping to a tenth.
            this.volume = Math.min(MAX_VOLUME, nb.getVolume());
            this.isLooping = nb.isLooping();
            this.playAll = nb.isPlayAll();
        }

        // Starts empty, because nothing here fills it from the block entity.
        urlField = new EditBox(f_96547_, centerX - 75, guiTop + 22, 100, 16, Component.m_237113_("URL"));
        urlField.m_94199_(512);
        m_142416_(urlField);

        // The four buttons on row guiTop+40 start 25 px apart and are 22 wide, which leaves 3 px
        // gaps.
        m_142416_(Button.m_253074_(Component.m_237113_("▶"), btn -> {
            // A field of only spaces sends nothing; a real URL goes as a one-element list starting
            // at index 0 with play-all false, whatever the All toggle shows.
            String url = urlField.m_94155_().trim();
            if (!url.isEmpty()) {
                List<String> urls = new ArrayList<>(); urls.add(url);
                ModNetwork.CHANNEL.sendToServer(new ModNetwork.NetherBoomBoxActionPacket(
                    ModNetwork.NetherBoomBoxActionPacket.Action.PLAY, pos, urls, 0, volume, false));
            }
        }).m_252794_(centerX - 75, guiTop + 40).m_253046_(22, 16).m_253136_());

        // Stop carries no URLs and zeroes for index and volume.
        m_142416_(Button.m_253074_(Component.m_237113_("■"), btn ->
            ModNetwork.CHANNEL.sendToServer(new ModNetwork.NetherBoomBoxActionPacket(
                ModNetwork.NetherBoomBoxActionPacket.Action.STOP, pos, List.of(), 0, 0.0f, false))
        ).m_252794_(centerX - 50, guiTop + 40).m_253046_(22, 16).m_253136_());

        // Each toggle's label follows its state on every click.
        m_142416_(Button.m_253074_(Component.m_237113_(this.playAll ? "§aAll" : "§7All"), btn -> {
            this.playAll = !this.playAll;
            btn.m_93666_(Component.m_237113_(this.playAll ? "§aAll" : "§7All"));
            // The local entity is updated before the packet goes out; PLAY_ALL carries the new
            // state in the final boolean argument.
            if (be instanceof NetherBoomBoxBlockEntity nb) nb.setPlayAll(this.playAll);
            ModNetwork.CHANNEL.sendToServer(new ModNetwork.NetherBoomBoxActionPacket(
                ModNetwork.NetherBoomBoxActionPacket.Action.PLAY_ALL, pos, List.of(), 0, 0.0f, this.playAll));
        }).m_252794_(centerX - 25, guiTop + 40).m_253046_(22, 16).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_(this.isLooping ? "🔁" : "→"), btn -> {
            this.isLooping = !this.isLooping;
            btn.m_93666_(Component.m_237113_(this.isLooping ? "🔁" : "→"));
            if (be instanceof NetherBoomBoxBlockEntity nb) nb.setLooping(this.isLooping);
            // LOOP carries its state in the volume argument instead, as 1.0 for on and 0.0 for
            // off, with the boolean left false.
            ModNetwork.CHANNEL.sendToServer(new ModNetwork.NetherBoomBoxActionPacket(
                ModNetwork.NetherBoomBoxActionPacket.Action.LOOP, pos, List.of(), 0, this.isLooping ? 1.0f : 0.0f, false));
        }).m_252794_(centerX, guiTop + 40).m_253046_(22, 16).m_253136_());

        for (int i = 0; i < 3; i++) {
            final int slot = i;
            // Disc buttons stack 22 px apart at y offsets 8, 30 and 52 and are labelled with
            // 1-based numbers; slot is copied into a final local so each lambda keeps its own
            // index.
            m_142416_(Button.m_253074_(Component.m_237113_("▶" + (slot + 1)), btn -> {
                // Read at click time, so the URL comes from the block entity as it is now, not as
                // it was at opening. An empty result sends nothing. With All on, every disc held goes
                // along, and play starts at this one.
                String url = getUrl(slot);
                if (!url.isEmpty()) {
                    List<String> urls = new ArrayList<>(); int start = 0;
                    for (int d = 0; d < 3; d++) {
                        String discUrl = getUrl(d);
                        // start is taken before this slot's URL is appended, and that URL was
                        // checked as non-empty, so start points at the clicked disc. Example: with
                        // All on, disc 1 empty, disc 2 'a' and disc 3 'b', clicking ▶3 gives urls
                        // [a, b] and start 1; with All off it gives [b] and start 0.
                        if (d == slot) start = urls.size();
                        if ((playAll || d == slot) && !discUrl.isEmpty()) urls.add(discUrl);
                    }
                    ModNetwork.CHANNEL.sendToServer(new ModNetwork.NetherBoomBoxActionPacket(
                        ModNetwork.NetherBoomBoxActionPacket.Action.PLAY, pos, urls, start, volume, playAll));
                }
            }).m_252794_(f_97735_ + 155, f_97736_ + 8 + i * 22).m_253046_(32, 16).m_253136_());
        }
    }

    /**
     * Looks the block entity up again on each call and returns an empty string when pos holds
     * anything else, which callers treat like an empty disc slot.
     */
    private String getUrl(int slot) {
        BlockEntity be = f_96541_.f_91073_.m_7702_(pos);
        return be instanceof NetherBoomBoxBlockEntity nb ? nb.getDiscUrl(slot) : "";
    }

    /**
     * Draws the title, then a 120 by 8 px bar 90 px below f_97736_ with its fill, a 1 px outline
     * and a percent label; the percent is volume times 100, truncated, so 1.2 reads 120%.
     */
    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        m_280273_(graphics);
        int centerX = f_97735_ + f_97726_ / 2;
        graphics.m_280137_(f_96547_, "§5♪ Nether Boom Box ♪", centerX + 10, f_97736_ - 8, 0xFFFFFF);

        int sliderX = centerX - 60, sliderY = f_97736_ + 90;
        graphics.m_280509_(sliderX, sliderY, sliderX + 120, sliderY + 8, 0xFF444444);
        // The fill is volume over MAX_VOLUME: 0.6 gives 120 * 0.5 = 60 px.
        int fillWidth = (int)(120 * (volume / MAX_VOLUME));
        graphics.m_280509_(sliderX, sliderY, sliderX + fillWidth, sliderY + 8, 0xFFAA00FF);
        graphics.m_280637_(sliderX-1, sliderY-1, 122, 10, 0xFF888888);
        graphics.m_280137_(f_96547_, "Vol: " + (int)(volume * 100) + "%", centerX, sliderY + 11, 0xAAAAAA);

        // Label placed just left of the disc button column, which starts at f_97735_ + 155.
        graphics.m_280488_(f_96547_, "Диски →", f_97735_ + 150, f_97736_ - 4, 0xAAAAAA);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int centerX = f_97735_ + f_97726_ / 2;
        int sliderX = centerX - 60, sliderY = f_97736_ + 90;
        // The hit box reaches 3 px past the bar on every side (x from sliderX-3 to sliderX+123, y
        // from sliderY-3 to sliderY+11); a hit returns before the superclass call, so nothing else
        // gets that press.
        if (mouseX >= sliderX-3 && mouseX <= sliderX+123 && mouseY >= sliderY-3 && mouseY <= sliderY+11) {
            dragging = true; updateVol(mouseX); return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // The volume is written locally and sent only once, on release; drag events change only
        // this screen's field.
        if (dragging) {
            dragging = false;
            BlockEntity be = f_96541_.f_91073_.m_7702_(pos);
            if (be instanceof NetherBoomBoxBlockEntity nb) nb.setVolume(volume);
            ModNetwork.CHANNEL.sendToServer(new ModNetwork.NetherBoomBoxActionPacket(
                ModNetwork.NetherBoomBoxActionPacket.Action.VOLUME, pos, List.of(), 0, volume, false));
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging) { updateVol(mouseX); return true; }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    private void updateVol(double mouseX) {
        // Must match the bar's x in m_7286_, so a change to one needs the same change to the
        // other.
        int sliderX = f_97735_ + f_97726_ / 2 - 60;
        // The position maps linearly to 0..MAX_VOLUME, is clamped, then rounded to a tenth. 63 px
        // right of sliderX gives 0.63, stored as 0.6; any point left of the bar gives 0.
        volume = Math.round(Math.max(0, Math.min(MAX_VOLUME, (float)(mouseX - sliderX) / 120 * MAX_VOLUME)) * 10) / 10f;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // 256 = Escape closes the screen even while the URL field is focused; any other key goes
        // to the field first and is swallowed while it is focused.
        if (keyCode == 256) { m_7379_(); return true; }
        if (urlField.m_7933_(keyCode, scanCode, modifiers) || urlField.m_93696_()) return true;
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() { return false; }
}
