/*
 * Main AWT window of the world viewer. It builds a menu bar, a scrolling world canvas and a side
 * column holding world statistics, scale buttons, a move-cost legend and kernel control buttons,
 * and turns each menu or button action into a change on the shared AresWorld. Every menu item and
 * button reports to the single event_handler, and HandleEvent dispatches on the action command,
 * which is the component's label text. The viewer observes the world: each notification without an
 * argument repaints the canvas and refreshes the statistics labels. Viewing, replaying or building
 * a world first calls ResetAll, so the window starts again from an empty world.
 */
package Ares.Viewer;

import Ares.Assist.State;
import Ares.Viewer.Parts.BasicGui;
import Ares.Viewer.Parts.GridLayerPanel;
import Ares.Viewer.Parts.MonitorAgentPanel;
import Ares.Viewer.Parts.MoveCostLegend;
import Ares.Viewer.Parts.WorldCanvas;
import Ares.Viewer.Splash.SplashWindow;
import Ares.World.AresWorld;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;

public class ViewerGui extends BasicGui implements Observer
{
    /**
     * World model shared with the canvas, the legend and the pop-up windows. Kernel control and
     * shutdown reach it only through setState.
     */
    private AresWorld ares_world;
    private WorldCanvas world_canvas;
    /**
     * Created only when the constructor's ares flag is false. It stays null otherwise, which is
     * why ResetAll checks for null before hiding it.
     */
    private SplashWindow splash_window;
    /**
     * Kernel control buttons. Their enabled states are set as a group for each kernel state in
     * HandleEvent, so only the actions allowed next can be clicked.
     */
    private Button connect_agents_button,
                   start_button,
                   pause_button,
                   step_button;
    private MoveCostLegend move_cost_legend;
    private MenuBar menu_bar;
    private Menu  file_menu,
                  view_world_option;
    /**
     * Menu items that need a loaded world. ResetAll disables them, and they are enabled again once
     * a world has been viewed or a run replayed.
     */
    private MenuItem save_world_option,
                     view_grid_option,
                     view_agent_option;
    /**
     * Statistics labels. ResetAll zeroes them and update refreshes them from the world, so their
     * prefix text must stay the same in all three places.
     */
    private Label ROUND,
                  WORLDSIZE,
                  NUMAGTS,
                  ALIVEAGTS,
                  DEADAGTS,
                  SVSAVED,
                  SV,
                  SVDEAD,
                  SVALIVE,
                  SVSAVEDALIVE,
                  SVSAVEDDEAD;

    public ViewerGui(AresWorld ares_world, boolean ares)
    {
        // Sets the JVM-wide java.util.prefs sync interval system property before any window is
        // built.
        System.setProperty("java.util.prefs.syncInterval", "2000000");

        this.ares_world = ares_world;
        // Registers the viewer so that the world's notifications reach update, which refreshes the
        // statistics and forwards to the canvas.
        this.ares_world.addObserver(this);
        this.ares_world.addObserver(world_canvas);

        // The enable calls below need the buttons and menu items that initSubViewerFrame creates
        // to exist once init() returns.
        init();
        show();

        if (!ares)
        {
            //Show the splash screen centered over the viewer frame
            splash_window = new SplashWindow(basic_gui_frame);

            Point screen = basic_gui_frame.getLocation();
            Dimension dimensions = basic_gui_frame.getSize();

            // Centers the 400 by 300 splash over the frame. For example, a frame at (100, 50) of
            // size 800 by 600 gives x = 100 + 400 - 200 = 300 and y = 50 + 300 - 150 = 200.
            int x = (int)(screen.getX() + dimensions.width/2 - 200);
            int y = (int)(screen.getY() + dimensions.height/2 - 150);
            splash_window.setLocation(x, y);
            splash_window.setSize(400, 300);
            splash_window.setVisible(true);
            splash_window.repaint();

            // While the splash is up, all four kernel buttons start disabled. Build World, View
            // World or Replay Run from the menus are then the way forward.
            connect_agents_button.setEnabled(false);
            start_button.setEnabled(false);
            pause_button.setEnabled(false);
            step_button.setEnabled(false);
        }
        else
        {
            //No splash screen; enable the world options and agent connection
            view_grid_option.setEnabled(true);
            view_agent_option.setEnabled(true);
            save_world_option.setEnabled(true);
            // With ares set, agents can be connected straight away. Start, Pause and Step wait
            // until Connect Agents has been pressed.
            connect_agents_button.setEnabled(true);
            start_button.setEnabled(false);
            pause_button.setEnabled(false);
            step_button.setEnabled(false);

            // Flags the legend for rebuilding before the repaint, so it draws the move costs of
            // the world passed in.
            move_cost_legend.setUpdateMoveCostLegend(true);
            move_cost_legend.repaint();
        }
    }

    /**
     * Builds every component of the frame. The labels given to menu items and buttons double as
     * their action commands, so renaming one here without changing the matching string in
     * HandleEvent leaves that control doing nothing.
     */
    @Override
    public void initSubViewerFrame()
    {
        //Build the Top Menu
        menu_bar = new MenuBar();

        //Build the File Menu Bar
        file_menu = new Menu("File");
        // Reused for each menu item that needs no field of its own. Its listener is attached right
        // after each add.
        MenuItem menu_item;
        file_menu.add(menu_item = new MenuItem("Build World",
                new MenuShortcut(KeyEvent.VK_B)));
        menu_item.addActionListener(event_handler);
        file_menu.add(menu_item = new MenuItem("Build Configuration File",
                new MenuShortcut(KeyEvent.VK_C)));
        menu_item.addActionListener(event_handler);
        save_world_option = new MenuItem("Save World",
                new MenuShortcut(KeyEvent.VK_S));
        save_world_option.addActionListener(event_handler);
        file_menu.add(save_world_option);
        file_menu.addSeparator();
        file_menu.add(menu_item = new MenuItem("Replay Run",
                new MenuShortcut(KeyEvent.VK_R)));
        menu_item.addActionListener(event_handler);
        file_menu.addSeparator();
        file_menu.add(menu_item = new MenuItem("Exit",
                new MenuShortcut(KeyEvent.VK_E)));
        menu_item.addActionListener(event_handler);
        menu_bar.add(file_menu);

        //Build the View Menu Bar
        view_world_option = new Menu("View");
        view_world_option.add(menu_item = new MenuItem("View World",
                new MenuShortcut(KeyEvent.VK_V)));
        menu_item.addActionListener(event_handler);
        view_world_option.add(view_grid_option = new MenuItem("View Grid",
                new MenuShortcut(KeyEvent.VK_G)));
        view_grid_option.addActionListener(event_handler);
        // View Grid and Monitor Agent start disabled because both read the loaded world. Viewing a
        // world or replaying a run enables them.
        view_grid_option.setEnabled(false);
        view_world_option.addSeparator();
        view_world_option.add(view_agent_option = new MenuItem("Monitor Agent",
                new MenuShortcut(KeyEvent.VK_A)));
        view_agent_option.addActionListener(event_handler);
        view_agent_option.setEnabled(false);
        menu_bar.add(view_world_option);

        basic_gui_frame.setMenuBar(menu_bar);
        basic_gui_frame.setTitle("A.R.E.S. World Viewer");

        // Reads NONE until the first update or ResetAll, which writes Round: 0.
        ROUND = new Label("Round: NONE", Label.CENTER);
        ScrollPane scroll_pane = new ScrollPane();

        //Build and add the World Canvas
        world_canvas = new WorldCanvas(ares_world,this);
        basic_gui_frame.add(ROUND, BorderLayout.NORTH);
        basic_gui_frame.add(scroll_pane, BorderLayout.CENTER);
        scroll_pane.add(world_canvas);

        //Build the Scale World Panel, including Label and +/- buttons
        Panel scale_panel = new Panel(new BorderLayout());
        Panel scale_button_panel = new Panel(new GridLayout(2,1));
        Button scale_up_button = new Button("+ Scale");
        Button scale_down_button = new Button("- Scale");
        scale_panel.add(new Label("Scale World Size", Label.CENTER),
                BorderLayout.NORTH);
        scale_panel.add(scale_button_panel, BorderLayout.SOUTH);
        scale_button_panel.add(scale_up_button);
        scale_button_panel.add(scale_down_button);
        scale_up_button.addActionListener(event_handler);
        scale_down_button.addActionListener(event_handler);

        //Build the Move Cost Legend panel
        Panel move_cost_panel = new Panel(new BorderLayout());
        ScrollPane move_cost_scoll_pane = new ScrollPane();
        move_cost_legend = new MoveCostLegend(ares_world);
        move_cost_panel.add(new Label("MV Legend", Label.CENTER),
                BorderLayout.NORTH);
        move_cost_panel.add(move_cost_scoll_pane, BorderLayout.CENTER);
        move_cost_scoll_pane.add(move_cost_legend);

        //Build the World Stats panel
        Panel world_stats_panel = new Panel(new BorderLayout());
        ScrollPane world_stats_scroll_pane = new ScrollPane();
        // Ten rows, one for each statistics label added below. Adding a label means raising the
        // row count.
        Panel world_stats_numbers = new Panel(new GridLayout(10,1));
        WORLDSIZE = new Label("Size = 0", Label.LEFT);
        NUMAGTS = new Label("Agt = 0", Label.LEFT);
        ALIVEAGTS = new Label("Agt Alive = 0", Label.LEFT);
        DEADAGTS = new Label("Agt Dead = 0", Label.LEFT);
        SV = new Label("SV = 0", Label.LEFT);
        SVDEAD = new Label("SV Dead = 0", Label.LEFT);
        SVALIVE = new Label("SV Alive = 0", Label.LEFT);
        SVSAVED = new Label("SV Saved = 0", Label.LEFT);
        SVSAVEDALIVE = new Label("SV Saved Alive = 0", Label.LEFT);
        SVSAVEDDEAD = new Label("SV Saved Dead= 0", Label.LEFT);
        world_stats_panel.add(new Label("World Stats", Label.CENTER),
                BorderLayout.NORTH);
        world_stats_panel.add(world_stats_scroll_pane, BorderLayout.CENTER);
        world_stats_scroll_pane.add(world_stats_numbers);
        world_stats_numbers.add(WORLDSIZE);
        world_stats_numbers.add(NUMAGTS);
        world_stats_numbers.add(ALIVEAGTS);
        world_stats_numbers.add(DEADAGTS);
        world_stats_numbers.add(SV);
        world_stats_numbers.add(SVDEAD);
        world_stats_numbers.add(SVALIVE);
        world_stats_numbers.add(SVSAVED);
        world_stats_numbers.add(SVSAVEDALIVE);
        world_stats_numbers.add(SVSAVEDDEAD);

        //Build the Kernel Control Panel
        Panel kernel_control_panel = new Panel(new BorderLayout());
        // Five rows for the four kernel buttons plus Exit.
        Panel kernel_button_panel = new Panel(new GridLayout(5,1));
        connect_agents_button = new Button("Connect Agents");
        start_button = new Button("Start Simulation");
        pause_button = new Button("Pause Simulation");
        step_button = new Button("Step One Round");
        // Has the same Exit command as the File menu item, so both reach GuiExit through
        // HandleEvent.
        Button exit_button = new Button("Exit");
        kernel_control_panel.add(new Label("Kernel Control", Label.CENTER),
                BorderLayout.NORTH);
        kernel_control_panel.add(kernel_button_panel, BorderLayout.SOUTH);
        kernel_button_panel.add(connect_agents_button);
        kernel_button_panel.add(start_button);
        kernel_button_panel.add(pause_button);
        kernel_button_panel.add(step_button);
        kernel_button_panel.add(exit_button);

        connect_agents_button.addActionListener(event_handler);
        start_button.addActionListener(event_handler);
        pause_button.addActionListener(event_handler);
        step_button.addActionListener(event_handler);
        exit_button.addActionListener(event_handler);

        // Two equal rows split the east column into a stats-and-scale half and a
        // legend-and-control half.
        Panel side_panel = new Panel(new GridLayout(2,1));

        //Build the panel with the world stats and scale buttons
        Panel side_panel1 = new Panel(new BorderLayout());
        side_panel1.add(world_stats_panel, BorderLayout.CENTER);
        side_panel1.add(scale_panel, BorderLayout.SOUTH);

        //Build the panel with the Move Cost Legend and kernel Control Buttons
        Panel side_panel2 = new Panel(new BorderLayout());
        side_panel2.add(move_cost_panel, BorderLayout.CENTER);
        side_panel2.add(kernel_control_panel, BorderLayout.SOUTH);

        //Add the two panels to the right side panel
        side_panel.add(side_panel1);
        side_panel.add(side_panel2);

        basic_gui_frame.add(side_panel, BorderLayout.EAST);
}

    /**
     * Returns the viewer to its empty state. It clears the world, the canvas and the legend, then
     * disables the options that need a world. It runs before a file dialog opens, so cancelling
     * that dialog still leaves the viewer empty.
     */
    public void ResetAll()
    {
        //Set variables back to their default values
        if (splash_window != null && splash_window.isVisible())
        {
            splash_window.setVisible(false);
        }

        // The world is cleared before the canvas and the legend, so their repaints below draw an
        // empty world.
        ares_world.removeAll();
        view_grid_option.setEnabled(false);
        view_agent_option.setEnabled(false);
        save_world_option.setEnabled(false);

        world_canvas.removeAll();
        move_cost_legend.removeAll();

        world_canvas.repaint();
        move_cost_legend.repaint();

        ROUND.setText("Round: 0");
        WORLDSIZE.setText("Size = 0");
        NUMAGTS.setText("Agt = 0");
        ALIVEAGTS.setText("Agt Alive = 0");
        DEADAGTS.setText("Agt Dead = 0");

        SV.setText("SV = 0");
        SVALIVE.setText("SV Alive = 0");
        SVDEAD.setText("SV Dead = 0");
        SVSAVED.setText("SV Saved = 0");
        SVSAVEDALIVE.setText("SV Saved Alive = 0");
        SVSAVEDDEAD.setText("SV Saved Dead = 0");
    }

    /**
     * One dispatcher for every control. compareTo equal to zero means an exact, case-sensitive
     * match on the label text.
     */
    @Override
    public void HandleEvent(ActionEvent action_event)
    {
        // Clears the message field first, so it shows only messages produced by this event.
        message_field.setText("");

        if (action_event.getActionCommand().compareTo("Exit")  == 0)
        {
            GuiExit();
        }
        else if (action_event.getActionCommand().compareTo("Connect Agents") == 0)
        {
            // After connecting, Start and Step become available. Connect stays enabled and Pause
            // stays off until the simulation runs.
            ares_world.setState(State.CONNECT_AGENTS);
            connect_agents_button.setEnabled(true);
            start_button.setEnabled(true);
            pause_button.setEnabled(false);
            step_button.setEnabled(true);
        }
        else if (action_event.getActionCommand().compareTo("Start Simulation") == 0)
        {
            // While running, only Pause is enabled.
            ares_world.setState(State.RUN_SIMULATION);
            connect_agents_button.setEnabled(false);
            start_button.setEnabled(false);
            pause_button.setEnabled(true);
            step_button.setEnabled(false);
        }
        else if (action_event.getActionCommand().compareTo("Pause Simulation") == 0)
        {
            // Pause and Step leave the same buttons enabled, Start and Step, so the user can
            // resume or advance a round at a time.
            ares_world.setState(State.PAUSE_SIMULATION);
            connect_agents_button.setEnabled(false);
            start_button.setEnabled(true);
            pause_button.setEnabled(false);
            step_button.setEnabled(true);
        }
        else if (action_event.getActionCommand().compareTo("Step One Round") == 0)
        {
            ares_world.setState(State.STEP_ONE_ROUND);
            connect_agents_button.setEnabled(false);
            start_button.setEnabled(true);
            pause_button.setEnabled(false);
            step_button.setEnabled(true);
        }
        else if (action_event.getActionCommand().compareTo("+ Scale") == 0)
        {
            world_canvas.increaseGridScale();
        }
        else if (action_event.getActionCommand().compareTo("- Scale") == 0)
        {
            world_canvas.decreaseGridScale();
        }
        else if (action_event.getActionCommand().compareTo("Replay Run") == 0)
        {
            //Reset the variables and panels in the Viewer GUI
            ResetAll();

            //Get the name of the replay run file
            FileDialog replay_file_dialog = new FileDialog(basic_gui_frame, "Replay Run File", FileDialog.LOAD);
            // The dialog is modal. getFile and getDirectory are read after it closes and are null
            // if the user cancelled.
            replay_file_dialog.setVisible(true);
            String replay_file = replay_file_dialog.getFile();
            String replay_file_directory = replay_file_dialog.getDirectory();
            replay_file_dialog.dispose();
            // On cancel the method returns after ResetAll has already run, so the viewer stays
            // empty.
            if (replay_file == null || replay_file_directory == null)
            {
                return;
            }

            //Build the Gui for replaying the run
            ReplayRunGui replay_run_gui = new ReplayRunGui(this, replay_file_directory + replay_file,
                                                           ares_world, world_canvas, 300, 300);
            //If unable to read the file, then don't display the replay run gui.

            if (replay_run_gui.readInFile(message_field))
            {
                message_field.setText("Unable to use the replay run file");
                return;
            }
            replay_run_gui.show();

            view_grid_option.setEnabled(true);
            view_agent_option.setEnabled(true);
            save_world_option.setEnabled(true);

            //Notify all views and controllers about the changes
            world_canvas.setUpdateWorldCanvas(true);
            move_cost_legend.setUpdateMoveCostLegend(true);
            world_canvas.repaint();
            move_cost_legend.repaint();

        }
        else if (action_event.getActionCommand().compareTo("View World") == 0)
        {
            ResetAll();

            //Get the name of the world file to view
            FileDialog view_world_file_dialog = new FileDialog(basic_gui_frame, "View World File", FileDialog.LOAD);
            view_world_file_dialog.setVisible(true);
            String view_world_file = view_world_file_dialog.getFile();
            String view_world_file_directory = view_world_file_dialog.getDirectory();
            view_world_file_dialog.dispose();
            if (view_world_file == null || view_world_file_directory == null)
            {
                return;
            }

            //Attempt to Build the World from the selected file
            if(!ares_world.buildWorld(view_world_file_directory + view_world_file, true))
            {
                message_field.setText("Unable to Build the World");
                return;
            }

            view_grid_option.setEnabled(true);
            view_agent_option.setEnabled(true);
            save_world_option.setEnabled(true);

            //Notify the view and controllers about the changes to the world
            world_canvas.setUpdateWorldCanvas(true);
            move_cost_legend.setUpdateMoveCostLegend(true);
            world_canvas.repaint();
            move_cost_legend.repaint();
        }
        else if (action_event.getActionCommand().compareTo("Build World") == 0)
        {
            ResetAll();

            //Display the Gui for building the World
            BuildWorldGui build_world_gui = new BuildWorldGui(this, world_canvas, ares_world, message_field, move_cost_legend,
                    400, 400);
            build_world_gui.show();
        }
        else if (action_event.getActionCommand().compareTo("Build Configuration File") == 0)
        {
            ResetAll();

            //Display the Gui for building the Configuration
            BuildConfigFileGui build_world_config_gui = new BuildConfigFileGui(this, message_field);
            build_world_config_gui.show();
        }
        else if (action_event.getActionCommand().compareTo("View Grid") == 0)
        {
            //Set up the Basic GUI to hold the Grid Layer Panel
            BasicGui view_grid_gui = new BasicGui("View Grid", 400, 300);
            view_grid_gui.setLocation(this);
            view_grid_gui.addCloseButton();

            // The panel takes the pop-up as its parent and writes its messages to that window's
            // field, not to the viewer's.
            GridLayerPanel grid_layer_panel = new GridLayerPanel(true, false, null, view_grid_gui, ares_world);
            grid_layer_panel.setMessageField(view_grid_gui.getMessageField());
            view_grid_gui.addPanelInCenter(grid_layer_panel);

            view_grid_gui.show();
        }
        else if (action_event.getActionCommand().compareTo("Monitor Agent") == 0)
        {
            //Set up the Basic GUI to hold the Monitor Agent Panel
            BasicGui monitor_agent_gui = new BasicGui("Monitor Agent",400,450);
            monitor_agent_gui.setLocation(this);
            monitor_agent_gui.addCloseButton();

            // The panel is built from the world's agent ID and GID lists as they are when the
            // window opens.
            MonitorAgentPanel monitor_agent_panel = new MonitorAgentPanel(ares_world.getAgentIDs(),
                    ares_world.getAgentGIDs(), ares_world);
            monitor_agent_panel.setMessage(monitor_agent_gui.getMessageField());
            monitor_agent_gui.addPanelInCenter(monitor_agent_panel);
            monitor_agent_gui.show();
        }
        else if (action_event.getActionCommand().compareTo("Save World") == 0)
        {
            //Get the name of the file to save the world to
            FileDialog save_world_file_dialog = new FileDialog(this.basic_gui_frame, "Save World", FileDialog.SAVE);
            // Unlike the loaders, saving does not call ResetAll, so the current world stays on
            // screen.
            save_world_file_dialog.setVisible(true);
            String save_world_file = save_world_file_dialog.getFile();
            String save_world_file_directory = save_world_file_dialog.getDirectory();
            save_world_file_dialog.dispose();
            if (save_world_file == null || save_world_file_directory == null)
            {
                return;
            }

            //Get rid of any extension provided, and then add .world extension to the file name
            StringTokenizer tokenizer = new StringTokenizer(save_world_file, ".");
            try
            {
                save_world_file = tokenizer.nextToken();
            }
            catch(Exception exc)
            {
                // A name made only of dots, such as "...", yields no token. nextToken then throws,
                // and the file is saved as ARESWorldFile.world.
                save_world_file = "ARESWorldFile";
            }
            save_world_file = save_world_file + ".world";

            //Save the World to the file
            ares_world.printWorldToFile(save_world_file_directory + save_world_file);
        }
    }

    @Override
    public void UserGuiExit()
    {
        // Called on exit through BasicGui. It passes the shutdown on to the world as its SHUT_DOWN
        // state.
        ares_world.setState(State.SHUT_DOWN);
    }

    /**
     * Observer callback for world notifications. Calls that carry an argument are ignored here.
     */
    @Override
    public void update(Observable o, Object arg)
    {
        //Only react to updates that carry no argument
        if (arg == null)
        {
            // Forwards the notification so the canvas redraws with the same observable and
            // argument.
            world_canvas.update(o, arg); // update the world canvas

            //Update the world statistics in the GUI
            if (ares_world.getWorld() != null)
            {
                ROUND.setText("Round: " + ares_world.getRound());
                WORLDSIZE.setText("Size = " + ares_world.getWorldSizeAsString());
                NUMAGTS.setText("Agt = " + ares_world.getNumberOfAgents());
                ALIVEAGTS.setText("Agt Alive = " + ares_world.getNumAgentsAlive());
                DEADAGTS.setText("Agt Dead = " + ares_world.getNumAgentsDead());
                SV.setText("SV = " + ares_world.getNumSV());
                SVALIVE.setText("SV Alive = " + ares_world.getNumSVAlive());
                SVDEAD.setText("SV Dead = " + ares_world.getNumSVDead());
                SVSAVED.setText("SV Saved = " + ares_world.getNumSVSaved());
                SVSAVEDALIVE.setText("SV Saved Alive = " + ares_world.getNumSVSavedAlive());
                SVSAVEDDEAD.setText("SV Saved Dead = " + ares_world.getNumSVSavedDead());
            }
        }
    }
}
