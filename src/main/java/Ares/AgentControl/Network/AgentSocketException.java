/*
 * Checked exception, with or without a message, for a failed agent socket operation.
 */
package Ares.AgentControl.Network;

/**
 * Socket exception.
 *
 */
public class AgentSocketException extends Exception
{
  public AgentSocketException(String message)
  {
    super(message);
  }

  public AgentSocketException()
  {
    super();
  }
}
