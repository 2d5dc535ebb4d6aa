/*
 * Shows a legend of move-cost colour swatches for the world. The colours are copied from the world
 * lazily inside paint, only while the update flag is set, into a map sorted by cost. When the
 * number of costs changes, the canvas's preferred height changes too, so the parent is laid out
 * again to fit it.
 */
package Ares.Viewer.Parts;

import Ares.World.AresWorld;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lists the colour of each move cost present in the world, lowest cost first. The colours are
 * read from the world on the paint after setUpdateMoveCostLegend(true).
 */
public class MoveCostLegend extends Canvas
{
    private final static int ROW_HEIGHT = 20;

    private AresWorld ares_world;
    private TreeMap<Integer, Color> move_cost_colors = new TreeMap<Integer, Color>();
    private boolean update_move_cost_legend = true;

    public MoveCostLegend(AresWorld ares_world)
    {
        this.ares_world = ares_world;
    }

    public void setUpdateMoveCostLegend(boolean update_move_cost_legend)
    {
        this.update_move_cost_legend = update_move_cost_legend;
    }

    /**
     * Forgets the colours, so the legend is empty until it is told to update.
     */
    public void removeAll()
    {
        move_cost_colors = new TreeMap<Integer, Color>();
        update_move_cost_legend = false;
        fitScrollPane();
    }

    @Override
    public Dimension getPreferredSize()
    {
        // Each cost gets one 20-pixel row, plus a 2-pixel margin at the top and bottom; three
        // costs give a height of 3*20+4 = 64.
        return new Dimension(90, move_cost_colors.size() * ROW_HEIGHT + 4);
    }

    private void fitScrollPane()
    {
        invalidate();
        getParent().validate();
        repaint();
    }

    @Override
    public void paint(Graphics graphics)
    {
        if (update_move_cost_legend)
        {
            // The flag is cleared before fitScrollPane, so the repaint it triggers only draws and
            // does not read the world again.
            update_move_cost_legend = false;
            int old_size = move_cost_colors.size();
            // The TreeMap keeps the costs in ascending order, so the lowest cost is drawn first.
            move_cost_colors = new TreeMap<Integer, Color>(ares_world.getMoveCostColors());
            // If the number of costs is unchanged, the height is unchanged, so no relayout is
            // needed.
            if (move_cost_colors.size() != old_size)
            {
                fitScrollPane();
            }
        }

        int y = 2;
        for (Map.Entry<Integer, Color> entry : move_cost_colors.entrySet())
        {
            graphics.setColor(entry.getValue());
            // Each swatch is 16x16 at x=4, and its label starts at x=26; row i starts at y = 2 +
            // 20*i.
            graphics.fillRect(4, y, ROW_HEIGHT - 4, ROW_HEIGHT - 4);
            graphics.setColor(Color.black);
            graphics.drawRect(4, y, ROW_HEIGHT - 4, ROW_HEIGHT - 4);
            graphics.drawString("MV = " + entry.getKey(), ROW_HEIGHT + 6, y + ROW_HEIGHT - 6);
            y += ROW_HEIGHT;
        }
    }
}
