package Ares;

import Ares.Viewer.ViewerGui;
import Ares.World.AresWorld;

/**
 * Main driver program for the ARES server.  The ARES server can be used without a viewer
 * GUI.  Without arguments only the viewer is started.
 *
 */

public class Main
{
  /**
   * Set only by endAres; the viewer loop checks it after each pass.
   */
  private static boolean end = false;
  private static Ares ares = new Ares();

  public static void main(String args[])
  {
    try
    {
      if (args.length == 0)
      {
        // Just run the viewer. Useful to check for proper configuration of the Viewer.
        ViewerGui viewer_gui = new ViewerGui(new AresWorld(), false);
        // Nothing was started in this branch, so there is nothing to shut down.
        return;
      }
      else
      {
        // Create the ARES object and attempt startup.

        System.out.format("Ares  : Initializing.\n");
        if (!ares.readCommandLine(args))
        {
          System.out.format("Ares  : Unable to initialize.\n");
          System.exit(1);
        }

        System.out.format("Ares  : Starting up.\n");
        if (!ares.startUp())
        {
          System.out.format("Ares  : Unable to start up.\n");
          System.exit(1);
        }

        // From here on startUp has succeeded, so a failure calls shutdown before exiting.
        if (!ares.buildWorld())
        {
          System.out.format("Ares  : Error building world.\n");
          ares.shutdown();
          System.exit(1);
        }

        // Finally, it is time to connect to the agents. If running the viewer, give
        // control to it. Otherwise connect to all the agents now.

        if (ares.runViewer())
        {
          System.out.format("Ares  : Starting viewer.\n");
          ViewerGui viewer_gui = new ViewerGui(ares.getAresWorld(), true);
          // Because this is do-while, at least one viewer-command and runState pass runs even if
          // endAres was already called.
          do
          {
            ares.runViewerCommands();
            ares.runState();
          }
          while (!end);
        }
        else // testing without the viewer.
        {
          System.out.format("Ares  : Connecting to agents without viewer.\n");
          ares.connectAllAgents();

          // Run the ares_object here until the simulation ends.
          ares.runState();
        }
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      System.err.format("Exception: %s\n", ex.getMessage());
      // Any exception shuts down and exits with status 1, so the "Done" line is not printed on
      // this path.
      ares.shutdown();
      System.exit(1);
    }
    System.out.format("Ares: Done." + "\n");
    ares.shutdown();
  }

  /**
   * Raise the end Boolean to take the viewer out of it's loop.
   */
  public static void endAres()
  {
    end = true;
  }
}
