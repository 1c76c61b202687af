// Stand-in for Minecraft's PositionedSoundInstance: a sound to play, with its pitch.
package net.minecraft;

public record class_1109(String sound, float pitch) {
    /** A sound that plays in the master category, not at a place in the world. */
    public static class_1109 method_47978(String sound, float pitch) {
        return new class_1109(sound, pitch);
    }
}
