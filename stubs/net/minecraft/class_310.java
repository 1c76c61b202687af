// Stand-in for Minecraft's client (MinecraftClient): its run directory, current screen, ticks and
// key routing. It runs no world; the window is the host's (net.minecraft.client.main.Main).
package net.minecraft;

import java.io.File;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {
    /** Minecraft's default window is 854 by 480; at GUI scale 2 a screen is 427 by 240. */
    public static final int WINDOW_WIDTH = 854;
    public static final int WINDOW_HEIGHT = 480;
    public static final int GUI_SCALE = 2;

    private static class_310 instance;

    /** The run directory. */
    public final File field_1697;
    /** The current screen, or null. */
    public class_437 field_1755;
    public final class_327 textRenderer = new class_327();
    private final class_1144 soundManager = new class_1144();

    public class_310(File runDirectory) {
        this.field_1697 = runDirectory;
        instance = this;
    }

    /** The client instance. */
    public static class_310 method_1551() {
        return instance;
    }

    /** Sets the screen (null closes it). */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.init(this, WINDOW_WIDTH / GUI_SCALE, WINDOW_HEIGHT / GUI_SCALE);
        }
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    /** One client tick: fires END_CLIENT_TICK. */
    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** A key press (GLFW code) goes to the open screen, or else to the key bindings. */
    public void keyPressed(int keyCode) {
        if (field_1755 != null) {
            field_1755.method_25404(new class_11908(keyCode));
        } else {
            class_304.onKeyPressed(keyCode);
        }
    }
}
