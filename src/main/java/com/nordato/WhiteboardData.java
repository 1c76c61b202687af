/*
 * Holds one named whiteboard: a creation timestamp plus strokes, where each stroke has a color, a
 * size and integer points. It persists the board as pretty-printed Gson JSON in a whiteboards
 * folder that getWhiteboardDirectory resolves. save and delete build the file name from the
 * current name, while load takes an on-disk file name as given. loadAll reads every .json file,
 * skips any that fail, and sorts the boards newest first. I/O errors are logged, never thrown.
 */
package com.nordato;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class WhiteboardData {
    private String name;
    private long timestamp;
    private List<DrawingStroke> strokes;
    public static final Logger LOGGER = LoggerFactory.getLogger("whiteboard");

    
    public WhiteboardData(String name) {
        this.name = name;
        this.timestamp = System.currentTimeMillis();
        this.strokes = new ArrayList<>();
    }
    
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getTimestamp() { return timestamp; }
    public List<DrawingStroke> getStrokes() { return strokes; }
    
    public void addStroke(DrawingStroke stroke) {
        this.strokes.add(stroke);
    }
    
    public void clear() {
        this.strokes.clear();
    }
    
    // Gson instance for JSON serialization
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // Get the whiteboards directory
    public static Path getWhiteboardDirectory() {
        // save, load, loadAll and delete all call this, so each recreates the folder if it is
        // missing. A creation failure is only logged and the path is still returned, so the next
        // file operation fails on its own.
        Path gameDir = class_310.method_1551().field_1697.toPath();
        Path whiteboardDir = gameDir.resolve("whiteboards");
        
        try {
            Files.createDirectories(whiteboardDir);
        } catch (IOException e) {
            LOGGER.error("Failed to create whiteboard directory", e);
        }
        
        return whiteboardDir;
    }

    // Save whiteboard to JSON file
    public void save() {
        Path dir = getWhiteboardDirectory();
        // Disallowed characters become underscores. For example, "My Board!" maps to
        // My_Board_.json, the same file as "My_Board_", so those two names share one file.
        String fileName = this.name.replaceAll("[^a-zA-Z0-9-_]", "_") + ".json";
        Path file = dir.resolve(fileName);
        
        // FileWriter truncates an existing file, so saving under the same sanitized name
        // overwrites it. On failure the board survives only in memory.
        try (Writer writer = new FileWriter(file.toFile())) {
            GSON.toJson(this, writer);
            LOGGER.info("Saved whiteboard: " + this.name);
        } catch (IOException e) {
            LOGGER.error("Failed to save whiteboard: " + this.name, e);
        }
    }

    // Load whiteboard from JSON file
    public static WhiteboardData load(String fileName) {
        Path dir = getWhiteboardDirectory();
        // fileName is not sanitized here, so callers pass the real on-disk name, as loadAll does.
        // A missing file returns null without logging.
        Path file = dir.resolve(fileName);
        
        if (!Files.exists(file)) {
            return null;
        }

        try (Reader reader = new FileReader(file.toFile())) {
            WhiteboardData data = GSON.fromJson(reader, WhiteboardData.class);
            // An empty file deserializes to null
            if (data == null) {
                return null;
            }
            LOGGER.info("Loaded whiteboard: " + data.name);
            return data;
        } catch (IOException | JsonParseException e) {
            LOGGER.error("Failed to load whiteboard: " + fileName, e);
            return null;
        }
    }

    // Load all whiteboards from the directory
    public static List<WhiteboardData> loadAll() {
        List<WhiteboardData> whiteboards = new ArrayList<>();
        Path dir = getWhiteboardDirectory();

        try (Stream<Path> files = Files.list(dir)) {
            // Files that are empty, malformed or fail to read are skipped. If the listing itself
            // fails, the list comes back empty.
            files
                .filter(path -> path.toString().endsWith(".json"))
                .forEach(path -> {
                    WhiteboardData data = load(path.getFileName().toString());
                    if (data != null) {
                        whiteboards.add(data);
                    }
                });
        } catch (IOException e) {
            LOGGER.error("Failed to load whiteboards", e);
        }

        // Sort by timestamp (newest first)
        whiteboards.sort((a, b) -> Long.compare(b.timestamp, a.timestamp));
        return whiteboards;
    }

    // Delete whiteboard file
    public void delete() {
        Path dir = getWhiteboardDirectory();
        String fileName = this.name.replaceAll("[^a-zA-Z0-9-_]", "_") + ".json";
        Path file = dir.resolve(fileName);
        
        try {
            // A board that was never saved returns quietly here, but the "Deleted" message is
            // still logged.
            Files.deleteIfExists(file);
            LOGGER.info("Deleted whiteboard: " + this.name);
        } catch (IOException e) {
            LOGGER.error("Failed to delete whiteboard: " + this.name, e);
        }
    }
    
    @Environment(EnvType.CLIENT)
    public static class DrawingStroke {
        private List<Point> points;
        private int color;
        private int size;
        
        public DrawingStroke(int color, int size) {
            this.points = new ArrayList<>();
            this.color = color;
            this.size = size;
        }
        
        public void addPoint(int x, int y) {
            this.points.add(new Point(x, y));
        }
        
        public List<Point> getPoints() { return points; }
        public int getColor() { return color; }
        public int getSize() { return size; }
        
        @Environment(EnvType.CLIENT)
        public static class Point {
            private int x, y;
            public Point(int x, int y) { this.x = x; this.y = y; }
            public int getX() { return x; }
            public int getY() { return y; }
        }
    }
}
