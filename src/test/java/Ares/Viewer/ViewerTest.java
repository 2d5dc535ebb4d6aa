/*
 * Tests the viewer by building a ViewerGui over this test's AresWorld, firing menu actions through
 * HandleEvent with made ActionEvents and buttons through dispatchEvent, then reading its labels,
 * lists and the world model. Windows are found by polling Window.getWindows and Frame.getFrames
 * for a title prefix or class until a ten-second deadline. File dialogs and message boxes block
 * the event thread, so their actions are queued with invokeLater and answered from the test
 * thread. Each test disposes every window afterwards so that lookups by title cannot find an
 * earlier test's frames. Files are written under target/viewer-test, and ExampleWorld.world must
 * be in the working directory.
 */
package Ares.Viewer;

import static org.junit.Assert.*;

import Ares.Assist.ConfigSettings;
import Ares.Assist.State;
import Ares.Common.AgentID;
import Ares.Common.Direction;
import Ares.Common.Location;
import Ares.Common.Commands.AgentCommands.MOVE;
import Ares.Common.World.Grid;
import Ares.Common.World.Objects.Rubble;
import Ares.Common.World.Objects.Survivor;
import Ares.Parsers.ConfigParser;
import Ares.ServerProcess;
import Ares.TestClient;
import Ares.Viewer.Parts.GridLayerPanel;
import Ares.Viewer.Parts.MoveCostLegend;
import Ares.Viewer.Parts.WorldCanvas;
import Ares.Viewer.Splash.SplashWindow;
import Ares.World.AresWorld;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.Predicate;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The viewer's jobs driven through its own windows: menu and button actions go to the listeners on
 * the event thread, as a click does, and file dialogs and message boxes are answered from the test
 * thread. Needs a display (xvfb-run).
 */
public class ViewerTest
{
    /**
     * Relative to the working directory.
     */
    private static final String DIR = "target/viewer-test/";
    /**
     * frame() matches titles by prefix, so this finds the main viewer frame.
     */
    private static final String VIEWER = "A.R.E.S. World Viewer";

    /**
     * A new world for each test, since JUnit makes a new instance for each test method.
     */
    private AresWorld world = new AresWorld();
    /**
     * Null until a test or viewWorld makes it.
     */
    private ViewerGui viewer;

    @BeforeClass
    public static void makeDir()
    {
        // Made once, before any test writes files into it.
        new File(DIR).mkdirs();
    }

    @After
    public void closeWindows() throws Exception
    {
        // Disposes on the event thread and waits, so no window from this test remains for the
        // next.
        EventQueue.invokeAndWait(() -> { for (Window window : Window.getWindows()) window.dispose(); });
    }

    @Test
    public void viewerAloneOpensUnderItsSplash() throws Exception
    {
        // With false the viewer is opened alone, and the server buttons below are expected to be
        // disabled.
        viewer = new ViewerGui(world, false);
        Frame frame = frame(VIEWER);
        // The splash belongs to the viewer frame and lies inside its bounds.
        Window splash = waitFor(SplashWindow.class);
        assertSame(frame, splash.getOwner());
        assertTrue(frame.getBounds().contains(splash.getBounds()));
        assertFalse(button(frame, "Connect Agents").isEnabled());
        assertFalse(button(frame, "Step One Round").isEnabled());
        // With no world loaded, View Grid cannot be used.
        assertFalse(frame.getMenuBar().getMenu(1).getItem(1).isEnabled()); // View Grid
    }

    @Test
    public void viewWorldDrawsTheWorldAndFillsStatsAndLegend() throws Exception
    {
        Frame frame = viewWorld("ExampleWorld.world");
        assertEquals("Size = " + world.getWorldSizeAsString(), label(frame, "Size = ").getText());
        assertEquals("Agt = " + world.getNumberOfAgents(), label(frame, "Agt = ").getText());
        assertEquals("SV = " + world.getNumSV(), label(frame, "SV = ").getText());
        // Keeps the label checks from passing on an empty world.
        assertTrue(world.getNumberOfAgents() > 0 && world.getNumSV() > 0);

        // The legend lists every move cost (20 pixels a row) and the canvas takes the world's size.
        MoveCostLegend legend = find(frame, MoveCostLegend.class, l -> true);
        WorldCanvas canvas = find(frame, WorldCanvas.class, c -> true);
        int costs = world.getMoveCostColors().size();
        assertTrue(costs > 1);
        // 20 pixels a move cost plus 4, so three costs would give 64; layout may come late, hence
        // the wait.
        waitUntil(() -> legend.getPreferredSize().height == costs * 20 + 4);
        // The canvas is 6 grids wide for the example world.
        waitUntil(() -> canvas.getPreferredSize().width == 6 * canvas.getGridScale());

        // Grid (r,c) is drawn at (c*scale, r*scale) in its move cost's colour.
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        // Painted into an image rather than read from the screen, so the pixels can be checked
        // directly.
        canvas.paint(image.getGraphics());
        int scale = canvas.getGridScale();
        Grid grid = world.getGridAt(new Location(1, 4));
        // A plain grid, so its colour is that of its move cost.
        assertFalse(grid.isKiller() || grid.isOnFire() || grid.isChargingGrid());
        // The pixel three quarters into grid (1,4); at a scale of 20 that is x 95, y 35.
        assertEquals(world.getMoveCostColors().get(grid.getMoveCost()).getRGB(),
                image.getRGB(4 * scale + scale * 3 / 4, scale + scale * 3 / 4));

        // A cut-off world file that cannot be parsed.
        Files.write(Paths.get(DIR + "bad.world"), "Stacks { Grid ( ( 0 ".getBytes());
        answerFileDialog(() -> viewer.HandleEvent(action("View World")), DIR + "bad.world");
        assertEquals("Unable to Build the World", viewer.getMessageField().getText());
        // A failed load leaves no world and resets the stats to zero.
        assertNull(world.getWorld());
        assertEquals("SV Saved Alive = 0", label(frame, "SV Saved Alive").getText());
    }

    @Test
    public void viewGridListsTheLayersAndInfoOfAGrid() throws Exception
    {
        viewWorld("ExampleWorld.world");
        act(() -> viewer.HandleEvent(action("View Grid")));
        Frame frame = frame("View Grid");
        GridLayerPanel panel = find(frame, GridLayerPanel.class, p -> true);
        // Field 0 is the row and field 1 the column.
        java.util.List<TextField> fields = findAll(panel, TextField.class);
        fields.get(0).setText("1");
        fields.get(1).setText("1");
        press(frame, "Show");

        Grid grid = world.getGridAt(new Location(1, 1));
        List layers = findAll(panel, List.class).get(0);
        // One list entry per layer, the top layer first as "(1) name".
        assertEquals(grid.numberOfLayers(), layers.getItemCount());
        assertEquals("(1) " + grid.getTopLayer().getName(), layers.getItem(0));
        assertEquals("LOC = (1,1)", label(panel, "LOC").getText());
        assertEquals("Num Agt = " + grid.getAgentList().size(), label(panel, "Num Agt").getText());
        // Picks entry 0, the top layer, which fills the detail list.
        act(() -> layers.dispatchEvent(new ItemEvent(layers, ItemEvent.ITEM_STATE_CHANGED, 0, ItemEvent.SELECTED)));
        List details = findAll(panel, List.class).get(1);
        assertEquals("Type = " + grid.getTopLayer().getName(), details.getItem(0));
        assertEquals("Pos = Top Layer", details.getItem(1));
        // A Show with a bad column keeps the grid shown so far.
        fields.get(0).setText("2");
        fields.get(1).setText("x");
        press(frame, "Show");
        act(() -> layers.dispatchEvent(new ItemEvent(layers, ItemEvent.ITEM_STATE_CHANGED, 0, ItemEvent.SELECTED)));
        assertEquals(grid.getTopLayer().stringInformation().get(0), details.getItem(2));
        // Puts the column back, so the next two checks only try the row.
        fields.get(1).setText("1");

        // The message field is the only one that cannot be edited.
        TextField message = find(frame, TextField.class, f -> !f.isEditable());
        fields.get(0).setText("x");
        press(frame, "Show");
        assertEquals("Incorrect Input", message.getText());
        // Row 9 is outside the world.
        fields.get(0).setText("9");
        press(frame, "Show");
        assertEquals("No Such Grid", message.getText());
    }

    @Test
    public void monitorAgentFollowsThePickedAgent() throws Exception
    {
        viewWorld("ExampleWorld.world");
        act(() -> viewer.HandleEvent(action("Monitor Agent")));
        Frame frame = frame("Monitor Agent");
        List agents = find(frame, List.class, l -> true);
        assertEquals(world.getNumberOfAgents(), agents.getItemCount());
        // Picks the second agent, entry 1.
        act(() -> agents.dispatchEvent(new ItemEvent(agents, ItemEvent.ITEM_STATE_CHANGED, 1, ItemEvent.SELECTED)));

        // The same index, 1, in the world's ID and GID lists gives the agent picked.
        AgentID agent_id = new AgentID(world.getAgentIDs().get(1), world.getAgentGIDs().get(1));
        assertEquals("ID = " + agent_id.getID(), label(frame, "ID = ").getText());
        assertEquals("GID = " + agent_id.getGID(), label(frame, "GID = ").getText());
        assertEquals("Loc = " + world.getAgent(agent_id).getLocation().procString(), label(frame, "Loc = ").getText());
        assertEquals("Last Command = " + world.getAgent(agent_id).getCommandSent(), label(frame, "Last Command").getText());

        // The panel follows the world while it is open.
        world.setAgentEnergy(agent_id, 123);
        // The label is checked right after with no wait, so it must be set during updateObservers.
        world.updateObservers();
        assertEquals("Energy = 123", label(frame, "Energy = ").getText());
    }

    @Test
    public void saveWorldWritesAWorldThatViewWorldLoadsBack() throws Exception
    {
        viewWorld("ExampleWorld.world");
        String before = dump(world);
        // Deleted first, so isFile can only pass if this save wrote it.
        new File(DIR + "saved.world").delete();
        // The extension given is replaced by .world.
        answerFileDialog(() -> viewer.HandleEvent(action("Save World")), DIR + "saved.txt");
        assertTrue(new File(DIR + "saved.world").isFile());

        // Loaded back through View World, and compared grid by grid with the world before saving.
        viewWorld(DIR + "saved.world");
        assertEquals(before, dump(world));
    }

    @Test
    public void buildWorldMakesEditsSavesAndLoadsAWorld() throws Exception
    {
        viewer = new ViewerGui(world, false);
        act(() -> viewer.HandleEvent(action("Build World")));
        Frame frame = frame("Build World");
        // The build tools act through clicks on the main viewer's canvas.
        WorldCanvas canvas = find(frame(VIEWER), WorldCanvas.class, c -> true);
        java.util.List<TextField> fields = findAll(frame, TextField.class);
        // Fields by their position in the build frame; 6 and 7 are used below for the agent.
        TextField rows = fields.get(1), cols = fields.get(2), move_cost = fields.get(5);

        rows.setText("5");
        cols.setText("5");
        press(frame, "Build");
        rows.setText("31");
        press(frame, "Build");
        // 31 is outside 2..30.
        assertEquals("Incorrect Size, Max Size is 30x30, Min Size is 2x2", viewer.getMessageField().getText());
        // A rejected size leaves the world as it was.
        assertEquals(5, world.getRows());
        assertEquals(5, world.getCols());

        // The grid editor keeps its grid while later clicks pick other grids.
        click(frame, canvas, "Work On A Grid", 2, 2, MouseEvent.BUTTON1);
        Frame editor = frame("Work On Grid (2,2)");
        // A later click on (1,0) does not move the editor: Add SV still goes to (2,2).
        click(frame, canvas, "Fire", 1, 0, MouseEvent.BUTTON1);
        int layers = grid(2, 2).numberOfLayers();
        press(editor, "Add SV");
        assertEquals(layers + 1, grid(2, 2).numberOfLayers());
        Frame layer = frame("Edit Survivor");
        java.util.List<TextField> values = findAll(layer, TextField.class);
        values.get(1).setText("x");
        press(layer, "Set Values");
        // A value that is not a number is reported in field 0.
        assertEquals("Incorrect Input", values.get(0).getText());
        // Field 1 sets the energy and field 4 the mental state.
        values.get(1).setText("77");
        values.get(4).setText("9");
        press(layer, "Set Values");
        Survivor survivor = (Survivor) grid(2, 2).getTopLayer();
        assertEquals(77, survivor.getEnergyLevel());
        assertEquals(9, survivor.getMentalState());

        press(frame, "Random Fill");
        assertTrue(world.getNumSV() > 0);

        click(frame, canvas, "Fire", 0, 1, MouseEvent.BUTTON1);
        click(frame, canvas, "Killer", 0, 2, MouseEvent.BUTTON1);
        click(frame, canvas, "Charge", 0, 3, MouseEvent.BUTTON1);
        move_cost.setText("7");
        click(frame, canvas, "Set Move Cost", 0, 4, MouseEvent.BUTTON1);
        assertTrue(grid(0, 1).isOnFire());
        assertTrue(grid(0, 2).isKiller());
        assertTrue(grid(0, 3).isChargingGrid());
        assertEquals(7, grid(0, 4).getMoveCost());
        assertTrue(world.getMoveCostColors().containsKey(7));

        fields.get(6).setText("1");
        fields.get(7).setText("2");
        // The agent with ID 2 and GID 1 is put on (4,4); the second click moves it to (3,3)
        // instead of adding another, leaving (4,4) empty.
        click(frame, canvas, "Set Agt Loc:", 4, 4, MouseEvent.BUTTON1);
        click(frame, canvas, "Set Agt Loc:", 3, 3, MouseEvent.BUTTON1);
        assertEquals(new Location(3, 3), world.getAgent(new AgentID(2, 1)).getLocation());
        assertEquals(0, grid(4, 4).getAgentList().size());
        assertEquals(1, grid(3, 3).getAgentList().size());

        // Right-click Copy Grid, then Paste Grid over a grid whose layers are removed first.
        click(frame, canvas, "Normal", 2, 2, MouseEvent.BUTTON3);
        pressPopupItem("Copy Grid");
        // Makes (2,2) and (4,0) differ in fire and layers, so the paste shows.
        grid(2, 2).setNotOnFire();
        grid(4, 0).setOnFire();
        grid(4, 0).addLayer(new Rubble());
        click(frame, canvas, "Normal", 4, 0, MouseEvent.BUTTON3);
        // The paste asks a question in a modal box, so it is queued and the box answered from this
        // thread.
        EventQueue.invokeLater(() -> pressPopupItem("Paste Grid"));
        // Yes removes (4,0)'s layers before the copy goes on.
        answerMessage(JOptionPane.YES_OPTION);
        assertEquals(grid(2, 2).getGridLayers().toString(), grid(4, 0).getGridLayers().toString());
        // The fire state comes from the copy, which is not on fire.
        assertFalse(grid(4, 0).isOnFire());
        // Pasted onto itself, keeping its layers, the grid holds them twice.
        int copied = grid(2, 2).numberOfLayers();
        click(frame, canvas, "Normal", 2, 2, MouseEvent.BUTTON3);
        EventQueue.invokeLater(() -> pressPopupItem("Paste Grid"));
        // No keeps the grid's own layers, so the copied ones are added on top of them.
        answerMessage(JOptionPane.NO_OPTION);
        assertEquals(2 * copied, grid(2, 2).numberOfLayers());

        String built = dump(world);
        new File(DIR + "built.world").delete();
        // Given without an extension, the file is saved as built.world, which the load below
        // reads.
        answerFileDialog(() -> push(frame, "Save World"), DIR + "built");
        answerMessage(JOptionPane.OK_OPTION);
        // Rebuilding at 2x2 first means the equality below can only come from the loaded file.
        rows.setText("2");
        press(frame, "Build");
        answerFileDialog(() -> push(frame, "Load World from File"), DIR + "built.world");
        assertEquals(built, dump(world));
    }

    @Test
    public void buildConfigurationFileWritesWhatTheServerReads() throws Exception
    {
        // Written to the working directory; the test skips when one is there, so it never
        // overwrites it.
        File config = new File("Config.ares");
        Assume.assumeFalse(config.exists());
        try
        {
            viewer = new ViewerGui(world, false);
            act(() -> viewer.HandleEvent(action("Build Configuration File")));
            Frame frame = frame("Build Configuration File");
            // All boxes off, so the parsed settings come from the choices only.
            findAll(frame, Checkbox.class).forEach(box -> box.setState(false));
            java.util.List<Choice> choices = findAll(frame, Choice.class);
            // The points choice has four entries.
            assertEquals(4, choices.get(1).getItemCount());
            choices.get(0).select("All Groups");
            choices.get(1).select("Largest Team (Random Team if Tie)");
            // Saving shows a message box, so it is queued and the box answered below.
            EventQueue.invokeLater(() -> push(frame, "Save to File"));
            answerMessage(JOptionPane.OK_OPTION);

            ConfigSettings settings = ConfigParser.parseConfigFile("Config.ares");
            assertEquals(ConfigSettings.SEND_MESSAGE_OR_PERFORM_ACTION, settings.handling_messages);
            assertEquals(ConfigSettings.SEND_MESSAGES_TO_ALL_GROUPS, settings.send_messages_to_all_groups);
            assertEquals(ConfigSettings.SLEEP_ONLY_ON_CHARGING_GRIDS, settings.sleep_everywhere);
            assertEquals(ConfigSettings.POINTS_FOR_LARGEST_SAVING_GROUPS, settings.points_for_saving_survivors);
            assertEquals(ConfigSettings.POINTS_TIE_RANDOM_SAVING_GROUPS, settings.points_for_saving_survivors_tie);

            // A file that cannot be written is reported in the viewer.
            assertTrue(config.delete() && config.mkdir());
            act(() -> viewer.HandleEvent(action("Build Configuration File")));
            press(frame("Build Configuration File"), "Save to File");
            assertEquals("Unable to save config file", viewer.getMessageField().getText());
        }
        finally
        {
            // Removes the file or the empty directory, whichever is left.
            config.delete();
        }
    }

    @Test
    public void replayRunStepsThroughARealServerRun() throws Exception
    {
        // The example world copied into its own server folder.
        File run = ServerProcess.prepare(new File(DIR + "run"), ServerProcess.DEFAULT_CONFIG, "run.world",
                new String(Files.readAllBytes(Paths.get("ExampleWorld.world"))));
        // One agent, two rounds: east, then south.
        try (ServerProcess server = ServerProcess.startServer(run, "-WorldFile", "run.world", "-NumRound", "2",
                "-NoKViewer", "1", "-ProcFile", "replay.txt"); TestClient agent = new TestClient("Replay"))
        {
            agent.turn(new MOVE(Direction.EAST));
            agent.turn(new MOVE(Direction.SOUTH));
            // Waited for so that the replay is complete before the viewer reads it.
            server.waitFor(30);
        }

        viewer = new ViewerGui(world, false);
        answerFileDialog(() -> viewer.HandleEvent(action("Replay Run")), DIR + "run/replay.txt");
        Frame replay = frame("Replay System Run");
        // The lone agent is ID 1 of group 1.
        AgentID agent_id = new AgentID(1, 1);
        // A copy taken before any step.
        Location start = world.getAgent(agent_id).getLocation().clone();
        int energy = world.getAgent(agent_id).getEnergyLevel();

        press(replay, "Step");
        assertEquals(1, world.getRound());
        assertEquals("Round: 1", label(frame(VIEWER), "Round").getText());
        // East adds one column; after the south step it is one row and one column from the start.
        assertEquals(start.add(0, 1), world.getAgent(agent_id).getLocation());
        assertTrue(world.getAgent(agent_id).getEnergyLevel() < energy);
        press(replay, "Step");
        assertEquals(start.add(1, 1), world.getAgent(agent_id).getLocation());

        // Start pressed twice runs one stepping thread, which Stop ends.
        press(replay, "Start");
        press(replay, "Start");
        press(replay, "Stop");
        Thread.sleep(100);
        // No thread whose class name ends in StepThread may remain after Stop.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            assertFalse(thread.getClass().getName().endsWith("StepThread"));

        press(replay, "Close");
        assertFalse(replay.isVisible());
        assertNull(world.getWorld());
    }

    @Test
    public void scaleResizesTheCanvasAndExitClosesTheViewer() throws Exception
    {
        Frame frame = viewWorld("ExampleWorld.world");
        WorldCanvas canvas = find(frame, WorldCanvas.class, c -> true);
        int scale = canvas.getGridScale();
        waitUntil(() -> canvas.getPreferredSize().width == 6 * scale);
        act(() -> viewer.HandleEvent(action("+ Scale")));
        assertTrue(canvas.getGridScale() > scale);
        assertEquals(6 * canvas.getGridScale(), canvas.getPreferredSize().width);
        act(() -> viewer.HandleEvent(action("- Scale")));
        // After one + Scale, two - Scale steps are needed to go below the first scale.
        act(() -> viewer.HandleEvent(action("- Scale")));
        assertTrue(canvas.getGridScale() < scale);

        act(() -> viewer.HandleEvent(action("Exit")));
        assertEquals(State.SHUT_DOWN, world.getState());
        assertFalse(frame.isDisplayable());
        for (Window window : Window.getWindows())
            assertFalse(window.isDisplayable());
    }

    @Test
    public void serverControlsDriveTheWorldState() throws Exception
    {
        // The world is built before the viewer; true opens it with the server controls.
        assertTrue(world.buildWorld("ExampleWorld.world", false));
        viewer = new ViewerGui(world, true);
        Frame frame = frame(VIEWER);
        WorldCanvas canvas = find(frame, WorldCanvas.class, c -> true);
        waitUntil(() -> canvas.getPreferredSize().width == 6 * canvas.getGridScale());
        assertTrue(button(frame, "Connect Agents").isEnabled());
        // Start stays disabled until agents are connected.
        assertFalse(button(frame, "Start Simulation").isEnabled());

        press(frame, "Connect Agents");
        assertEquals(State.CONNECT_AGENTS, world.getState());
        press(frame, "Start Simulation");
        assertEquals(State.RUN_SIMULATION, world.getState());
        assertTrue(button(frame, "Pause Simulation").isEnabled());
        press(frame, "Pause Simulation");
        assertEquals(State.PAUSE_SIMULATION, world.getState());
        // The step lasts for the round the server runs next, which ends with runSimulators.
        press(frame, "Step One Round");
        assertEquals(State.STEP_ONE_ROUND, world.getState());
        world.runSimulators();
        assertEquals(State.PAUSE_SIMULATION, world.getState());
        press(frame, "Exit");
        assertEquals(State.SHUT_DOWN, world.getState());
        assertFalse(frame.isDisplayable());
    }

    // ---- helpers ----

    /** Opens the viewer alone and loads file through View World. */
    private Frame viewWorld(String file) throws Exception
    {
        // Reuses the viewer when a test has already made one, as saveWorld... does for its second
        // load.
        if (viewer == null)
            viewer = new ViewerGui(world, false);
        answerFileDialog(() -> viewer.HandleEvent(action("View World")), file);
        assertNotNull("view world " + file, world.getWorld());
        return frame(VIEWER);
    }

    private Grid grid(int row, int col)
    {
        return world.getGridAt(new Location(row, col));
    }

    /** Every grid's costs, types, layers and agent count. */
    private static String dump(AresWorld world)
    {
        StringBuilder text = new StringBuilder(world.getRows() + "x" + world.getCols());
        for (int row = 0; row < world.getRows(); row++)
            for (int col = 0; col < world.getCols(); col++)
            {
                Grid grid = world.getGridAt(new Location(row, col));
                // One line per grid: move cost, fire, killer, charging, layers and agent count, so
                // two dumps match only if every grid does.
                text.append(String.format("\n%d %s %s %s %s %d", grid.getMoveCost(), grid.isOnFire(),
                        grid.isKiller(), grid.isChargingGrid(), grid.getGridLayers(), grid.getAgentList().size()));
            }
        return text.toString();
    }

    private static ActionEvent action(String command)
    {
        // The source is a bare Object; the command string names the action.
        return new ActionEvent(new Object(), ActionEvent.ACTION_PERFORMED, command);
    }

    /** Runs the action on the event thread and waits until the event thread has done it. */
    private static void act(Runnable action) throws Exception
    {
        EventQueue.invokeLater(action);
        // The queue runs in order, so once this empty task has run the action has too.
        EventQueue.invokeAndWait(() -> {});
    }

    /** Sends the action of the button with that label on the event thread, as a click does. */
    private static void press(Container container, String label) throws Exception
    {
        act(() -> push(container, label));
    }

    /** press, from the event thread. */
    private static void push(Container container, String label)
    {
        Button button = button(container, label);
        // Delivered to the button's listeners as a click would be.
        button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label));
    }

    private static Button button(Container container, String label)
    {
        return find(container, Button.class, b -> b.getLabel().equals(label));
    }

    private static Label label(Container container, String prefix)
    {
        return find(container, Label.class, l -> l.getText().startsWith(prefix));
    }

    /** Picks the grid type box, then presses the mouse button over grid (row, col) of the canvas. */
    private static void click(Frame frame, WorldCanvas canvas, String type, int row, int col, int button) throws Exception
    {
        // The tool is picked by checking its box before the press.
        find(frame, Checkbox.class, b -> b.getLabel().equals(type)).setState(true);
        int scale = canvas.getGridScale();
        // The press lands in the middle of the grid: for row 2, column 2 at scale 20 that is x 50,
        // y 50; button 3 also sets the popup trigger.
        act(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                col * scale + scale / 2, row * scale + scale / 2, 1, button == MouseEvent.BUTTON3, button)));
    }

    private static void pressPopupItem(String text)
    {
        JPopupMenu popup = null;
        // Takes the last popup that is showing in any window.
        for (Window window : Window.getWindows())
            for (JPopupMenu menu : findAll(window, JPopupMenu.class))
                if (menu.isShowing())
                    popup = menu;
        assertNotNull("popup menu", popup);
        for (Component item : popup.getComponents())
            if (((JMenuItem) item).getText().equals(text))
                ((JMenuItem) item).doClick();
    }

    /** Runs the action on the event thread and answers the file dialog it opens with path. */
    private static void answerFileDialog(Runnable action, String path) throws Exception
    {
        EventQueue.invokeLater(action);
        FileDialog dialog = waitFor(FileDialog.class);
        // Gives the dialog time to settle before it is changed.
        Thread.sleep(300);
        // The working directory as the folder, so path is taken relative to it.
        dialog.setDirectory(new File("").getAbsolutePath() + File.separator);
        dialog.setFile(path);
        // Hiding the modal dialog returns from its show, and the action goes on with the file set
        // here.
        dialog.setVisible(false);
        // Waits until the rest of the action has run.
        EventQueue.invokeAndWait(() -> {});
    }

    /** Answers the message box that is showing. */
    private static void answerMessage(int option) throws Exception
    {
        JOptionPane pane = find(waitFor(JDialog.class), JOptionPane.class, p -> true);
        // Setting the value closes the box made by JOptionPane with that answer.
        EventQueue.invokeAndWait(() -> pane.setValue(option));
        // Lets the code that waited on the box finish.
        EventQueue.invokeAndWait(() -> {});
    }

    private static Frame frame(String title) throws Exception
    {
        // Fails with "timed out" if no showing frame has that title prefix within ten seconds.
        waitUntil(() -> findFrame(title) != null);
        return findFrame(title);
    }

    private static Frame findFrame(String title)
    {
        for (Frame frame : Frame.getFrames())
            if (frame.isShowing() && frame.getTitle().startsWith(title))
                return frame;
        return null;
    }

    private static <T extends Window> T waitFor(Class<T> type) throws Exception
    {
        ArrayList<T> found = new ArrayList<T>();
        // Each poll collects the showing windows of that type; the first one found is returned.
        waitUntil(() -> {
            for (Window window : Window.getWindows())
                if (type.isInstance(window) && window.isShowing())
                    found.add(type.cast(window));
            return !found.isEmpty();
        });
        return found.get(0);
    }

    private static void waitUntil(java.util.function.BooleanSupplier condition) throws Exception
    {
        // Ten seconds, checked every 50 ms.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
    }

    private static <T> T find(Container container, Class<T> type, Predicate<T> test)
    {
        for (T component : findAll(container, type))
            if (test.test(component))
                return component;
        // Fails the test when nothing matches.
        throw new AssertionError("no " + type.getSimpleName() + " found");
    }

    /** The components of that type in the container, depth first in the order added. */
    private static <T> java.util.List<T> findAll(Container container, Class<T> type)
    {
        java.util.List<T> found = new ArrayList<T>();
        for (Component component : container.getComponents())
        {
            if (type.isInstance(component))
                found.add(type.cast(component));
            if (component instanceof Container)
                found.addAll(findAll((Container) component, type));
        }
        return found;
    }
}
