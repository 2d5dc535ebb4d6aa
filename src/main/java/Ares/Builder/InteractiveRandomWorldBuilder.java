/*
 * Builds a random world interactively on the console and saves it to a file. Build_World resets
 * the shared static world and reads and checks the size. Random_Fill_World then prompts for the
 * survivor count, the rubble limit and the optional fire, killer and charging grids, and fills the
 * grids. Save_World writes the result to a file. Every prompt goes through getString, so the run
 * ends with status 1 once input runs out.
 */
package Ares.Builder;

import Ares.Common.Location;
import Ares.Common.World.Grid;
import Ares.Common.World.Objects.Rubble;
import Ares.Common.World.Objects.Survivor;
import Ares.Common.World.World;
import Ares.World.AresWorld;

import java.io.Console;
import java.io.File;
import java.util.Random;

public class InteractiveRandomWorldBuilder 
{
  private static AresWorld ares_world = new AresWorld();
  /**
   * System.console() returns null when no console is attached, so the prompts need an interactive
   * terminal.
   */
  private static Console console = System.console();
  
  /**
   * @param args the command line arguments
   */
  public static void main(String[] args) 
  {
    Build_World();
  }
  
  /**
   * Prompts again until the input parses as an int. The builder ends when the input has ended.
   */
  public static int getInteger(String message)
  {
    int i = 0;
    boolean bool = true;
    while(bool)
    {
      try
      {
        i = Integer.parseInt(getString(message));
        bool = false;
      }
      catch(NumberFormatException nfe)
      {
        System.err.println("Invalid Format!");
      }
    }
    return i;
  }
  
  /**
   * Prompts again until the answer is "y" or "n", in either case. The builder ends when the input
   * has ended.
   */
  public static boolean getBoolean(String message)
  {
    boolean bool = false;
    boolean input = false;
    while(!input)
    {
      try
      {
        String temp = getString(message+" (Y/N)").toLowerCase();
        if (temp.equals("y"))
        {
          bool = true;
          input = true;
        }
        else if (temp.equals("n"))
        {
          bool = false;
          input = true;
        }
      }
      catch(NumberFormatException nfe)
      {
        System.err.println("Invalid Format!");
      }
    }
    return bool;
  }
  
  public static String getString(String message)
  {
    System.out.print(message+":");
    String line = console.readLine();
    // The builder ends when the input has ended.
    if (line == null)
      System.exit(1);
    return line;
  }
  
  public static void Build_World()
  {
    ares_world.reset();
    int current_row = getInteger("Enter row");
    int current_col = getInteger("Enter column");
    System.out.println("Rows "+ current_row);
    System.out.println("Columns "+ current_col);
    // Both sizes must lie in 2..30 inclusive; outside that range nothing is built or saved.
    if(current_row<=30 && current_col<=30 && current_row>=2 && current_col>=2)
    {
      ares_world.buildTable(current_row,current_col);
      Random_Fill_World();
      Save_World();
    }
    else
    {
      System.err.println("Incorrect Size, Max Size is 30x30, Min Size is 2x2");
    }
  }
  
  public static void Random_Fill_World()
  {
    World world_table = ares_world.getWorld();
    
    int world_row_size = world_table.getRows();
    int world_col_size = world_table.getCols();
    
    Random RanGen = new Random(System.nanoTime());
    int number_of_survivors_used = 0;
    
    int number_of_survivors = getInteger("Enter survivors");
    int max_rubble = getInteger("Enter max agents to remove rubble");
    
    
    System.out.println("Survivors "+number_of_survivors);
    System.out.println("Agents to remove rubble "+max_rubble);
    
    
    // Seed, low, mid and high are drawn only while still 0, giving seed 0..999998, low 1..5, mid
    // 6..10 and high 11..15.
    if(ares_world.getSeed() == 0)
      ares_world.setSeed(RanGen.nextInt(999999));
    if(ares_world.getLow() == 0)
      ares_world.setLow(1+RanGen.nextInt(5));
    if(ares_world.getMid() == 0)
      ares_world.setMid(6+RanGen.nextInt(5));
    if(ares_world.getHigh() == 0)
      ares_world.setHigh(11+RanGen.nextInt(5));   
    
    if(getBoolean("Generate fire grids"))
    {
      int i, number;
      
      System.out.println("Generating Fire Grids");
      // Picks rows to 2*rows-1 grids at random with repeats, so a grid may be set twice; 10 rows
      // gives 10..19 picks.
      number = world_row_size + RanGen.nextInt(world_row_size);
      for(i=0;i<number;i++)
      {
        Grid grid = world_table.getGridAt(new Location(RanGen.nextInt(world_row_size),RanGen.nextInt(world_col_size)));
        grid.setOnFire();
      }
    }
    if(getBoolean("Generate killer grids"))
    {
      int i, number;
      System.out.println("Generating Killer Grids");
      // Uses the same scheme keyed on columns: cols to 2*cols-1 random picks.
      number = world_col_size + RanGen.nextInt(world_col_size);
      for(i=0;i<number;i++)
      {
        Grid grid = world_table.getGridAt(new Location(RanGen.nextInt(world_row_size),RanGen.nextInt(world_col_size)));
        grid.setKiller();
      }
    }
    if(getBoolean("Generate charging grids"))
    {
      int i, number;
      System.out.println("Generating Charging Grids");
      // Sizes are at least 2, so rows/2 is at least 1 and nextInt gets a valid bound. 10 rows
      // gives 2..6 picks, and each grid is made stable before it becomes a charging grid.
      number = 2 + RanGen.nextInt(world_row_size/2);
      for(i=0;i<number;i++)
      {
        Grid grid = world_table.getGridAt(new Location(RanGen.nextInt(world_row_size),RanGen.nextInt(world_col_size)));
        grid.setStable();
        grid.setChargingGrid();
      }
    }
    
    int i, j, k;
    // The first rubble pass makes rows + [0, rows*cols) picks. id is one counter shared by every
    // rubble and survivor, so each layer gets a distinct id.
    int number = world_row_size + RanGen.nextInt(world_row_size*world_col_size);
    int id = 0;
    
    for(i=0;i<number;i++)
    {
      Grid grid = world_table.getGridAt(new Location(RanGen.nextInt(world_row_size),RanGen.nextInt(world_col_size)));
      // Killer grids get no layers. A grid already at 20 layers still takes one more, so a pile
      // can reach 21.
      if(grid.numberOfLayers()<=20 && !grid.isKiller())
      {
        // The second Rubble argument is 1..5 and the third is 1..max_rubble; a max_rubble below 1
        // makes Random.nextInt throw.
        grid.addLayer(new Rubble(id++,1+RanGen.nextInt(5),1+RanGen.nextInt(max_rubble)));
      }
    }
    
    // Three rounds each try number_of_survivors/3 random grids, with no retry when a grid is
    // refused. 10 survivors means 3 tries per round and at most 9 placed; fewer than 3 places
    // none.
    for(j=0;j<3;j++)
    {
      for(i=0;i<number_of_survivors/3;i++)
      {
         Grid grid = world_table.getGridAt(new Location(RanGen.nextInt(world_row_size),RanGen.nextInt(world_col_size)));
         // Needs room for three more layers under the 20 limit, though the survivor and the rubble
         // over it add only two.
         if(grid.numberOfLayers()+3<=20 && !grid.isKiller())
         {
           // The survivor arguments are 50..149, then three values of 5..14 each.
           grid.addLayer(new Survivor(id++, (50+RanGen.nextInt(100)), (5+RanGen.nextInt(10)), (5+RanGen.nextInt(10)), (5+RanGen.nextInt(10))));
           grid.addLayer(new Rubble(id++,1+RanGen.nextInt(5),1+RanGen.nextInt(max_rubble)));
           number_of_survivors_used++;
         }
      }
      // Each later rubble pass is larger, rows*cols + [0, rows*cols) picks, and lands on grids
      // that may already hold survivors.
      number = world_row_size*world_col_size + RanGen.nextInt(world_row_size*world_col_size);
      
      for(i=0;i<number;i++)
      {
        Grid grid = world_table.getGridAt(new Location(RanGen.nextInt(world_row_size),RanGen.nextInt(world_col_size)));
        if(grid.numberOfLayers()<=20 && !grid.isKiller())
        {
          grid.addLayer(new Rubble(id++,1+RanGen.nextInt(5),1+RanGen.nextInt(max_rubble)));
        }
      }
    }
    
    for(i=0;i<world_row_size;i++)
    {
      for(k=0;k<world_col_size;k++)
      {
        Grid grid = world_table.getGridAt(new Location(i,k));
        // Every grid gets a move cost of 1..5 once all layers are placed.
        grid.setMoveCost(1+RanGen.nextInt(5));
      }
    }
    
    // Records the survivors actually placed, which can be fewer than requested.
    ares_world.setNumSV(number_of_survivors_used);
    System.out.println("Generated "+number_of_survivors_used+" survivors.");
  }
  
  private static void Save_World()
  {
    String filename = getString("Enter filename to save world to");
    System.out.println("Filename :"+filename);
    File output_file = new File(filename);
    // An existing file is overwritten only on Y.
    if(!output_file.exists() || getBoolean("A file with that name already exists, would you like to over write it ?"))
    {
      ares_world.printWorldToFile(filename);
      System.out.println("Save complete");
    }
  }
}
