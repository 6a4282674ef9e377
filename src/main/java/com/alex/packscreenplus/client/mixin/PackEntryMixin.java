package com.alex.packscreenplus.client.mixin;

import com.alex.packscreenplus.client.RpsConfig;

import net.minecraft.client.gui.screens.packs.TransferableSelectionList;
import net.minecraft.server.packs.repository.PackCompatibility;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Drops the red highlight and the confirmation prompt for incompatible packs while the
 * "Incompat. Warn" toggle is off.
 */
@Mixin(TransferableSelectionList.PackEntry.class)
public abstract class PackEntryMixin {

    /** With warnings off, the row draws and selects every pack as if it were compatible. */
    @Redirect(method = {"extractContent", "handlePackSelection"}, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/packs/repository/PackCompatibility;isCompatible()Z"))
    private boolean rps$isCompatible(PackCompatibility compatibility) {
        return !RpsConfig.showIncompatibleWarnings() || compatibility.isCompatible();
    }
}
