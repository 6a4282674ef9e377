package com.alex.packscreenplus.client.mixin;

import java.util.List;

import net.minecraft.client.gui.screens.packs.PackSelectionModel;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * The model's own lists, live: undo/redo rewrites them in place and history records them.
 */
@Mixin(PackSelectionModel.class)
public interface PackSelectionModelAccessor {
    @Accessor("selected")
    List<Pack> rps$getSelected();

    @Accessor("unselected")
    List<Pack> rps$getUnselected();

    /** Where undo/redo looks packs up by id. */
    @Accessor("repository")
    PackRepository rps$getRepository();
}
