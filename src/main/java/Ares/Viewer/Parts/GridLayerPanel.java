/*
 * Builds an AWT panel that shows one grid cell of an AresWorld and, when editing is enabled, lets
 * the user change it. The cell is picked by row and column or through setGrid. Only the cell's
 * Location is stored, and the Grid is looked up from the world each time it is needed. The panel
 * registers as an Observer of the shown Grid, so update refreshes the layer list and the info
 * labels, and it unsubscribes from the previous Grid whenever the shown cell changes. The layer
 * list shows the grid's layers in reverse, so display index i maps to list index size - 1 - i, and
 * every remove, modify, insert and selection path relies on that mapping. Edit commands in
 * actionPerformed change the grid, then refresh this panel, the world canvas and the world's
 * observers.
 */
package Ares.Viewer.Parts;

import Ares.Common.Location;
import Ares.Common.World.Grid;
import Ares.Common.World.Objects.Rubble;
import Ares.Common.World.Objects.Survivor;
import Ares.Common.World.Objects.SurvivorGroup;
import Ares.Common.World.Objects.WorldObject;
import Ares.World.AresWorld;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

/**
 * The panel used to manipulate the Grids.
 */
public class GridLayerPanel extends Panel implements Observer, ActionListener, ItemListener {

    /**
     * Used only as the anchor passed to DisplayLayer.setLocation, so editor windows open relative
     * to the main window.
     */
    private BasicGui parent;
    /**
     * Source of every Grid this panel shows. Grids are fetched by location on each use rather than
     * cached.
     */
    private AresWorld ares_world;
    private Button show_grid_button;
    private TextField grid_row_choice;
    private TextField grid_col_choice;
    /**
     * Set only when editing is enabled. actionPerformed returns before any edit command while it
     * is null, and itemStateChanged repaints the canvas only when it is non-null.
     */
    private WorldCanvas world_canvas;
    private MoveCostLegend move_cost_legend;
    private TextField move_cost_field;
    /**
     * Shows the current grid and is repainted after each change. It is emptied by removeAll.
     */
    private WorldObjectDisplay grid_world_object_display;

    /**
     * Top layer first: entry 0 is the last element of grid.getGridLayers(). A single "None" entry
     * marks an empty or unset list.
     */
    private List grid_layers;
    /**
     * Filled by itemStateChanged with details of the selected layer. Reset to "None" whenever
     * another grid is shown or the panel is cleared.
     */
    private List layer_information;

    private Label LOC;
    private Label ON_FIRE;
    private Label MV_COST;
    private Label STATE;
    private Label NUM_AGTS;
    /**
     * Not created here; it must be supplied through setMessageField before any button is pressed,
     * because actionPerformed writes to it first.
     */
    private TextField message_field;

    /**
     * Starts at (-1, -1), and removeAll resets it to that value. Lookups at this location are
     * expected to give no grid, so update and the edit commands return early.
     */
    private Location location = new Location(-1, -1);

    /**
     * Chooses which object type Insert Layer Above/Below creates. RB is selected initially, and
     * the checkbox labels are matched by text in actionPerformed.
     */
    private CheckboxGroup insert_layer_type;

    /**
     * enable_grid_select adds the row/column entry with a Show button. enable_edit_grid adds the
     * grid-type, layer and move-cost editors and keeps world_canvas, which turns on the edit
     * commands.
     */
    public GridLayerPanel(boolean enable_grid_select, boolean enable_edit_grid, WorldCanvas world_canvas, BasicGui parent, AresWorld ares_world) {

        this.ares_world = ares_world;
        setLayout(new BorderLayout());
        this.parent = parent;

        // The row and column fields exist only in this branch. Show can only come from this
        // branch's button, so actionPerformed never reads the fields while they are null.
        if (enable_grid_select) {
            grid_row_choice = new TextField();
            grid_col_choice = new TextField();

            Panel grid_information = new Panel();
            grid_information.setLayout(new GridLayout(1, 3, 10, 10));

            Panel grid_row_select = new Panel();
            grid_row_select.setLayout(new BorderLayout());
            grid_row_select.add(new Label("Row: ", Label.RIGHT), BorderLayout.WEST);
            grid_row_select.add(grid_row_choice, BorderLayout.CENTER);
            grid_information.add(grid_row_select);

            Panel grid_col_select = new Panel();
            grid_col_select.setLayout(new BorderLayout());
            grid_col_select.add(new Label("Col: ", Label.RIGHT), BorderLayout.WEST);
            grid_col_select.add(grid_col_choice, BorderLayout.CENTER);
            grid_information.add(grid_col_select);

            // AWT uses a Button's label as its default action command. actionPerformed dispatches
            // on these label strings, so renaming any button here changes which branch it reaches.
            this.show_grid_button = new Button("Show");
            this.show_grid_button.addActionListener(this);
            grid_information.add(this.show_grid_button);

            this.add(grid_information, BorderLayout.NORTH);
        } else {
            // An empty placeholder keeps the NORTH region filled when row/column selection is
            // disabled.
            this.add(new Panel(), BorderLayout.NORTH);
        }

        Panel build_world_panel = null;
        Panel modify_layers_panel = null;
        // Both panels stay null unless editing is enabled. The later enable_edit_grid checks are
        // the only places they are added.
        if (enable_edit_grid) {
            this.world_canvas = world_canvas;

            // Panel to change the grid type value.
            build_world_panel = new Panel(new GridLayout(0, 1));

            Panel grid_type_panel = new Panel(new BorderLayout());
            grid_type_panel.add(new Label("Grid Type", Label.CENTER), BorderLayout.NORTH);
            Panel grid_type_buttons = new Panel(new GridLayout(2, 2));

            grid_type_panel.add(grid_type_buttons, BorderLayout.CENTER);

            Button set_grid_fire = new Button("Fire");
            set_grid_fire.addActionListener(this);
            grid_type_buttons.add(set_grid_fire);

            Button set_grid_normal = new Button("Normal");
            set_grid_normal.addActionListener(this);
            grid_type_buttons.add(set_grid_normal);

            Button set_grid_killer_button = new Button("Killer");
            set_grid_killer_button.addActionListener(this);
            grid_type_buttons.add(set_grid_killer_button);

            Button set_grid_charging_button = new Button("Charge");
            set_grid_charging_button.addActionListener(this);
            grid_type_buttons.add(set_grid_charging_button);

            build_world_panel.add(grid_type_panel);

            // >>>> Panel to modify objects <<<<
            modify_layers_panel = new Panel(new BorderLayout());
            modify_layers_panel.add(new Label("Modify Layers", Label.CENTER), BorderLayout.NORTH);

            Panel modify_layers_buttons = new Panel(new GridLayout(4, 2));

            Button add_rubble_button = new Button("Add RB");
            add_rubble_button.addActionListener(this);
            modify_layers_buttons.add(add_rubble_button);

            Button add_survivor_button = new Button("Add SV");
            add_survivor_button.addActionListener(this);
            modify_layers_buttons.add(add_survivor_button);

            Button add_surv_group_button = new Button("Add SVG");
            add_surv_group_button.addActionListener(this);
            modify_layers_buttons.add(add_surv_group_button);

            Button remove_layer_button = new Button("Remove Layer");
            remove_layer_button.addActionListener(this);
            modify_layers_buttons.add(remove_layer_button);

            Button modify_layer_button = new Button("Modify Layer");
            modify_layer_button.addActionListener(this);
            modify_layers_buttons.add(modify_layer_button);

            Button insert_layer_above_button = new Button("Insert Layer Above");
            insert_layer_above_button.addActionListener(this);
            modify_layers_buttons.add(insert_layer_above_button);

            Button insert_layer_below_button = new Button("Insert Layer Below");
            insert_layer_below_button.addActionListener(this);
            modify_layers_buttons.add(insert_layer_below_button);

            modify_layers_panel.add(modify_layers_buttons, BorderLayout.CENTER);

            Panel insert_layer_panel = new Panel(new BorderLayout());
            insert_layer_panel.add(new Label("Insert Layer Type:", Label.CENTER), BorderLayout.NORTH);
            Panel insert_layer_types = new Panel(new GridLayout(1, 0));

            // Grouping the checkboxes makes them mutually exclusive, so at most one insert type is
            // selected at a time.
            insert_layer_type = new CheckboxGroup();

            insert_layer_types.add(new Checkbox("RB", insert_layer_type, true));
            insert_layer_types.add(new Checkbox("SV", insert_layer_type, false));
            insert_layer_types.add(new Checkbox("SVG", insert_layer_type, false));

            insert_layer_panel.add(insert_layer_types, BorderLayout.CENTER);

            modify_layers_panel.add(insert_layer_panel, BorderLayout.SOUTH);

            // Edit move cost panel.
            Panel grid_info_panel = new Panel(new BorderLayout());
            grid_info_panel.add(new Label("Set Grid Info", Label.CENTER), BorderLayout.NORTH);

            Panel edit_move_cost_panel = new Panel(new BorderLayout());
            edit_move_cost_panel.add(new Label("Move Cost:", Label.CENTER), BorderLayout.WEST);

            Panel move_cost_panel = new Panel(new GridLayout(1, 0));
            move_cost_field = new TextField();
            move_cost_panel.add(move_cost_field);
            Button set_value_button = new Button("Set Val");
            set_value_button.addActionListener(this);
            move_cost_panel.add(set_value_button);

            edit_move_cost_panel.add(move_cost_panel, BorderLayout.CENTER);
            grid_info_panel.add(edit_move_cost_panel, BorderLayout.CENTER);
            build_world_panel.add(grid_info_panel, BorderLayout.SOUTH);

        }

        Panel display_panel = new Panel(new GridLayout(1, 0));

        // The display object.
        grid_world_object_display = new WorldObjectDisplay();
        // In edit mode the object display shares a column with the layer editor; otherwise it
        // fills its cell alone.
        if (enable_edit_grid) {
            Panel modify_panel = new Panel(new GridLayout(0, 1));
            modify_panel.add(grid_world_object_display);
            modify_panel.add(modify_layers_panel);
            display_panel.add(modify_panel);
        } else {
            display_panel.add(grid_world_object_display);
        }

        Panel grid_information = new Panel();
        grid_information.setLayout(new GridLayout(1, 0));

        // Panel to display the layers of the grid.
        Panel grid_layers_panel = new Panel();
        grid_layers_panel.setLayout(new BorderLayout());

        this.grid_layers = new List();
        this.grid_layers.addItemListener(this);
        // The placeholder entry is checked by text before removal, modification, insertion or
        // selection, so a list showing only "None" makes those commands do nothing.
        this.grid_layers.add("None");

        grid_layers_panel.add(new Label("Grid Layers", Label.CENTER), BorderLayout.NORTH);
        grid_layers_panel.add(this.grid_layers, BorderLayout.CENTER);

        grid_information.add(grid_layers_panel);

        // Panel to display the information about the grid.
        Panel grid_info = new Panel();
        grid_info.setLayout(new BorderLayout());

        grid_info.add(new Label("Grid Information", Label.CENTER), BorderLayout.NORTH);
        Panel grid_details = new Panel();

        grid_details.setLayout(new GridLayout(0, 1, 1, 1));

        // Information about the grid.
        this.LOC = new Label("Loc = (?,?)", Label.LEFT);
        grid_details.add(this.LOC);

        this.ON_FIRE = new Label("On Fire = None", Label.LEFT);
        grid_details.add(this.ON_FIRE);

        this.MV_COST = new Label("MV Cost = None", Label.LEFT);
        grid_details.add(this.MV_COST);

        this.STATE = new Label("State = None", Label.LEFT);
        grid_details.add(this.STATE);

        this.NUM_AGTS = new Label("Num Agt = None", Label.LEFT);
        grid_details.add(this.NUM_AGTS);

        display_panel.add(grid_info);

        grid_info.add(grid_details, BorderLayout.CENTER);

        if (enable_edit_grid) {
            grid_info.add(build_world_panel, BorderLayout.EAST);
        }

        // Panel to display information about the selected layer.
        Panel layer_information_panel = new Panel();
        layer_information_panel.setLayout(new BorderLayout());

        // Not given an item listener; it only displays text.
        this.layer_information = new List();
        this.layer_information.add("None");
        layer_information_panel.add(new Label("Layer Information", Label.CENTER), BorderLayout.NORTH);
        layer_information_panel.add(this.layer_information, BorderLayout.CENTER);

        grid_information.add(layer_information_panel);

        this.add(display_panel, BorderLayout.CENTER);
        this.add(grid_information, BorderLayout.SOUTH);
    }

    /**
     * Unsubscribes the previous grid first, then records the new location even if no grid exists
     * there. In that case it returns without touching the display, so the old content stays
     * visible but is no longer observed.
     */
    public void setGrid(Location location) {
        unsubscribeShownGrid();

        this.location = location;
        Grid grid = this.ares_world.getGridAt(location);

        if (grid == null) {
            return;
        }


        // Subscribing means that later notifications from this Grid call update, which keeps the
        // panel current without polling.
        grid.addObserver(this);
        grid_world_object_display.setDisplayObject(grid);

        // "Both" refreshes the layer list and the info labels in one pass, the same as an observer
        // notification carrying that string.
        this.update(null, "Both");
    }

    /**
     * The grid shown so far, if there is one, is unsubscribed.
     */
    private void unsubscribeShownGrid() {
        // Looked up from the stored location, which is the one used when subscribing. Calling this
        // before location changes is what finds the right grid to detach from.
        Grid shown = this.ares_world.getGridAt(this.location);
        if (shown != null) {
            shown.deleteObserver(this);
        }
    }

    /**
     * This overrides Container.removeAll without calling super, so it clears the panel's data and
     * detaches from the grid but keeps every child component. A NullPointerException anywhere
     * aborts the reset silently.
     */
    @Override
    public void removeAll() {
        try {
            this.grid_layers.removeAll();
            this.grid_layers.add("None");
            this.layer_information.removeAll();
            this.layer_information.add("None");

            Location location = this.location;
            // The grid is unsubscribed and the location reset only when location.valid(-1, -1)
            // holds for the current location.
            if (location.valid(-1, -1)) {
                Grid grid = this.ares_world.getGridAt(location);
                if (grid != null) {
                    grid.deleteObserver(this);
                }
                this.location = new Location(-1, -1);
            }

            this.grid_world_object_display.setDisplayObject(null);
            this.grid_world_object_display.repaint();
        } catch (NullPointerException npe) {
        }
    }

    /**
     * Updates the lists whenever the object changes.
     */
    @Override
    public void update(Observable observable, Object object) {
        // Observer callback. The argument selects what to refresh: "Layer" rebuilds the layer
        // list, "Info" refreshes location, fire, move cost and state, and "Both" does both. The
        // agent count is refreshed for every non-null argument, and a null argument does nothing.
        try {
            if (object == null) {
                return;
            }
            // The argument is cast to String, so callers must pass one of these strings. Any other
            // string only updates the agent count.
            String update_string = (String) object;
            Grid grid = this.ares_world.getGridAt(this.location);
            if (grid == null) {
                return;
            }
            this.grid_world_object_display.repaint();



            // compareTo equal to 0 means an exact, case-sensitive match.
            if ((update_string.compareTo("Layer") == 0) || (update_string.compareTo("Both") == 0)) {
                // Update the grid_layers.
                this.grid_layers.removeAll();
                java.util.List<WorldObject> grid_world_objects = grid.getGridLayers();
                // With no layers the list shows only "None", because the loop below adds nothing.
                if (grid_world_objects.size() <= 0) {
                    this.grid_layers.add("None");
                }
                int j = 0;
                // Walks the layers from last to first with a 1-based counter, so the last layer is
                // shown as "(1)". For layers [A, B, C] the list reads "(1) C", "(2) B", "(3) A".
                for (int i = grid_world_objects.size() - 1; i >= 0; i--) {
                    j++;
                    WorldObject world_object = grid_world_objects.get(i);
                    this.grid_layers.add("(" + j + ") " + world_object.getName());
                }
            }

            if ((update_string.compareTo("Info") == 0) || (update_string.compareTo("Both") == 0)) {
                this.LOC.setText("Loc = " + grid.getLocation().procString());
                if (grid.isOnFire()) {
                    this.ON_FIRE.setText("On Fire = True");
                } else {
                    this.ON_FIRE.setText("On Fire = False");
                }

                this.MV_COST.setText("MV Cost = " + grid.getMoveCost());

                if (grid.isKiller()) {
                    this.STATE.setText("State = Killer");
                } else {
                    this.STATE.setText("State = Stable");
                }
            }

            // Outside both branches, so any notification string refreshes the agent count.
            this.NUM_AGTS.setText("Num Agt = " + grid.getAgentList().size());
        } catch (NullPointerException npe) {
        }
    }

    /**
     * Handles the various action events that take place in the program.
     */
    @Override
    public void actionPerformed(ActionEvent action_event) {
        try {
            // Runs before anything else, so a missing message_field throws here. The outer catch
            // then swallows it and no command runs.
            this.message_field.setText("");
            if (action_event.getActionCommand().compareTo("Show") == 0) {
                String grid_row = this.grid_row_choice.getText();
                String grid_col = this.grid_col_choice.getText();
                this.message_field.setText("");

                // The new coordinates are read into a copy, so a bad row, column or grid keeps the
                // grid shown so far.
                Location new_location = this.location.clone();

                // take the text input of the row.
                try {
                    // new Integer(String) throws NumberFormatException for empty or non-numeric
                    // text. Returning here leaves the shown grid and location unchanged because
                    // only the copy was modified.
                    new_location.setRow(new Integer(grid_row));
                } catch (NumberFormatException ne) {
                    this.message_field.setText("Incorrect Input");
                    return;
                }


                // take the text input of the column.
                try {
                    new_location.setCol(new Integer(grid_col));
                } catch (NumberFormatException ne) {
                    this.message_field.setText("Incorrect Input");
                    return;
                }


                // Update the grid to show this new location.
                Grid grid = this.ares_world.getGridAt(new_location);
                // A valid number that names no grid is rejected before the stored location or
                // subscription changes.
                if (grid == null) {
                    this.message_field.setText("No Such Grid");
                    return;
                }

                // Called while this.location still holds the old cell, so the old grid is the one
                // detached. The location is then replaced and the new grid subscribed.
                unsubscribeShownGrid();
                this.location = new_location;
                grid.addObserver(this);
                this.grid_world_object_display.setDisplayObject(grid);
                this.grid_world_object_display.repaint();

                // Update the grid_layers.
                this.grid_layers.removeAll();
                java.util.List<WorldObject> grid_world_objects = grid.getGridLayers();
                int j = 0;
                if (grid_world_objects.size() <= 0) {
                    this.grid_layers.add("None");
                }
                for (int i = grid_world_objects.size() - 1; i >= 0; i--) {
                    j++;
                    WorldObject world_object = grid_world_objects.get(i);
                    this.grid_layers.add("(" + j + ") " + world_object.getName());
                }


                // Update the grid information.
                this.LOC.setText("LOC = " + grid.getLocation().procString());

                if (grid.isOnFire()) {
                    this.ON_FIRE.setText("On Fire = True");
                } else {
                    this.ON_FIRE.setText("On Fire = False");
                }

                this.MV_COST.setText("MV Cost = " + grid.getMoveCost());

                if (grid.isKiller()) {
                    this.STATE.setText("State = Killer");
                } else {
                    this.STATE.setText("State = Stable");
                }

                this.NUM_AGTS.setText("Num Agt = " + grid.getAgentList().size());

                // Any earlier layer details belong to the previous grid, so they are cleared.
                this.layer_information.removeAll();
                this.layer_information.add("None");
            }

            // Without a world canvas the panel is view-only, and only Show is acted on.
            if (this.world_canvas == null) {
                // these options not available.
                return;
            }

            // Edit commands apply to the currently shown grid. If that location has no grid, every
            // command below is skipped, including the final refresh.
            Grid grid = this.ares_world.getGridAt(this.location);
            if (grid == null) {
                return;
            }

            if (action_event.getActionCommand().compareTo("Fire") == 0) {
                // Returning here also skips the shared refresh at the end, which is not needed
                // because nothing changed.
                if (grid.isOnFire()) {
                    return;
                }

                // start the grid on fire.
                grid.setOnFire();
            } else if (action_event.getActionCommand().compareTo("Charge") == 0) {
                // Charge and Normal each clear fire, set the grid type and call setStable.
                if (grid.isOnFire()) {
                    grid.setNotOnFire();
                }

                grid.setChargingGrid();
                grid.setStable();
            } else if (action_event.getActionCommand().compareTo("Normal") == 0) {
                if (grid.isOnFire()) {
                    grid.setNotOnFire();
                }

                grid.setNormalGrid();
                grid.setStable();
            } else if (action_event.getActionCommand().compareTo("Killer") == 0) {
                if (grid.isOnFire()) {
                    grid.setNotOnFire();
                }

                // Unlike Charge and Normal, Killer does not call setStable after clearing fire.
                grid.setKiller();
            } else if (action_event.getActionCommand().compareTo("Add RB") == 0) {
                // Each add command is rejected once the grid has 20 or more layers, and the
                // message field explains why.
                if (grid.getGridLayers().size() >= 20) {
                    this.message_field.setText("Could not add Object, stack size is full at 20 layers");
                    return;
                }

                Rubble rubble = new Rubble();
                // The new layer goes at the end of the list, which is the top of the display, so
                // it appears as "(1)". An editor window is then opened on the new object.
                grid.addLayer(rubble);
                // Place the rubble in the edit stage.
                DisplayLayer display_world_object_info = new DisplayLayer(rubble, 400, 200);
                display_world_object_info.setLocation(this.parent);
                display_world_object_info.show();
            } else if (action_event.getActionCommand().compareTo("Add SV") == 0) {
                if (grid.getGridLayers().size() >= 20) {
                    this.message_field.setText("Could not add Object, stack size is full at 20 layers");
                    return;
                }

                Survivor survivor = new Survivor();
                grid.addLayer(survivor);

                // place the Survivor in the edit stage.
                DisplayLayer display_world_object_info = new DisplayLayer(survivor, 400, 300);
                display_world_object_info.setLocation(this.parent);
                display_world_object_info.show();
            } else if (action_event.getActionCommand().compareTo("Add SVG") == 0) {
                if (grid.getGridLayers().size() >= 20) {
                    this.message_field.setText("Could not add Object, stack size is full at 20 layers");
                    return;
                }
                SurvivorGroup survivor_group = new SurvivorGroup();
                grid.addLayer(survivor_group);

                // place the SurvivorGroup in the edit stage.
                DisplayLayer display_world_object_info = new DisplayLayer(survivor_group, 400, 200);
                display_world_object_info.setLocation(this.parent);
                display_world_object_info.show();
            } else if (action_event.getActionCommand().compareTo("Remove Layer") == 0) {
                String selected_string = this.grid_layers.getSelectedItem();
                // Index 0 is the top entry of the display. getSelectedIndex returns -1 with no
                // selection, but the null-item check below returns first in that case.
                int selected_index = this.grid_layers.getSelectedIndex();

                if (selected_string == null) {
                    this.message_field.setText("You must select a Layer first");
                    return;
                }
                if (selected_string.compareTo("None") == 0) {
                    return;
                }

                // remove the selected layer.
                java.util.List<WorldObject> grid_world_objects = grid.getGridLayers();
                // Converts the display index to a list index. With 4 layers, display index 0
                // removes list element 3 and display index 3 removes element 0.
                grid_world_objects.remove(grid_world_objects.size() - 1 - selected_index);
            } else if (action_event.getActionCommand().compareTo("Modify Layer") == 0) {
                String selected_string = this.grid_layers.getSelectedItem();
                int selected_index = this.grid_layers.getSelectedIndex();

                if (selected_string == null) {
                    this.message_field.setText("You must select a Layer first");
                    return;
                }
                if (selected_string.compareTo("None") == 0) {
                    return;
                }

                // Open the layer up for editing.
                java.util.List<WorldObject> grid_world_objects = grid.getGridLayers();
                // Uses the same reversal as removal. The object is edited in place through
                // DisplayLayer and is not removed.
                WorldObject world_object = grid_world_objects.get(grid_world_objects.size() - 1 - selected_index);
                DisplayLayer display_world_object_info = new DisplayLayer(world_object, 400, 300);
                display_world_object_info.setLocation(this.parent);
                display_world_object_info.show();
            } else if (action_event.getActionCommand().compareTo("Insert Layer Above") == 0) {
                String selected_string = this.grid_layers.getSelectedItem();
                int selected_index = this.grid_layers.getSelectedIndex();

                // In both insert commands the 20-layer limit is checked before the selection
                // checks, so a full grid reports the limit even with nothing selected.
                if (grid.getGridLayers().size() >= 20) {
                    this.message_field.setText("Could not add Object, stack size is full at 20 layers");
                    return;
                }
                if (selected_string == null) {
                    this.message_field.setText("You must select a Layer first");
                    return;
                }
                if (selected_string.compareTo("None") == 0) {
                    return;
                }

                WorldObject layer = null;
                // The new layer's type comes from the label of the selected checkbox, RB, SV or
                // SVG.
                Checkbox check_box = this.insert_layer_type.getSelectedCheckbox();
                if (check_box == null) {
                    return;
                }
                String Type = check_box.getLabel();
                if (Type.compareTo("RB") == 0) {
                    layer = new Rubble();
                } else if (Type.compareTo("SV") == 0) {
                    layer = new Survivor();
                } else if (Type.compareTo("SVG") == 0) {
                    layer = new SurvivorGroup();
                }
                // Reuses selected_index to hold the list index of the selected layer, for example
                // 4 - 1 - 1 = 2 for display index 1 in a 4-layer grid.
                selected_index = grid.getGridLayers().size() - 1 - selected_index;
                // Inserting after the selected element puts the new layer directly above it in the
                // display. With 4 layers and display index 1 (list 2), the new layer goes to list
                // 3 and shows at display index 1, pushing the selected layer down to 2.
                int insert_index_up = selected_index + 1;
                grid.getGridLayers().add(insert_index_up, layer);

                // Edit the object.
                DisplayLayer display_world_object_info = new DisplayLayer(layer, 400, 300);
                display_world_object_info.setLocation(this.parent);
                display_world_object_info.show();
            } else if (action_event.getActionCommand().compareTo("Insert Layer Below") == 0) {
                String selected_string = this.grid_layers.getSelectedItem();
                int selected_index = this.grid_layers.getSelectedIndex();

                if (grid.getGridLayers().size() >= 20) {
                    this.message_field.setText("Could not add Object, stack size is full at 20 layers");
                    return;
                }
                if (selected_string == null) {
                    this.message_field.setText("You must select a Layer first");
                    return;
                }
                if (selected_string.compareTo("None") == 0) {
                    return;
                }

                WorldObject layer = null;
                Checkbox checkbox = this.insert_layer_type.getSelectedCheckbox();
                if (checkbox == null) {
                    return;
                }
                String string_type = checkbox.getLabel();

                if (string_type.compareTo("RB") == 0) {
                    layer = new Rubble();
                } else if (string_type.compareTo("SV") == 0) {
                    layer = new Survivor();
                } else if (string_type.compareTo("SVG") == 0) {
                    layer = new SurvivorGroup();
                }
                selected_index = grid.getGridLayers().size() - 1 - selected_index;
                // Inserting at the selected element's list index shifts that element up one place,
                // so the new layer shows directly below it. With 4 layers and display index 1
                // (list 2), the selected layer moves to list 3 (display 1) and the new one shows
                // at display 2.
                grid.getGridLayers().add(selected_index, layer);

                // Edit the object.
                DisplayLayer display_world_object_info = new DisplayLayer(layer, 400, 300);
                display_world_object_info.setLocation(this.parent);
                display_world_object_info.show();
            } else if (action_event.getActionCommand().compareTo("Set Val") == 0) {
                try {
                    // A non-numeric entry throws NumberFormatException before setMoveCost, so the
                    // grid's cost is only changed for valid input.
                    grid.setMoveCost(new Integer(this.move_cost_field.getText()));

                    this.ares_world.setGridMoveCostColors();
                    if (this.move_cost_legend != null) {
                        this.move_cost_legend.setUpdateMoveCostLegend(true);
                        this.move_cost_legend.repaint();
                    }
                    this.grid_world_object_display.repaint();
                } catch (NumberFormatException ne) {
                    // Returning here skips the shared refresh, because nothing was changed.
                    this.message_field.setText("Incorrect Move Cost value");
                    return;
                }
            }

            // Changes made through the list from getGridLayers or the grid setters are reflected
            // here by an explicit full refresh, followed by a canvas redraw and a notification to
            // the world's observers.
            this.update(null, "Both");
            this.world_canvas.setUpdateWorldCanvas(true);
            this.world_canvas.repaint();
            this.ares_world.updateObservers();
        } catch (NullPointerException npe) {
            // do nothing
        }
    }

    @Override
    public void itemStateChanged(ItemEvent item_event) {
        // For an AWT List, the item of an ItemEvent is the Integer index of the entry. This also
        // fires on deselection, which rebuilds the details for that index.
        Integer selected_int = (Integer) item_event.getItem();
        int selected_int_value = selected_int.intValue();
        // Selecting the "None" placeholder returns before layer_information is cleared, so earlier
        // details stay visible.
        String selected_string = this.grid_layers.getItem(selected_int.intValue());

        if (selected_string.compareTo("None") == 0) {
            return;
        }

        this.layer_information.removeAll();

        Grid grid = this.ares_world.getGridAt(this.location);

        if (grid == null) {
            return;
        }
        java.util.List<WorldObject> grid_world_objects = grid.getGridLayers();
        // Maps the display index back to the list index. In a 3-layer grid, display index 0 reads
        // list element 2.
        WorldObject world_object = grid_world_objects.get(grid_world_objects.size() - selected_int_value - 1);
        java.util.List<String> object_information = world_object.stringInformation();

        this.layer_information.add("Type = " + world_object.getName());
        // Display index 0 is the top layer. Display index 2 is reported as "2 layer(s) down".
        if (selected_int_value == 0) {
            this.layer_information.add("Pos = Top Layer");
        } else {
            this.layer_information.add("Pos = " + selected_int_value + " layer(s) down");
        }


        for (int i = 0; i < object_information.size(); i++) {
            this.layer_information.add(object_information.get(i));
        }

        // Used to update the information on the world
        if (this.world_canvas != null) {
            // Only in edit mode is the world canvas flagged and redrawn after a selection.
            this.grid_world_object_display.repaint();
            this.world_canvas.setUpdateWorldCanvas(true);
            this.world_canvas.repaint();
        }
    }

    /**
     * Optional. When set, Set Val marks the legend for update and repaints it after a move-cost
     * change.
     */
    public void setMoveCostLegend(MoveCostLegend move_cost_legend) {
        this.move_cost_legend = move_cost_legend;
    }

    /**
     * Must be called before any button event reaches actionPerformed, which writes this field
     * first.
     */
    public void setMessageField(TextField message_field) {
        this.message_field = message_field;
    }
}
