// Stand-in for Minecraft's SoundEvents: the sound constants, by their sound id.
package net.minecraft;

public final class class_3417 {
    /** The button click. */
    public static final String field_15015 = "minecraft:ui.button.click";

    private class_3417() {
    }
}
