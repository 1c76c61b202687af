// Stand-in for Minecraft's InputUtil: only its input type enum is used.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    /** Input type; field_1668 means the code is a keyboard key code. */
    public enum class_307 {
        field_1668
    }
}
