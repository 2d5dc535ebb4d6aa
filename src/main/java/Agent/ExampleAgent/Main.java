package Agent.ExampleAgent;

import Agent.BaseAgent;
import Agent.LogLevels;

/**
 * Main driver program for the ExampleAgent class.
 *
 */

public class Main
{
  /**
   * Zero, one or two arguments each pick a different start overload; three or more only print the
   * usage line and no agent starts.
   */
  public static void main(String[] args)
  {
    if (args.length == 0)
    {
      BaseAgent.setLogLevel(LogLevels.All);
      BaseAgent.getBaseAgent().start(new ExampleAgent());
    }
    else if (args.length == 1)
    {
      // You can also use the BaseAgent.setLogLevel(LogLevels.None) method to control
      // what the agent logs while running.
      BaseAgent.setLogLevel(LogLevels.All);
      // The single argument is passed on as the host name, matching the order in the usage line.
      BaseAgent.getBaseAgent().start(args[0], new ExampleAgent());
    }
    else if (args.length == 2)
    {
      BaseAgent.setLogLevel(LogLevels.All);
      BaseAgent.getBaseAgent().start(args[0], args[1], new ExampleAgent());
    }
    else System.out.println("Agent: usage java ExampleAgent <hostname> <groupname>");
}//main(String[])
}//Main(class)
