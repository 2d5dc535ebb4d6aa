package Ares.Common.Commands.AresCommands;

import Ares.Common.AgentID;
import Ares.Common.AgentIDList;
import Ares.Common.Commands.AresCommand;

/**
 * A message one agent sent, forwarded to the agents it was addressed to. Wire form
 * FWD_MESSAGE((ID,GID),((ID,GID),...),message); the message comes last and runs to the last ')'.
 * One object is shared by every mailbox it is put in; the number left to read counts the copies
 * not yet delivered and is not sent.
 */
@SuppressWarnings("serial")
public class FWD_MESSAGE extends AresCommand
{
    private AgentID from_agent_id;
    private AgentIDList agent_id_list;
    private String message;
    private int number_left_to_read;

    public FWD_MESSAGE(AgentID from_agent_id, AgentIDList agent_id_list, String message)
    {
        this.from_agent_id = from_agent_id;
        this.agent_id_list = agent_id_list;
        this.message = message;
    }

    public AgentID getFromAgentID()
    {
        return from_agent_id;
    }

    public AgentIDList getAgentIDList()
    {
        return agent_id_list;
    }

    public String getMessage()
    {
        return message;
    }

    public int getNumberLeftToRead()
    {
        return number_left_to_read;
    }

    public void setNumberLeftToRead(int number_left_to_read)
    {
        this.number_left_to_read = number_left_to_read;
    }

    public void increaseNumberLeftToRead(int number)
    {
        number_left_to_read += number;
    }

    public void decreaseNumberLeftToRead()
    {
        number_left_to_read--;
    }

    @Override
    public String toString()
    {
        return String.format("FWD_MESSAGE(%s,%s,%s)", from_agent_id.procString(),
                agentIDListString(agent_id_list), message);
    }
}
