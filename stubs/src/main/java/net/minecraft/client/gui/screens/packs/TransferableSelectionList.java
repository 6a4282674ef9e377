package net.minecraft.client.gui.screens.packs;

import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Stand-in for one of the pack screen's two lists: a header row, then a row per pack. */
public class TransferableSelectionList extends ObjectSelectionList<TransferableSelectionList.Entry> {
    private final PackSelectionScreen screen;
    private final Component title;

    public TransferableSelectionList(Minecraft minecraft, PackSelectionScreen screen, int width, int height, Component title) {
        super(minecraft, width, height, 0, 36);
        this.screen = screen;
        this.title = title;
    }

    public void updateList(Stream<PackSelectionModel.Entry> entries, PackSelectionModel.EntryBase transferredEntry) {
        clearEntries();
        addEntry(new HeaderEntry(this, minecraft.font, Component.empty().append(title).withStyle(ChatFormatting.UNDERLINE, ChatFormatting.BOLD)), 13);
        setSelected(null);
        entries.forEach(entry -> {
            PackEntry row = new PackEntry(this, minecraft, this, entry);
            addEntry(row);
            if (transferredEntry != null && transferredEntry.getId().equals(entry.getId())) {
                screen.setFocused(this);
                setFocused(row);
            }
        });
        refreshScrollAmount();
    }

    /** The header row is never drawn as selected. */
    @Override
    protected void extractItem(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, Entry entry) {
        if (entry instanceof HeaderEntry) {
            entry.extractContent(graphics, mouseX, mouseY, false, partialTick);
        } else {
            super.extractItem(graphics, mouseX, mouseY, partialTick, entry);
        }
    }

    public abstract class Entry extends ObjectSelectionList.Entry<Entry> {
    }

    public static class HeaderEntry extends Entry {
        private final Font font;
        private final Component text;

        public HeaderEntry(TransferableSelectionList list, Font font, Component text) {
            list.super();
            this.font = font;
            this.text = text;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            graphics.text(font, text, getContentX() + (getContentRight() - getContentX() - font.width(text)) / 2, getContentY(), 0xFFFFFFFF, true);
        }

        @Override
        public Component getNarration() {
            return text;
        }
    }

    /** A pack's row: a click in its 32 px icon area selects or unselects the pack. */
    public static class PackEntry extends Entry {
        private final Minecraft minecraft;
        private final TransferableSelectionList parent;
        private final PackSelectionModel.Entry pack;

        public PackEntry(TransferableSelectionList list, Minecraft minecraft, TransferableSelectionList parent, PackSelectionModel.Entry pack) {
            list.super();
            this.minecraft = minecraft;
            this.parent = parent;
            this.pack = pack;
        }

        public String getPackId() {
            return pack.getId();
        }

        @Override
        public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int x = getContentX();
            int y = getContentY();
            if (!pack.getCompatibility().isCompatible()) {
                graphics.fill(x - 1, y - 1, getContentRight() + 1, getContentBottom() + 1, 0xFF770000);
            }
            // The game draws the pack's icon texture in this square; this stub fills it with one
            // flat colour.
            graphics.fill(x, y, x + 32, y + 32, 0xFF5A7A3A);
            graphics.text(minecraft.font, pack.getTitle(), x + 36, y + 1, 0xFFFFFFFF, true);
            graphics.text(minecraft.font, pack.getDescription(), x + 36, y + 12, 0xFF808080, true);
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            // In the game, parts of the icon area of a selected pack also move it up or down; here
            // any click left of the icon's right edge can only select or unselect.
            if (event.x() < getContentX() + 32) {
                if (pack.canSelect()) {
                    handlePackSelection();
                } else if (pack.canUnselect()) {
                    pack.unselect();
                }
            }
            return true;
        }

        /** An incompatible pack is selected only once the player confirms. */
        private void handlePackSelection() {
            if (pack.getCompatibility().isCompatible()) {
                pack.select();
                return;
            }
            minecraft.setScreen(new ConfirmScreen(confirmed -> {
                minecraft.setScreen(parent.screen);
                if (confirmed) {
                    pack.select();
                }
            }, Component.literal("Incompatible Pack"), Component.literal("This pack was made for another version. Use it anyway?")));
        }

        @Override
        public Component getNarration() {
            return pack.getTitle();
        }
    }
}
