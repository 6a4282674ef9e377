package com.alex.packscreenplus.client.mixin;

import java.util.List;

import net.minecraft.client.gui.screens.packs.PackSelectionModel;
import net.minecraft.server.packs.repository.Pack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * A model entry's list, pack and move, so a drag can reorder by any offset instead of one step.
 */
@Mixin(PackSelectionModel.EntryBase.class)
public interface EntryBaseAccessor {
    @Invoker("getSelfList")
    List<Pack> rps$getSelfList();

    @Accessor("pack")
    Pack rps$getPack();

    @Invoker("move")
    void rps$move(int offset);
}
