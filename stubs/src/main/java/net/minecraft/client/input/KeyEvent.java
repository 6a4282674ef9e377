package net.minecraft.client.input;

/** Stand-in for a key press: a GLFW key code and modifier bits (shift 1, ctrl 2, alt 4). */
public record KeyEvent(int input, int scancode, int modifiers) {
    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }

    public boolean hasControlDownWithQuirk() {
        return (modifiers & 2) != 0;
    }

    public boolean hasAltDown() {
        return (modifiers & 4) != 0;
    }
}
