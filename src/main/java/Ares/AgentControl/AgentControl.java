package Ares.AgentControl;

import Ares.AgentControl.Network.AgentSocket;
import Ares.Common.AgentID;
import Ares.Common.Commands.AresCommand;
import Ares.Common.Commands.AresCommands.FWD_MESSAGE;
import Ares.Common.Network.AresSocketException;

import java.util.ArrayList;
import java.util.List;

/**
 * Container class for various important objects regarding the state of an agent.
 *
 */

public class AgentControl implements Comparable<AgentControl>
{
  /** Stores the AgentID. Unique for each agent, this can be shared to the agent.*/
  protected AgentID agent_id;

  /** Socket to the agent. */
  protected AgentSocket agent_socket;

  /**
   * Mail boxes are used to handle the reading by Ares of messages from and to agents.
   * There are two mailboxes, one that is read and one that is written to.  Which one
   * is read is selected by current_mail_box in the AgentHandler, which is switched
   * every epoch.  A mailbox is cleared after its messages were sent to the agent, so
   * each recipient will only read a message once and the messages will not build up
   * over epochs.
   */
  protected List<FWD_MESSAGE> mailbox1;
  /**
   * Which of the two lists is read and which is written is decided only by
   * AgentHandler.current_mail_box.
   */
  protected List<FWD_MESSAGE> mailbox2;

  /**
   * Result of the command issued by the agent. When available this will be sent to the
   * agent by AgentHandler.sendResultOfCommandToCurrent(). After sent it will be set null
   * until the next command result is stored.
   */
  protected AresCommand result_of_command;

/**
  * Constructor, give an agent id that will represent this agent.
  * @param agent_id Given to the agent as identification information.
  */
  public AgentControl(AgentID agent_id)
  {
    // Both mailboxes start empty and non-null; AgentHandler reads and writes them without null
    // checks.
    this.mailbox1 = new ArrayList<FWD_MESSAGE>();
    this.mailbox2 = new ArrayList<FWD_MESSAGE>();

    this.agent_id = agent_id;
  }

  public AgentID getAgentID()
  {
    return agent_id;
  }

  /**
   * Equality, hashing and ordering all use agent_id alone, so agent_id must be non-null.
   */
  @Override
  public boolean equals(Object object)
  {
    if (object instanceof AgentControl)
    {
      AgentControl AC = (AgentControl)object;
      return AC.agent_id.equals(this.agent_id);
    }
    else return false;
  }

  @Override
  public int hashCode()
  {
    return this.agent_id.hashCode();
  }

  public int compareTo(AgentControl AC)
  {
    return this.agent_id.compareTo(AC.agent_id);
  }

  /**
   * Any Throwable, including one from a null agent_socket, is swallowed, so finalization never
   * throws.
   */
  @Override
  public void finalize() throws AresSocketException
  {
    try
    {
      super.finalize();
      agent_socket.disconnect();
    }
    catch (Throwable ex){}
  }
} // AgentControl
