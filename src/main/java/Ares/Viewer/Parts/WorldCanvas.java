package Ares.Viewer.Parts;

import Ares.Common.Location;
import Ares.Common.World.Grid;
import Ares.Common.World.World;
import Ares.Common.World.Objects.Rubble;
import Ares.Common.World.Objects.Survivor;
import Ares.Common.World.Objects.SurvivorGroup;
import Ares.Common.World.Objects.WorldObject;
import Ares.Viewer.ViewerGui;
import Ares.World.AresWorld;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * Draws the world: each grid in the colour of its move cost, with marks for fire, killer and
 * charging grids, the number of agents on it and the kind of its top layer. Grid (row,col) is
 * drawn at (col*scale, row*scale), so a click maps back to col = x/scale and row = y/scale.
 */
@SuppressWarnings("deprecation")
public class WorldCanvas extends Canvas implements Observer
{
    private final static int MIN_GRID_SCALE  = 5;
    private final static int MAX_GRID_SCALE  = 100;
    private final static int GRID_SCALE_STEP = 5;

    private AresWorld ares_world;
    private HandleMouse mouse_handler;
    private int grid_scale = 20;

    /**
     * Size of the world as last read; the world is read again on the paint after
     * setUpdateWorldCanvas(true). It starts set, so a world that already exists is drawn on the
     * first paint.
     */
    private int rows;
    private int cols;
    private boolean update_world_canvas = true;

    public WorldCanvas(AresWorld ares_world, ViewerGui parent)
    {
        this.ares_world = ares_world;

        // One event per press, right button too, in canvas coordinates.
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent mouse_event)
            {
                HandleMouse handler = mouse_handler;
                if (handler != null)
                {
                    handler.HandleMouseEvent(mouse_event);
                }
            }
        });
    }

    /**
     * The world changed: read it again on the next paint.
     */
    @Override
    public void update(Observable observable, Object object)
    {
        setUpdateWorldCanvas(true);
        repaint();
    }

    public void setUpdateWorldCanvas(boolean update_world_canvas)
    {
        this.update_world_canvas = update_world_canvas;
    }

    /**
     * Forgets the world, so nothing is drawn until the canvas is told to update.
     */
    public void removeAll()
    {
        rows = 0;
        cols = 0;
        update_world_canvas = false;
        fitScrollPane();
    }

    /**
     * Mouse presses on the canvas go to the handler; null stops them.
     */
    public void setMouseHandler(HandleMouse mouse_handler)
    {
        this.mouse_handler = mouse_handler;
    }

    public int getGridScale()
    {
        return grid_scale;
    }

    public void increaseGridScale()
    {
        if (grid_scale + GRID_SCALE_STEP <= MAX_GRID_SCALE)
        {
            grid_scale += GRID_SCALE_STEP;
            fitScrollPane();
        }
    }

    public void decreaseGridScale()
    {
        if (grid_scale - GRID_SCALE_STEP >= MIN_GRID_SCALE)
        {
            grid_scale -= GRID_SCALE_STEP;
            fitScrollPane();
        }
    }

    @Override
    public Dimension getPreferredSize()
    {
        return new Dimension(cols * grid_scale, rows * grid_scale);
    }

    /**
     * Lays the enclosing scroll pane out again for the new size and redraws.
     */
    private void fitScrollPane()
    {
        invalidate();
        getParent().validate();
        repaint();
    }

    @Override
    public void paint(Graphics graphics)
    {
        World world = ares_world.getWorld();

        if (update_world_canvas)
        {
            update_world_canvas = false;
            int new_rows = world == null ? 0 : world.getRows();
            int new_cols = world == null ? 0 : world.getCols();
            if (new_rows != rows || new_cols != cols)
            {
                rows = new_rows;
                cols = new_cols;
                fitScrollPane();
            }
        }

        if (world == null)
        {
            return;
        }

        HashMap<Integer, Color> move_cost_colors = ares_world.getMoveCostColors();
        int draw_rows = Math.min(rows, world.getRows());
        int draw_cols = Math.min(cols, world.getCols());
        for (int row = 0; row < draw_rows; row++)
        {
            for (int col = 0; col < draw_cols; col++)
            {
                Grid grid = world.getGridAt(new Location(row, col));
                if (grid != null)
                {
                    paintGrid(graphics, grid, col * grid_scale, row * grid_scale, move_cost_colors);
                }
            }
        }
    }

    /**
     * One grid: the move cost colour, a blue frame for a charging grid, a red frame for fire, a
     * black cross for a killer grid, the kind of the top layer (R rubble, S survivor, G survivor
     * group) at the lower left and the agent count in a circle at the upper right.
     */
    private void paintGrid(Graphics graphics, Grid grid, int x, int y, HashMap<Integer, Color> move_cost_colors)
    {
        int scale = grid_scale;

        Color color = move_cost_colors.get(grid.getMoveCost());
        graphics.setColor(color == null ? Color.lightGray : color);
        graphics.fillRect(x, y, scale, scale);

        // Letters are only legible from this scale on.
        if (scale >= 15)
        {
            WorldObject top_layer = grid.getTopLayer();
            String kind = null;
            if (top_layer instanceof Rubble)
                kind = "R";
            else if (top_layer instanceof Survivor)
                kind = "S";
            else if (top_layer instanceof SurvivorGroup)
                kind = "G";
            if (kind != null)
            {
                int box = Math.min(12, scale / 2);
                graphics.setColor(Color.white);
                graphics.fillRect(x + 2, y + scale - box - 2, box, box);
                graphics.setColor(Color.black);
                graphics.drawString(kind, x + 3, y + scale - 3);
            }
        }

        // A charging grid gets a blue frame and a burning one a red frame inside it, drawn over the
        // letter so that they show whole.
        int border = Math.max(1, scale / 10);
        if (grid.isChargingGrid())
        {
            paintFrame(graphics, Color.blue, x + 1, y + 1, scale - 2, border);
        }
        if (grid.isOnFire())
        {
            paintFrame(graphics, Color.red, x + 1 + border, y + 1 + border, scale - 2 - 2 * border, border);
        }

        if (grid.isKiller())
        {
            graphics.setColor(Color.black);
            graphics.drawLine(x + 1, y + 1, x + scale - 2, y + scale - 2);
            graphics.drawLine(x + scale - 2, y + 1, x + 1, y + scale - 2);
            graphics.drawLine(x + 2, y + 1, x + scale - 2, y + scale - 3);
            graphics.drawLine(x + scale - 3, y + 1, x + 1, y + scale - 3);
        }

        int number_of_agents = grid.getAgentList().size();
        if (number_of_agents > 0)
        {
            int circle = Math.min(14, scale / 2 + 2);
            graphics.setColor(Color.magenta);
            graphics.fillOval(x + scale - circle - 1, y + 1, circle, circle);
            if (scale >= 15)
            {
                String count = Integer.toString(number_of_agents);
                FontMetrics metrics = graphics.getFontMetrics();
                graphics.setColor(Color.white);
                graphics.drawString(count, x + scale - 1 - (circle + metrics.stringWidth(count)) / 2,
                        y + 1 + (circle + metrics.getAscent() - metrics.getDescent()) / 2);
            }
        }

        graphics.setColor(Color.darkGray);
        graphics.drawRect(x, y, scale - 1, scale - 1);
    }

    private void paintFrame(Graphics graphics, Color color, int x, int y, int size, int border)
    {
        graphics.setColor(color);
        for (int i = 0; i < border; i++)
        {
            graphics.drawRect(x + i, y + i, size - 1 - 2 * i, size - 1 - 2 * i);
        }
    }
}
