package net.minecraft.client;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;

/**
 * Stand-in for the game client: the font, the current screen and overlay, the GUI size and the
 * game directory. Start-up calls the mods' entry points, then loads the selected packs under a
 * {@link LoadingOverlay}.
 */
public class Minecraft {
    private static Minecraft instance;
    public final Font font = new Font();
    public final Path gameDirectory;
    public final PackRepository packRepository;
    public int width = 480;
    public int height = 270;
    /** What the overlay drew in the last frame. */
    public int overlayDraws;
    private Screen screen;
    private LoadingOverlay overlay;

    public Minecraft(Path gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory;
        FabricLoader.getInstance().start(gameDirectory);
        packRepository = new PackRepository(gameDirectory.resolve("resourcepacks"));
        packRepository.reload();
        reloadResourcePacks();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Screen getScreen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, width, height);
        }
    }

    public LoadingOverlay getOverlay() {
        return overlay;
    }

    public void setOverlay(LoadingOverlay overlay) {
        this.overlay = overlay;
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        if (screen != null) {
            screen.resize(width, height);
        }
    }

    /** Reads every selected pack's metadata again, in the background, under the loading overlay. */
    public void reloadResourcePacks() {
        overlay = new LoadingOverlay(this, CompletableFuture.runAsync(() -> {
            for (Pack pack : packRepository.getSelectedPacks()) {
                if (pack.getPath() != null) {
                    try {
                        PackRepository.readMeta(pack.getPath());
                    } catch (java.io.IOException e) {
                        throw new java.io.UncheckedIOException(e);
                    }
                }
            }
        }));
    }

    public void openPackScreen() {
        setScreen(new PackSelectionScreen(packRepository, repository -> reloadResourcePacks(),
                gameDirectory.resolve("resourcepacks"), Component.literal("Select Resource Packs")));
    }

    /** Draws frames until the loading overlay is gone; true when it drew anything. */
    public boolean finishLoading() throws InterruptedException {
        boolean drawn = false;
        while (overlay != null) {
            render(0, 0);
            drawn |= overlayDraws > 0;
            Thread.sleep(1);
        }
        return drawn;
    }

    /** Draws one frame: the screen, then the overlay over it. */
    public GuiGraphicsExtractor render(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(width, height);
        if (screen != null) {
            screen.extractRenderState(graphics, mouseX, mouseY, 0);
        }
        int before = graphics.draws;
        if (overlay != null) {
            overlay.extractRenderState(graphics, mouseX, mouseY, 0);
        }
        overlayDraws = graphics.draws - before;
        return graphics;
    }
}
