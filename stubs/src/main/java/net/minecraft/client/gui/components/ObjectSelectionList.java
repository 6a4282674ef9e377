package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for the game's scrolling list: rows of their own heights, a scroll offset clamped to
 * the content, a selected and a focused row, and drawing clipped to the list.
 */
public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    protected final Minecraft minecraft;
    private final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private E selected;
    private E focused;
    private double scroll;

    protected ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    public List<E> children() {
        return children;
    }

    protected void clearEntries() {
        children.clear();
        selected = null;
        focused = null;
    }

    protected int addEntry(E entry) {
        return addEntry(entry, itemHeight);
    }

    protected int addEntry(E entry, int height) {
        entry.height = height;
        children.add(entry);
        layOut();
        return children.size() - 1;
    }

    public E getSelected() {
        return selected;
    }

    public void setSelected(E entry) {
        selected = entry;
    }

    public E getFocused() {
        return focused;
    }

    /** Focusing a row selects it, as in the game. */
    public void setFocused(GuiEventListener child) {
        focused = children.contains(child) ? (E) child : null;
        if (focused != null) {
            selected = focused;
        }
    }

    public double scrollAmount() {
        return scroll;
    }

    public int maxScrollAmount() {
        int content = 4;
        for (E entry : children) {
            content += entry.height;
        }
        return Math.max(0, content - height);
    }

    public void setScrollAmount(double amount) {
        scroll = amount;
        layOut();
    }

    protected void refreshScrollAmount() {
        setScrollAmount(scroll);
    }

    /**
     * The game's list centres its rows, 220 px wide by default; this stub puts them 2 px from its
     * left edge, at the list's width less 10.
     */
    public int getRowLeft() {
        return x + 2;
    }

    public int getRowWidth() {
        return width - 10;
    }

    /** Clamps the scroll offset to the content, then places every row from the top, less that offset. */
    private void layOut() {
        scroll = Math.max(0, Math.min(scroll, maxScrollAmount()));
        int top = y + 2 - (int) scroll;
        for (E entry : children) {
            entry.x = getRowLeft();
            entry.y = top;
            entry.width = getRowWidth();
            top += entry.height;
        }
    }

    public E getEntryAtPosition(double mouseX, double mouseY) {
        layOut();
        if (!isMouseOver(mouseX, mouseY) || mouseX >= getRowLeft() + getRowWidth()) {
            return null;
        }
        for (E entry : children) {
            if (entry.isMouseOver(mouseX, mouseY)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The game's list also reacts to clicks on its scrollbar and checks which mouse button was
     * pressed; this one only looks for a row.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        E entry = getEntryAtPosition(event.x(), event.y());
        if (entry != null && entry.mouseClicked(event, doubleClick)) {
            setFocused(entry);
        }
        return entry != null;
    }

    /**
     * Drags and releases are ignored here, so the scrollbar cannot be dragged as it can in the
     * game.
     */
    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        return false;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        layOut();
        graphics.fill(x, y, x + width, y + height, 0xFF101010);
        graphics.enableScissor(x, y, x + width, y + height);
        for (E entry : children) {
            if (entry.y + entry.height > y && entry.y < y + height) {
                extractItem(graphics, mouseX, mouseY, partialTick, entry);
            }
        }
        graphics.disableScissor();
        if (maxScrollAmount() > 0) {
            int bar = height * height / (height + maxScrollAmount());
            int top = y + (int) (scroll * (height - bar) / maxScrollAmount());
            graphics.fill(x + width - 6, top, x + width, top + bar, 0xFF808080);
        }
    }

    protected void extractItem(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, E entry) {
        if (entry == selected) {
            graphics.fill(entry.x, entry.y, entry.x + entry.width, entry.y + entry.height, 0xFFFFFFFF);
            graphics.fill(entry.x + 1, entry.y + 1, entry.x + entry.width - 1, entry.y + entry.height - 1, 0xFF000000);
        }
        entry.extractContent(graphics, mouseX, mouseY, entry.isMouseOver(mouseX, mouseY), partialTick);
    }

    /** The texts a row draws through {@link #extractItem}, each with its x from the row's left. */
    public List<String> drawnTexts(E entry) {
        GuiGraphicsExtractor scratch = new GuiGraphicsExtractor(1, 1);
        layOut();
        scratch.originX = entry.x;
        extractItem(scratch, -1, -1, 0, entry);
        return scratch.texts;
    }

    /** A row: its place and size, content inset 2 px, and what it draws. */
    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        int x;
        int y;
        int width;
        int height;

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick);

        public abstract Component getNarration();

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getContentX() {
            return x + 2;
        }

        public int getContentY() {
            return y + 2;
        }

        public int getContentRight() {
            return x + width - 2;
        }

        public int getContentBottom() {
            return y + height - 2;
        }

        public int getContentYMiddle() {
            return (getContentY() + getContentBottom()) / 2;
        }

        @Override
        public boolean isMouseOver(double mouseX, double mouseY) {
            return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        }
    }
}
