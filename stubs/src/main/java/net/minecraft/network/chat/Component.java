package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Stand-in for the game's text component: plain text; no language files, so a fallback is used as it is. */
public class Component {
    private final StringBuilder text;

    private Component(String text) {
        this.text = new StringBuilder(text);
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public static Component empty() {
        return literal("");
    }

    public static Component translatableWithFallback(String key, String fallback, Object... args) {
        return literal(String.format(fallback, args));
    }

    public Component append(Component other) {
        text.append(other.text);
        return this;
    }

    public Component withStyle(ChatFormatting... styles) {
        return this;
    }

    public String getString() {
        return text.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
