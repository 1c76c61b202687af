// Stand-in for Minecraft's Screen: a full-window GUI that the client sizes, draws and feeds input.
package net.minecraft;

public abstract class class_437 {
    protected final class_2561 title;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    protected class_310 field_22787;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    /** Called by the client when it sets this screen: gives it the client and size, then inits. */
    public final void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.textRenderer;
        this.field_22789 = width;
        this.field_22790 = height;
        method_25426();
    }

    protected void method_25426() {
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public boolean method_25402(class_11909 click, boolean doubleClick) {
        return false;
    }

    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return false;
    }

    public boolean method_25406(class_11909 click) {
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public boolean method_25404(class_11908 input) {
        return false;
    }

    /** Closes the screen. */
    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** Whether the game pauses while this screen is open. */
    public boolean method_25421() {
        return true;
    }
}
