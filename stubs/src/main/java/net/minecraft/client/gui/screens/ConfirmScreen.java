package net.minecraft.client.gui.screens;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's yes/no prompt: Proceed or Cancel hands the answer to the callback. */
public class ConfirmScreen extends Screen {
    private final Consumer<Boolean> callback;
    private final Component message;

    public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    @Override
    protected void init() {
        // The game's prompt labels its buttons Yes and No by default; this stub always shows
        // Proceed and Cancel.
        addRenderableWidget(Button.builder(Component.literal("Proceed"), b -> callback.accept(true))
                .bounds(width / 2 - 155, height / 2 + 20, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> callback.accept(false))
                .bounds(width / 2 + 5, height / 2 + 20, 150, 20).build());
    }

    @Override
    public void onClose() {
        callback.accept(false);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.text(font, message, (width - font.width(message)) / 2, height / 2 - 10, 0xFFFFFFFF, true);
    }

    public Component getMessage() {
        return message;
    }
}
