/*
 * Callback contract for passing a mouse event to an implementing object.
 */
package Ares.Viewer.Parts;

import java.awt.event.MouseEvent;

public interface HandleMouse {
    public void HandleMouseEvent(MouseEvent mouse_event);
}
