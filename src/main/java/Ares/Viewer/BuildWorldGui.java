/*
 * Implements the world editor window. A row and column form builds a blank world, file dialogs
 * load or save one, and a random-fill form scatters fire, killer and charging grids, rubble and
 * survivors. Clicks on the shared world canvas edit single grids. The constructors make this
 * object the canvas mouse handler, so canvas clicks arrive in HandleMouseEvent, while buttons and
 * popup items arrive in HandleEvent by their label text. Both handlers change the AresWorld passed
 * in and then flag the canvas and move-cost legend for a redraw. initSubViewerFrame must run
 * before any event, because it creates the fields and buttons the handlers read.
 */
package Ares.Viewer;

import Ares.Common.AgentID;
import Ares.Common.Location;
import Ares.Common.World.Agent;
import Ares.Common.World.Grid;
import Ares.Common.World.Objects.Rubble;
import Ares.Common.World.Objects.Survivor;
import Ares.Common.World.Objects.WorldObject;
import Ares.Common.World.World;
import Ares.Viewer.Parts.BasicGui;
import Ares.Viewer.Parts.GridLayerPanel;
import Ares.Viewer.Parts.HandleMouse;
import Ares.Viewer.Parts.MoveCostLegend;
import Ares.Viewer.Parts.WorldCanvas;
import Ares.World.AresWorld;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.FileDialog;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * HandleEvent dispatches action events by their command text, which for these AWT buttons and
 * Swing menu items is their label unless set otherwise.
 */
public class BuildWorldGui extends BasicGui implements HandleMouse
{
	/**
	 * Owning viewer; it is used to place this window and the grid editor windows, and it is told
	 * to ResetAll when Close is pressed.
	 */
	private ViewerGui parent;
	private AresWorld ares_world;
	private WorldCanvas world_canvas;
	/**
	 * Status line passed in by the caller; each handler clears it first, so a message lasts only
	 * until the next event.
	 */
	private TextField  build_world_message_field;
	private MoveCostLegend move_cost_legend;

	private TextField rows;
	private TextField cols;
	private Button random_fill_button;
	private Button save_world_button;

	/**
	 * Holds every edit-mode checkbox, so at most one mode is selected at a time; HandleMouseEvent
	 * reads the selected label.
	 */
	private CheckboxGroup grid_type_choices;

	private Checkbox set_grid_fire;
	private Checkbox set_grid_charge;
	private Checkbox set_grid_normal;
	private Checkbox set_grid_killer;
    private Checkbox set_work_on_grid;
    private Checkbox set_move_cost;
    private Checkbox set_agent_location;

    /**
     * These fields are read at click time, so an edit takes effect on the next canvas click
     * without pressing any button.
     */
    private TextField move_cost_field;
    private TextField number_surv_field;
    private TextField max_rubble_field;
    private TextField agent_id_field;
    private TextField group_id_field;

    private Checkbox select_random_fire;
    private Checkbox select_random_kill;
    private Checkbox select_random_charg;

    /**
     * Maps each placed agent to a copy of its cell; it is the same map object registered with
     * ares_world through setAgentLocations.
     */
    private HashMap  <AgentID, Location> agent_locations;

	private JPopupMenu   popup;
	private JMenuItem 	 copy_menu_item;
	private JMenuItem 	 past_menu_item;
	/**
	 * Grid picked by Copy Grid and read when Paste Grid runs; it stays null until the first Copy,
	 * and Paste does nothing while it is null.
	 */
	private Grid		 copy_grid;

	/**
	 * Set to null by Build_World; when it is not null, Save World suggests its text before the
	 * first dot, in directory.
	 */
	private String		 filename;
	private String		 directory;

    /**
     * Cell under the last canvas click, rewritten in place on every mouse event; anything that
     * must keep a cell stores a clone.
     */
    private Location     location   = new Location(-1,-1);

	/**
	 * Wires the canvas and status field, then fills in any seed, low, mid or high value still zero
	 * on the world; values already set are kept.
	 */
	public BuildWorldGui( ViewerGui p, WorldCanvas c, AresWorld gw, TextField i, MoveCostLegend cl)
	{
	   super( "Build World");
       parent = p;  // used to set location of this gui over parant just to show better
       ares_world = gw;
	   world_canvas = c;

	   world_canvas.setMouseHandler( this); // I handle the canvas mouse messages
	   build_world_message_field = i; // used to send message to user

	   setLocation( p);
	   move_cost_legend = cl;


       // Seeded from the clock, so each window draws different defaults.
       Random random_generator    = new Random(System.nanoTime());

       // nextInt(999999) gives a seed from 0 to 999998.
       if( ares_world.getSeed() == 0)
       {
       	  ares_world.setSeed(random_generator.nextInt(999999));
       }

       // The draws give low 1 to 5, mid 6 to 10 and high 11 to 15, so the three ranges never
       // overlap and stay ordered low below mid below high.
       if( ares_world.getLow() == 0)
       {
       	  ares_world.setLow(( 1 + random_generator.nextInt(5)) );
       }
       if( ares_world.getMid() == 0)
       {
       	  ares_world.setMid(6 + random_generator.nextInt(5));
       }
       if( ares_world.getHigh() == 0)
       {
       	  ares_world.setHigh(11 + random_generator.nextInt(5));
       }
	}

	 /**
	  * Same as the other constructor, but it sizes the window w by h and also creates the
	  * agent-location map and registers it with the world, so agent placement and Build_World have
	  * a map to use.
	  */
	 public BuildWorldGui( ViewerGui p, WorldCanvas c, AresWorld gw, TextField i, MoveCostLegend cl, int w, int h)
	 {
	 	super( "Build World", w, h);
	 	parent = p;  // used to set location of this gui over parant just to show better
	 	ares_world = gw;
	 	world_canvas = c;

        world_canvas.setMouseHandler( this); // I handle the canvas mouse messages
        build_world_message_field = i; // used to send message to user

	 	setLocation( p);
	 	move_cost_legend = cl;

        agent_locations = new HashMap();
        ares_world.setAgentLocations( agent_locations);


	    // seed computer random number generator

	    Random random_generator    = new Random(System.nanoTime());

    	// Same default draws as the other constructor: seed 0 to 999998, low 1 to 5, mid 6 to 10,
    	// high 11 to 15.
    	if( ares_world.getSeed() == 0)
       	{
       	   ares_world.setSeed(random_generator.nextInt(999999));
       	}

       	if( ares_world.getLow() == 0)
       	{
       	   ares_world.setLow(( 1 + random_generator.nextInt(5)) );
       	}

       	if( ares_world.getMid() == 0)
       	{
       	   ares_world.setMid(6 + random_generator.nextInt(5));
       	}

       	if( ares_world.getHigh() == 0)
       	{
       	   ares_world.setHigh(11 + random_generator.nextInt(5));
       	}

	 }



	 /**
	  * Lays out the size fields and Build at the top, the random-fill and edit-mode panels in the
	  * middle, and Save, Load and Close at the bottom, then creates the right-click popup.
	  */
	 public void initSubViewerFrame()
	 {
        Panel     build_world_panel = new Panel();
        build_world_panel.setLayout( new BorderLayout());

        Panel     row_size_panel =  new Panel();
        row_size_panel.setLayout( new GridLayout( 1, 0));

        Panel     top_panel = new Panel(new GridLayout( 1, 0));

        rows             =  new TextField();
        row_size_panel.add( new Label("Row Size: ", Label.RIGHT));
        row_size_panel.add( rows);

        top_panel.add(row_size_panel);

        Panel     col_size_panel =  new Panel();
        col_size_panel.setLayout( new GridLayout( 1, 0, 5, 5));
        cols             =  new TextField();
        col_size_panel.add( new Label("Col Size: ", Label.RIGHT));
        col_size_panel.add( cols);

        top_panel.add(col_size_panel);

        // Build, Load and Close are live from the start; Random Fill and Save get listeners below
        // but start disabled.
        Button build_button = new Button("Build");
		build_button.addActionListener(event_handler);
		top_panel.add(build_button);

		build_world_panel.add( top_panel, BorderLayout.NORTH);

		Panel bottom_panel = new Panel( new GridLayout(1, 0));
		Panel random_fill_panel = new Panel( new BorderLayout());
		random_fill_panel.add( new Label("Random Fill", Label.CENTER), BorderLayout.NORTH);

		Panel random_file_info_panel = new Panel( new GridLayout(0,1));

		random_fill_button = new Button("Random Fill");

		select_random_fire  = new Checkbox("Random Fire Grid", null, false);
		select_random_kill  = new Checkbox("Random Killer Grid", null, false);
		select_random_charg = new Checkbox("Random Charge Grid", null, false);
		number_surv_field   = new TextField();
		// With the default of 100 survivors, random fill places up to 33 per round over three
		// rounds.
		number_surv_field.setText("100");

		max_rubble_field   = new TextField();
		// With the default of 2, each random rubble's third value is 1 or 2.
		max_rubble_field.setText("2");

		random_file_info_panel.add( select_random_fire);
		random_file_info_panel.add( select_random_kill);
		random_file_info_panel.add( select_random_charg);

		Panel number_surv_panel = new Panel( new BorderLayout());
		number_surv_panel.add( new Label("Num SV:", Label.RIGHT), BorderLayout.WEST);
		number_surv_panel.add( number_surv_field, BorderLayout.CENTER);

		random_file_info_panel.add( number_surv_panel);

	    Panel max_rubble_panel = new Panel( new BorderLayout());
		max_rubble_panel.add( new Label("Max RB RM:", Label.RIGHT), BorderLayout.WEST);
		max_rubble_panel.add( max_rubble_field, BorderLayout.CENTER);

		random_file_info_panel.add( max_rubble_panel);

		random_file_info_panel.add(random_fill_button);

		random_fill_panel.add(random_file_info_panel, BorderLayout.CENTER);

		bottom_panel.add( random_fill_panel);

		Panel grid_type_panel = new Panel( new BorderLayout());

		grid_type_panel.add( new Label("Set Grid Type", Label.CENTER), BorderLayout.NORTH);

		Panel grid_type_choices_panel = new Panel( new GridLayout( 2, 2));
		// All seven edit-mode boxes join this one group, including Work On A Grid, Set Move Cost
		// and Set Agt Loc:, so picking one clears the others.
		grid_type_choices = new CheckboxGroup();
		set_grid_fire     = new Checkbox("Fire", grid_type_choices, false);
		set_grid_charge   = new Checkbox("Charge", grid_type_choices, false);
		set_grid_normal   = new Checkbox("Normal", grid_type_choices, false);
		set_grid_killer   = new Checkbox("Killer", grid_type_choices, false);

		grid_type_choices_panel.add( set_grid_fire);
		grid_type_choices_panel.add( set_grid_charge);
		grid_type_choices_panel.add( set_grid_normal);
		grid_type_choices_panel.add( set_grid_killer);
		Panel grid_work_panel = new Panel( new GridLayout( 0, 1));
		grid_work_panel.add( grid_type_choices_panel);
		// Work On A Grid starts selected, so a first left click on the canvas opens the grid
		// editor window.
		set_work_on_grid  = new Checkbox("Work On A Grid", grid_type_choices, true);
		grid_work_panel.add( set_work_on_grid);

		Panel work_on_grid_panel = new Panel( new GridLayout( 0, 1));
		work_on_grid_panel.add( set_work_on_grid);

		Panel set_move_cost_panel = new Panel( new GridLayout( 1, 0));
		set_move_cost      = new Checkbox("Set Move Cost", grid_type_choices, false);
		set_move_cost_panel.add( set_move_cost);

		// The placeholder text does not parse as an integer, so Set Move Cost reports an error
		// until a number is typed.
		move_cost_field    = new TextField( "Enter Val");
		set_move_cost_panel.add( move_cost_field);

		work_on_grid_panel.add( set_move_cost_panel);

		Panel set_agent_location_panel = new Panel( new GridLayout( 1, 0));
		set_agent_location = new Checkbox("Set Agt Loc:", grid_type_choices, false);
		set_agent_location_panel.add( set_agent_location);

		Panel agent_info_panel = new Panel( new GridLayout( 1, 0));

		// The GID and ID placeholders likewise fail to parse until replaced with numbers.
		group_id_field = new TextField( "GID");
		agent_info_panel.add( group_id_field);

		agent_id_field = new TextField( "ID");
		agent_info_panel.add( agent_id_field);

		set_agent_location_panel.add( agent_info_panel);

	    work_on_grid_panel.add( set_agent_location_panel);

		grid_work_panel.add( work_on_grid_panel);

		grid_type_panel.add( grid_work_panel, BorderLayout.CENTER);

		bottom_panel.add( grid_type_panel);

		build_world_panel.add( bottom_panel, BorderLayout.CENTER);

		save_world_button = new Button("Save World");
		random_fill_button.addActionListener(event_handler);
		save_world_button.addActionListener(event_handler);


		Panel buttons_panel = new Panel( new GridLayout(2,2));
		buttons_panel.add( save_world_button);
		// Kept disabled until Build or Load creates a world, so fill and save never run before a
		// table exists.
		random_fill_button.setEnabled(false);
		save_world_button.setEnabled(false);


        Button load_from_file_button = new Button( "Load World from File");
        load_from_file_button.addActionListener(event_handler);
        buttons_panel.add(load_from_file_button);

		Button h_close_button = new Button( "Close");
		h_close_button.addActionListener(event_handler);
		buttons_panel.add( h_close_button);

		build_world_panel.add( buttons_panel, BorderLayout.SOUTH);

		basic_gui_frame.add( build_world_panel, BorderLayout.CENTER);

		basic_gui_frame.add( new Panel(), BorderLayout.SOUTH);

		// HandleMouseEvent shows this popup on a right click.
		setUpPopUpMenu();
	}


	/**
	 * The Copy and Paste items use the same listener as the buttons, so HandleEvent handles them
	 * by their text.
	 */
	private void setUpPopUpMenu()
	{
		popup = new JPopupMenu();

		copy_menu_item = new JMenuItem("Copy Grid");
		copy_menu_item.addActionListener(event_handler );
		popup.add(copy_menu_item);

		past_menu_item = new JMenuItem("Paste Grid");
		past_menu_item.addActionListener(event_handler );
		popup.add(past_menu_item );
	}



	/**
	 * Dispatches on the action command string, so a renamed button or menu item must be renamed
	 * here too. Each branch changes the world and then flags the legend and canvas to redraw.
	 */
	public void HandleEvent( ActionEvent e){

    	  build_world_message_field.setText("");

          if( e.getActionCommand().compareTo("Close") == 0)
          {
          	  // Detaching the handler stops canvas clicks from reaching this hidden window.
          	  world_canvas.setMouseHandler(null);
              parent.ResetAll();
  	          basic_gui_frame.setVisible( false);
          }
          else if( e.getActionCommand().compareTo("Load World from File") == 0)
          {

          	// The dialog is modal; getFile and getDirectory return null when the user cancels,
          	// which ends the action with the world unchanged.
          	FileDialog file_dialog = new FileDialog( basic_gui_frame,"Load World from File", FileDialog.LOAD);
	   	    file_dialog.setVisible(true);

 	        String load_filename    = file_dialog.getFile();
 	        String load_directory   = file_dialog.getDirectory();

		    file_dialog.dispose();

	   	    if( load_filename == null || load_directory == null)
	   	    {
	   		   return;
	   	    }

          	// The path is the dialog's directory followed directly by the chosen file name.
          	ares_world.buildWorld( load_directory + load_filename, true);

          	random_fill_button.setEnabled(true);

          	save_world_button.setEnabled(true); // now enabled to save the world to a file

          	ares_world.updateObservers();

          	ares_world.setGridMoveCostColors();

          	// Takes over the world's map so later agent placements edit the same entries; a world
          	// without one gets a new map registered, so both sides share it.
          	agent_locations = ares_world.getAgentLocations();
		    if( agent_locations == null)
		    {
			  agent_locations = new HashMap();
			  ares_world.setAgentLocations( agent_locations);
		   }

          	move_cost_legend.setUpdateMoveCostLegend( true);
          	move_cost_legend.repaint();

          	world_canvas.setUpdateWorldCanvas(true);
          	world_canvas.repaint();
          }
          else if( e.getActionCommand().compareTo("Build") == 0)
          {
          	Build_World();
          }
          else if( e.getActionCommand().compareTo("Random Fill") == 0)
          {
          	Random_Fill_World();
          }
          else if( e.getActionCommand().compareTo("Save World") == 0)
          {
          	String  save_filename;

            FileDialog file_dialog = new FileDialog(basic_gui_frame,"Save World", FileDialog.SAVE);

            if( filename != null)
            {
            	// Suggests the stored name up to its first dot, in the stored directory.
            	StringTokenizer string_tokenizer = new StringTokenizer( filename, ".");
            	file_dialog.setFile( string_tokenizer.nextToken());
            	file_dialog.setDirectory( directory);
	 	    }

            file_dialog.setVisible(true);

 	        save_filename    = file_dialog.getFile();
 	        String save_directory   = file_dialog.getDirectory();

		    file_dialog.dispose();

	   	    if( save_filename == null || save_directory == null)
	   	    {
		    	return;
		    }

		    // Keeps only the text before the first dot and appends .world, so map.v2.txt becomes
		    // map.world. A name made only of dots yields no token, so nextToken throws and the
		    // name falls back to ARESWorldFile.world.
		    StringTokenizer string_tokenizer = new StringTokenizer( save_filename, ".");

		    try
		    {
			  save_filename = string_tokenizer.nextToken();
		    }
		    catch( Exception exc)
		    {
			  save_filename = "ARESWorldFile";
		    }

		    save_filename += ".world";

		    boolean pass = true;

		    File output_file = new File( save_directory+save_filename);

		    // The existence check uses the final .world name, not the typed one.
		    if( output_file.exists())
	 	    {
	 	       int n = JOptionPane.showConfirmDialog(
	 	        basic_gui_frame,"A file with that name already exists, would you like to over write it ?",
	 	        "Warning", JOptionPane.YES_NO_OPTION);

	            // Only Yes overwrites; No or closing the dialog cancels.
	            if( n != JOptionPane.YES_OPTION)
	   	        {
	   	    	  pass = false;
	   	    	  JOptionPane.showMessageDialog( basic_gui_frame, "The save has been cancelled", "Message", JOptionPane.PLAIN_MESSAGE);
	   		    }
	   	    }

	   	    if( pass)
		    {
	 	      // Reached only for a new file or a confirmed overwrite.
	 	      ares_world.printWorldToFile( save_directory+save_filename);

	   	      JOptionPane.showMessageDialog( basic_gui_frame, "Save complete", "Message", JOptionPane.PLAIN_MESSAGE);
		    }

          }
          else if( e.getActionCommand().compareTo("Copy Grid") == 0)
          {
          	// location holds the cell of the right click that opened the popup, so Copy acts on
          	// that cell.
          	World Table = ares_world.getWorld();
          	copy_grid = Table.getGridAt( location);
          }
          else if( e.getActionCommand().compareTo("Paste Grid") == 0)
          {
          	if( copy_grid != null)
          	{
	       	  World Table = ares_world.getWorld();

	   	      // The target is the cell under the latest right click.
	   	      Grid pasteGrid = Table.getGridAt( location);

	       	  // set the grid type

		      if( copy_grid.isNormalGrid())
		      {
		        pasteGrid.setNormalGrid();
		      }
		      else if( copy_grid.isChargingGrid())
		      {
		        pasteGrid.setChargingGrid();
		      }
		      else
		      {
		        pasteGrid.setNoGrid();
		      }

		      pasteGrid.setMoveCost( copy_grid.getMoveCost());

		      if( copy_grid.isOnFire())
		      {
		      	pasteGrid.setOnFire();
		      }
		      else
		      {
		      	pasteGrid.setNotOnFire();
		      }


		      if( copy_grid.isKiller())
		      {
		        pasteGrid.setKiller();
		      }
		      else
		      {
		      	pasteGrid.setStable();
		      }

		      // The copied layers are taken as a list of their own before any removal, so a grid
		      // pasted onto itself keeps them.
		      final List<WorldObject> copy_layers = new ArrayList<WorldObject>(copy_grid.getGridLayers());

		      // Answering No keeps the target's layers and adds the copies to them.
		      if( pasteGrid.getGridLayers().size() > 0)
		      {
		         int choice = JOptionPane.showConfirmDialog( this.basic_gui_frame,
		                   "The current grid has layers on it, would you like them to be removed before doing the paste ?",
		                   "Warning", JOptionPane.YES_NO_OPTION);

		         if( choice == JOptionPane.YES_OPTION)
		       	    pasteGrid.getGridLayers().clear();
	          }

		      // copy the layers
		      for( WorldObject layer : copy_layers)
		      {
		         // Each layer is cloned, so the source and target cells do not hold the same
		         // objects.
		         pasteGrid.addLayer( layer.clone());
		      }

          	  // The move cost changed, so the cost colors and legend are recomputed.
          	  ares_world.setGridMoveCostColors();

		      move_cost_legend.setUpdateMoveCostLegend( true);
		      move_cost_legend.repaint();

		      world_canvas.setUpdateWorldCanvas(true);
	          world_canvas.repaint();
          	}
          }

    }

    /**
     * Build_World
     *
     * Builds a new blank world of the size entered in the row and column fields.
     *
     */
    public void Build_World()
    {
        // Parses both fields, checks the range, then resets the world and builds the new table.
        int current_row;
        int current_col;

        // get the new row value

        String row_size_string = rows.getText();
        String col_size_string = cols.getText();

        // Forgets the saved name, so the next Save World opens without a suggested name.
        filename = null;

        try
        {
          // Integer.valueOf rejects non-integers: 10 gives 10, while abc or 10.5 reports Incorrect
          // Row value.
          Integer row_size_value = Integer.valueOf(row_size_string);
          current_row            = row_size_value.intValue();
        }
        catch (NumberFormatException ne)
        {
            build_world_message_field.setText("Incorrect Row value");
            return;
         }

         // get the new column value

         try
         {
             Integer col_size_value = Integer.valueOf(col_size_string);
             current_col            = col_size_value.intValue();
         }
         catch (NumberFormatException ne)
         {
           build_world_message_field.setText("Incorrect Column value");
           return;
         }

         // the size must be between 2x2 and 30x30

         if( ! ( current_row <= 30 && current_col <= 30 && current_row >= 2 && current_col >= 2))
         {
            build_world_message_field.setText("Incorrect Size, Max Size is 30x30, Min Size is 2x2");
         	return;
         }

         // a rejected size leaves the world as it was
         agent_locations.clear();
         ares_world.reset();

 	     ares_world.buildTable( current_row, current_col);

         random_fill_button.setEnabled(true);

         save_world_button.setEnabled(true); // now enabled to save the world to a file

         ares_world.updateObservers();

         ares_world.setGridMoveCostColors();

         move_cost_legend.setUpdateMoveCostLegend( true);
         move_cost_legend.repaint();

 	     world_canvas.setUpdateWorldCanvas(true);
 	     world_canvas.repaint();

     }

     /**
      * Scatters random content over the current table. It parses the two fields, fills any zero
      * seed or thresholds, marks fire, killer and charging cells, drops rubble, places survivors
      * with rubble in three rounds each followed by more rubble, and finally gives every cell a
      * move cost of 1 to 5. Cells are drawn with replacement, so the counts below are picks, not
      * distinct cells.
      */
     public void Random_Fill_World()
     {
     	World    world_table     = ares_world.getWorld();

        int world_row_size = world_table.getRows();
        int world_col_size  = world_table.getCols();

        //	seed computer random number generator

        Random RanGen    = new Random(System.nanoTime());

        int number_of_survivors = 0;
        int number_of_survivors_used = 0;

        Integer value;

        try
        {
          value                  = Integer.valueOf(number_surv_field.getText());
          number_of_survivors    = value.intValue();
        }
        catch (NumberFormatException ne)
        {
            build_world_message_field.setText("Incorrect SV Value for random fill");
            return;
         }

        int max_rubble     = 0;

        try
        {
          value              = Integer.valueOf( max_rubble_field.getText());
          max_rubble         = value.intValue();
        }
        catch (NumberFormatException ne)
        {
            build_world_message_field.setText("Incorrect RB RM value");
            return;
         }

        // The value must be at least 1, since Random.nextInt(max_rubble) throws for a bound below
        // 1.
        if( max_rubble < 1)
        {
            build_world_message_field.setText("Incorrect RB RM value");
            return;
        }

        // Same default draws as the constructors, for any value still zero.
        if( ares_world.getSeed() == 0)
       	{
       	   ares_world.setSeed(RanGen.nextInt(999999));
       	}

       	if( ares_world.getLow() == 0)
       	{
       	   ares_world.setLow(( 1 + RanGen.nextInt(5)) );
       	}

       	if( ares_world.getMid() == 0)
       	{
       	   ares_world.setMid(6 + RanGen.nextInt(5));
       	}

       	if( ares_world.getHigh() == 0)
       	{
       	   ares_world.setHigh(11 + RanGen.nextInt(5));
       	}

        // put data inside the Table

  	    if( select_random_fire.getState() == true)
  	    {
  	    	// Gives rows to 2*rows-1 picks; a 10x10 table gets 10 to 19, and repeats are allowed.
  	    	int number = world_row_size + RanGen.nextInt(world_row_size);
  	    	for( int i = 0; i < number; i++)
  	        {
      	      Grid grid = world_table.getGridAt(
  	    	      new Location(RanGen.nextInt(world_row_size), RanGen.nextInt(world_col_size)));
  	    	  grid.setOnFire();

  	    	}
  	    }

  	    if( select_random_kill.getState() == true)
  	    {
  	    	// Gives cols to 2*cols-1 picks.
  	    	int number = world_col_size + RanGen.nextInt(world_col_size);
  	    	for( int i = 0; i < number; i++)
  	    	{
  	    	  Grid grid = world_table.getGridAt(
  	    	      new Location(RanGen.nextInt(world_row_size), RanGen.nextInt(world_col_size)));
  	    	  grid.setKiller();

  	    	}
  	    }

  	    if( select_random_charg.getState() == true)
  	    {
  	    	// Gives 2 plus 0 to rows/2-1 picks; 10 rows gives 2 to 6.
  	    	int number = 2 + RanGen.nextInt(world_row_size/2);
 	    	for( int i = 0; i < number; i++)
  	    	{
 	    	  Grid grid = world_table.getGridAt(
  	    	      new Location(RanGen.nextInt(world_row_size), RanGen.nextInt(world_col_size)));
  	    	  // The cell is made stable as well as charging, so it does not stay a killer cell.
  	    	  grid.setStable();
  	    	  grid.setChargingGrid();
  	    	}
  	    }

  	    // Gives rows plus 0 to rows*cols-1 rubble picks; a 10x10 table gets 10 to 109.
  	    int number = world_row_size + RanGen.nextInt(world_row_size*world_col_size); // up to full density

        // One counter numbers every rubble and survivor placed in this fill, starting at 0.
        int id = 0;

	    for( int i = 0; i < number; i++)
  	    {
	    	Grid grid = world_table.getGridAt(
  	    	      new Location(RanGen.nextInt(world_row_size), RanGen.nextInt(world_col_size)));

  	    	// Only cells with more than 20 layers are skipped, so a cell at exactly 20 still takes
  	    	// one more.
  	    	if( grid.numberOfLayers() > 20) // cap at 20
  	    	{
  	    		continue;
  	    	}
  	    	// Killer cells never receive rubble or survivors in this fill.
  	    	if( grid.isKiller()) continue;

  	    	grid.addLayer( new Rubble( id++, 1+RanGen.nextInt(5), 1+RanGen.nextInt(max_rubble)));

  	    }

        // Each of three rounds tries number_of_survivors/3 placements; 100 gives 33 per round and
        // at most 99 in all, because integer division drops the remainder.
        for( int j = 0; j < 3; j++)
        {
  	        for( int i = 0; i < number_of_survivors/3; i++)
  	        {
  	    	  Grid grid = world_table.getGridAt(
  	    	      new Location(RanGen.nextInt(world_row_size), RanGen.nextInt(world_col_size)));

  	    	  // A cell must hold at most 17 layers, so after the survivor and its rubble it has at
  	    	  // most 19.
  	    	  if( grid.numberOfLayers() + 3 > 20)  // cap at 20 on the stack and leave room for 3 more
  	    	  {
  	    		  continue;
  	    	  }
  	    	  if( grid.isKiller()) continue;

  	    	  // The first survivor value is 50 to 149, and each of the other three is 5 to 14.
  	    	  grid.addLayer( new Survivor( id++, 50+RanGen.nextInt(100), 5+RanGen.nextInt(10), 5+RanGen.nextInt(10), 5+RanGen.nextInt(10)));


  	    	  // Every placed survivor gets a rubble added right after it on the same cell.
  	    	  grid.addLayer( new Rubble( id++, 1+RanGen.nextInt(5), 1+RanGen.nextInt(max_rubble)));

  	    	  // Counts only survivors actually placed; skipped picks are not retried.
  	    	  number_of_survivors_used++;
  	        }
  	      // cover the world with another round of rubble
  	      number = world_row_size*world_col_size + RanGen.nextInt(world_row_size*world_col_size);
  	      // number is reassigned each round to rows*cols up to 2*rows*cols-1, so a 10x10 table
  	      // gets 100 to 199 more rubble picks per round, three rounds in all.
  	      for( int i = 0; i < number; i++)
  	      {
  	    	  Grid grid = world_table.getGridAt(
  	    	      new Location(RanGen.nextInt(world_row_size), RanGen.nextInt(world_col_size)));
  	    	  if( grid.numberOfLayers() > 20) continue;
  	    	  if( grid.isKiller()) continue;

  	    	  grid.addLayer( new Rubble( id++, 1+RanGen.nextInt(5), 1+RanGen.nextInt(max_rubble)));
  	      }

        }

        // Runs last, so every cell's move cost becomes 1 to 5 whatever it held before.
        for( int i = 0; i < world_row_size; i++)
        {
        	for( int k = 0; k < world_col_size; k++)
        	{
  	    	  Grid grid = world_table.getGridAt(
  	    	      new Location(i, k));
  	    	  grid.setMoveCost( 1 + RanGen.nextInt(5));
        	}
        }

        // Records the placed count, which can be below the requested number.
        ares_world.setNumSV( number_of_survivors_used);

        ares_world.updateObservers();


        // update the GridMoveCost colors

        ares_world.setGridMoveCostColors();

        move_cost_legend.setUpdateMoveCostLegend( true);
    	move_cost_legend.repaint();

 	    world_canvas.setUpdateWorldCanvas(true);
 	    world_canvas.repaint();

 	    random_fill_button.setEnabled(false); // enabled again by the next build or load
     }


     /**
      * Called when JFrame that implements this is exiting
      */

     public void UserGuiExit()
     {

     }

     /**
      *
      *  Handles mouse events from the mouse handler
      *  Handles placing of objects
      *
      */
     public void HandleMouseEvent( MouseEvent e)
     {
     	// Converts the pixel position to a cell, ignores clicks outside the table, shows the popup
     	// on a right click, and otherwise applies the selected edit mode to that cell.
     	Checkbox CheckBox;
        build_world_message_field.setText("");

        // Pixel to cell by integer division: an x of 95 with a grid scale of 30 gives column 3.
        location.setCol( e.getX()/world_canvas.getGridScale());
        location.setRow( e.getY()/world_canvas.getGridScale());


        // With no table built, there is nothing to edit.
        if( ares_world.getRows() == 0)
        {
           return;
        }

        // Clicks beyond the last row or column stop here.
        if( ! location.valid( ares_world.getRows(), ares_world.getCols()))
        {
           return;
        }

        CheckBox                  = grid_type_choices.getSelectedCheckbox();

        World world_table = ares_world.getWorld();

        // A right click only opens the menu; location now names the cell that Copy or Paste will
        // use.
        if( e.getButton() == MouseEvent.BUTTON3) // popup menu
	 	{
	 		popup.show( e.getComponent(), e.getX(), e.getY());
        }
        else
        {
            // With no mode selected, a left click changes nothing.
            if( CheckBox == null) return;

            String grid_type_choice  = CheckBox.getLabel();

		    Grid grid = world_table.getGridAt( location);

		    if( grid_type_choice.compareTo("Fire") == 0)
		    {
		    	if( grid.isOnFire()) return; // already on fire - do nothing
			  	ares_world.setGridOnFire( location);
		    }
		    else if( grid_type_choice.compareTo("Charge") == 0)
		    {
		    	// Charge and Normal clear fire, set the type and make the cell stable; Killer
		    	// clears fire and sets killer without changing the type.
		    	if( grid.isOnFire()) grid.setNotOnFire();
		    	grid.setChargingGrid();
		    	grid.setStable();
		    }
		    else if( grid_type_choice.compareTo("Normal") == 0)
		    {
		    	if( grid.isOnFire()) grid.setNotOnFire();
		    	grid.setNormalGrid();
		    	grid.setStable();
		    }
		    else if( grid_type_choice.compareTo("Killer") == 0)
		    {
		    	if( grid.isOnFire()) grid.setNotOnFire();
		    	grid.setKiller();
		    }
		    else if( grid_type_choice.compareTo("Work On A Grid") == 0)
		    {
		        // Opens a separate 600 by 500 window titled with the cell.
		        BasicGui work_on_gui = new BasicGui( "Work On Grid " + location, 600, 500);

		        work_on_gui.setLocation( parent);

                work_on_gui.addCloseButton();

                GridLayerPanel grid_layer_panel = new GridLayerPanel(false, true, world_canvas, work_on_gui, ares_world);

                // Passes a clone, because location is rewritten by the next click.
                grid_layer_panel.setGrid( location.clone());
                grid_layer_panel.setMessageField(work_on_gui.getMessageField());
                grid_layer_panel.setMoveCostLegend(move_cost_legend);
                work_on_gui.addPanelInCenter( grid_layer_panel);

                work_on_gui.show();
		    }
		    else if( grid_type_choice.compareTo("Set Move Cost") == 0)
		    {
		 	   Integer value;

			   try
		 	   {
		 		  // Placeholder or non-integer text is caught below, and the method returns before
		 		  // repainting.
		 		  value           = Integer.valueOf( move_cost_field.getText()); // grab move cost from field
		 		  grid.setMoveCost( value.intValue());

		 		  // update the GridMoveCost colors
		 		  ares_world.setGridMoveCostColors();

		 		  move_cost_legend.setUpdateMoveCostLegend( true);
		          move_cost_legend.repaint();
		 	   }
		 	   catch (NumberFormatException ne)
		 	   {
		 		  build_world_message_field.setText("Incorrect Move Cost Value");
		 		  return;
			   }

		    }
		    else if( grid_type_choice.compareTo("Set Agt Loc:") == 0)
		    {
			  Integer ID;
			  Integer GID;
		      AgentID agentid;

			  String agent_id; // agent-id number
			  String group_id; // group id number

			  agent_id = agent_id_field.getText();
			  group_id = group_id_field.getText();

			  // Both fields are checked for text before parsing, so each missing value gets its
			  // own message.
			  if( agent_id.length() <= 0)
			  {
		   		build_world_message_field.setText("You must Enter an ID number for the agent you are placing");
		   		return;
			  }

			  if( group_id.length() <= 0)
			  {
		   		build_world_message_field.setText("You must Enter an GID number for the agent you are placing");
		   		return;
			  }

			  try
			  {
			    ID  = Integer.valueOf(agent_id);    // convert the string to Integer
			    GID = Integer.valueOf(group_id);    // convert the string to Integer
		      }
		   	  catch (NumberFormatException ne)
		   	  {
		   		build_world_message_field.setText("input to place agent is not an integer !!");
		   		return;
			  }

			  // An agent is identified by the pair of ID and GID, which is the map key.
			  agentid = new AgentID( ID, GID);

			  // check to see if this agent was already placed

			  Agent agent;

			  // Placing a known agent again moves it: the old cell is looked up, the map entry is
			  // replaced, and the agent is removed from the old cell before being added at the new
			  // one.
			  if( agent_locations.containsKey(agentid))
			  {
			 	  Location old_location;

			 	  old_location = agent_locations.get(agentid);

			   	  agent_locations.remove( agentid);

		 		  agent_locations.put( agentid, location.clone()); // clear out the old location and replace with the new location

		 		  // need to remove the agentid from the world and put into the new location

                  agent = new Agent( agentid, location);

		 		  ares_world.removeAgent( agent, old_location);
		 		  ares_world.addAgent( agent);
			  }
			  else
			  {
			      // A new agent is recorded with a clone of the cell, since location changes on
			      // the next click.
			      agent = new Agent( agentid, location);
			   	  agent_locations.put( agentid, location.clone());
			 	  ares_world.addAgent( agent);
			    }

		    }
		}
		// Reached after every mode that does not return, and after a right click.
		world_canvas.setUpdateWorldCanvas(true);
		world_canvas.repaint();
     }

}
