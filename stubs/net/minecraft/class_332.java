// Stand-in for Minecraft's DrawContext: draws in GUI pixels on an AWT Graphics2D, which the caller
// scales to the window (scale 1 draws into an image of the GUI's own size).
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class class_332 {
    private final Graphics2D graphics;

    public class_332(Graphics2D graphics) {
        this.graphics = graphics;
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    /** Fills the rectangle between two corners, blending by the colour's alpha (0xAARRGGBB). */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Draws text with its top left corner at x, y; a shadow sits one pixel down and right. */
    public void method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        graphics.setFont(textRenderer.font);
        int baseline = y + textRenderer.ascent;
        if (shadow) {
            graphics.setColor(new Color((color & 0xFF000000) | ((color >> 2) & 0x3F3F3F), true));
            graphics.drawString(text, x + 1, baseline + 1);
        }
        graphics.setColor(new Color(color, true));
        graphics.drawString(text, x, baseline);
    }

    /** Clips all drawing to the rectangle until method_44380. */
    public void method_44379(int x1, int y1, int x2, int y2) {
        graphics.setClip(x1, y1, x2 - x1, y2 - y1);
    }

    /** Ends the clip. */
    public void method_44380() {
        graphics.setClip(null);
    }
}
