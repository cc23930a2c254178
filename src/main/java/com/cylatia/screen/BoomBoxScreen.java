/*
 * Edits one boom box at a fixed position: it reads the URL, volume and loop state from the
 * client's block entity there and sends each user action to the server as a BoomBoxActionPacket.
 * Play and stop act only through packets, while loop toggles and volume changes are also written
 * straight into the local block entity. Volume is a hand-drawn slider snapped to steps of 0.05 and
 * is sent once when a drag ends.
 */
package com.cylatia.screen;

import com.cylatia.block.entity.BoomBoxBlockEntity;
import com.cylatia.network.ModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BoomBoxScreen extends Screen {
    private EditBox urlField;
    private Button loopButton;
    private boolean isLooping;
    private float volume;
    private final BlockPos pos;
    private boolean draggingSlider = false;

    public BoomBoxScreen(BlockPos pos, String savedUrl, float savedVolume, boolean savedLooping) {
        super(Component.m_237113_("Boom Box"));
        this.pos = pos;
        this.isLooping = savedLooping;
        // Snaps to the nearest 0.05, e.g. 0.53 gives round(10.6) = 11, so 0.55.
        this.volume = Math.round(savedVolume * 20) / 20.0f;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int centerX = this.f_96543_ / 2;
        int guiTop = this.f_96544_ / 2 - 35;

        // Values from the block entity at pos override the constructor's; without one the URL
        // field starts empty and the constructor's loop and volume values stay.
        String savedUrl = "";
        if (this.f_96541_ != null && this.f_96541_.f_91073_ != null) {
            BlockEntity be = this.f_96541_.f_91073_.m_7702_(this.pos);
            if (be instanceof BoomBoxBlockEntity boomBox) {
                this.isLooping = boomBox.isLooping();
                this.volume = Math.round(boomBox.getVolume() * 20) / 20.0f;
                savedUrl = boomBox.getUrl();
            }
        }

        this.urlField = new EditBox(this.f_96547_, centerX - 75, guiTop, 150, 16, Component.m_237113_("URL"));
        this.urlField.m_94199_(512);
        this.urlField.m_94144_(savedUrl);
        m_142416_(this.urlField);

        m_142416_(Button.m_253074_(Component.m_237113_("▶"), btn -> {
            String url = this.urlField.m_94155_().trim();
            // A blank URL sends nothing; otherwise the trimmed URL is sent together with the
            // current slider volume.
            if (!url.isEmpty()) {
                ModNetwork.CHANNEL.sendToServer(new ModNetwork.BoomBoxActionPacket(
                        ModNetwork.BoomBoxActionPacket.Action.PLAY,
                        this.pos, url, this.volume, false));
            }
        }).m_252794_(centerX - 56, guiTop + 20).m_253046_(36, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("■"),
                btn -> ModNetwork.CHANNEL.sendToServer(new ModNetwork.BoomBoxActionPacket(
                        ModNetwork.BoomBoxActionPacket.Action.STOP,
                        this.pos, "", 0, false)))
                .m_252794_(centerX - 14, guiTop + 20).m_253046_(36, 20).m_253136_());

        this.loopButton = Button.m_253074_(Component.m_237113_(isLooping ? "🔁" : "→"), btn -> {
            isLooping = !isLooping;
            loopButton.m_93666_(Component.m_237113_(isLooping ? "🔁" : "→"));

            // The local block entity is updated at once; the LOOP packet carries the flag in its
            // volume slot, 1 for on and 0 for off.
            BlockEntity be = Minecraft.m_91087_().f_91073_.m_7702_(this.pos);
            if (be instanceof BoomBoxBlockEntity boomBox) {
                boomBox.setLooping(isLooping);
            }

            ModNetwork.CHANNEL.sendToServer(new ModNetwork.BoomBoxActionPacket(
                    ModNetwork.BoomBoxActionPacket.Action.LOOP,
                    this.pos, "", isLooping ? 1.0f : 0.0f, false));

        }).m_252794_(centerX + 28, guiTop + 20).m_253046_(36, 20).m_253136_();

        m_142416_(loopButton);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        this.m_280273_(graphics);
        int centerX = this.f_96543_ / 2;
        int guiTop = this.f_96544_ / 2 - 35;

        graphics.m_280137_(this.f_96547_, "♪ Boom Box ♪", centerX, guiTop - 12, 0xFFD700);

        // This slider geometry is repeated in the click and drag handlers, and all copies must
        // match or clicks will miss the drawn bar.
        int sliderX = centerX - 60;
        int sliderY = guiTop + 50;
        int sliderWidth = 120;
        int sliderHeight = 10;

        graphics.m_280509_(sliderX, sliderY, sliderX + sliderWidth, sliderY + sliderHeight, 0xFF444444);
        // The fill grows in proportion to volume, e.g. 0.5 fills 60 of the 120 pixels.
        int fillWidth = (int) (sliderWidth * volume);
        graphics.m_280509_(sliderX, sliderY, sliderX + fillWidth, sliderY + sliderHeight, 0xFF00DD00);
        graphics.m_280637_(sliderX - 1, sliderY - 1, sliderWidth + 2, sliderHeight + 2, 0xFF888888);

        String volText = "Vol: " + (int) (volume * 100) + "%";
        graphics.m_280137_(this.f_96547_, volText, centerX, sliderY + 14, 0xAAAAAA);

        super.m_88315_(graphics, mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int centerX = this.f_96543_ / 2;
        int guiTop = this.f_96544_ / 2 - 35;
        int sliderX = centerX - 60;
        int sliderY = guiTop + 50;
        int sliderWidth = 120;

        // The hit area extends 3 pixels beyond the bar on every side (sliderY + 13 is the 10-pixel
        // height plus 3); a hit starts a drag and consumes the click.
        if (mouseX >= sliderX - 3 && mouseX <= sliderX + sliderWidth + 3 &&
                mouseY >= sliderY - 3 && mouseY <= sliderY + 13) {
            draggingSlider = true;
            updateVolumeFromMouse(mouseX);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // The block entity and the server receive the volume only here, once per drag, not on
        // every mouse move.
        if (draggingSlider) {
            draggingSlider = false;
            saveVolumeToBlockEntity();
            ModNetwork.CHANNEL.sendToServer(new ModNetwork.BoomBoxActionPacket(
                    ModNetwork.BoomBoxActionPacket.Action.VOLUME,
                    this.pos, "", this.volume, false));
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingSlider) {
            updateVolumeFromMouse(mouseX);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    private void updateVolumeFromMouse(double mouseX) {
        int centerX = this.f_96543_ / 2;
        int guiTop = this.f_96544_ / 2 - 35;
        int sliderX = centerX - 60;
        int sliderWidth = 120;
        // Maps the mouse position along the bar to 0..1 and snaps it, e.g. 30 pixels in gives
        // 0.25; positions past either end clamp to 0 or 1.
        float newVol = (float) (mouseX - sliderX) / sliderWidth;
        newVol = Math.max(0.0f, Math.min(1.0f, newVol));

        this.volume = Math.round(newVol * 20) / 20.0f;
    }

    /**
     * Changes only the client copy; the server gets the value from the VOLUME packet sent right
     * after.
     */
    private void saveVolumeToBlockEntity() {
        if (this.f_96541_ != null && this.f_96541_.f_91073_ != null) {
            BlockEntity be = this.f_96541_.f_91073_.m_7702_(this.pos);
            if (be instanceof BoomBoxBlockEntity boomBox) {
                boomBox.setVolume(this.volume);
            }
        }
    }

    /**
     * Key code 256 closes the screen whatever holds focus.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // E closes the screen only while the URL field is not being typed in
        if (keyCode == 256 || (keyCode == 69 && !this.urlField.m_93696_())) {
            this.m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

}
