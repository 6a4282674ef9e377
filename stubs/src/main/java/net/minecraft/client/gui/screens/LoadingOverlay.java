package net.minecraft.client.gui.screens;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Stand-in for the game's loading overlay (the red Mojang screen): drawn over everything while a
 * resource reload runs; on the first frame after the reload is done it goes away and finishes it.
 */
public class LoadingOverlay {
    private static final int MOJANG_RED = 0xFFEF323D;
    private final Minecraft minecraft;
    private final CompletableFuture<?> reload;
    private int frames;

    public LoadingOverlay(Minecraft minecraft, CompletableFuture<?> reload) {
        this.minecraft = minecraft;
        this.reload = reload;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int width = minecraft.width;
        int height = minecraft.height;
        graphics.fill(0, 0, width, height, MOJANG_RED);
        // The logo: a white plate with a red bar across it.
        graphics.fill(width / 2 - 60, height / 2 - 15, width / 2 + 60, height / 2 + 15, 0xFFFFFFFF);
        graphics.fill(width / 2 - 50, height / 2 - 3, width / 2 + 50, height / 2 + 3, MOJANG_RED);
        if (frames++ > 0 && reload.isDone()) {
            minecraft.setOverlay(null);
            reload.join();
        }
    }
}
