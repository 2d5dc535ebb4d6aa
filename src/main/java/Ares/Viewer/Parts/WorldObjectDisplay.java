package Ares.Viewer.Parts;

import Ares.Common.World.Parts.ObjectDisplay;

import java.awt.Canvas;
import java.awt.Graphics;

/**
 * Shows one object, such as a grid's stack of layers, through its paintObject.
 */
public class WorldObjectDisplay extends Canvas
{
    private final static int SCALE = 18;

    private ObjectDisplay display_object;

    /**
     * null clears the display.
     */
    public void setDisplayObject(ObjectDisplay display_object)
    {
        this.display_object = display_object;
    }

    @Override
    public void paint(Graphics graphics)
    {
        ObjectDisplay object = display_object;
        if (object != null)
        {
            object.paintObject(graphics, SCALE);
        }
    }
}
