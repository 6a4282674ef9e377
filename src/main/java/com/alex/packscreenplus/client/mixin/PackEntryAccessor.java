package com.alex.packscreenplus.client.mixin;

import net.minecraft.client.gui.screens.packs.PackSelectionModel;
import net.minecraft.client.gui.screens.packs.TransferableSelectionList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * The model entry behind a pack row, which the row keeps to itself.
 */
@Mixin(TransferableSelectionList.PackEntry.class)
public interface PackEntryAccessor {
    @Accessor("pack")
    PackSelectionModel.Entry rps$getPack();
}
