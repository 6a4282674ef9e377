package com.alex.packscreenplus.client.mixin;

import com.alex.packscreenplus.client.RpsConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LoadingOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Hides the red Mojang loading screen while the "Mojang Screen" toggle is off.
 */
@Mixin(LoadingOverlay.class)
public abstract class LoadingOverlayMixin {

    /**
     * Only the drawing is skipped: the rest of the method still runs, so the reload finishes and
     * the overlay goes away as before.
     */
    @Redirect(method = "extractRenderState", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;fill(IIIII)V"))
    private void rps$hideMojangScreen(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2, int color) {
        if (!RpsConfig.hideMojangScreen()) {
            graphics.fill(x1, y1, x2, y2, color);
        }
    }
}
