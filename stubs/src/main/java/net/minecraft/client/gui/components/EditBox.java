package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's text field: typed text is appended, Backspace removes the last character. */
public class EditBox extends AbstractWidget {
    private String value = "";
    private Consumer<String> responder = text -> { };

    public EditBox(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() {
        return value;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    private void setValue(String value) {
        this.value = value;
        responder.accept(value);
    }

    @Override
    public boolean charTyped(char character) {
        // Unlike the game's field, this appends every character at the end, whether or not the
        // field is focused, with no filtering or length limit.
        setValue(value + character);
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // 259 is GLFW's Backspace.
        if (event.input() != 259 || value.isEmpty()) {
            return false;
        }
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(x, y, x + width, y + height, 0xFFA0A0A0);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        graphics.text(Minecraft.getInstance().font, value.isEmpty() ? getMessage().getString() : value, x + 4, y + 6,
                value.isEmpty() ? 0xFF707070 : 0xFFE0E0E0, true);
    }
}
