package com.alex.packscreenplus.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.packs.TransferableSelectionList;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Folder header row inside a pack list. A pure display-and-toggle row.
 */
public class FolderEntry extends TransferableSelectionList.Entry {
    /**
     * Row height in pixels for a folder header.
     */
    public static final int HEIGHT = 16;

    private static final int INDENT_PER_DEPTH = 10;
    private static final int TWISTY_SIZE = 7;
    private static final int FOLDER_WIDTH = 9;
    private static final int FOLDER_HEIGHT = 7;

    private static final int TEXT_COLOR = 0xFFE0E0E0;          // ARGB
    private static final int FOLDER_COLOR = 0xFFD8B357;        // tan folder body
    private static final int FOLDER_TAB_COLOR = 0xFFF0CE7A;    // lighter tab (the "flap")
    private static final int TWISTY_COLOR = 0xffbfbfbf;        // expand/collapse chevron
    private static final int NESTING_COLOR = 0xff6e6e6e;       // one chevron per nesting level

    // Nesting chevrons: a small, open ">" per ancestor level, so a row's depth is legible at a
    // glance. The expand/collapse *triangle* stays with the folder glyph itself.
    private static final int CHEVRON_WIDTH = 3;
    private static final int CHEVRON_HEIGHT = 5;

    /**
     * Used only on click, to rebuild both lists once the expanded set has changed.
     */
    private final RpsDragHost host;
    private final Font font;
    private final String path;
    private final int depth;
    private final int packCount;

    public FolderEntry(
        TransferableSelectionList list,
        RpsDragHost host,
        Font font,
        String path,
        int packCount
    ) {
        list.super();
        this.host = host;
        this.font = font;
        this.path = path;
        // A top-level folder is drawn at depth 0: "A" gives 0 and "A/B" gives 1, so only nested
        // folders are indented.
        this.depth = PackFolders.depthOf(path) - 1;
        this.packCount = packCount;
    }

    @Override
    public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
        // Each level shifts the row 10 px, e.g. depth 2 starts 20 px right of the content edge.
        int x = this.getContentX() + this.depth * INDENT_PER_DEPTH;
        int center = this.getContentYMiddle();
        boolean expanded = PackFolders.isExpanded(this.path);

        // Fills 1 px past the content bounds with translucent white.
        if (hovered) {
            graphics.fill(
                this.getContentX() - 1, this.getContentY() - 1,
                this.getContentRight() + 1, this.getContentBottom() + 1,
                0x25FFFFFF
            );
        }

        // A ">" per ancestor level, stepping to this row's own indent -- so the column of ">"s
        // reads as the folder's address (depth 2 = ">>", depth 0 = nothing at all).
        for (int level = 0; level < this.depth; level++) {
            // Level n's chevron sits 2 px into the indent that level n occupies, so the chevrons
            // end just before this row's twisty.
            int chevronX = this.getContentX() + level * INDENT_PER_DEPTH + 2;
            extractChevron(graphics, chevronX, center - 2, NESTING_COLOR);
        }

        // Subtracting half of 7 (3) centres the 7-px triangle on the row's middle.
        extractTwisty(graphics, x, center - TWISTY_SIZE / 2, expanded);
        // A 3-px gap after the 7-px twisty, so the folder starts 10 px after x and the text 13 px
        // after that.
        int folderX = x + TWISTY_SIZE + 3;
        extractFolderGlyph(graphics, folderX, center - FOLDER_HEIGHT / 2, expanded);

        int textX = folderX + FOLDER_WIDTH + 4;
        graphics.text(this.font, Component.literal(PackFolders.nameOf(this.path)), textX, center - 4, TEXT_COLOR, true);

        // Right-aligned second "column": how many packs this folder holds.
        Component count = Component.literal(String.valueOf(this.packCount));
        // The count's right edge sits 2 px inside the content, whatever its digit width.
        int countX = this.getContentRight() - this.font.width(count) - 2;
        graphics.text(this.font, count, countX, center - 4, 0xff909090, true);
    }

    /** Draws a single open ">" whose hypotenuse points right -- one stroke per nesting level. */
    private static void extractChevron(GuiGraphicsExtractor graphics, int left, int top, int color) {
        for (int i = 0; i < CHEVRON_WIDTH; i++) {
            graphics.fill(left + i, top + i, left + i + 1, top + i + 1, color);
            graphics.fill(left + i, top + CHEVRON_HEIGHT - 1 - i, left + i + 1, top + CHEVRON_HEIGHT - i, color);
        }
    }

    private void extractTwisty(GuiGraphicsExtractor graphics, int left, int top, boolean expanded) {
        // Right-pointing triangle when collapsed, down-pointing when expanded.
        // Four rows or columns of lengths 7, 5, 3 and 1 px. Horizontal rows make a down-pointing
        // triangle; vertical columns make a right-pointing one.
        for (int i = 0; i < 4; i++) {
            if (expanded) {
                graphics.fill(left + i, top + i, left + TWISTY_SIZE - i, top + i + 1, TWISTY_COLOR);
            } else {
                graphics.fill(left + i, top + i, left + i + 1, top + TWISTY_SIZE - i, TWISTY_COLOR);
            }
        }
    }

    private void extractFolderGlyph(GuiGraphicsExtractor graphics, int left, int top, boolean open) {
        // A file-explorer-style folder: a raised tab over a full-height body. The body is a single
        // flat colour, a shade lighter when open.
        graphics.fill(left, top, left + 4, top + 1, FOLDER_TAB_COLOR);
        // An open folder is painted in the tab colour, so the tab and body merge into one lighter
        // shape.
        graphics.fill(left, top + 1, left + FOLDER_WIDTH, top + FOLDER_HEIGHT, open ? FOLDER_TAB_COLOR : FOLDER_COLOR);
    }

    // ----- mouse interaction: a single click toggles expand/collapse -----

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Any button toggles, and the click is always consumed. The refresh must follow the
        // toggle, since child rows appear or vanish only when the lists are rebuilt.
        PackFolders.toggle(this.path);
        this.host.rps$refreshLists();
        return true;
    }

    @Override
    public Component getNarration() {
        String name = PackFolders.nameOf(this.path);
        return PackFolders.isExpanded(this.path)
            ? Component.translatableWithFallback("rps.folder.narration.expanded", "Folder %s, expanded", name)
            : Component.translatableWithFallback("rps.folder.narration.collapsed", "Folder %s, collapsed", name);
    }

    /** Folders carry no pack; this lets shared list code treat all entries uniformly. */
    public String getPackId() {
        // Always empty, since a folder row never holds a pack.
        return "";
    }
}
