package Ares.Viewer.Parts;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A window of the viewer. It holds a Frame with a BorderLayout and a message field at its foot,
 * and passes every action of its buttons and menus to HandleEvent. Subclasses build their parts
 * in initSubViewerFrame, which runs inside init; a subclass may put its own panel at SOUTH in
 * place of the message field.
 */
public class BasicGui
{
    // Size of a window built without one.
    private final static int DEFAULT_WIDTH  = 800;
    private final static int DEFAULT_HEIGHT = 600;

    protected Frame basic_gui_frame;
    protected ActionListener event_handler;
    protected TextField message_field;
    protected Button close_button;

    private String title;
    private int width;
    private int height;
    private Panel foot_panel;

    /**
     * Only the main viewer is built this way, and it calls init itself. Its exit closes every
     * window of the program.
     */
    private boolean main_window;

    public BasicGui()
    {
        this.title = "";
        this.width = DEFAULT_WIDTH;
        this.height = DEFAULT_HEIGHT;
        this.main_window = true;
    }

    public BasicGui(String title)
    {
        this(title, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    /**
     * The window is built here, so the subclass's initSubViewerFrame runs before the subclass's
     * own constructor body.
     */
    public BasicGui(String title, int w, int h)
    {
        this.title = title;
        this.width = w;
        this.height = h;
        init();
    }

    /**
     * Builds the frame, the event handler and the message field, then the subclass's parts.
     */
    protected void init()
    {
        basic_gui_frame = new Frame(title);
        basic_gui_frame.setLayout(new BorderLayout());
        basic_gui_frame.setSize(width, height);

        // Every button and menu item passes its action on to HandleEvent.
        event_handler = new ActionListener()
        {
            public void actionPerformed(ActionEvent action_event)
            {
                HandleEvent(action_event);
            }
        };

        message_field = new TextField();
        message_field.setEditable(false);
        foot_panel = new Panel(new BorderLayout());
        foot_panel.add(message_field, BorderLayout.CENTER);
        basic_gui_frame.add(foot_panel, BorderLayout.SOUTH);

        // The window's own close button leaves the same way as an Exit.
        basic_gui_frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent window_event)
            {
                GuiExit();
            }
        });

        initSubViewerFrame();
    }

    /**
     * Builds the subclass's parts of the window.
     */
    public void initSubViewerFrame()
    {
    }

    public void show()
    {
        basic_gui_frame.setVisible(true);
        basic_gui_frame.toFront();
    }

    /**
     * Places this window beside the parent's window, on its right, so the world canvas stays in
     * sight; as far right as the screen allows.
     */
    public void setLocation(BasicGui parent)
    {
        Point parent_location = parent.basic_gui_frame.getLocation();
        int screen_width = basic_gui_frame.getToolkit().getScreenSize().width;
        int x = Math.min(parent_location.x + parent.basic_gui_frame.getWidth(), screen_width - width);
        basic_gui_frame.setLocation(Math.max(0, x), parent_location.y + 40);
    }

    /**
     * Adds a "Close" button beside the message field.
     */
    public void addCloseButton()
    {
        close_button = new Button("Close");
        close_button.addActionListener(event_handler);
        foot_panel.add(close_button, BorderLayout.EAST);
    }

    public TextField getMessageField()
    {
        return message_field;
    }

    public void addPanelInCenter(Panel panel)
    {
        basic_gui_frame.add(panel, BorderLayout.CENTER);
        basic_gui_frame.validate();
    }

    /**
     * Closes the window after UserGuiExit. The main viewer closes every window of the program, so
     * without a server the program ends; with one, its UserGuiExit ends the run.
     */
    protected void GuiExit()
    {
        UserGuiExit();

        if (main_window)
        {
            for (Window window : Window.getWindows())
            {
                window.dispose();
            }
        }
        basic_gui_frame.setVisible(false);
        basic_gui_frame.dispose();
    }

    /**
     * Called for every action of the window. "Close" closes it.
     */
    public void HandleEvent(ActionEvent action_event)
    {
        if (action_event.getActionCommand().compareTo("Close") == 0)
        {
            GuiExit();
        }
    }

    /**
     * Called when the window is exiting.
     */
    public void UserGuiExit()
    {
    }
}
