package Ares.AgentControl;

import Ares.AgentControl.Network.AgentCrashedException;
import Ares.AgentControl.Network.AgentSocket;
import Ares.AgentControl.Network.AgentSocketException;
import Ares.Assist.Parameters;
import Ares.Common.AgentID;
import Ares.Common.Commands.AgentCommand;
import Ares.Common.Commands.AgentCommands.AGENT_UNKNOWN;
import Ares.Common.Commands.AgentCommands.CONNECT;
import Ares.Common.Commands.AresCommand;
import Ares.Common.Commands.AresCommands.CMD_RESULT_END;
import Ares.Common.Commands.AresCommands.CMD_RESULT_START;
import Ares.Common.Commands.AresCommands.FWD_MESSAGE;
import Ares.Common.Commands.AresCommands.MESSAGES_END;
import Ares.Common.Commands.AresCommands.MESSAGES_START;
import Ares.Common.Commands.Command;
import Ares.Common.Network.AresSocketException;
import Ares.Common.Parsers.AresParser;
import Ares.Common.Parsers.AresParserException;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * Handles most of the agent network communications and many of the important agent
 * commands. Only takes care of the connection function, maintaining connection and
 * basic message reading and sending to ARES will be done in the base ARES object.
 * Does process some messages from the AgentSocket that are needed to perform
 * operations (i.e. move messages into mailboxes). Those messages are then forwarded on
 * to the base ARES object.
 *
 */

public class AgentHandler
{
  /** Generate the ID of the next agent group created. */
  private int GID_counter;

  /**
   * Stores all created agents that ARES has a connection to.
   */
  private List<AgentControl> agent_list;

  /** Used to locate the index of the agent being controlled in agent_list. */
  private int current_agent;

  /**
   * Stores all agent groups.
   * NOTE: Groups are not removed from here when agents from that group are removed.
   */
  private List<AgentGroup> agent_group_list;
  /**
   * Index of the current mail box to read messages from; new messages are written
   * into the other mail box. Mail boxes are switched back and forth every epoch.
   */
  private int current_mail_box;
  /**
   * List of FWD_MESSAGE messages. These messages will not be cleared until they are
   * completely read by all involved agents, along with when mailboxes are toggled for writing.
   */
  private List<FWD_MESSAGE> forward_messages_list;
  /**
   * Defaulted to false. This will allow that certain messages can be sent to all
   * agents without regard of which group they belong to.
   */
  private boolean send_messages_to_all_groups;

  /**
   * The ServerSocket is the listen socket used to listen for the connect from agents.
   */
  private ServerSocket server_socket;

  public AgentHandler()
  {
    this.GID_counter = 1;
    this.agent_list = new ArrayList<AgentControl>();
    this.current_agent = 0;
    this.agent_group_list = new ArrayList<AgentGroup>();
    // Mailbox 1 is read first, so messages forwarded in the first epoch go into mailbox2.
    this.current_mail_box = 1;
    this.forward_messages_list = new ArrayList<FWD_MESSAGE>();
    this.send_messages_to_all_groups = false;
  }

  /**
   * Set the agent_handler to send messages to all agents and not just agents in the
   * same group.
   * @param send_messages_to_all_groups When true, messages will automatically sent to all agents.
   */
  public void setSendMessagesToAllGroups(boolean send_messages_to_all_groups)
  {
    this.send_messages_to_all_groups = send_messages_to_all_groups;
  }

  /**
   * Change the ServerSocket for the agent handler to use to listen on a different port.
   * @param port Port number we would like to set up a ServerSocket on.
   * @throws AresSocketException If anything bad happens when setting up the ServerSocket.
   */
  public void setAgentHandlerPort(int port) throws AresSocketException
  {
    try
    {
      // server_socket stays null until this succeeds, and connectToAgent needs it. A port set
      // before is closed first.
      if (server_socket != null)
        server_socket.close();
      server_socket = new ServerSocket(port);
    }
    catch (IOException ex)
    {
      System.out.println("Ares  : Can't create server socket at port: " + port);
      throw new AresSocketException();
    }
  }

  /**
   * Removes all agents and supporting control objects.  The agent_list works at the
   * main object that should kept up to date with any agent sockets.
   */
  public void shutdown()
  {
    // Sockets are disconnected before the list is cleared; after the clear they can no longer be
    // reached.
    for (AgentControl AC : agent_list)
    {
      if (AC.agent_socket != null)
      {
        AC.agent_socket.disconnect();
      }
    }

    // Counters are reset so the next scenario's groups are numbered from 1 again.
    this.GID_counter = 1;
    this.agent_list.clear();
    this.current_mail_box = 1;
    this.agent_group_list.clear();
    this.forward_messages_list.clear();
    this.send_messages_to_all_groups = false;
  }

  /**
   * Waits for an agent to connect, reads its CONNECT command and registers the agent
   * in its group, creating the group if needed.
   *
   * @param timeout The time in milliseconds to wait for an agent to connect to ARES.
   * @return AgentID The AgentID given to the agent upon successful connection to Ares,
   * otherwise null.
   */
  public AgentID connectToAgent(int timeout)
  {
    AgentID agent_id;
    AgentSocket agent_socket = new AgentSocket();
    try
    {
      // Accept the socket connection from new agent.
      server_socket.setSoTimeout(timeout);
      // The timeout set above bounds only this accept.
      agent_socket.connect(server_socket);
      server_socket.setSoTimeout(0);

      // The CONNECT gets the headless connect wait, not the accept's timeout, which the viewer
      // keeps at 1 ms.
      Command command = AresParser.parseAgentCommand(
          agent_socket.readMessage(new Parameters().milliseconds_to_wait_for_agent_connect));

      // A null parse result or a first message that is not CONNECT drops the connection, and
      // nothing is registered.
      if ((command == null) || !(command instanceof CONNECT))
      {
        agent_socket.disconnect();
        return null;
      }

      CONNECT agent_connect = (CONNECT)command;

      // Get information sent from agent connecting.
      AgentGroup group = getGroup(agent_connect.getGroupName());
      int GID;
      if (group == null)
      {
        GID = addGroup(agent_connect.getGroupName());
      }
      else GID = group.GID;

      // Fetched again because addGroup returns only the GID, not the group.
      group = getGroup(agent_connect.getGroupName());
      // IDs are per group, so the same ID repeats across groups and only the (ID, GID) pair is
      // unique.
      int ID = group.ID_counter;

      // Create a control object, with the given AgentID.
      AgentControl AC = new AgentControl(new AgentID(ID, group.GID));

      // If all is successful increment that agent group's counter.
      group.ID_counter++;

      // Store the agent into both lists.
      AC.agent_socket = agent_socket;
      group.agent_list.add(AC);
      agent_list.add(AC);

      // Equal to AC's id, but a separate object.
      agent_id = new AgentID(ID, GID);
    }
    catch (SocketException | AgentSocketException | AgentCrashedException | AresParserException ex)
    {
      // Every listed failure ends as null; the caller cannot tell a timeout from a bad CONNECT.
      // An accepted connection is dropped.
      agent_socket.disconnect();
      agent_id = null;
    }

    return agent_id;
  }

  /**
   * Add an agent group to the lists and return the generated GID for that group.
   * @param group_name Name of the group to add to the GID list.
   * @return int Group ID value for a successfully added group.
   */
  public int addGroup(String group_name)
  {
    // Names are not checked for duplicates; a second group with the same name is never found by
    // getGroup, which returns the first match.
    AgentGroup group = new AgentGroup(GID_counter, group_name);
    GID_counter++;
    agent_group_list.add(group);
    return group.GID;
  }

  /**
   * @param name Name of the group we wish to retrieve from the list.
   * @return AgentGroup object when found for the given name, otherwise null.
   */
  public AgentGroup getGroup(String name)
  {
    for (AgentGroup agent_group : agent_group_list)
    {
      // Matching is case-sensitive, and a null name throws.
      if(name.equals(agent_group.name))
      {
        return agent_group;
      }
    }
    return null;
  }

  /**
   * Remove an agent from ARES.  This will not generate an agent_kill message.
   * @param agent_id Agent that needs to be removed.
   */
  public void removeAgent(AgentID agent_id)
  {
    //Remove agent from the agent list and its group.
    AgentControl AC = getAgent(agent_id);
    // For an unknown agent_id, AC is null and both removes do nothing, but an unknown GID makes
    // getAgentGroup return null and the next line throw.
    agent_list.remove(AC);
    getAgentGroup(agent_id.getGID()).agent_list.remove(AC);
  }

  /**
   * @return int Number of agents currently in the simulation environment.
   */
  public int getNumberOfAgents()
  {
    return agent_list.size();
  }

  /**
   * This will take any command derived from the AresCommand object and send it to the
   * current agent.
   * @param command AresCommand command.
   * @throws AgentCrashedException This error condition would be different than the simulation
   * end because of the agent_crash message.
   */
  public void sendMessageToCurrent(AresCommand command) throws AgentCrashedException
  {
    sendMessageTo(getCurrentAgent().agent_id, command);
  }

  /**
   * Set the agent controlled by the agent_hander object to the first agent in the list.
   */
  public void resetCurrentAgent()
  {
    current_agent = 0;
  }

  /**
   * Current agent is moved onto the next agent. If the current agent is the last agent
   * in the list then the current agent is moved back to agent 0.
   */
  public void moveToNext()
  {
    // Wraps to 0 after the last agent. With an empty list, the modulo by zero throws
    // ArithmeticException.
    current_agent = (current_agent + 1)%agent_list.size();
  }

  /**
   * Reads a message from the current agent and parses it.
   * @param timeout The time in milliseconds to wait for a message from the agent.
   * @return AgentCommand The AgentCommand parsed from the string read, or null if nothing was read.
   */
  public AgentCommand getAgentCommandOfCurrent(int timeout) throws AgentCrashedException
  {
    AgentCommand command;
    try
    {
      String s = getCurrentAgent().agent_socket.readMessage(timeout);
      // A null read returns before any agent ID is stamped.
      if (s == null) return null;
      else
      {
        command = AresParser.parseAgentCommand(s);
      }
    }
    catch (AgentSocketException ex)
    {
      // Read and parse failures become AGENT_UNKNOWN so the caller still gets a command from this
      // agent; only a crash propagates.
      System.err.println("Ares  : Exception reading message from " + getCurrentAgent().agent_id + "!");
      command = new AGENT_UNKNOWN();
    }
    catch (AresParserException ex)
    {
      System.err.println("Ares  : Exception parsing message from " + getCurrentAgent().agent_id + "!");
      command = new AGENT_UNKNOWN();
    }
    catch (AgentCrashedException ex)
    {
      System.err.println("Ares  : Agent reset the socket connection (possible crash of agent?) " + getCurrentAgent().agent_id + "!");
      throw ex;
    }
    // Every returned command, including AGENT_UNKNOWN, carries the ID of the agent it was read
    // from.
    command.setAgentID(getCurrentAgent().agent_id);
    return command;
  }

  /**
   * Send a message to all agents.
   * @param command To send
   */
  public void sendToAll(AresCommand command) throws AgentCrashedException
  {
    for (AgentControl AC : agent_list)
    {
      // A crash stops the loop, so agents later in the list do not get this command.
      sendMessageTo(AC.agent_id, command);
    }
  }

  /**
   * Send an AresCommand to the agent specified inside AgentID.
   * @param agent_id AgentID of the agent to send a message to.
   * @param command AresCommand to send to an agent
   * @throws AgentCrashedException This error condition would be different than the simulation
   * end because of the agent_crash message.
   */
  public void sendMessageTo(AgentID agent_id, AresCommand command) throws AgentCrashedException
  {
    AgentControl AC = getAgent(agent_id);
    // An unknown agent_id sends nothing and raises nothing.
    if (AC != null)
    {
      try
      {
        AC.agent_socket.sendMessage(command.toString());
      }
      catch (AgentCrashedException ex)
      {
        System.err.println("Ares  : Exception \"" + ex.getMessage() + "\" sending message \"" + command +"\" to " + agent_id + "!");
        throw ex;
      }
      catch (Exception ex)
      {
        // Other send failures are logged and swallowed; only a crash reaches the caller.
        System.err.println("Ares  : Exception \"" + ex.getMessage() + "\" sending message \"" + command +"\" to " + agent_id + "!");
      }
    }
  }

  /**
   * The ARES may perform one or more operations to determine the error of the last
   * command sent to it.  Until that information can be sent back across the socket
   * it can be store inside the AgentControl in this variable.
   * @param agent_id AgentID of the agent that we want to send the result of it's last command.
   * @param command AresCommand containing the command error. Can be null.
   */
  public void setResultOfCommand(AgentID agent_id, AresCommand command)
  {
    AgentControl AC = getAgent(agent_id);
    if (AC != null)
    {
      AC.result_of_command = command;
    }
  }

  /**
   * Used to send back to agents information from perform commands. All errors can be
   * stored in the result_of_command variable within Agent Control to be sent here.
   * @throws AgentCrashedException This error condition would be different than the simulation
   * end because of the agent_crash message.
   */
  public void sendResultOfCommandToCurrent() throws AgentCrashedException
  {
    AgentControl AC = getCurrentAgent();
    if (AC.result_of_command != null)
    {
      // The result block is always framed as START(count), the result if any, then END, so the
      // agent gets a block even when there is no result.
      sendMessageTo(AC.agent_id, new CMD_RESULT_START(1));
      sendMessageTo(AC.agent_id, AC.result_of_command);
      // Cleared so the same result is sent only once.
      AC.result_of_command = null;
      sendMessageTo(AC.agent_id, new CMD_RESULT_END());
    }
    else
    {
      sendMessageTo(AC.agent_id, new CMD_RESULT_START(0));
      sendMessageTo(AC.agent_id, new CMD_RESULT_END());
    }
  }

  /**
   * Forward a message to all agents of every group, even if
   * send_messages_to_all_groups is currently false.
   * @param fwd_message The message to send to all.
   */
  public void forwardMessageToAll(FWD_MESSAGE fwd_message)
  {
    // The count is set, not added to, overwriting any count built up before.
    fwd_message.setNumberLeftToRead(agent_list.size());
    for (AgentControl AC : agent_list)
    {
      // Writes go to the mailbox that is not being read this epoch; a mailbox value other than 1
      // or 2 writes nowhere.
      switch (current_mail_box)
      {
        case 1:
          AC.mailbox2.add(fwd_message);
          break;
        case 2:
          AC.mailbox1.add(fwd_message);
          break;
      }
    }
    // Kept in this list until emptyForwardMessages finds its count at zero or below.
    forward_messages_list.add(fwd_message);
  }

  /**
   * Forward a message to all agents in a particular group, even if
   * send_messages_to_all_groups is currently false.
   * @param GID Group to send the message to.
   * @param fwd_message The message to send to the group.
   */
  public void forwardMessageToGroup(int GID, FWD_MESSAGE fwd_message)
  {
    AgentGroup group = getAgentGroup(GID);
    if (group == null)
    {
      // For an unknown GID the message is dropped and not tracked.
      return;
    }

    // Added to the count that earlier targets built up when called from forwardMessage; each call
    // also lists the message again below.
    fwd_message.increaseNumberLeftToRead(group.agent_list.size());

    for (AgentControl AC : group.agent_list)
    {
      switch (current_mail_box)
      {
        case 1:
          AC.mailbox2.add(fwd_message);
        break;
        case 2:
          AC.mailbox1.add(fwd_message);
        break;
      }
    }
    forward_messages_list.add(fwd_message);
  }

  /**
   * Store the message in the mailboxes of the agents and groups it is addressed to.
   * Unless send_messages_to_all_groups is set, only recipients in the sender's group get it.
   * @param fwd_message The message to forward.
   */
  public void forwardMessage(FWD_MESSAGE fwd_message)
  {
    // The count is rebuilt from zero, one per delivered copy.
    fwd_message.setNumberLeftToRead(0);
    for (AgentID agent : fwd_message.getAgentIDList())
    {
      // ID 0 addresses every agent in the GID group.
      if (agent.getID() == 0) // send to group.
      {
        // Other groups are reached only when the flag is set; otherwise only the sender's own
        // group is.
        if (send_messages_to_all_groups)
        {
          forwardMessageToGroup(agent.getGID(), fwd_message);
        }
        else if (agent.getGID() == fwd_message.getFromAgentID().getGID())
        {
          forwardMessageToGroup(agent.getGID(), fwd_message);
        }
      }
      else // send to agent.
      {
        boolean should_message_be_forwarded;
        if (send_messages_to_all_groups)
        {
          should_message_be_forwarded = true;
        }
        else if (agent.getGID() == fwd_message.getFromAgentID().getGID())
        {
          should_message_be_forwarded = true;
        }
        else should_message_be_forwarded = false;

        if (should_message_be_forwarded)
        {
          AgentControl AC = getAgent(agent);
          if (AC == null)
          {
            // Unknown recipients are skipped and not counted.
            continue;
          }
          // A recipient listed twice gets two copies and counts twice.
          fwd_message.increaseNumberLeftToRead(1);

          switch (current_mail_box)
          {
            case 1:
              if (AC != null)
              {
                AC.mailbox2.add(fwd_message);
              }
            break;
            case 2:
              if (AC != null)
              {
                AC.mailbox1.add(fwd_message);
            }
          break;
          }
        }
      }
    }
    // Tracked even if nobody received it; with a count of 0 it is dropped at the next
    // emptyForwardMessages.
    forward_messages_list.add(fwd_message);
  }

  /**
   * Send message from the mailbox to the current agent all at once.  Should be done at the beginning of each run cycle(EPIC)
   * @throws AgentCrashedException This error condition would be different than the simulation
   * end because of the agent_crash message.
   */
  public void sendFowardMessagesToCurrent() throws AgentCrashedException
  {
    AgentControl AC = getCurrentAgent();
    FWD_MESSAGE fwd_message = null;
    int number_of_messages = 0;

    // Reads the mailbox matching current_mail_box, the one the forward methods are not writing to.
    switch (current_mail_box)
    {
      case 1: number_of_messages = AC.mailbox1.size(); break;
      case 2: number_of_messages = AC.mailbox2.size(); break;
    }

    // Always framed as MESSAGES_START(count), the messages, then MESSAGES_END; an empty mailbox
    // still sends START(0) and END.
    sendMessageTo(AC.agent_id, new MESSAGES_START(number_of_messages));
    for (int i = 0; i < number_of_messages; i++)
    {
      switch (current_mail_box)
      {
        case 1: fwd_message = AC.mailbox1.get(i); break;
        case 2: fwd_message = AC.mailbox2.get(i); break;
      }

      // Decremented before sending. If a send throws a crash, the clear below is skipped and the
      // mailbox keeps its messages.
      fwd_message.decreaseNumberLeftToRead();
      sendMessageTo(AC.agent_id, fwd_message);
    }
    sendMessageTo(AC.agent_id, new MESSAGES_END());

    // Cleared so each message is delivered to this agent only once.
    switch (current_mail_box)
    {
      case 1: AC.mailbox1.clear(); break;
      case 2: AC.mailbox2.clear(); break;
    }
  }

  /**
   * Removes all messages from the forward message list.
   */
  public void removeAllForwardMessages()
  {
    forward_messages_list.clear();
  }

  /**
   * Remove any messages from the forward_message list that have had all fwd_messages
   * read by agents.  This must be done at the beginning of a epoch. It is assumed
   * that all messages have been read at that point in the processing of the epoch.
   * Also we will swap the current mail box, so all messages written to in the previous
   * epoch will be in the read mailbox.
   */
  public void emptyForwardMessages()
  {
    Iterator<FWD_MESSAGE> iterator = forward_messages_list.iterator();
    while (iterator.hasNext())
    {
      // Using <= rather than == also removes counts driven below zero. Mailbox references are
      // cleared separately.
      if (iterator.next().getNumberLeftToRead() <= 0)
      {
        iterator.remove();
      }
    }

    // The swap comes after pruning: what was written last epoch becomes this epoch's read mailbox.
    switch (current_mail_box)
    {
      // Change the current mail box that we want to read from.
      case 1: current_mail_box = 2; break;
      case 2: current_mail_box = 1; break;
    }
  }

  /**
   * When the state of a survivor has changed in the world numbers saved
   * will be placed into this program here. This is used to report on the
   * status of each group.
   *
   * @param GID group identifier for the specific group to
   * associate this with.
   * @param number_saved Number saved to adjust the group counter by.
   * @param save_state 0 => Saved Alive, 1 => Saved Dead.
   */
  public void increaseAgentGroupSaved(int GID, int number_saved, int save_state)
  {
    // Any save_state other than 0 logs as dead, but only 0 and 1 change the alive and dead
    // counters.
    if (save_state == 0)
    {
      System.out.println("Ares  : Group " + GID + " saved " + number_saved + " survivors alive.");
    }
    else
    {
      System.out.println("Ares  : Group " + GID + " saved " + number_saved + " survivors dead.");
    }

    AgentGroup agent_group = getAgentGroup(GID);
    // The log above is printed even for an unknown GID; nothing is counted then.
    if (agent_group == null) return;

    agent_group.number_saved += number_saved;

    switch (save_state)
    {
      case 0:
        agent_group.number_saved_alive += number_saved;
        break;
      case 1:
        agent_group.number_saved_dead += number_saved;
        break;
    }
  }

  /**
   * Prints to standard output all of the survivors saved dead and alive
   * for each group.
   */
  public void printGroupSurvivorSaves()
  {
    System.out.print("=================================================\n");
    System.out.print("Results for each Group\n");
    System.out.print("(Number Saved,Number Alive,Number Dead)\n");
    System.out.print("=================================================\n");
    for (AgentGroup group : agent_group_list)
    {
      if (group == null) continue;
      System.out.format("( GID %s ) NAME %s = ( %s , %s , %s );\n", group.GID, group.name,
              group.number_saved, group.number_saved_alive, group.number_saved_dead);
    }
  }

  /**
   * Throws IndexOutOfBoundsException when the list is empty or current_agent is past its end.
   */
  public AgentControl getCurrentAgent() { return agent_list.get(current_agent); }

  /**
   * Linear search by AgentID equality; returns null when absent.
   */
  public AgentControl getAgent(AgentID agent_id)
  {
    for (AgentControl AC : agent_list)
    {
      if (AC.agent_id.equals(agent_id)) return AC;
    }
    return null;
  }

  public AgentGroup getAgentGroup(int GID)
  {
    for (AgentGroup AG : agent_group_list)
    {
      if (AG.GID == GID) return AG;
    }
    return null;
  }
} // AgentHandler
