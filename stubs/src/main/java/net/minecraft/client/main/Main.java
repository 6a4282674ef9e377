package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.packs.TransferableSelectionList;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

/**
 * Stand-in for the game's launcher: starts the game on a game directory, opens the resource-pack
 * screen, and reads one input event a line from standard input (see the README).
 */
public class Main {
    private static int mouseX;
    private static int mouseY;

    /**
     * Unlike the game's launcher, which parses named options such as the game directory and then
     * runs its own render loop, this stub takes the directory as its first argument and is driven
     * by one command per line on standard input.
     */
    public static void main(String[] args) throws Exception {
        Minecraft minecraft = new Minecraft(Path.of(args.length > 0 ? args[0] : ".").toAbsolutePath());
        System.out.println("start-up loading screen " + (minecraft.finishLoading() ? "drawn" : "hidden"));
        minecraft.openPackScreen();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            Screen screen = minecraft.getScreen();
            switch (words[0]) {
                case "press", "drag", "release", "click" -> {
                    int x = Integer.parseInt(words[1]);
                    int y = Integer.parseInt(words[2]);
                    MouseButtonEvent event = new MouseButtonEvent(x, y, 0);
                    if (screen != null && (words[0].equals("press") || words[0].equals("click"))) {
                        screen.mouseClicked(event, false);
                    }
                    if (screen != null && words[0].equals("drag")) {
                        screen.mouseDragged(event, x - mouseX, y - mouseY);
                    }
                    if (minecraft.getScreen() != null && (words[0].equals("release") || words[0].equals("click"))) {
                        minecraft.getScreen().mouseReleased(event);
                    }
                    mouseX = x;
                    mouseY = y;
                }
                case "key" -> {
                    int modifiers = 0;
                    for (String word : List.of(words).subList(2, words.length)) {
                        modifiers |= word.equals("shift") ? 1 : word.equals("ctrl") ? 2 : word.equals("alt") ? 4 : 0;
                    }
                    if (screen != null) {
                        screen.keyPressed(new KeyEvent(keyCode(words[1]), 0, modifiers));
                    }
                }
                case "type" -> line.trim().substring(4).trim().chars().forEach(c -> {
                    if (minecraft.getScreen() != null) {
                        minecraft.getScreen().charTyped((char) c);
                    }
                });
                case "frame" -> minecraft.render(mouseX, mouseY);
                case "shot" -> ImageIO.write(minecraft.render(mouseX, mouseY).image, "png", new File(words[1]));
                case "show" -> show(minecraft);
                case "resize" -> minecraft.resize(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                case "done" -> {
                    if (screen != null) {
                        screen.onClose();
                    }
                }
                case "open" -> minecraft.openPackScreen();
                case "quit" -> System.exit(0);
                default -> System.out.println("unknown input: " + line);
            }
        }
        System.exit(0);
    }

    /** A GLFW key code, a letter, or Escape / Backspace by name. */
    private static int keyCode(String name) {
        return switch (name.toLowerCase()) {
            case "escape" -> 256;
            case "backspace" -> 259;
            default -> name.length() == 1 ? Character.toUpperCase(name.charAt(0)) : Integer.parseInt(name);
        };
    }

    /** Draws a frame, then prints each widget, each list's rows, and the overlay. */
    private static void show(Minecraft minecraft) {
        minecraft.render(mouseX, mouseY);
        Screen screen = minecraft.getScreen();
        if (screen == null) {
            System.out.println("no screen");
        } else {
            System.out.println("screen " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\" " + screen.width + "x" + screen.height);
            if (screen instanceof ConfirmScreen confirm) {
                System.out.println("prompt \"" + confirm.getMessage() + "\"");
            }
            for (AbstractWidget widget : screen.children()) {
                String at = " at " + widget.getX() + "," + widget.getY() + " " + widget.getWidth() + "x" + widget.getHeight()
                        + (screen.getFocused() == widget ? " focused" : "");
                if (widget instanceof TransferableSelectionList list) {
                    System.out.println("list" + at + " scroll " + (int) list.scrollAmount() + "/" + list.maxScrollAmount());
                    for (TransferableSelectionList.Entry row : list.children()) {
                        List<String> texts = list.drawnTexts(row);
                        System.out.println("  " + (row == list.getSelected() ? "*" : " ") + (row == list.getFocused() ? ">" : " ")
                                + (row instanceof TransferableSelectionList.PackEntry pack ? "pack " + pack.getPackId()
                                        : row.getClass().getSimpleName() + " \"" + row.getNarration() + "\"")
                                + " " + (texts.isEmpty() ? "(placeholder)" : texts));
                    }
                } else {
                    System.out.println((widget instanceof EditBox box ? "search \"" + box.getValue() : "button \"" + widget.getMessage()) + "\"" + at
                            + (widget.active ? "" : " greyed")
                            + (widget.getTooltip() == null ? "" : " tooltip \"" + widget.getTooltip().message() + "\""));
                }
            }
        }
        if (minecraft.getOverlay() != null) {
            System.out.println("overlay loading screen " + (minecraft.overlayDraws > 0 ? "drawn" : "hidden"));
        }
    }
}
