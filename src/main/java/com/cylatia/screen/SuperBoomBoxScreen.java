/*
 * Client screen for a super boom box at a given block position, laid out around the window centre.
 * It takes volume and loop state at construction; m_7856_ then replaces them with the block
 * entity's current values when one is found, and fills the URL field. The play, stop and loop
 * buttons and the volume slider each send a BoomBoxActionPacket through ModNetwork.CHANNEL, always
 * with true as the last argument. Loop and volume changes are also written into the local block
 * entity.
 */
package com.cylatia.screen;

import com.cylatia.block.entity.SuperBoomBoxBlockEntity;
import com.cylatia.network.ModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;

public class SuperBoomBoxScreen extends Screen {
    private EditBox urlField;
    private Button loopButton;
    private boolean isLooping;
    /**
     * Rounded to tenths and capped at MAX_VOLUME everywhere it is set.
     */
    private float volume;
    private final BlockPos pos;
    private boolean draggingSlider = false;
    private static final float MAX_VOLUME = 1.2f;

    public SuperBoomBoxScreen(BlockPos pos, String savedUrl, float savedVolume, boolean savedLooping) {
        super(Component.m_237113_("Super Boom Box"));
        this.pos = pos;
        this.isLooping = savedLooping;
        // Example: a saved 0.87 becomes round(8.7) / 10 = 0.9, and 1.5 is capped to 1.2.
        this.volume = Math.min(MAX_VOLUME, Math.round(savedVolume * 10f) / 10f);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int centerX = this.f_96543_ / 2;
        // guiTop sits 35 px above the vertical centre, and the field, the buttons at +20 and the
        // slider at +50 hang from it; m_88315_, m_6375_ and updateVolumeFromMouse repeat the same
        // arithmetic, so a layout change must touch all of them.
        int guiTop = this.f_96544_ / 2 - 35;

        // Загружаем актуальные данные прямо при открытии
        String savedUrl = "";
        // Without a level or a matching entity, the constructor's volume and loop state stand and
        // the field starts empty.
        if (this.f_96541_ != null && this.f_96541_.f_91073_ != null) {
            BlockEntity be = this.f_96541_.f_91073_.m_7702_(pos);
            if (be instanceof SuperBoomBoxBlockEntity superBoomBox) {
                this.isLooping = superBoomBox.isLooping();
                this.volume = Math.min(MAX_VOLUME, Math.round(superBoomBox.getVolume() * 10f) / 10f);
                savedUrl = superBoomBox.getUrl();
            }
        }

        urlField = new EditBox(this.f_96547_, centerX - 75, guiTop, 150, 16, Component.m_237113_("URL"));
        urlField.m_94199_(512);
        urlField.m_94144_(savedUrl);
        m_142416_(urlField);

        m_142416_(Button.m_253074_(Component.m_237113_("▶"), btn -> {
            String url = urlField.m_94155_().trim();
            if (!url.isEmpty()) {
                // Sends the trimmed URL with the current volume; blank input sends nothing.
                ModNetwork.CHANNEL.sendToServer(new ModNetwork.BoomBoxActionPacket(
                        ModNetwork.BoomBoxActionPacket.Action.PLAY, pos, url, volume, true));
            }
        }).m_252794_(centerX - 56, guiTop + 20).m_253046_(36, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("■"), btn -> {
            // Stop sends an empty URL and zero volume.
            ModNetwork.CHANNEL.sendToServer(new ModNetwork.BoomBoxActionPacket(
                    ModNetwork.BoomBoxActionPacket.Action.STOP, pos, "", 0f, true));
        }).m_252794_(centerX - 14, guiTop + 20).m_253046_(36, 20).m_253136_());

        // Kept in a field so the click handler can relabel it; the handler reaches the entity
        // through Minecraft.m_91087_() rather than f_96541_, and LOOP encodes the new state as
        // volume 1 or 0.
        loopButton = Button.m_253074_(
                Component.m_237113_(isLooping ? "🔁" : "→"),
                btn -> {
                    isLooping = !isLooping;
                    loopButton.m_93666_(Component.m_237113_(isLooping ? "🔁" : "→"));
                    BlockEntity be = Minecraft.m_91087_().f_91073_.m_7702_(pos);
                    if (be instanceof SuperBoomBoxBlockEntity superBoomBox) {
                        superBoomBox.setLooping(isLooping);
                    }
                    ModNetwork.CHANNEL.sendToServer(new ModNetwork.BoomBoxActionPacket(
                            ModNetwork.BoomBoxActionPacket.Action.LOOP, pos, "", isLooping ? 1f : 0f, true));
                }
        ).m_252794_(centerX + 28, guiTop + 20).m_253046_(36, 20).m_253136_();
        m_142416_(loopButton);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        this.m_280273_(graphics);

        int centerX = this.f_96543_ / 2;
        int guiTop = this.f_96544_ / 2 - 35;

        graphics.m_280137_(this.f_96547_, "♪ Super Boom Box ♪", centerX, guiTop - 12, 0xFFFF00);

        int sliderX = centerX - 60;
        int sliderY = guiTop + 50;
        int sliderWidth = 120;
        int sliderHeight = 10;

        graphics.m_280509_(sliderX, sliderY, sliderX + sliderWidth, sliderY + sliderHeight, 0xFF444444);

        // Example: volume 0.3 fills (int)(120 * 0.25) = 30 px of the 120 px bar.
        int fillWidth = (int)(sliderWidth * (volume / MAX_VOLUME));
        graphics.m_280509_(sliderX, sliderY, sliderX + fillWidth, sliderY + sliderHeight, 0xFF00DD00);

        graphics.m_280637_(sliderX - 1, sliderY - 1, sliderWidth + 2, sliderHeight + 2, 0xFF888888);

        String volText = "Vol: " + (int)(volume * 100) + "%";
        graphics.m_280137_(this.f_96547_, volText, centerX, sliderY + 14, 0xAAAAAA);

        // The inherited render runs last, so anything it draws lands on top of the bar and title.
        super.m_88315_(graphics, mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int centerX = this.f_96543_ / 2;
        int guiTop = this.f_96544_ / 2 - 35;
        int sliderX = centerX - 60;
        int sliderY = guiTop + 50;
        int sliderWidth = 120;

        // The hit box extends 3 px past the 120 by 10 bar on each side; a press there starts a
        // drag and is consumed.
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
        // The volume is stored locally and sent once, on release; drag events change only this
        // screen's field.
        if (draggingSlider) {
            draggingSlider = false;
            saveVolumeToBlockEntity();
            ModNetwork.CHANNEL.sendToServer(new ModNetwork.BoomBoxActionPacket(
                    ModNetwork.BoomBoxActionPacket.Action.VOLUME, pos, "", volume, true));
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

        // Example: a mouseX 100 px right of sliderX gives 100 / 120 * 1.2 = 1.0; 130 px gives 1.3,
        // capped to 1.2; any point left of the bar gives 0.
        float newVol = (float) (mouseX - sliderX) / sliderWidth * MAX_VOLUME;
        newVol = Math.max(0, Math.min(MAX_VOLUME, newVol));
        volume = Math.round(newVol * 10f) / 10f;
    }

    /**
     * Writes only to the block entity found in the client's level, and does nothing when there is
     * no level or no matching entity.
     */
    private void saveVolumeToBlockEntity() {
        if (this.f_96541_ != null && this.f_96541_.f_91073_ != null) {
            BlockEntity be = this.f_96541_.f_91073_.m_7702_(pos);
            if (be instanceof SuperBoomBoxBlockEntity superBoomBox) {
                superBoomBox.setVolume(volume);
            }
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // 256 = Escape, 69 = E (only closes when the URL field is not being edited)
        if (keyCode == 256 || (keyCode == 69 && !urlField.m_93696_())) {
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
