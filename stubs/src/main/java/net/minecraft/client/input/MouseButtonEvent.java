package net.minecraft.client.input;

/** Stand-in for a mouse button event at a point in GUI pixels. */
public record MouseButtonEvent(double x, double y, int button) {
}
