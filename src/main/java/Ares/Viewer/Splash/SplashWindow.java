/*
 * Shows a borderless window owned by the given frame, filled by a SplashCanvas, as soon as it is
 * constructed, and hides and disposes it on a mouse press.
 */
package Ares.Viewer.Splash;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class SplashWindow extends Window {
  public SplashWindow(Frame parent) {
    super(parent);

    setLayout(new BorderLayout());

    add(new SplashCanvas(this), BorderLayout.CENTER);

    // This covers presses on the window itself; the canvas in the centre closes the window through
    // its own listener.
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        setVisible(false);
        dispose();
      }
    });

    setVisible(true);
  }
}
