/*
 * Writes a music URL and title onto the given disc stack. The form takes both values and fills a
 * missing title from the URL's file name. It stores them as MusicUrl and MusicTitle in this client
 * stack's tag, sends the same pair in a RecordDiscPacket, then closes. Nothing happens while the
 * trimmed URL is blank.
 */
package com.cylatia.screen;

import com.cylatia.network.ModNetwork;

import java.net.URL;
import java.net.URLDecoder;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class DiscRecordScreen extends Screen {
    
    private EditBox urlField;
    private EditBox titleField;
    private final ItemStack disc;
    
    public DiscRecordScreen(ItemStack disc) {
        super(Component.m_237113_("Запись диска"));
        this.disc = disc;
    }
    
    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        int centerX = this.f_96543_ / 2;
        int guiTop = this.f_96544_ / 2 - 50;
        
        // Поле для URL музыки
        this.urlField = new EditBox(this.f_96547_, centerX - 100, guiTop, 200, 16, 
            Component.m_237113_("URL"));
        this.urlField.m_94199_(512);
        m_142416_(this.urlField);
        
        // Поле для названия
        this.titleField = new EditBox(this.f_96547_, centerX - 100, guiTop + 25, 200, 16, 
            Component.m_237113_("Название"));
        this.titleField.m_94199_(128);
        m_142416_(this.titleField);
        
        // Кнопка записи
        m_142416_(Button.m_253074_(Component.m_237113_("💿 Записать"), btn -> {
            String url = this.urlField.m_94155_().trim();
            String title = this.titleField.m_94155_().trim();
            
            if (!url.isEmpty()) {
                if (title.isEmpty()) {
                    // For example, an empty title with .../Night_Drive.mp3 becomes "Night_Drive";
                    // unlike the boom box player, this keeps underscores.
                    title = extractTitleFromUrl(url);
                }
                
                // Записываем данные на диск
                CompoundTag tag = this.disc.m_41784_();
                tag.m_128359_("MusicUrl", url);
                tag.m_128359_("MusicTitle", title);
                this.disc.m_41751_(tag);
                
                // Меняем предмет
                ModNetwork.CHANNEL.sendToServer(new ModNetwork.RecordDiscPacket(url, title));
                
                this.m_7379_();
            }
        }).m_252794_(centerX - 50, guiTop + 55).m_253046_(100, 20).m_253136_());
    }
    
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        this.m_280273_(graphics);
        
        int centerX = this.f_96543_ / 2;
        int guiTop = this.f_96544_ / 2 - 50;
        
        graphics.m_280137_(this.f_96547_, "♪ Запись диска ♪", centerX, guiTop - 20, 0xFFD700);
        graphics.m_280488_(this.f_96547_, "URL:", centerX - 104, guiTop + 4, 0xAAAAAA);
        graphics.m_280488_(this.f_96547_, "Название:", centerX - 104, guiTop + 29, 0xAAAAAA);
        
        super.m_88315_(graphics, mouseX, mouseY, delta);
    }
    
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Key code 256 closes at once. Any other key goes first to the URL field and then to the
        // title field. It is consumed while either field reports m_93696_ true, even when that
        // field did not handle it, so the base screen never sees it.
        if (keyCode == 256) {
            this.m_7379_();
            return true;
        }
        if (this.urlField.m_7933_(keyCode, scanCode, modifiers) || this.urlField.m_93696_()) return true;
        if (this.titleField.m_7933_(keyCode, scanCode, modifiers) || this.titleField.m_93696_()) return true;
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
    
    @Override
    public boolean m_7043_() { return false; }
    
    /**
     * Returns the last path segment with its extension removed, unless the dot comes first, and
     * percent-decoded; a malformed URL or a decode failure returns the fallback title.
     */
    private String extractTitleFromUrl(String url) {
        try {
            String path = new URL(url).getPath();
            String fileName = path.substring(path.lastIndexOf('/') + 1);
            int dotIndex = fileName.lastIndexOf('.');
            if (dotIndex > 0) fileName = fileName.substring(0, dotIndex);
            return URLDecoder.decode(fileName, "UTF-8");
        } catch (Exception e) {
            return "Неизвестный трек";
        }
    }
}
