/*
 * Builds a random world from eight command-line arguments and saves it without asking anything.
 * main checks the argument count, and Build_World resets the shared static world and checks the
 * size. Random_Fill_World reads the survivor count, the rubble limit and the fire, killer and
 * charging flags from args[2..6] and fills the grids, then Save_World writes to args[7]. A bad
 * number, a wrong argument count or an existing output file ends the run with status 1.
 */
package Ares.Builder;

import Ares.Common.Location;
import Ares.Common.World.Grid;
import Ares.Common.World.Objects.Rubble;
import Ares.Common.World.Objects.Survivor;
import Ares.Common.World.World;
import Ares.World.AresWorld;

import java.io.File;
import java.util.Random;

public class RandomWorldBuilder 
{
  private static AresWorld ares_world = new AresWorld();
  
  /**
   * @param args the command line arguments
   */
  public static void main(String[] args) 
  {
    // Arguments are positional: rows, cols, survivors, max rubble, three y/n flags for fire,
    // killer and charging grids, then the file name.
    if(args.length!=8)
    {
      System.err.println("Usage: java -cp Ares-System.jar "+
              "Ares.Builder.RandomWorldBuilder" +
              " <rows> <cols> <surv> <maxrb> <fire> <kill> <charg> <filename>");
      System.exit(1);
    }
    Build_World(args);
  }
  
  /**
   * A value that is not an int ends the program with status 1 rather than returning.
   */
  public static int getInteger(String input)
  {
    int i = 0;
    try
    {
      i = Integer.parseInt(input);   
    }
    catch(NumberFormatException nfe)
    {
      System.err.println("Invalid Number Format!");
      System.exit(1);
    }
    return i;
  }
  
  /**
   * Only y, in any case, gives true; n and every other word give false with no error.
   */
  public static boolean getBoolean(String input)
  {
    boolean bool = false;
    try
    {
      String temp = input.toLowerCase();
      if (temp.equals("y"))
      {
        bool = true;
      }
      else if (temp.equals("n"))
      {
        bool = false;
      }
    }
    catch(NumberFormatException nfe)
    {
      System.err.println("Invalid Number Format!");
      System.exit(1);
    }
    return bool;
  }
  
  public static void Build_World(String[] args)
  {
    ares_world.reset();
    int current_row = getInteger(args[0]);
    int current_col = getInteger(args[1]);
    System.out.println("Rows "+ current_row);
    System.out.println("Columns "+ current_col);
    // Rows and columns must each be 2..30; otherwise nothing is filled or written.
    if(current_row<=30 && current_col<=30 && current_row>=2 && current_col>=2)
    {
      ares_world.buildTable(current_row,current_col);
      Random_Fill_World(args);
      Save_World(args);
    }
    else
    {
      System.err.println("Incorrect Size, Max Size is 30x30, Min Size is 2x2");
    }
  }
  
  public static void Random_Fill_World(String[] args)
  {
    World world_table = ares_world.getWorld();
    
    int world_row_size = world_table.getRows();
    int world_col_size = world_table.getCols();
    
    Random RanGen = new Random(System.nanoTime());
    int number_of_survivors_used = 0;
    
    int number_of_survivors = getInteger(args[2]);
    int max_rubble = getInteger(args[3]);
    
    System.out.println("Survivors "+number_of_survivors);
    System.out.println("Agents to remove rubble "+max_rubble);
    
    
    // Each of seed, low, mid and high is drawn only when it is 0: seed 0..999998, low 1..5, mid
    // 6..10, high 11..15.
    if(ares_world.getSeed() == 0)
      ares_world.setSeed(RanGen.nextInt(999999));
    if(ares_world.getLow() == 0)
      ares_world.setLow(1+RanGen.nextInt(5));
    if(ares_world.getMid() == 0)
      ares_world.setMid(6+RanGen.nextInt(5));
    if(ares_world.getHigh() == 0)
      ares_world.setHigh(11+RanGen.nextInt(5));   
    
    if(getBoolean(args[4]))
    {
      int i, number;
      
      System.out.println("Generating Fire Grids");
      // Fire makes rows + [0, rows) picks with repeats, e.g. 8 rows gives 8..15 picks.
      number = world_row_size + RanGen.nextInt(world_row_size);
      for(i=0;i<number;i++)
      {
        Grid grid = world_table.getGridAt(new Location(RanGen.nextInt(world_row_size),RanGen.nextInt(world_col_size)));
        grid.setOnFire();
      }
    }
    if(getBoolean(args[5]))
    {
      int i, number;
      System.out.println("Generating Killer Grids");
      // Killer picks follow the fire scheme but use columns.
      number = world_col_size + RanGen.nextInt(world_col_size);
      for(i=0;i<number;i++)
      {
        Grid grid = world_table.getGridAt(new Location(RanGen.nextInt(world_row_size),RanGen.nextInt(world_col_size)));
        grid.setKiller();
      }
    }
    if(getBoolean(args[6]))
    {
      int i, number;
      System.out.println("Generating Charging Grids");
      // rows/2 is at least 1 because rows >= 2, and 8 rows gives 2..5 charging picks.
      number = 2 + RanGen.nextInt(world_row_size/2);
      for(i=0;i<number;i++)
      {
        Grid grid = world_table.getGridAt(new Location(RanGen.nextInt(world_row_size),RanGen.nextInt(world_col_size)));
        grid.setStable();
        grid.setChargingGrid();
      }
    }
    
    int i, j, k;
    // A shared id counter gives each layer its own id; this first pass makes rows + [0, rows*cols)
    // rubble picks.
    int number = world_row_size + RanGen.nextInt(world_row_size*world_col_size);
    int id = 0;
    
    for(i=0;i<number;i++)
    {
      Grid grid = world_table.getGridAt(new Location(RanGen.nextInt(world_row_size),RanGen.nextInt(world_col_size)));
      // Killer grids are skipped, and a grid with 20 layers still takes one more, so piles can
      // reach 21.
      if(grid.numberOfLayers()<=20 && !grid.isKiller())
      {
        // max_rubble must be at least 1, because Random.nextInt throws for a bound of zero or
        // less.
        grid.addLayer(new Rubble(id++,1+RanGen.nextInt(5),1+RanGen.nextInt(max_rubble)));
      }
    }
    
    for(j=0;j<3;j++)
    {
      // Survivors are placed in three rounds of number_of_survivors/3 tries. A count below 3
      // places none, and 7 gives at most 6.
      for(i=0;i<number_of_survivors/3;i++)
      {
         Grid grid = world_table.getGridAt(new Location(RanGen.nextInt(world_row_size),RanGen.nextInt(world_col_size)));
         // Three free layers are required, although survivor plus rubble adds two.
         if(grid.numberOfLayers()+3<=20 && !grid.isKiller())
         {
           // The survivor arguments are 50..149, then three values of 5..14.
           grid.addLayer(new Survivor(id++,(50+RanGen.nextInt(100)),(5+RanGen.nextInt(10)), (5+RanGen.nextInt(10)), (5+RanGen.nextInt(10))));
           grid.addLayer(new Rubble(id++,1+RanGen.nextInt(5),1+RanGen.nextInt(max_rubble)));
           number_of_survivors_used++;
         }
      }
      // Rubble passes between rounds use rows*cols + [0, rows*cols) picks.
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
        grid.setMoveCost(1+RanGen.nextInt(5));
      }
    }
    
    // Stores the count actually placed, not the requested one.
    ares_world.setNumSV(number_of_survivors_used);
    System.out.println("Generated "+number_of_survivors_used+" survivors.");
  }
  
  private static void Save_World(String[] args)
  {
    String filename = args[7];
    System.out.println("Filename :"+filename);
    File output_file = new File(filename);
    // An existing file is never overwritten; the run stops with status 1.
    if(output_file.exists())
    {
      System.err.println("A file with that name already exists. Will not overwrite the file.");
      System.exit(1);
    }
    else
    {
      ares_world.printWorldToFile(filename);
      System.out.println("Save complete");
    }
  }
}
