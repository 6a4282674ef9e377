package com.alex.packscreenplus.client;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.packs.TransferableSelectionList;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

/** Starts the game stand-in with the mod on a fresh game directory and plays mouse and keys on it. */
final class Game {
    final Minecraft minecraft;
    final boolean loadingScreenDrawn;

    /** Each pack is a path under resourcepacks: "x.zip" or "x/" (a directory pack), ":12" for another pack format. */
    Game(Path dir, String... packs) throws Exception {
        for (String pack : packs) {
            String[] parts = pack.split(":");
            String meta = "{\"pack\":{\"pack_format\":" + (parts.length > 1 ? parts[1] : "64") + ",\"description\":\"d\"}}";
            Path path = dir.resolve("resourcepacks").resolve(parts[0]);
            Files.createDirectories(path.getParent());
            if (parts[0].endsWith("/")) {
                Files.createDirectories(path);
                Files.writeString(path.resolve("pack.mcmeta"), meta);
            } else if (parts[0].endsWith(".zip")) {
                try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(path))) {
                    zip.putNextEntry(new ZipEntry("pack.mcmeta"));
                    zip.write(meta.getBytes());
                }
            } else {
                Files.createDirectories(path);
            }
        }
        // The last game's screen is closed, as a player leaving it would.
        if (Minecraft.getInstance() != null && Minecraft.getInstance().getScreen() != null) {
            Minecraft.getInstance().getScreen().onClose();
        }
        // Each game starts from the config on its own disk, as a new game would.
        var loaded = RpsConfig.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.set(null, null);
        PackFolders.setAllExpanded(false);
        minecraft = new Minecraft(dir);
        loadingScreenDrawn = minecraft.finishLoading();
        minecraft.openPackScreen();
    }

    TransferableSelectionList list(int index) {
        return minecraft.getScreen().children().stream().filter(TransferableSelectionList.class::isInstance)
                .map(TransferableSelectionList.class::cast).toList().get(index);
    }

    TransferableSelectionList available() {
        return list(0);
    }

    TransferableSelectionList selected() {
        return list(1);
    }

    /** A list's rows: a pack's id, or else the row's narration. */
    static List<String> rows(TransferableSelectionList list) {
        return list.children().stream().skip(1).map(Game::name).toList();
    }

    private static String name(TransferableSelectionList.Entry row) {
        return row instanceof TransferableSelectionList.PackEntry pack ? pack.getPackId() : row.getNarration().getString();
    }

    TransferableSelectionList.Entry row(String name) {
        for (int i = 0; i < 2; i++) {
            for (TransferableSelectionList.Entry row : list(i).children()) {
                if (name.equals(name(row))) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row " + name);
    }

    Button button(String label) {
        for (AbstractWidget widget : minecraft.getScreen().children()) {
            if (widget instanceof Button button && button.getMessage().getString().startsWith(label)) {
                return button;
            }
        }
        return null;
    }

    void click(AbstractWidget widget) {
        click(widget.getX() + 2, widget.getY() + 2);
    }

    /** A click on a row's icon area (select or unselect), or else away from it. */
    void click(String row, boolean icon) {
        TransferableSelectionList.Entry entry = row(row);
        click(entry.getContentX() + (icon ? 8 : 100), entry.getY() + 8);
    }

    void click(double x, double y) {
        minecraft.getScreen().mouseClicked(new MouseButtonEvent(x, y, 0), false);
        minecraft.getScreen().mouseReleased(new MouseButtonEvent(x, y, 0));
    }

    /** Presses on a row away from its icon, as the start of a drag. */
    void press(String row) {
        TransferableSelectionList.Entry entry = row(row);
        minecraft.getScreen().mouseClicked(new MouseButtonEvent(entry.getContentX() + 100, entry.getY() + 8, 0), false);
    }

    void dragTo(double x, double y) {
        minecraft.getScreen().mouseDragged(new MouseButtonEvent(x, y, 0), 0, 0);
    }

    void release() {
        minecraft.getScreen().mouseReleased(new MouseButtonEvent(0, 0, 0));
    }

    boolean key(int key, int modifiers) {
        return minecraft.getScreen().keyPressed(new KeyEvent(key, 0, modifiers));
    }
}
