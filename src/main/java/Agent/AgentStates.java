package Agent;

/**
 * An agent state.
 *
 */

public enum AgentStates
{
  /**
   * The numbers in the trailing comments are the ordinals, so inserting or reordering constants
   * changes them.
   */
  IDLE,             // 0     - Performing no activity
  READ_MAIL,        // 1     - Reading mailbox
  GET_CMD_RESULT,   // 2     - Waiting for command result
  THINK,            // 3     - ARES sent agent a *_STATUS command, that is now processing
  SHUTTING_DOWN,    // 4     - Agent has been told to shutdown
  CONNECTING,       // 5     - Agent is trying to connect to ARES
  CONNECTED         // 6     - Agent is connected to ARES
}
