/*
 * Defines a fixed set of drawing tools. Each one carries a display name, a packed color int, a
 * brush size and a fill flag. The values are set once in the constructor and are only read back
 * through the getters.
 */
package com.nordato;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum DrawingTool {
    /**
     * The arguments are, in order, name, color, size and fill flag. ERASER differs from PEN only
     * in its color and its size of 10. FILL is the only constant with size 0 and the flag true.
     */
    PEN("Pen", 0xFF000000, 2, false),
    ERASER("Eraser", 0xFFFFFFFF, 10, false),
    THIN_PEN("Thin", 0xFF000000, 1, false),
    THICK_PEN("Thick", 0xFF000000, 4, false),
    RED_PEN("Red", 0xFFFF0000, 2, false),
    BLUE_PEN("Blue", 0xFF0000FF, 2, false),
    GREEN_PEN("Green", 0xFF00FF00, 2, false),
    YELLOW_PEN("Yellow", 0xFFFFFF00, 2, false),
    ORANGE_PEN("Orange", 0xFFFFA500, 2, false),
    PURPLE_PEN("Purple", 0xFF800080, 2, false),
    FILL("Fill", 0xFF000000, 0, true);
    
    private final String name;
    private final int color;
    private final int size;
    private final boolean isFillTool;
    
    DrawingTool(String name, int color, int size, boolean isFillTool) {
        this.name = name;
        this.color = color;
        this.size = size;
        this.isFillTool = isFillTool;
    }
    
    public String getName() {
        return name;
    }
    
    public int getColor() {
        return color;
    }
    
    public int getSize() {
        return size;
    }

    public boolean isFillTool() {
    	return isFillTool;
    }

    public void setColor(int color) {
	    // enums are constants; no-op
    }
}
