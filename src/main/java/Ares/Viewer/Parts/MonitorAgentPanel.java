package Ares.Viewer.Parts;

import Ares.Common.AgentID;
import Ares.Common.World.Agent;
import Ares.World.AresWorld;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

/**
 * Lists the agents given to it and shows the id, group, energy, location and last command of the
 * one picked. While the panel is on screen it follows the world, so the values change with each
 * round.
 */
@SuppressWarnings("deprecation")
public class MonitorAgentPanel extends Panel implements ItemListener, Observer
{
    private AresWorld ares_world;
    private java.util.List<Integer> agent_ids;
    private java.util.List<Integer> agent_gids;
    private List agent_list;
    private TextField message_field;

    /**
     * The index of the picked agent in agent_ids, or -1.
     */
    private int selected = -1;

    private Label ID;
    private Label GID;
    private Label ENERGY;
    private Label LOC;
    private Label COMMAND;

    /**
     * ids and gids are parallel: entry i of each makes up one agent.
     */
    public MonitorAgentPanel(java.util.List<Integer> ids, java.util.List<Integer> gids, AresWorld ares_world)
    {
        this.ares_world = ares_world;
        this.agent_ids = ids;
        this.agent_gids = gids;
        setLayout(new BorderLayout());

        agent_list = new List();
        for (int i = 0; i < agent_ids.size(); i++)
        {
            agent_list.add("Agent " + new AgentID(agent_ids.get(i), agent_gids.get(i)).procString());
        }
        agent_list.addItemListener(this);

        Panel agent_list_panel = new Panel(new BorderLayout());
        agent_list_panel.add(new Label("Agents (ID,GID)", Label.CENTER), BorderLayout.NORTH);
        agent_list_panel.add(agent_list, BorderLayout.CENTER);
        add(agent_list_panel, BorderLayout.CENTER);

        Panel agent_details = new Panel(new GridLayout(0, 1));
        agent_details.add(new Label("Agent Information", Label.CENTER));
        ID = new Label("ID = None", Label.LEFT);
        GID = new Label("GID = None", Label.LEFT);
        ENERGY = new Label("Energy = None", Label.LEFT);
        LOC = new Label("Loc = None", Label.LEFT);
        COMMAND = new Label("Last Command = None", Label.LEFT);
        agent_details.add(ID);
        agent_details.add(GID);
        agent_details.add(ENERGY);
        agent_details.add(LOC);
        agent_details.add(COMMAND);
        add(agent_details, BorderLayout.SOUTH);
    }

    public void setMessage(TextField message_field)
    {
        this.message_field = message_field;
    }

    /**
     * The panel follows the world only while it is on screen.
     */
    @Override
    public void addNotify()
    {
        super.addNotify();
        ares_world.addObserver(this);
    }

    @Override
    public void removeNotify()
    {
        ares_world.deleteObserver(this);
        super.removeNotify();
    }

    @Override
    public void itemStateChanged(ItemEvent item_event)
    {
        // For an AWT List the item is the Integer index of the row.
        selected = (Integer) item_event.getItem();
        showAgent();
    }

    /**
     * Only notifications without an argument mean the world changed.
     */
    @Override
    public void update(Observable observable, Object object)
    {
        if (object == null)
        {
            showAgent();
        }
    }

    private void showAgent()
    {
        if (selected < 0)
        {
            return;
        }

        AgentID agent_id = new AgentID(agent_ids.get(selected), agent_gids.get(selected));
        ID.setText("ID = " + agent_id.getID());
        GID.setText("GID = " + agent_id.getGID());

        Agent agent = ares_world.getAgent(agent_id);
        if (agent == null)
        {
            // The server takes dead agents out of the world.
            ENERGY.setText("Energy = None");
            LOC.setText("Loc = None");
            COMMAND.setText("Last Command = None");
            message_field.setText("Agent " + agent_id.procString() + " is no longer in the world");
            return;
        }

        ENERGY.setText("Energy = " + agent.getEnergyLevel());
        LOC.setText("Loc = " + agent.getLocation().procString());
        COMMAND.setText("Last Command = " + agent.getCommandSent());
        message_field.setText("");
    }
}
