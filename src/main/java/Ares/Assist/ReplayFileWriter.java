/*
 * Writes a replay log through one static stream shared by all callers, and writeString does
 * nothing until a stream is open. openReplayFile writes the world file's length in bytes, copies
 * that file line by line, adds a blank separator line and the run date, then leaves the stream
 * open for later text. writeString flushes after every call, so the file is current if the program
 * stops.
 */
package Ares.Assist;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;

public class ReplayFileWriter
{
  private static PrintStream replay_file;

  public static boolean openReplayFile(String filename, String world_filename)
  {
    try
    {
      // Opening again closes any previous stream first.
      if (replay_file != null)
        closeReplayFile();
      replay_file = new PrintStream(new FileOutputStream(filename));
      if (replay_file != null)
      {
        File world_file = new File(world_filename);
        // If the world file is missing, the newly created replay file is closed and the method
        // returns false.
        if (world_file.exists())
        {
          // File.length gives the size in bytes, and that size heads the replay.
          replay_file.format("%s\n",world_file.length());
          try (BufferedReader br = new BufferedReader(new FileReader(world_file)))
          {
            String s;
            while ((s = br.readLine()) != null)
              replay_file.format("%s\n", s);
            replay_file.format("\n");   // Separate world definition and simulator data
            replay_file.format("System Run date: %s\n",Calendar.getInstance().getTime());

            replay_file.flush();
          }
          // and BufferedReader automatically closes as we leave the try block.
          return true;
        }
        else
        {
          System.err.println("Cannot find world file " + world_filename);
          closeReplayFile();
        }
      }
    }
    catch (FileNotFoundException ex)
    {
      System.err.println("Cannot find find/open replay file "+filename);
    }
    catch (IOException ex)
    {
      System.err.println("Error writing to "+filename);
    }
    return false;
  }

  public static void closeReplayFile()
  {
    if (replay_file != null)
      replay_file.close();
  }

  public static void writeString(String text)
  {
    if (replay_file != null)
    {
      replay_file.format("%s",text);
      replay_file.flush();
    }
  }

  @Override
  public void finalize() throws Throwable
  {
    super.finalize();
    closeReplayFile();
  }
}
