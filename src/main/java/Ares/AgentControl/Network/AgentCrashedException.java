/*
 * Checked exception, with or without a message, signalling that the agent has crashed.
 */
package Ares.AgentControl.Network;

/**
 * Agent crashed exception.
 *
 */
public class AgentCrashedException extends Exception
{
  public AgentCrashedException(String message)
  {
    super(message);
  }

  public AgentCrashedException()
  {
    super();
  }
}
