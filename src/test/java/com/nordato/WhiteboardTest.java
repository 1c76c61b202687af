/*
 * Integration tests that build a client over a fresh temporary run directory, run the mod's client
 * entrypoints, and then drive the whiteboard screen the way the host does: key presses, clicks,
 * drags, wheel scrolls and renders into an image. open() must tick once after pressing B, because
 * the screen is expected only after the end-of-tick event. Boards are checked in two ways. One is
 * by reading the saved JSON back through WhiteboardData from the run directory's whiteboards
 * folder. The other is by rendering and sampling pixels at the GUI coordinates given in the class
 * comment. saveBoard and line seed saved boards directly, without the screen.
 */
package com.nordato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.ModLoader;
import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the mod as the host does, on a 427 by 240 GUI: the canvas spans x 80 to 417 and y 50 to
 * 230, tool i of the panel sits at x 10 to 60 and y 50 + 55 i (less the scroll), and the top bar
 * holds the name at x 10, Clear at 207, + at 307 and Save at 337.
 */
class WhiteboardTest {
    /**
     * GLFW key codes. class_310.keyPressed hands them to the open screen, or to the registered key
     * bindings when no screen is open.
     */
    private static final int KEY_B = 66;
    private static final int KEY_ESCAPE = 256;
    /**
     * getRGB on a TYPE_INT_RGB image always reports alpha 0xFF, so every expected colour is
     * written with an opaque alpha byte.
     */
    private static final int WHITE = 0xFFFFFFFF;

    @TempDir
    Path run;
    private class_310 client;

    @BeforeEach
    void startClient() throws Exception {
        // The constructor also makes this the client that class_310.method_1551 returns, so each
        // test works against its own client and temporary run directory.
        client = new class_310(run.toFile());
        // Runs the client entrypoint of each fabric.mod.json on the classpath. It comes after the
        // constructor so that method_1551 already returns this client.
        ModLoader.initializeClientMods();
    }

    private WhiteboardScreen open() {
        // With no screen open, the B press is only counted by the key binding. The tick that
        // follows is when the screen is expected to appear.
        client.keyPressed(KEY_B);
        client.tick();
        // The cast fails if some other screen is open, and yields null if none opened.
        return (WhiteboardScreen) client.field_1755;
    }

    private static boolean click(WhiteboardScreen screen, int x, int y) {
        // Button 0 is the left button, and false marks a single click rather than a double click.
        return screen.method_25402(new class_11909(x, y, 0), false);
    }

    /** Press at the first point, drag through the others, release at the last. */
    private static void stroke(WhiteboardScreen screen, int... xy) {
        // Takes an even count of at least two values. A single pair gives a press and a release
        // with no drag, as at (200, 200) in the pen test. Drag deltas are always zero.
        click(screen, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            screen.method_25403(new class_11909(xy[i], xy[i + 1], 0), 0, 0);
        }
        screen.method_25406(new class_11909(xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    /** Scrolls the tool panel to its end: Orange then sits at y 65, Purple at 120, Fill at 175. */
    private static void scrollToolsDown(WhiteboardScreen screen) {
        render(screen); // the panel learns how far it may scroll when it is drawn
        // A negative vertical amount is wheel down, matching the sign flip in Main. The point (35,
        // 100) lies in the panel's x range of 10 to 60.
        screen.method_25401(35, 100, 0, -30);
    }

    private static BufferedImage render(WhiteboardScreen screen) {
        // Sized to the screen's GUI width and height (427 by 240) and drawn unscaled, so one image
        // pixel is one GUI pixel.
        BufferedImage image = new BufferedImage(screen.field_22789, screen.field_22790, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        screen.method_25394(new class_332(graphics), 0, 0, 0);
        graphics.dispose();
        return image;
    }

    /**
     * Builds a stroke straight from x, y pairs in order, without the screen, for seeding saved
     * boards.
     */
    private static WhiteboardData.DrawingStroke line(int color, int size, int... xy) {
        WhiteboardData.DrawingStroke stroke = new WhiteboardData.DrawingStroke(color, size);
        for (int i = 0; i < xy.length; i += 2) {
            stroke.addPoint(xy[i], xy[i + 1]);
        }
        return stroke;
    }

    private static List<WhiteboardData.DrawingStroke> strokesIn(String fileName) {
        return WhiteboardData.load(fileName).getStrokes();
    }

    private static void saveBoard(String name, WhiteboardData.DrawingStroke stroke) throws InterruptedException {
        WhiteboardData board = new WhiteboardData(name);
        board.addStroke(stroke);
        board.save();
        Thread.sleep(5); // the next board gets a later timestamp
    }

    @Test
    void bOpensOneWhiteboardScreen() {
        client.keyPressed(KEY_B);
        // The screen is still null right after the press and opens only on the tick. The second B
        // goes to the open screen and must leave the same instance in place.
        assertNull(client.field_1755);
        client.tick();
        WhiteboardScreen screen = (WhiteboardScreen) client.field_1755;
        client.keyPressed(KEY_B);
        client.tick();
        assertSame(screen, client.field_1755);
    }

    @Test
    void opensNewestSavedBoardOrAnUnsavedWhiteboardOne() throws Exception {
        // x 360 falls inside Save, which starts at 337. A board never saved before is expected to
        // be written as Whiteboard_1.json.
        click(open(), 360, 20);
        assertTrue(Files.exists(run.resolve("whiteboards/Whiteboard_1.json")));
        // Closes the screen, so the next open() builds a new one that picks its board afresh.
        client.keyPressed(KEY_ESCAPE);

        saveBoard("Old", line(0xFF0000FF, 2, 100, 60, 120, 60));
        saveBoard("New", line(0xFFFF0000, 2, 100, 90, 120, 90));
        // New was saved last, so only its line at y 90 should show, and none of Old's line at y
        // 60.
        BufferedImage image = render(open());
        assertEquals(0xFFFF0000, image.getRGB(110, 90));
        assertEquals(WHITE, image.getRGB(110, 60));
    }

    @Test
    void penStrokeIsSavedWithToolColourSizeAndPoints() {
        WhiteboardScreen screen = open();
        stroke(screen, 100, 100, 120, 110, 140, 100);
        // A press and release at one point, with no drag, is expected to leave no stroke, hence
        // the single saved stroke below.
        stroke(screen, 200, 200);
        click(screen, 360, 20);

        List<WhiteboardData.DrawingStroke> strokes = strokesIn("Whiteboard_1.json");
        assertEquals(1, strokes.size());
        WhiteboardData.DrawingStroke saved = strokes.get(0);
        assertEquals(DrawingTool.PEN.getColor(), saved.getColor());
        assertEquals(DrawingTool.PEN.getSize(), saved.getSize());
        // The first stroke's three points, flattened to x, y pairs in drag order.
        assertEquals(List.of(100, 100, 120, 110, 140, 100), saved.getPoints().stream()
                .flatMap(p -> Stream.of(p.getX(), p.getY())).toList());
    }

    @Test
    void toolReachedByScrollingSetsNextStroke() {
        WhiteboardScreen screen = open();
        scrollToolsDown(screen);
        // After the scroll, Purple's top is at y 120, so y 145 is 25 pixels into it.
        click(screen, 35, 145);
        stroke(screen, 100, 100, 140, 100);
        click(screen, 360, 20);

        WhiteboardData.DrawingStroke saved = strokesIn("Whiteboard_1.json").get(0);
        assertEquals(DrawingTool.PURPLE_PEN.getColor(), saved.getColor());
        assertEquals(DrawingTool.PURPLE_PEN.getSize(), saved.getSize());
    }

    @Test
    void fillPaintsInsideClosedShapeWithLastPenColour() {
        WhiteboardScreen screen = open();
        click(screen, 35, 185); // Thin: a one-pixel hole at (301, 151)
        // The outline corners (300, 150) and (302, 152) leave only (301, 151) inside, so the fill
        // has to reach a single enclosed pixel.
        stroke(screen, 300, 150, 302, 150, 302, 152, 300, 152, 300, 150);
        scrollToolsDown(screen);
        // After scrolling, Orange starts at y 65 and Fill at 175. These clicks sit 25 and 25
        // pixels into them.
        click(screen, 35, 90);
        stroke(screen, 150, 80, 200, 80, 200, 130, 150, 130, 150, 80);
        click(screen, 35, 200);
        click(screen, 175, 105);
        // There are two outlines and three fill clicks, yet only 4 strokes are expected, so one of
        // these fill clicks must store nothing.
        click(screen, 175, 105);
        click(screen, 301, 151);
        int orange = DrawingTool.ORANGE_PEN.getColor();
        BufferedImage image = render(screen);
        assertEquals(orange, image.getRGB(175, 105));
        assertEquals(orange, image.getRGB(301, 151));
        // (250, 180) lies outside both outlines, so the fills must not leak onto the open canvas.
        assertEquals(WHITE, image.getRGB(250, 180));
        click(screen, 360, 20);
        assertEquals(4, strokesIn("Whiteboard_1.json").size());

        client.keyPressed(KEY_ESCAPE);
        image = render(open());
        // This samples a different point inside the orange square than the clicked one, to show
        // the reloaded fill covers the area.
        assertEquals(orange, image.getRGB(160, 90));
        assertEquals(orange, image.getRGB(301, 151));
        assertEquals(WHITE, image.getRGB(250, 180));
    }

    @Test
    void saveWritesBoardFileAndReloadsTheList() {
        WhiteboardScreen screen = open();
        stroke(screen, 100, 100, 140, 100);
        click(screen, 360, 20);
        assertEquals(1, strokesIn("Whiteboard_1.json").size());

        // x 317 is inside the + button (from 307). Saving afterwards must write a second file and
        // leave the first board's stroke as it was.
        click(screen, 317, 20);
        click(screen, 360, 20);
        assertTrue(Files.exists(run.resolve("whiteboards/Whiteboard_2.json")));
        assertEquals(1, strokesIn("Whiteboard_1.json").size());
    }

    @Test
    void newStartsEmptyNumberedBoardAndClearEmptiesIt() throws Exception {
        saveBoard("A", line(0xFF000000, 2, 100, 60, 120, 60));
        saveBoard("B", line(0xFF000000, 2, 100, 60, 120, 60));
        WhiteboardScreen screen = open();
        // The screen opens on B, the newest board. + must then show an empty canvas where B's line
        // was.
        click(screen, 317, 20);
        assertEquals(WHITE, render(screen).getRGB(110, 60));

        stroke(screen, 100, 150, 140, 150);
        assertEquals(0xFF000000, render(screen).getRGB(120, 150));
        // x 230 is inside Clear (from 207).
        click(screen, 230, 20);
        assertEquals(WHITE, render(screen).getRGB(120, 150));
        click(screen, 360, 20);
        // With boards A and B already saved, the new board is expected to be named Whiteboard_3,
        // and Clear leaves it with no strokes.
        assertEquals(0, strokesIn("Whiteboard_3.json").size());
    }

    @Test
    void boardListLoadsClickedBoardAndClosesBeforeTheScreen() throws Exception {
        saveBoard("Older", line(0xFF0000FF, 2, 100, 150, 140, 150));
        saveBoard("Newer", line(0xFFFF0000, 2, 100, 200, 140, 200));
        WhiteboardScreen screen = open();
        // x 15 is on the board name at the left of the top bar, which opens the board list.
        click(screen, 15, 20);
        click(screen, 100, 85); // the second item
        BufferedImage image = render(screen);
        // The list puts the newest board first, so the second item is Older, whose line at y 150
        // shows instead of Newer's at y 200.
        assertEquals(0xFF0000FF, image.getRGB(120, 150));
        assertEquals(WHITE, image.getRGB(120, 200));

        click(screen, 15, 20);
        stroke(screen, 300, 200, 320, 200); // outside the list: only closes it
        assertEquals(WHITE, render(screen).getRGB(310, 200));

        click(screen, 15, 20);
        client.keyPressed(KEY_ESCAPE);
        // The first Escape only closes the list, and the screen stays open until a second Escape.
        assertSame(screen, client.field_1755);
        client.keyPressed(KEY_ESCAPE);
        assertNull(client.field_1755);
    }

    @Test
    void escapeClosesTheScreenWhichDoesNotPause() {
        WhiteboardScreen screen = open();
        // method_25421 reports whether the game pauses while the screen is open.
        assertFalse(screen.method_25421());
        client.keyPressed(KEY_ESCAPE);
        assertNull(client.field_1755);
    }

    @Test
    void clicksWhereNothingIsDrawnDoNothing() throws Exception {
        WhiteboardScreen screen = open();
        stroke(screen, 100, 150, 140, 150);
        click(screen, 407, 20); // right of Save
        assertFalse(Files.exists(run.resolve("whiteboards/Whiteboard_1.json")));
        click(screen, 277, 20); // right of Clear
        assertEquals(0xFF000000, render(screen).getRGB(120, 150));

        click(screen, 360, 20);
        click(screen, 15, 20);
        stroke(screen, 100, 75, 150, 75); // in the list's bottom padding, over the canvas
        client.keyPressed(KEY_ESCAPE);
        // Saves once more after closing the list, so the single stored stroke proves the drag in
        // the padding drew nothing.
        click(screen, 360, 20);
        assertEquals(1, strokesIn("Whiteboard_1.json").size());
    }

    @Test
    void strokeDrawsTheSameDiscsWhileDrawnAfterReleaseAndWhenLoaded() {
        WhiteboardScreen screen = open();
        click(screen, 35, 222); // Thick: size 4, discs of radius 2
        click(screen, 100, 100);
        screen.method_25403(new class_11909(130, 110, 0), 0, 0);
        // Rendered mid-drag, before the release, to compare the live stroke with the finished and
        // reloaded ones.
        BufferedImage drawing = render(screen);
        screen.method_25406(new class_11909(130, 110, 0));
        BufferedImage drawn = render(screen);
        click(screen, 360, 20);
        client.keyPressed(KEY_ESCAPE);
        BufferedImage loaded = render(open());

        // All three renders must match the released one pixel for pixel around the stroke, from
        // (95, 95) to (135, 115).
        for (BufferedImage image : List.of(drawing, drawn, loaded)) {
            for (int y = 95; y <= 115; y++) {
                for (int x = 95; x <= 135; x++) {
                    assertEquals(drawn.getRGB(x, y), image.getRGB(x, y), x + "," + y);
                }
            }
        }
        // The end point is (130, 110) and the radius is 2. (132, 110) and (131, 111) lie inside,
        // while (133, 110) and (132, 112), at 2 across and 2 down, lie outside, so the discs are
        // round rather than square.
        assertEquals(0xFF000000, drawn.getRGB(132, 110));
        assertEquals(0xFF000000, drawn.getRGB(131, 111));
        assertEquals(WHITE, drawn.getRGB(133, 110));
        assertEquals(WHITE, drawn.getRGB(132, 112));
        // (115, 105) is the midpoint of (100, 100) to (130, 110), so the line between points is
        // filled. (115, 109) is 4 below it and stays white.
        assertEquals(0xFF000000, drawn.getRGB(115, 105));
        assertEquals(WHITE, drawn.getRGB(115, 109));
    }

    @Test
    void boardDataSavesLoadsListsAndDeletes() throws Exception {
        saveBoard("My board!", line(0xFF00FF00, 3, 1, 2, 3, 4));
        saveBoard("Second", line(0xFF000000, 2, 5, 6, 7, 8));
        Path dir = run.resolve("whiteboards");
        Files.writeString(dir.resolve("empty.json"), "");
        Files.writeString(dir.resolve("cut.json"), "{\"name\": \"Cut\", \"strokes\": [");

        // The name "My board!" is stored under the file name My_board_.json, with the space and
        // the "!" each turned into "_".
        WhiteboardData loaded = WhiteboardData.load("My_board_.json");
        assertEquals("My board!", loaded.getName());
        WhiteboardData.DrawingStroke stroke = loaded.getStrokes().get(0);
        assertEquals(0xFF00FF00, stroke.getColor());
        assertEquals(3, stroke.getSize());
        assertEquals(4, stroke.getPoints().get(1).getY());
        assertNull(WhiteboardData.load("missing.json"));
        // The list comes newest first. The empty and cut-off files must not appear in it.
        assertEquals(List.of("Second", "My board!"), WhiteboardData.loadAll().stream().map(WhiteboardData::getName).toList());

        loaded.delete();
        assertFalse(Files.exists(dir.resolve("My_board_.json")));
        assertEquals(List.of("Second"), WhiteboardData.loadAll().stream().map(WhiteboardData::getName).toList());
    }
}
