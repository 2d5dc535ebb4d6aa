/*
 * Draws a bundled image scaled across the whole canvas with a white one-pixel border on top, and
 * hides and disposes the owning window when the canvas is pressed with the mouse.
 */
package Ares.Viewer.Splash;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class SplashCanvas extends Canvas {

    private Window parent;

    public SplashCanvas(Window new_parent) {
        this.parent = new_parent;

        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                parent.setVisible(false);
                parent.dispose();
            }
        });
    }

    public void paint(Graphics graphics) {
        Dimension dimensions = getSize();

        // The image is looked up again on every repaint; passing this canvas as the observer to
        // drawImage lets AWT repaint once an image that is still loading becomes available.
        Image image = getToolkit().getImage(getClass().getResource("/Ares/Viewer/Splash/ares.jpg"));

        Graphics2D graphics2d = (Graphics2D) graphics;

        // Width and height minus one keep the image inside the border drawn next.
        graphics2d.drawImage(image, 0, 0, dimensions.width - 1, dimensions.height - 1, this);
        graphics2d.setColor(Color.white);
        graphics2d.drawRect(0, 0, dimensions.width - 1, dimensions.height - 1);
    }
}
