// Stand-in for Minecraft's TextRenderer: a 9 GUI pixel high sans-serif font, measured with AWT.
package net.minecraft;

import java.awt.Font;
import java.awt.font.FontRenderContext;

public class class_327 {
    final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 9);
    private final FontRenderContext context = new FontRenderContext(null, true, true);
    /** The distance from the top of a line to its baseline. */
    final int ascent = (int) Math.ceil(font.getLineMetrics("Ag", context).getAscent());

    /** The width of the text in GUI pixels. */
    public int method_1727(String text) {
        return (int) Math.ceil(font.getStringBounds(text, context).getWidth());
    }
}
