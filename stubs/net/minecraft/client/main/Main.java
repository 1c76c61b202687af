// Stand-in for the host program (Minecraft started through Fabric Loader): loads the mods' client
// entrypoints, opens an 854 by 480 window at GUI scale 2, ticks the client 20 times a second, sends
// keys and the mouse on and paints a plain world background with the current screen over it.
package net.minecraft.client.main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.fabricmc.loader.ModLoader;
import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class Main extends JPanel {
    private static final int GLFW_KEY_ESCAPE = 256;

    private final class_310 client;
    private final BufferedImage frame =
            new BufferedImage(class_310.WINDOW_WIDTH, class_310.WINDOW_HEIGHT, BufferedImage.TYPE_INT_RGB);
    private double mouseX;
    private double mouseY;

    private Main(class_310 client) {
        this.client = client;
        setPreferredSize(new Dimension(class_310.WINDOW_WIDTH, class_310.WINDOW_HEIGHT));
        setFocusable(true);
        // Only key presses reach the client. Minecraft also passes key releases and typed
        // characters to the open screen, which this panel never does.
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // GLFW and AWT share the codes of letters and digits; Escape differs.
                client.keyPressed(e.getKeyCode() == KeyEvent.VK_ESCAPE ? GLFW_KEY_ESCAPE : e.getKeyCode());
                repaint();
            }
        });
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                class_437 screen = moveTo(e);
                if (screen != null) {
                    screen.method_25402(click(e), e.getClickCount() == 2);
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                double previousX = mouseX;
                double previousY = mouseY;
                class_437 screen = moveTo(e);
                if (screen != null) {
                    screen.method_25403(click(e), mouseX - previousX, mouseY - previousY);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                class_437 screen = moveTo(e);
                if (screen != null) {
                    screen.method_25406(click(e));
                }
            }

            // Moving the mouse only records the position. Minecraft also calls the screen's
            // mouseMoved, which nothing here calls.
            @Override
            public void mouseMoved(MouseEvent e) {
                moveTo(e);
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                class_437 screen = moveTo(e);
                if (screen != null) {
                    // AWT counts a turn towards the user as positive; Minecraft counts wheel up as positive.
                    screen.method_25401(mouseX, mouseY, 0, -e.getPreciseWheelRotation());
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addMouseWheelListener(mouse);
    }

    /** Records the mouse position in GUI pixels and returns the current screen, then repaints. */
    private class_437 moveTo(MouseEvent e) {
        mouseX = e.getX() / (double) class_310.GUI_SCALE;
        mouseY = e.getY() / (double) class_310.GUI_SCALE;
        repaint();
        return client.field_1755;
    }

    private class_11909 click(MouseEvent e) {
        int button = SwingUtilities.isLeftMouseButton(e) ? 0 : SwingUtilities.isRightMouseButton(e) ? 1 : 2;
        return new class_11909(mouseX, mouseY, button);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D graphics = frame.createGraphics();
        graphics.setColor(new Color(0x6B8CC8));
        graphics.fillRect(0, 0, frame.getWidth(), frame.getHeight());
        graphics.setColor(new Color(0x5D8A3A));
        graphics.fillRect(0, frame.getHeight() * 2 / 3, frame.getWidth(), frame.getHeight());
        class_437 screen = client.field_1755;
        if (screen != null) {
            graphics.scale(class_310.GUI_SCALE, class_310.GUI_SCALE);
            // The delta is always 0 here, whereas Minecraft passes the partial tick.
            screen.method_25394(new class_332(graphics), (int) mouseX, (int) mouseY, 0);
        }
        graphics.dispose();
        g.drawImage(frame, 0, 0, null);
    }

    public static void main(String[] args) throws Exception {
        File runDirectory = new File("run");
        runDirectory.mkdirs();
        class_310 client = new class_310(runDirectory);
        ModLoader.initializeClientMods();
        SwingUtilities.invokeLater(() -> {
            Main panel = new Main(client);
            JFrame window = new JFrame("Minecraft (stand-in host)");
            window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            window.setResizable(false);
            window.add(panel);
            window.pack();
            window.setVisible(true);
            panel.requestFocusInWindow();
            new Timer(1000 / 20, e -> {
                client.tick();
                panel.repaint();
            }).start();
        });
    }
}
