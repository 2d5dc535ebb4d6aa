/*
 * Contract for objects that paint themselves onto an AWT Graphics context at a given integer
 * scale.
 */
package Ares.Common.World.Parts;

import java.awt.Graphics;

public interface ObjectDisplay
{
    public void paintObject(Graphics g, int scale);
}
