/*
 * Runs a client-side drawing screen that keeps a list of saved boards, shows one of them on a
 * canvas, and turns left-button press, drag and release into strokes or flood fills stored on the
 * current WhiteboardData. Committed strokes are stamped into canvasPixels, a canvas-relative
 * [x][y] color grid, which each frame is drawn as horizontal runs, while the stroke still being
 * dragged is drawn point by point on top. needsRedraw links the two: switching boards, making a
 * new one or re-running method_25426 sets it so the next render replays every stroke into the
 * grid, while finished strokes, fills and clears write the grid themselves. method_25426 sets the
 * layout fields and allocates the grid that the render and input methods read, and the hit boxes
 * in method_25402 repeat the rectangles the render helpers draw, so the two must change together.
 */
package com.nordato;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class WhiteboardScreen extends class_437 {
    /**
     * The board being shown and edited; strokes and fills are added to it directly, and
     * saveWhiteboard is the only place that calls its save().
     */
    private WhiteboardData currentWhiteboard;
    /**
     * Chosen in the tool panel; its isFillTool() decides in startDrawing whether a press starts a
     * stroke or runs floodFill.
     */
    private DrawingTool currentTool = DrawingTool.PEN;
    /**
     * Non-null only between a stroke-tool press on the canvas and the next release; renderStrokes
     * draws it live, and stopDrawing adds it to the board only if it has at least two points.
     */
    private WhiteboardData.DrawingStroke currentStroke = null;
    /**
     * Guards the drag and release handlers, so they ignore a press that ran a fill or landed
     * outside the canvas.
     */
    private boolean isDrawing = false;
    /**
     * Takes the color of each non-fill tool the user picks, so the Fill tool pours the last picked
     * stroke color; it stays 0xFF000000 until a stroke tool is picked.
     */
    private int fillColor = 0xFF000000; // Current fill color for fill tool

    // Pixel buffer for fast flood fill
    private int[][] canvasPixels = null; // [x][y] = color
    /**
     * When true, the next renderStrokes rebuilds canvasPixels from every stored stroke; code that
     * writes the grid directly leaves it false to avoid that full replay.
     */
    private boolean needsRedraw = true;
    
    // Canvas bounds
    private int canvasX, canvasY, canvasWidth, canvasHeight;
    
    // Tool panel bounds
    private int toolPanelX, toolPanelY, toolPanelWidth = 60;
    /**
     * Buttons are 50 px squares at the panel's left edge, narrower than the 60 px toolPanelWidth
     * that method_25401 uses for its wheel hit test.
     */
    private int toolButtonSize = 50;
    private int toolScrollOffset = 0; // Scroll offset for tool panel
    /**
     * Recomputed on every renderToolPanel call and read by the wheel handler.
     */
    private int maxToolScroll = 0;
    
    // Top bar bounds
    private int topBarHeight = 40;
    
    // Whiteboard selector
    private List<WhiteboardData> savedWhiteboards;
    /**
     * While true the list overlays the canvas and method_25402 routes every left click to it
     * first.
     */
    private boolean showWhiteboardSelector = false;
    private int selectorScrollOffset = 0; // Scroll offset for selector
    
    /**
     * Opens on the first board that WhiteboardData.loadAll returns, or on a new unsaved
     * "Whiteboard 1" when the list is empty; loadSavedWhiteboards has to run first because both
     * branches read savedWhiteboards.
     */
    public WhiteboardScreen() {
        super(class_2561.method_43470("Whiteboard"));
        loadSavedWhiteboards();
        if (!savedWhiteboards.isEmpty()) {
            currentWhiteboard = savedWhiteboards.get(0);
        } else {
            currentWhiteboard = new WhiteboardData("Whiteboard 1");
        }
    }
    
    /**
     * Replaces the list with a fresh load; called at construction and after each save, so the
     * selector lists what loadAll returned at that point.
     */
    private void loadSavedWhiteboards() {
        savedWhiteboards = WhiteboardData.loadAll();
    }
    
    /**
     * Derives the layout from field_22789 and field_22790: the canvas starts 20 px right of the
     * tool panel and 10 px below the top bar and keeps a 10 px margin on the right and bottom.
     * With field_22789 = 400 and field_22790 = 300, canvasX = 80, canvasY = 50, canvasWidth = 310
     * and canvasHeight = 240.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        // Set canvas bounds
        canvasX = toolPanelWidth + 20;
        canvasY = topBarHeight + 10;
        canvasWidth = this.field_22789 - canvasX - 10;
        canvasHeight = this.field_22790 - canvasY - 10;
        
        // Set tool panel bounds
        toolPanelX = 10;
        toolPanelY = topBarHeight + 10;
        
        // Initialize pixel buffer for fast drawing
        canvasPixels = new int[canvasWidth][canvasHeight];
        // A new grid is allocated every time this runs, so nothing drawn into the old one
        // survives; setting needsRedraw makes the next render replay the board's strokes into it
        // at the new size.
        for (int x = 0; x < canvasWidth; x++) {
            for (int y = 0; y < canvasHeight; y++) {
                canvasPixels[x][y] = 0xFFFFFFFF; // White background
            }
        }
        needsRedraw = true;
    }
    
    /**
     * Paint order is the layering: backdrop, top bar, a 1 px border and blank canvas, the stroke
     * pixels, the tool panel, and last the selector so it covers the canvas and panel when open.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        
        // Draw background
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xE0101010);
        
        // Draw top bar
        renderTopBar(context, mouseX, mouseY);
        
        // Draw canvas background
        context.method_25294(canvasX - 1, canvasY - 1, canvasX + canvasWidth + 1, canvasY + canvasHeight + 1, 0xFF000000);
        // The canvas is painted 0xFFFFFFFF here because renderStrokes emits nothing for pixels
        // holding that value and relies on this fill to show them.
        context.method_25294(canvasX, canvasY, canvasX + canvasWidth, canvasY + canvasHeight, 0xFFFFFFFF);
        
        // Draw all strokes
        renderStrokes(context);
        
        // Draw tool panel
        renderToolPanel(context, mouseX, mouseY);
        
        // Draw whiteboard selector if open
        if (showWhiteboardSelector) {
            renderWhiteboardSelector(context, mouseX, mouseY);
        }
    }
    
    /**
     * Draws the four top-bar controls at y 10 to 30, placed from the right by field_22789;
     * method_25402 repeats these rectangles for hit testing. With field_22789 = 400, Clear spans x
     * 180 to 240, New 280 to 300 and Save 310 to 370.
     */
    private void renderTopBar(class_332 context, int mouseX, int mouseY) {
        // Background
        context.method_25294(0, 0, this.field_22789, topBarHeight, 0xC0000000);
        
        // Whiteboard name button
        int nameWidth = this.field_22793.method_1727(currentWhiteboard.getName()) + 20;
        // Hover tests use <= on both edges, matching the inclusive click tests, so a pointer on
        // the far edge still counts as over the button.
        boolean hoveringName = mouseX >= 10 && mouseX <= 10 + nameWidth && 
                               mouseY >= 10 && mouseY <= 30;
        int nameColor = hoveringName ? 0x40FFFFFF : 0x20FFFFFF;
        context.method_25294(10, 10, 10 + nameWidth, 30, nameColor);
        context.method_51433(this.field_22793, currentWhiteboard.getName(), 15, 15, 0xFFFFFFFF, false);
        // The "v" marker sits 12 px in from the button's right end; the 20 px added to the text
        // width leaves room for it.
        context.method_51433(this.field_22793, "v", 10 + nameWidth - 12, 15, 0xFFFFFFFF, false);
        
        // New button
        int newButtonX = this.field_22789 - 120;
        int newButtonY = 10;
        int newButtonSize = 20;
        boolean hoveringNew = mouseX >= newButtonX && mouseX <= newButtonX + newButtonSize &&
                             mouseY >= newButtonY && mouseY <= newButtonY + newButtonSize;
        int newButtonColor = hoveringNew ? 0xE0FFFFFF : 0xA0FFFFFF;
        context.method_25294(newButtonX, newButtonY, newButtonX + newButtonSize, newButtonY + newButtonSize, newButtonColor);
        // Two 2 px bars, one upright and one across, crossing at the button's centre form the plus
        // sign.
        context.method_25294(newButtonX + 9, newButtonY + 4, newButtonX + 11, newButtonY + 16, 0xFF000000);
        context.method_25294(newButtonX + 4, newButtonY + 9, newButtonX + 16, newButtonY + 11, 0xFF000000);
        
        // Save button
        int saveButtonX = this.field_22789 - 90;
        int saveButtonY = 10;
        int saveButtonWidth = 60;
        int saveButtonHeight = 20;
        boolean hoveringSave = mouseX >= saveButtonX && mouseX <= saveButtonX + saveButtonWidth &&
                               mouseY >= saveButtonY && mouseY <= saveButtonY + saveButtonHeight;
        int saveButtonColor = hoveringSave ? 0xE0FFFFFF : 0xA0FFFFFF;
        context.method_25294(saveButtonX, saveButtonY, saveButtonX + saveButtonWidth, saveButtonY + saveButtonHeight, saveButtonColor);
        context.method_51433(this.field_22793, "Save", saveButtonX + 18, saveButtonY + 6, 0xFF000000, false);
        
        // Clear button
        int clearButtonX = this.field_22789 - 220;
        int clearButtonY = 10;
        int clearButtonWidth = 60;
        int clearButtonHeight = 20;
        boolean hoveringClear = mouseX >= clearButtonX && mouseX <= clearButtonX + clearButtonWidth &&
                                mouseY >= clearButtonY && mouseY <= clearButtonY + clearButtonHeight;
        int clearButtonColor = hoveringClear ? 0xE0FF6666 : 0xA0FF6666;
        context.method_25294(clearButtonX, clearButtonY, clearButtonX + clearButtonWidth, clearButtonY + clearButtonHeight, clearButtonColor);
        context.method_51433(this.field_22793, "Clear", clearButtonX + 14, clearButtonY + 6, 0xFF000000, false);
    }
    
    /**
     * Lays the tools out in DrawingTool.values() order, one per 55 px slot, shifted up by
     * toolScrollOffset and drawn between the method_44379 call given the viewport rectangle and
     * the matching method_44380 call. It also refreshes maxToolScroll for the wheel handler.
     */
    private void renderToolPanel(class_332 context, int mouseX, int mouseY) {
        DrawingTool[] tools = DrawingTool.values();
        int availableHeight = this.field_22790 - toolPanelY - 10;
        // Each button takes toolButtonSize plus a 5 px gap, 55 px in all. With 420 px available, the
        // 11 tools need 605 and allow 185 px of scroll.
        int totalToolHeight = tools.length * (toolButtonSize + 5);
        
        // Calculate max scroll
        maxToolScroll = Math.max(0, totalToolHeight - availableHeight);
        
        // Clamp scroll offset
        toolScrollOffset = Math.max(0, Math.min(toolScrollOffset, maxToolScroll));
        
        // Enable scissoring for scrollable area
        context.method_44379(toolPanelX, toolPanelY, toolPanelX + toolPanelWidth, toolPanelY + availableHeight);
        
        for (int i = 0; i < tools.length; i++) {
            DrawingTool tool = tools[i];
            // Slot i starts i * 55 px below the panel top, less the scroll: with toolScrollOffset
            // = 60 the third tool (i = 2) starts at toolPanelY + 50.
            int buttonY = toolPanelY + (i * (toolButtonSize + 5)) - toolScrollOffset;
            
            // Check if button is visible
            if (buttonY + toolButtonSize < toolPanelY || buttonY > toolPanelY + availableHeight) {
                // Only buttons wholly above or below the viewport are skipped; buttons crossing an
                // edge are still drawn.
                continue;
            }
            
            // Hover also requires the pointer inside the viewport, so the scrolled-away part of a
            // button does not light up; method_25402 applies the same three tests to clicks.
            boolean hovering = mouseX >= toolPanelX && mouseX <= toolPanelX + toolButtonSize &&
                              mouseY >= buttonY && mouseY <= buttonY + toolButtonSize &&
                              mouseY >= toolPanelY && mouseY <= toolPanelY + availableHeight;
            boolean selected = (tool == currentTool);
            
            // Background
            int bgColor;
            // Selection outranks hover, so the current tool keeps its highlight while the pointer
            // is over it.
            if (selected) {
                bgColor = 0xE0FFFFFF;
            } else if (hovering) {
                bgColor = 0xC0CCCCCC;
            } else {
                bgColor = 0xA0888888;
            }
            context.method_25294(toolPanelX, buttonY, toolPanelX + toolButtonSize, buttonY + toolButtonSize, bgColor);
            
            // Draw tool preview
            if (tool.isFillTool()) {
                // Paint bucket icon
                int iconSize = 20;
                // Centres the 20 px icon in the 50 px button: 25 - 10 = 15 px in from the button's
                // corner on each axis.
                int iconX = toolPanelX + toolButtonSize / 2 - iconSize / 2;
                int iconY = buttonY + toolButtonSize / 2 - iconSize / 2;
                
                // Draw a simple bucket shape with fill color
                context.method_25294(iconX + 5, iconY, iconX + 15, iconY + 15, fillColor);
                // The upper block takes fillColor, so the bucket shows the color the next fill
                // will use; the dark bar across its base overlaps the block's bottom 3 px.
                context.method_25294(iconX, iconY + 12, iconX + 20, iconY + 18, 0xA0000000);
            } else {
                // Draw colored preview square
                int previewSize = Math.max(tool.getSize() * 3, 6);
                // The square computed above is three times the tool size but at least 6 px, so
                // size 1 gives 6 px and size 8 gives 24 px, centred by offsetting half of it from
                // the button centre.
                int previewX = toolPanelX + toolButtonSize / 2 - previewSize / 2;
                int previewY = buttonY + toolButtonSize / 2 - previewSize / 2;
                context.method_25294(previewX, previewY, previewX + previewSize, previewY + previewSize, tool.getColor());
            }
            
            // Tool name
            String toolName = tool.getName();
            if (tool.isFillTool()) {
                // The fill tool is labelled Fill here whatever its getName returns.
                toolName = "Fill";
            }
            int textWidth = this.field_22793.method_1727(toolName);
            int textX = toolPanelX + toolButtonSize / 2 - textWidth / 2;
            // The label sits 12 px above the button's bottom edge, below the centred preview.
            int textY = buttonY + toolButtonSize - 12;
            context.method_51433(this.field_22793, toolName, textX, textY, 0xFF000000, false);
        }
        
        // Pairs with the method_44379 call above; the scroll arrows are drawn after it.
        context.method_44380();
        
        // Draw scroll indicators if needed
        if (maxToolScroll > 0) {
            // Arrows show only the directions left to scroll: ^ once scrolled down from the top, v
            // while more tools lie below.
            if (toolScrollOffset > 0) {
                context.method_51433(this.field_22793, "^", toolPanelX + 25, toolPanelY + 2, 0xFFFFFFFF, false);
            }
            if (toolScrollOffset < maxToolScroll) {
                context.method_51433(this.field_22793, "v", toolPanelX + 25, toolPanelY + availableHeight - 10, 0xFFFFFFFF, false);
            }
        }
    }
    
    /**
     * Sizes the list from the number of saved boards: 25 px per row (a 20 px row and a 5 px gap)
     * plus 10 px padding, capped at 300 px. With 15 boards the content is 385 px, the box 300 px
     * and the scroll range 85 px; with 4 boards the box is 110 px and nothing scrolls.
     */
    private void renderWhiteboardSelector(class_332 context, int mouseX, int mouseY) {
        int selectorWidth = 200;
        int maxSelectorHeight = 300;
        int selectorX = 10;
        int selectorY = topBarHeight + 5;
        
        // Calculate actual height based on content
        int totalContentHeight = savedWhiteboards.size() * 25 + 10;
        int selectorHeight = Math.min(maxSelectorHeight, totalContentHeight);
        
        // Calculate max scroll
        int maxScroll = Math.max(0, totalContentHeight - selectorHeight);
        
        // Clamp scroll offset
        selectorScrollOffset = Math.max(0, Math.min(selectorScrollOffset, maxScroll));
        
        // Background
        context.method_25294(selectorX, selectorY, selectorX + selectorWidth, selectorY + selectorHeight, 0xE0000000);
        // Four 1 px bars just outside the box form its white border: top, bottom, left, then
        // right.
        context.method_25294(selectorX - 1, selectorY - 1, selectorX + selectorWidth + 1, selectorY, 0xFFFFFFFF);
        context.method_25294(selectorX - 1, selectorY + selectorHeight, selectorX + selectorWidth + 1, selectorY + selectorHeight + 1, 0xFFFFFFFF);
        context.method_25294(selectorX - 1, selectorY, selectorX, selectorY + selectorHeight, 0xFFFFFFFF);
        context.method_25294(selectorX + selectorWidth, selectorY, selectorX + selectorWidth + 1, selectorY + selectorHeight, 0xFFFFFFFF);
        
        // Enable scissoring for scrollable area
        context.method_44379(selectorX, selectorY, selectorX + selectorWidth, selectorY + selectorHeight);
        
        // Rows begin 5 px below the box top and move up with the scroll; the click loop in
        // method_25402 rebuilds this same yOffset, so both must keep the 5 px start and 25 px
        // step.
        int yOffset = 5 - selectorScrollOffset;
        for (WhiteboardData wb : savedWhiteboards) {
            int itemY = selectorY + yOffset;
            
            // Check if item is visible
            if (itemY + 20 < selectorY || itemY > selectorY + selectorHeight) {
                // Hidden rows still advance yOffset so every later row keeps its place.
                yOffset += 25;
                continue;
            }
            
            boolean hovering = mouseX >= selectorX && mouseX <= selectorX + selectorWidth &&
                              mouseY >= itemY && mouseY <= itemY + 20 &&
                              mouseY >= selectorY && mouseY <= selectorY + selectorHeight;
            // The current board is matched by name, not by instance, so the highlight does not
            // depend on currentWhiteboard being the same object as the list entry; boards sharing
            // a name would both highlight.
            boolean isCurrent = wb.getName().equals(currentWhiteboard.getName());
            
            // Background
            if (isCurrent) {
                // The current-board highlight takes precedence over hover.
                context.method_25294(selectorX + 2, itemY, selectorX + selectorWidth - 2, itemY + 20, 0x8000FF00);
            } else if (hovering) {
                context.method_25294(selectorX + 2, itemY, selectorX + selectorWidth - 2, itemY + 20, 0x40FFFFFF);
            }
            
            // Text
            context.method_51433(this.field_22793, wb.getName(), selectorX + 5, itemY + 6, 0xFFFFFFFF, false);
            
            yOffset += 25;
        }
        
        context.method_44380();
        
        // Draw scroll indicators if needed
        if (maxScroll > 0) {
            if (selectorScrollOffset > 0) {
                context.method_51433(this.field_22793, "^", selectorX + selectorWidth - 15, selectorY + 5, 0xFFFFFFFF, false);
            }
            if (selectorScrollOffset < maxScroll) {
                context.method_51433(this.field_22793, "v", selectorX + selectorWidth - 15, selectorY + selectorHeight - 15, 0xFFFFFFFF, false);
            }
        }
    }
    
    /**
     * Draws canvasPixels as one-pixel-tall runs, one method_25294 call per span of equal color,
     * skipping 0xFFFFFFFF pixels already shown by the canvas fill. A row reading W R R B W, with W
     * = 0xFFFFFFFF, yields two calls: R over columns 1 and 2, B over column 3, right edges
     * exclusive.
     */
    private void renderStrokes(class_332 context) {
        // Update pixel buffer if needed (only when saved strokes change)
        if (needsRedraw) {
            updatePixelBuffer();
            needsRedraw = false;
        }
        
        // Render using pixel buffer, one fill per horizontal run of equal color
        for (int y = 0; y < canvasHeight; y++) {
            int startX = -1;
            int currentColor = 0;
            
            // The loop runs one step past the last column and treats that step as 0xFFFFFFFF,
            // which closes a run touching the right edge; without it such a run would never be
            // drawn.
            for (int x = 0; x <= canvasWidth; x++) {
                int color = (x < canvasWidth) ? canvasPixels[x][y] : 0xFFFFFFFF;
                
                if (color != 0xFFFFFFFF) {
                    if (startX == -1) {
                        startX = x;
                        currentColor = color;
                    } else if (color != currentColor) {
                        // Draw the run
                        context.method_25294(canvasX + startX, canvasY + y, canvasX + x, canvasY + y + 1, currentColor);
                        startX = x;
                        currentColor = color;
                    }
                } else {
                    if (startX != -1) {
                        // End of run
                        context.method_25294(canvasX + startX, canvasY + y, canvasX + x, canvasY + y + 1, currentColor);
                        startX = -1;
                    }
                }
            }
        }
        
        // Render current stroke being drawn (not for the fill tool)
        if (currentStroke != null && !currentTool.isFillTool()) {
            // The stroke in progress is not in canvasPixels yet, so it is drawn from its points
            // each frame, segment by segment; with only its first point nothing is drawn until the
            // drag adds a second.
            List<WhiteboardData.DrawingStroke.Point> points = currentStroke.getPoints();
            for (int i = 0; i < points.size() - 1; i++) {
                WhiteboardData.DrawingStroke.Point p1 = points.get(i);
                WhiteboardData.DrawingStroke.Point p2 = points.get(i + 1);
                drawLine(context, p1.getX(), p1.getY(), p2.getX(), p2.getY(), 
                        currentStroke.getColor(), currentStroke.getSize());
            }
        }
    }
    
    /**
     * Rebuilds the grid from scratch: resets every pixel to 0xFFFFFFFF, then replays the board's
     * strokes in list order, so later strokes and fills paint over earlier ones as they did when
     * drawn live.
     */
    private void updatePixelBuffer() {
        // Clear buffer
        for (int x = 0; x < canvasWidth; x++) {
            for (int y = 0; y < canvasHeight; y++) {
                canvasPixels[x][y] = 0xFFFFFFFF;
            }
        }
        
        // Draw all strokes to buffer (going forward in time)
        for (WhiteboardData.DrawingStroke stroke : currentWhiteboard.getStrokes()) {
            List<WhiteboardData.DrawingStroke.Point> points = stroke.getPoints();
            
            // Fill strokes have size 0. Boards saved earlier stored fills as 1px strokes, so a 1px
            // stroke with more than 100 points is drawn as a fill too.
            if (stroke.getSize() == 0 || (stroke.getSize() == 1 && points.size() > 100)) {
                // A fill operation - draw pixel by pixel
                for (WhiteboardData.DrawingStroke.Point point : points) {
                    // Fill points hold one filled pixel each in screen coordinates, so each is
                    // shifted back into grid indices and written alone; points that fall outside
                    // the current grid are dropped.
                    int px = point.getX() - canvasX;
                    int py = point.getY() - canvasY;
                    
                    if (px >= 0 && px < canvasWidth && py >= 0 && py < canvasHeight) {
                        canvasPixels[px][py] = stroke.getColor();
                    }
                }
            } else {
                // Normal stroke - draw line segments
                for (int i = 0; i < points.size() - 1; i++) {
                    // A stroke with fewer than two points draws nothing here, because each step
                    // needs a pair of points to form a segment.
                    WhiteboardData.DrawingStroke.Point p1 = points.get(i);
                    WhiteboardData.DrawingStroke.Point p2 = points.get(i + 1);
                    drawLineToBuffer(p1.getX(), p1.getY(), p2.getX(), p2.getY(), 
                                    stroke.getColor(), stroke.getSize());
                }
            }
        }
    }
    
    /**
     * Steps from (x1, y1) to (x2, y2) one pixel at a time using integer error terms and stamps a
     * disc of the stroke size at each step, both ends included. From (0, 0) to (3, 1): dx = 3, dy
     * = 1, err starts at 2, and stamps fall at (0, 0), (1, 0), (2, 1) and (3, 1).
     */
    private void drawLineToBuffer(int x1, int y1, int x2, int y2, int color, int size) {
        // Bresenham's line algorithm to pixel buffer
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1;
        int sy = y1 < y2 ? 1 : -1;
        int err = dx - dy;
        
        int x = x1;
        int y = y1;
        
        while (true) {
            drawCircleToBuffer(x, y, size, color);
            
            // The end test follows the stamp so the last point gets its disc; consecutive segments
            // therefore stamp their shared point twice, which changes no pixel.
            if (x == x2 && y == y2) break;
            
            // e2 is twice the error; the first test steps along x, the second along y, and both
            // can fire in one pass to make a diagonal step.
            int e2 = 2 * err;
            if (e2 > -dy) {
                err -= dy;
                x += sx;
            }
            if (e2 < dx) {
                err += dx;
                y += sy;
            }
        }
    }
    
    /**
     * Stamps every grid pixel within size / 2 of the centre, clipped to the grid. Integer division
     * gives sizes 4 and 5 the same radius 2, a 13-pixel disc, and sizes 0 and 1 a single pixel.
     */
    private void drawCircleToBuffer(int centerX, int centerY, int size, int color) {
        int radius = size / 2;
        for (int dy = -radius; dy <= radius; dy++) {
            for (int dx = -radius; dx <= radius; dx++) {
                if (dx * dx + dy * dy <= radius * radius) {
                    // The centre arrives in screen coordinates and is turned into grid indices for
                    // each pixel.
                    int px = centerX - canvasX + dx;
                    int py = centerY - canvasY + dy;
                    if (px >= 0 && px < canvasWidth && py >= 0 && py < canvasHeight) {
                        canvasPixels[px][py] = color;
                    }
                }
            }
        }
    }
    
    /**
     * Uses the same stepping as drawLineToBuffer but stamps through drawCircle every frame for the
     * stroke still being dragged; the two must stay alike or a stroke would change shape when it
     * moves into the grid on release.
     */
    private void drawLine(class_332 context, int x1, int y1, int x2, int y2, int color, int size) {
        // Bresenham's line algorithm
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1;
        int sy = y1 < y2 ? 1 : -1;
        int err = dx - dy;
        
        int x = x1;
        int y = y1;
        
        while (true) {
            drawCircle(context, x, y, size, color);
            
            if (x == x2 && y == y2) break;
            
            int e2 = 2 * err;
            if (e2 > -dy) {
                err -= dy;
                x += sx;
            }
            if (e2 < dx) {
                err += dx;
                y += sy;
            }
        }
    }
    
    /**
     * Issues one 1 by 1 method_25294 call per disc pixel, so a radius-2 stamp costs 13 calls per
     * point per frame; the pixel pattern matches drawCircleToBuffer, and no canvas bounds are
     * checked here.
     */
    private void drawCircle(class_332 context, int centerX, int centerY, int size, int color) {
        int radius = size / 2;
        for (int y = -radius; y <= radius; y++) {
            for (int x = -radius; x <= radius; x++) {
                if (x * x + y * y <= radius * radius) {
                    context.method_25294(centerX + x, centerY + y, centerX + x + 1, centerY + y + 1, color);
                }
            }
        }
    }
    
    /**
     * Handles left clicks in a fixed priority: the open selector, then the name button, New, Save,
     * Clear, the tool buttons and last the canvas, returning true as soon as one takes the click.
     * Other buttons, and left clicks that hit nothing, go to the superclass.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        if (click.method_74245() == 0) { // Left click
            // The casts drop the fractional part, so hit tests and stroke points use whole pixels.
            int mx = (int) click.comp_4798();
            int my = (int) click.comp_4799();
            
            // Check whiteboard selector first
            if (showWhiteboardSelector) {
                // These dimensions repeat renderWhiteboardSelector's, with 300 as the height cap;
                // changing one without the other makes clicks miss the drawn rows.
                int selectorWidth = 200;
                int selectorHeight = Math.min(300, savedWhiteboards.size() * 25 + 10);
                int selectorX = 10;
                int selectorY = topBarHeight + 5;
                
                if (mx >= selectorX && mx <= selectorX + selectorWidth &&
                    my >= selectorY && my <= selectorY + selectorHeight) {
                    
                    // Items sit every 25 px, are 20 px high and start 5 px below the top, shifted
                    // by the scroll offset. A click in the gaps or padding is consumed after the
                    // loop, so it reaches nothing under the list.
                    int yOffset = 5 - selectorScrollOffset;
                    
                    for (WhiteboardData wb : savedWhiteboards) {
                        int itemY = selectorY + yOffset;
                        
                        // A row is hit from its top edge through 20 px below, inclusive, and only
                        // inside the box, so a row scrolled partly out of view is picked only by
                        // its visible part.
                        if (my >= itemY && my <= itemY + 20 &&
                            my >= selectorY && my <= selectorY + selectorHeight) {
                            this.field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
                            // needsRedraw makes the next frame rebuild the grid from the chosen
                            // board's strokes.
                            currentWhiteboard = wb;
                            showWhiteboardSelector = false;
                            selectorScrollOffset = 0; // Reset scroll
                            needsRedraw = true;
                            return true;
                        }
                        yOffset += 25;
                    }
                    return true;
                } else {
                    // Click outside selector - close it
                    showWhiteboardSelector = false;
                    // Any click outside the open list only closes it and is consumed, so it
                    // neither presses a button nor starts drawing.
                    return true;
                }
            }
            
            // Whiteboard name button
            int nameWidth = this.field_22793.method_1727(currentWhiteboard.getName()) + 20;
            // The name button's width follows the current name, so it is recomputed here the same
            // way renderTopBar does.
            if (mx >= 10 && mx <= 10 + nameWidth && my >= 10 && my <= 30) {
                this.field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
                // The toggle here can only open the selector, since an open selector has already
                // consumed every left click above.
                showWhiteboardSelector = !showWhiteboardSelector;
                return true;
            }
            
            // New button
            int newButtonX = this.field_22789 - 120;
            int newButtonY = 10;
            int newButtonSize = 20;
            if (mx >= newButtonX && mx <= newButtonX + newButtonSize &&
                my >= newButtonY && my <= newButtonY + newButtonSize) {
                this.field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
                createNewWhiteboard();
                return true;
            }
            
            // Save button
            int saveButtonX = this.field_22789 - 90;
            int saveButtonY = 10;
            int saveButtonWidth = 60;
            int saveButtonHeight = 20;
            if (mx >= saveButtonX && mx <= saveButtonX + saveButtonWidth &&
                my >= saveButtonY && my <= saveButtonY + saveButtonHeight) {
                this.field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
                saveWhiteboard();
                return true;
            }
            
            // Clear button
            int clearButtonX = this.field_22789 - 220;
            int clearButtonY = 10;
            int clearButtonWidth = 60;
            int clearButtonHeight = 20;
            if (mx >= clearButtonX && mx <= clearButtonX + clearButtonWidth &&
                my >= clearButtonY && my <= clearButtonY + clearButtonHeight) {
                this.field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
                clearWhiteboard();
                return true;
            }
            
            // Check tool buttons
            DrawingTool[] tools = DrawingTool.values();
            int availableHeight = this.field_22790 - toolPanelY - 10;
            
            for (int i = 0; i < tools.length; i++) {
                // Each slot's position is rebuilt with the same 55 px step and scroll offset that
                // renderToolPanel uses.
                int buttonY = toolPanelY + (i * (toolButtonSize + 5)) - toolScrollOffset;
                
                // Check if button is visible and clicked
                if (buttonY + toolButtonSize >= toolPanelY && buttonY <= toolPanelY + availableHeight) {
                    if (mx >= toolPanelX && mx <= toolPanelX + toolButtonSize &&
                        my >= buttonY && my <= buttonY + toolButtonSize &&
                        my >= toolPanelY && my <= toolPanelY + availableHeight) {
                        this.field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
                        currentTool = tools[i];
                        // Picking a stroke tool copies its color into fillColor; picking the fill
                        // tool keeps the previous fillColor.
                        if (!currentTool.isFillTool()) {
                            fillColor = currentTool.getColor();
                        }
                        return true;
                    }
                }
            }
            
            // Check canvas
            if (mx >= canvasX && mx <= canvasX + canvasWidth && 
                my >= canvasY && my <= canvasY + canvasHeight) {
                // The canvas test is inclusive on the right and bottom, so a click exactly at
                // canvasX + canvasWidth is accepted; floodFill then returns at its bounds check,
                // and a stroke point there is dropped when stamped into the grid.
                startDrawing(mx, my);
                return true;
            }
        }
        
        return super.method_25402(click, doubleClick);
    }
    
    /**
     * Drags extend the stroke only while a stroke-tool press on the canvas has set isDrawing.
     * Points are clamped to the canvas rectangle, so dragging out to x = canvasX - 30 records x =
     * canvasX and the stroke runs along the edge instead of leaving the board.
     */
    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        if (click.method_74245() == 0 && isDrawing) {
            int mx = (int) click.comp_4798();
            int my = (int) click.comp_4799();
            
            // Clamp to canvas bounds
            mx = Math.max(canvasX, Math.min(canvasX + canvasWidth, mx));
            my = Math.max(canvasY, Math.min(canvasY + canvasHeight, my));
            
            continueDrawing(mx, my);
            return true;
        }
        
        return super.method_25403(click, deltaX, deltaY);
    }
    
    /**
     * Release ends the stroke only for the left button and only while drawing, so a release after
     * a fill or a button click goes to the superclass.
     */
    @Override
    public boolean method_25406(class_11909 click) {
        if (click.method_74245() == 0 && isDrawing) {
            stopDrawing();
            return true;
        }
        
        return super.method_25406(click);
    }
    
    /**
     * A fill runs wholly on the press and leaves isDrawing false, so the drag and release that
     * follow are ignored; a stroke tool records its first point and waits for drag events.
     */
    private void startDrawing(int x, int y) {
        if (currentTool.isFillTool()) {
            // Fill tool - flood fill
            floodFill(x, y, fillColor);
        } else {
            // Stroke-based tool
            isDrawing = true;
            // Color and size are read from the tool when the stroke starts, so changing tools
            // later does not alter this stroke.
            currentStroke = new WhiteboardData.DrawingStroke(currentTool.getColor(), currentTool.getSize());
            currentStroke.addPoint(x, y);
        }
    }
    
    private void continueDrawing(int x, int y) {
        if (currentStroke != null) {
            currentStroke.addPoint(x, y);
        }
    }
    
    /**
     * A stroke with one point, a click with no drag, is discarded; otherwise it is stamped into
     * the grid here and added to the board, so no full replay is needed.
     */
    private void stopDrawing() {
        if (currentStroke != null && currentStroke.getPoints().size() > 1) {
            // Draw the final stroke to buffer
            List<WhiteboardData.DrawingStroke.Point> points = currentStroke.getPoints();
            for (int i = 0; i < points.size() - 1; i++) {
                WhiteboardData.DrawingStroke.Point p1 = points.get(i);
                WhiteboardData.DrawingStroke.Point p2 = points.get(i + 1);
                drawLineToBuffer(p1.getX(), p1.getY(), p2.getX(), p2.getY(), 
                               currentStroke.getColor(), currentStroke.getSize());
            }
            
            currentWhiteboard.addStroke(currentStroke);
        }
        
        currentStroke = null;
        isDrawing = false;
    }
    
    /**
     * Names the board from the saved count plus one, so with three saved boards it is "Whiteboard
     * 4"; it is not added to savedWhiteboards, so it shows in the selector only after Save, and
     * pressing New twice before saving repeats the name.
     */
    private void createNewWhiteboard() {
        int count = savedWhiteboards.size() + 1;
        currentWhiteboard = new WhiteboardData("Whiteboard " + count);
        needsRedraw = true;
    }
    
    /**
     * Saves, then reloads the list so the selector shows what loadAll returns after the write.
     */
    private void saveWhiteboard() {
        currentWhiteboard.save();
        loadSavedWhiteboards();
    }
    
    /**
     * Clears the board and blanks the grid directly, so needsRedraw can stay false with no replay.
     */
    private void clearWhiteboard() {
        currentWhiteboard.clear();
        
        // Clear the pixel buffer
        for (int x = 0; x < canvasWidth; x++) {
            for (int y = 0; y < canvasHeight; y++) {
                canvasPixels[x][y] = 0xFFFFFFFF;
            }
        }
        needsRedraw = false; // Already cleared
    }
    
    /**
     * Fills breadth-first over canvasPixels from the clicked pixel through 4-connected neighbours
     * holding that pixel's color. Each filled pixel gets fillColor in the grid at once and is
     * recorded in screen coordinates as a point of a size-0 stroke added to the board.
     */
    private void floodFill(int x, int y, int fillColor) {
        // Convert screen coordinates to buffer coordinates
        int bufferX = x - canvasX;
        int bufferY = y - canvasY;
        
        // Check bounds
        if (bufferX < 0 || bufferX >= canvasWidth || bufferY < 0 || bufferY >= canvasHeight) {
            return;
        }
        
        // Get the target color (what we're replacing)
        int targetColor = canvasPixels[bufferX][bufferY];
        
        // Don't fill if target is already the fill color
        if (targetColor == fillColor) {
            // Returning when the colors already match keeps a stroke that changes nothing off the
            // board.
            return;
        }
        
        // Create a stroke to store this fill operation. Size 0, the Fill tool's own, marks it as a
        // fill, so updatePixelBuffer paints its points one by one.
        WhiteboardData.DrawingStroke fillStroke = new WhiteboardData.DrawingStroke(fillColor, 0);
        
        // Flood fill using BFS (breadth-first search)
        Queue<int[]> queue = new LinkedList<>();
        // Keys are "x,y" strings marked when a cell is queued, so each cell is queued at most
        // once; out-of-range neighbours are queued too, dropped when polled, and still count
        // toward the limit below.
        Set<String> visited = new HashSet<>();
        
        queue.add(new int[]{bufferX, bufferY});
        visited.add(bufferX + "," + bufferY);
        
        // The loop stops once 100000 cells are marked, even with cells still queued, so a fill of
        // a blank 400 by 300 canvas, 120000 pixels, stops short and only the part reached is
        // filled and stored.
        while (!queue.isEmpty() && visited.size() < 100000) { // Safety limit
            int[] point = queue.poll();
            int px = point[0];
            int py = point[1];
            
            // Check if this pixel matches target color
            if (px >= 0 && px < canvasWidth && py >= 0 && py < canvasHeight) {
                if (canvasPixels[px][py] != targetColor) {
                    continue;
                }
                
                // Fill this pixel
                canvasPixels[px][py] = fillColor;
                // Stored in screen coordinates like other stroke points, so updatePixelBuffer can
                // shift them back when replaying.
                fillStroke.addPoint(canvasX + px, canvasY + py);
                
                // Add neighbors (4-way connectivity: up, down, left, right)
                int[][] directions = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
                for (int[] dir : directions) {
                    int nx = px + dir[0];
                    int ny = py + dir[1];
                    
                    String key = nx + "," + ny;
                    if (!visited.contains(key)) {
                        visited.add(key);
                        queue.add(new int[]{nx, ny});
                    }
                }
            }
        }
        
        // Store the fill operation
        if (fillStroke.getPoints().size() > 0) {
            currentWhiteboard.addStroke(fillStroke);
        }
        
        needsRedraw = false; // Already updated in buffer
    }
    
    /**
     * Reads the grid at a screen point and answers 0xFFFFFFFF for any point outside the canvas,
     * the same value an unpainted pixel holds.
     */
    private int getPixelColor(int x, int y) {
        // Convert screen coordinates to buffer coordinates
        int bufferX = x - canvasX;
        int bufferY = y - canvasY;
        
        if (bufferX >= 0 && bufferX < canvasWidth && bufferY >= 0 && bufferY < canvasHeight) {
            return canvasPixels[bufferX][bufferY];
        }
        return 0xFFFFFFFF;
    }
    
    /**
     * The open selector takes the wheel when the pointer is over it; otherwise the tool panel
     * takes it over its 60 px column. Each unit of verticalAmount moves 20 px and a positive
     * amount lowers the offset, so verticalAmount = 1.0 turns an offset of 50 into 30; the int
     * cast truncates, so 0.49 moves 9 px.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int mx = (int) mouseX;
        int my = (int) mouseY;
        
        // Scroll whiteboard selector
        if (showWhiteboardSelector) {
            int selectorWidth = 200;
            int maxSelectorHeight = 300;
            int selectorX = 10;
            int selectorY = topBarHeight + 5;
            int totalContentHeight = savedWhiteboards.size() * 25 + 10;
            int selectorHeight = Math.min(maxSelectorHeight, totalContentHeight);
            
            if (mx >= selectorX && mx <= selectorX + selectorWidth &&
                my >= selectorY && my <= selectorY + selectorHeight) {
                
                selectorScrollOffset -= (int)(verticalAmount * 20);
                
                // Clamp scroll
                int maxScroll = Math.max(0, totalContentHeight - selectorHeight);
                selectorScrollOffset = Math.max(0, Math.min(selectorScrollOffset, maxScroll));
                return true;
            }
        }
        
        // Scroll tool panel
        int availableHeight = this.field_22790 - toolPanelY - 10;
        if (mx >= toolPanelX && mx <= toolPanelX + toolPanelWidth &&
            my >= toolPanelY && my <= toolPanelY + availableHeight) {
            
            // maxToolScroll comes from the latest renderToolPanel, so this clamp uses the panel
            // height of the last drawn frame.
            toolScrollOffset -= (int)(verticalAmount * 20);
            
            // Clamp scroll
            toolScrollOffset = Math.max(0, Math.min(toolScrollOffset, maxToolScroll));
            return true;
        }
        
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }
    
    @Override
    public boolean method_25404(class_11908 input) {
        // The first Escape closes an open selector without leaving the screen; only a press with
        // the selector closed calls method_25419.
        if (input.comp_4795() == 256) { // Escape
            if (showWhiteboardSelector) {
                showWhiteboardSelector = false;
                return true;
            }
            method_25419();
            return true;
        }
        
        return super.method_25404(input);
    }
    
    @Override
    public boolean method_25421() {
        return false; // Don't pause the game
    }
}
