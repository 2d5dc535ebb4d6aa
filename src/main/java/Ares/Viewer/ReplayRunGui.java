/*
 * Replays a recorded run from a file onto an AresWorld that a WorldCanvas draws, one round at a
 * time. readInFile must be called first: it builds the world from the head of the file, reopens
 * the file and skips to the recorded events. It also adds the starting agents and leaves
 * replay_file positioned for Step. Each Step reads lines up to the next RE; marker, hands MSG,
 * Agent_Cmds, RS, Sim_Events and Dead_Agents lines to parsers that change the world, then repaints
 * the canvas. Steps come from the Step button or from a StepThread, started by Start, that sleeps
 * thread_delay milliseconds before each step until end is set.
 */
package Ares.Viewer;

import Ares.Common.AgentID;
import Ares.Common.Location;
import Ares.Common.World.Agent;
import Ares.Viewer.Parts.BasicGui;
import Ares.Viewer.Parts.WorldCanvas;
import Ares.World.AresWorld;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.FileDialog;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This gui will step the replay system through time
 * It provides a means for user to change the speed of the replay system
 <br><bf><center>Helper GUIS</centers></bf>
 <p> 
 Constructors                                                                    <br>
 public boolean readInFile(TextField error_string);                              <br>
 public boolean isError();                                                       <br>
 public void initSubViewerFrame();                                               <br>
 public void HandleEvent(ActionEvent evt);                                       <br>
 public void UserGuiExit();                                                      <br>
 */
public class ReplayRunGui extends BasicGui
    {
    //Parent gui
    private ViewerGui parent;
   
    private AresWorld ares_world;
    private WorldCanvas world_canvas;
    private String filename;  
    /**
     * Set by any load or step failure and reported through isError; only the constructors ever set
     * it false.
     */
    private boolean error;
    /**
     * Milliseconds the StepThread sleeps before each step.
     */
    private int thread_delay; 
    /**
     * Thread making timed steps; Stop and Close interrupt it and set this to null.
     */
    private StepThread stepper;
    /**
     * Set by Step at end of file or on the shutdown message; it ends the StepThread loop and is
     * never reset, so a finished replay stays finished.
     */
    private boolean end;
    /**
     * Counts added agents modulo 5, so it cycles through 0 to 4.
     */
    private int agent_count;
    private Button step_button;
    private Button start_button;
    private Button stop_button;
    private Label open_information;
    private Label simulation_rounds;
    private Button save_world_button;
    /**
     * Reader shared by readInFile and Step; after loading it sits just past the rounds line, and
     * each Step continues from where the previous one stopped.
     */
    private BufferedReader replay_file;
    /**
     * Collects the text of MSG events as steps run.
     */
    private List messages;
    private CheckboxGroup replay_speed;
    
    /**
       ReplayRunGui using the default size
       @param parent the parent gui
       @param ares_world (Observable) the ares world
       @param world_canvas (World observer) that draws the ARES world
     */
    public ReplayRunGui(ViewerGui parent,String filename,AresWorld ares_world,WorldCanvas world_canvas)
        {
        //Create the basic gui
        super("Replay System Run");
        this.parent=parent;
        this.ares_world=ares_world;
        this.world_canvas=world_canvas;
        this.filename=filename;
        setLocation(parent);
        error=false;
        // Same value as the Slow setting; Start sets the delay again from the selected checkbox
        // before it starts a thread.
        thread_delay=3000;
        end=false;
        }
    
    /**
       ReplayRunGui using word sizes of width X height
       @param parent the parent gui
       @param ares_world (Observable) the ares world
       @param world_canvas (World observer)  that draws the ARES world
     */
    public ReplayRunGui(ViewerGui parent,String filename,AresWorld ares_world,WorldCanvas world_canvas,int w,int h)
        {
        //Create the basic gui
        //Init size is specified by both width and height
        super("Replay System Run",w,h);
        this.parent=parent;
        this.ares_world=ares_world;
        this.world_canvas=world_canvas;
        this.filename=filename;
        setLocation(parent);
        error=false;
        thread_delay=3000;
        end=false;
        }

    /**
       Init the replay system run gui
     */
    public void initSubViewerFrame()
        {
        // Must run before close_button is added to the button panel below.
        addCloseButton();
              	
        Panel replay_gui_panel = new Panel();
    	replay_gui_panel.setLayout(new GridLayout(2,1));
    	open_information = new Label("EMPTY");
    	replay_gui_panel.add(open_information);
    	simulation_rounds = new Label("EMPTY");
    	replay_gui_panel.add(simulation_rounds);
    	
    	basic_gui_frame.add(replay_gui_panel,BorderLayout.NORTH);

        Panel message_panel = new Panel();
    	message_panel.setLayout(new BorderLayout());
    	messages = new List();
    	message_panel.add(new Label("Messages",Label.CENTER),BorderLayout.NORTH);
    	message_panel.add(messages,BorderLayout.CENTER);
    	
    	basic_gui_frame.add(message_panel,BorderLayout.CENTER);
        	  	
    	Panel button_panel = new Panel();
    	// Three speed boxes plus five buttons fill eight of the nine cells.
    	button_panel.setLayout(new GridLayout(3,3));
    	// Radio-style group: at most one speed is selected, Normal at first.
    	replay_speed = new CheckboxGroup();
    	button_panel.add(new Checkbox("Fast", replay_speed,false));
    	button_panel.add(new Checkbox("Normal", replay_speed,true));
    	button_panel.add(new Checkbox("Slow", replay_speed,false));
    	
    	start_button=new Button("Start");
    	start_button.addActionListener(event_handler);
    	button_panel.add(start_button);
    	stop_button=new Button("Stop");
    	stop_button.addActionListener(event_handler);
    	button_panel.add(stop_button);
    	step_button=new Button("Step");
    	step_button.addActionListener(event_handler);
    	button_panel.add(step_button);
    	save_world_button=new Button("Save World");
    	save_world_button.addActionListener(event_handler);
    	button_panel.add(save_world_button);
        button_panel.add(close_button);
        
        Panel speed_panel = new Panel();
    	speed_panel.setLayout(new BorderLayout());
    	speed_panel.add(new Label("Speed of Replay",Label.CENTER),BorderLayout.NORTH);
        speed_panel.add(button_panel,BorderLayout.CENTER);
                
    	basic_gui_frame.add(speed_panel,BorderLayout.SOUTH);
    	
        
        }

    /**
     * load the replay file 
     * @return true if an error occurs
     */
    public boolean readInFile(TextField error_string)
        {
        // Returns true on failure and false on success, setting error on every failure; IO and
        // number-format errors return true without a message in error_string.
        try  
            {
            File input_file=new File(filename);
            FileInputStream input_stream= new FileInputStream(input_file);
            replay_file = new BufferedReader(new InputStreamReader(input_stream));
            
            // The first line is parsed as a character count used for the skip below; a non-numeric
            // line throws NumberFormatException, caught at the end.
            String skip = replay_file.readLine();
            Long size = new Long(skip);
            // buildWorld reads the world description from this same reader; false means it could
            // not build the world.
            boolean ret=ares_world.buildWorld(replay_file,false);
            if(!ret)
                {
                error_string.setText("Unable to Build the World");
                error=true;
                return(true); //error
                }

            //read to the simulation events 
            replay_file.close();
            // Reopened so reading starts again at the beginning of the file rather than wherever
            // buildWorld stopped.
            input_stream= new FileInputStream(input_file);
            replay_file = new BufferedReader(new InputStreamReader(input_stream));
            
            replay_file.readLine();
            replay_file.readLine();

            // After the two lines above, skips size minus 8 further characters; a first line of
            // 1000 skips 992. The next line holds the open information shown in the top label.
            replay_file.skip(size-8);
                  
            String file_open_info = replay_file.readLine();
            java.util.List<String> agent_infos = new ArrayList<>(); //will hold all of the agent information
            // Agent lines are collected until a line that is exactly #, so no agent reaches the
            // world if the list is cut short by end of file or a shutdown message.
            while(true) 
                {
                //get the agent information
                String agent = replay_file.readLine();
                if(agent==null)
                    {
        	        error_string.setText("Unable to Process Replay File");
        	        error=true;
        	        return(true);
                    }
                if (agent.compareTo("MSG;Kernel Shutting Down;") == 0)
    	            {
    	            error_string.setText("System shut down before Simulation started");
    	            error=true;
    	            return(true);
    	            }
                if (agent.compareTo("#") == 0)
                	{ break; }
                agent_infos.add(agent);
                } // end of while for agent info
            
            for(String agent_info : agent_infos)
                {
                // Agents are added only after the # line shows the list is complete.
                addAgent(agent_info);
                } // end of for for addAgent
                       	           
            // The line after # is shown as the round information.
            String simulation_rounds_string = replay_file.readLine();
            open_information.setText(file_open_info);
               	
            simulation_rounds.setText(simulation_rounds_string);
            }
        catch(IOException | NumberFormatException e)
            { error=true; return(true); }
        
        // Reached only on success: observers are notified and the canvas is flagged and repainted
        // to show the starting world.
        ares_world.updateObservers();
        world_canvas.setUpdateWorldCanvas(true);
    	world_canvas.repaint();
    	
    	return(false);
        }
    

    /** 
     * Handle user events
     */
    public void HandleEvent(ActionEvent evt)
        {
        	
    	// Commands are the button labels. Close hides the window, resets the parent and stops any
    	// timed stepping.
    	if(evt.getActionCommand().compareTo("Close")==0)
            {
            basic_gui_frame.setVisible(false);
            parent.ResetAll();
            if (stepper!=null)
    	        stepper.interrupt();
    	    stepper=null;
            }
        else if(evt.getActionCommand().compareTo("Start")==0)   
            {
        	// Delay in milliseconds from the selected speed: Fast 500, Normal 1000, Slow 3000; an
        	// unmatched label keeps the previous delay.
        	Checkbox speed_checkbox = replay_speed.getSelectedCheckbox();
        	String speed = speed_checkbox.getLabel();
        	if (speed.compareTo("Fast") == 0)  	
        	{ this.thread_delay = 500; }
        	else if (speed.compareTo("Normal") ==0)
        	{ this.thread_delay = 1000; }
        	else if (speed.compareTo("Slow") == 0)
        	{ this.thread_delay = 3000; }
        	
        	// A replay already running is stopped, so only the new one steps.
        	if (stepper!=null)
        	    stepper.interrupt();
        	// A fresh thread each time, since a Java Thread cannot be started twice.
        	stepper=new StepThread();
            stepper.start();
            }
        
        // interrupt wakes the thread from its sleep with InterruptedException, which ends its
        // loop; if it is inside Step at that moment, the pending flag makes its next sleep throw
        // at once.
        if(evt.getActionCommand().compareTo("Stop")==0)
        	{
            if (stepper!=null)
    	        stepper.interrupt();
    	    stepper=null;
            }
        // Manual stepping stays enabled while a timed replay runs.
        if(evt.getActionCommand().compareTo("Step")==0)
        	{
        	Step();
        	}
        else if(evt.getActionCommand().compareTo("Save World")==0)
            {
            //Open a dialogue so the user can enter a file name
        	FileDialog file_dialog = new FileDialog(basic_gui_frame,"Replay Run File",FileDialog.SAVE);
            file_dialog.setVisible(true);
            String save_world_filename = file_dialog.getFile();
            String Dir = file_dialog.getDirectory();
            file_dialog.dispose();
            // Both are null when the dialog is cancelled, in which case nothing is saved.
            if(save_world_filename==null || Dir==null)
                return;
            
            // .world is appended to whatever name was typed, so a typed "run.world" is saved as
            // "run.world.world".
            save_world_filename += ".world";
            ares_world.printWorldToFile(Dir+save_world_filename);
            }
        }

    /**
     * Splits an agent line on colon, space, brackets, braces, semicolon and comma, then takes
     * values by position: token 4 is the ID, 6 the group ID, 8 the energy, 11 the row and 13 the
     * column, with the tokens between skipped unread. A non-numeric value throws
     * NumberFormatException.
     */
    public void addAgent(String info)
    	{ 	  	
    	StringTokenizer tokenizer;
    	tokenizer = new StringTokenizer(info,": (){};,");
        tokenizer.nextToken();
        tokenizer.nextToken();
        tokenizer.nextToken();
        int ID=new Integer(tokenizer.nextToken());
        tokenizer.nextToken();
        int GID=new Integer(tokenizer.nextToken());
        tokenizer.nextToken();
        int energy_level=new Integer(tokenizer.nextToken());
        tokenizer.nextToken();
        tokenizer.nextToken();
    
        int row=new Integer(tokenizer.nextToken());
        tokenizer.nextToken();
        int col=new Integer(tokenizer.nextToken());

        Agent agent=new Agent(new AgentID(ID,GID),new Location(row,col),energy_level);
    	ares_world.addAgent(agent);
    	agent_count++;
    	agent_count%=5;
	  	
    	}

    /**
     * Synchronized, so a Step pressed while the StepThread runs waits for its step to end.
     */
    public synchronized void Step()
        {
    	// Reads from the reader readInFile left positioned, so it only works after readInFile has
    	// succeeded.
    	try 
            {
            // One step reads lines until a line that is exactly "RE;", applying each event section
            // it passes. A file that ends before the kernel shutdown message ends the replay.
            while (true) 
	            {
	    	    String event = replay_file.readLine();
	    	    if (event == null)
	    	        { end=true; break; }
	    	    
	    	    // Fields are separated by semicolons: the first is the command, and the commands
	    	    // that carry data take it from the second field.
	    	    StringTokenizer tokenizer = new StringTokenizer(event,";");
	    	    String command = tokenizer.nextToken();
	    	    if (command.compareTo("MSG") == 0) 
		            {    
		    	    String message = tokenizer.nextToken();
		    	    // Shutdown ends the replay for good: the step, start and stop buttons are
		    	    // disabled and the method returns before the repaint below.
		    	    if (message.compareTo("Kernel Shutting Down") == 0)
			            {
			            end=true;
			            messages.add(message);
			    	    step_button.setEnabled(false);
			            start_button.setEnabled(false);
			            stop_button.setEnabled(false);
			    	    message_field.setText("The system shutdown at this point in the run");
			    	    return;
			            }
		    	    else
		    	    	{ messages.add(message); }
		            } 
	    	    else if (command.compareTo("Agent_Cmds") == 0)
	    	    	{ updateAgentCommands(tokenizer.nextToken()); }
	    	    else if (command.compareTo("RS") == 0)
		            {
		    	    // RS carries the round number in its second field.
		    	    Integer round = new Integer(tokenizer.nextToken());
		    	    ares_world.setRound(round);
		            }
	    	    else if (command.compareTo("Sim_Events") == 0)
		            {
		    	    // Sim_Events are followed by event lines up to End_Sim;. If the file ends
		    	    // first, readLine returns null and the comparison throws; the catch below
		    	    // reports that as a processing error.
		    	    while (true)
			            {
			    	    String simulation_event = replay_file.readLine();
			    	    if (simulation_event.compareTo("End_Sim;") != 0)
			    	    	{ handleEvent(simulation_event); }
			    	    else
			    	    	{ break; }
			            }
		            }
	    	    else if (command.compareTo("Dead_Agents") == 0)
		            {
		    	    // The second field is split again on the agent-line delimiters and read as ID
		    	    // and group ID pairs.
		    	    tokenizer = new StringTokenizer(tokenizer.nextToken(),": (){};,");
		    	    updateRemoveAgents(tokenizer);
		            }
	    	    // RE; matches none of the commands above, so it is seen only here, where it ends
	    	    // the step.
	    	    if (event.compareTo("RE;") != 0)
	    	    	{ continue; }
	    	    else
	    	    	{ break; }
	            }
    	} 
    	catch(IOException | RuntimeException e)
        { error=true; message_field.setText("Unable to Process Replay File"); }
        
    	// Runs after a normal end, end of file and caught errors alike, but not after the shutdown
    	// return above.
    	ares_world.updateObservers();
    	world_canvas.setUpdateWorldCanvas(true);
    	world_canvas.repaint();

        }
    
    /**
     * Reads ID and group ID pairs until NONE or the tokens run out, setting each agent's energy to
     * 0; the tokens 4 2 NONE zero agent (4,2) and stop.
     */
    public void updateRemoveAgents(StringTokenizer tokenizer)
        {
    	while(tokenizer.hasMoreTokens())
            {
            String token=tokenizer.nextToken();
            if(token.compareTo("NONE")==0)
                return;

        	Integer ID=new Integer(token);
            Integer GID=new Integer(tokenizer.nextToken());
        	ares_world.setAgentEnergy(new AgentID(ID,GID),0);
        	}
        
        }
 
    /**
     * Handles one Sim_Events line, unlike HandleEvent, which handles button presses. It splits on
     * ; ( ) { } comma and space and walks the line as keyword sections. Each keyword passes the
     * same tokenizer to its parser, which takes number groups until NONE or the end, and the loop
     * then reads the next keyword. Tokens that are not keywords are skipped.
     */
    public void handleEvent(String event)
        {
    	StringTokenizer tokenizer;
            
    	tokenizer= new StringTokenizer(event,";(){}, ");
    	while (tokenizer.hasMoreTokens())
            {
            String command=tokenizer.nextToken();          
    	    if (command.compareTo("Fire_Grids") == 0)
                {
            	updateFireGrids(tokenizer);
            	continue;
                }
    	    if(command.compareTo("SV")==0)
                {
            	updateSurvivor(tokenizer);
            	continue;
                }
    	    if (command.compareTo("SVG")==0)
                {
	            updateSurvivorGroup(tokenizer);
	            continue;
                }
    	    if (command.compareTo("Top_Layer_Rem")==0)
                {
	            updateRemoveTopLayer(tokenizer);
	            continue;
                }
    	    if (command.compareTo("Agents_Information")==0)
                {
    	        updateAgentInformation(tokenizer);
                }
            }
    	return;
        }        

    /**
     * Each row and column pair sets one grid on fire; stopping at NONE leaves the later tokens to
     * handleEvent.
     */
    public void updateFireGrids(StringTokenizer tokenizer)
        {
        while(tokenizer.hasMoreTokens())
            {
            String token=tokenizer.nextToken();
            if(token.compareTo("NONE")==0)
                break;
                    	
            Integer ROW=new Integer(token);
            Integer COL=new Integer(tokenizer.nextToken());
            ares_world.setGridOnFire(new Location(ROW,COL));
            }
        }
    
    /**
     * Each ID and energy pair sets one survivor's energy, up to NONE.
     */
    public void updateSurvivor(StringTokenizer tokenzier)
        {
        while(tokenzier.hasMoreTokens())
            {
            String token=tokenzier.nextToken();
            if(token.compareTo("NONE")==0)
                break;
            Integer ID=new Integer(token);
            Integer ENG=new Integer(tokenzier.nextToken());
        
            ares_world.setSurvivorEnergy(ID,ENG);
            }
        }
    
    /**
     * Each ID and energy pair sets one survivor group's energy, up to NONE.
     */
    public void updateSurvivorGroup(StringTokenizer tokenizer)
        {
        while(tokenizer.hasMoreTokens())
            {
            String token=tokenizer.nextToken();
            if(token.compareTo("NONE")==0)
                break;

            Integer ID=new Integer(token);
            Integer ENG=new Integer(tokenizer.nextToken());
            
            ares_world.setSurvivorGroupEnergy(ID,ENG);
            }
        }

    /**
     * Each row and column pair removes one layer from that grid, up to NONE.
     */
    public void updateRemoveTopLayer(StringTokenizer tokenizer)
        {
        while(tokenizer.hasMoreTokens())
            {
            String token=tokenizer.nextToken();
            if(token.compareTo("NONE")==0)
                return;
        	Integer ROW=new Integer(token);
            Integer COL=new Integer(tokenizer.nextToken());
        	ares_world.removeLayerFromGrid(new Location(ROW,COL));
            }
        }
    
    /**
     * Takes five numbers per agent: ID, group ID, energy, row and column. The agent is moved only
     * when its current row or column differs from the recorded one, and its energy is then set.
     */
    public void updateAgentInformation(StringTokenizer tokenizer)
        {
        while(tokenizer.hasMoreTokens())
            {
            String token=tokenizer.nextToken();
            if(token.compareTo("NONE")==0)
                return;
            
            Integer ID=new Integer(token);
            Integer GID=new Integer(tokenizer.nextToken());
            Integer ENG=new Integer(tokenizer.nextToken());
            Integer ROW=new Integer(tokenizer.nextToken());
            Integer COL=new Integer(tokenizer.nextToken());
            Agent agent= ares_world.getAgent(new AgentID(ID,GID));
            if(agent.getLocation().getRow()!=ROW || agent.getLocation().getCol()!=COL)
                {
        	    ares_world.moveAgent(new AgentID(ID,GID),new Location(ROW,COL));
                }
            ares_world.setAgentEnergy(new AgentID(ID,GID),ENG);    
            }
        }
           
    public void updateAgentCommands(String commands)
	    {
        String token;
        String command;
        
    	// Splits on the characters { # $ [ ] }, giving alternating tokens: an agent token such as
    	// (3,1), split again on ( , ) into ID 3 and group 1, then the command text for that agent.
    	StringTokenizer tokenizer = new StringTokenizer(commands, "{#$[]}");
    	while(tokenizer.hasMoreTokens())
            {
    	    token = tokenizer.nextToken();
    	    if (token.compareTo("NONE") == 0)
    	    	break;
    	    // Any failure within a pair, such as a non-numeric ID, moves on to the next token
    	    // rather than ending the step.
    	    try {
        	    StringTokenizer tokenizer2 = new StringTokenizer (token, "(,)");
        	    Integer ID=new Integer(tokenizer2.nextToken());
        	    Integer GID=new Integer(tokenizer2.nextToken());
        	    Agent agent= ares_world.getAgent(new AgentID(ID,GID));
        	    command = tokenizer.nextToken();
        	    // Commands for agents that getAgent does not find are dropped.
        	    if(agent!=null)
                    agent.setCommandSent(command);	
                }
    	    catch(Exception e)
                { continue; }
            }
        }
    
    @Override
    public void UserGuiExit(){}

    /**
     * True once loading or any step has failed.
     */
    public boolean isError()
        { return(error); }
    
    ///////////////////////////////////////////////
    //Thread that calls step
    private class StepThread extends Thread
        {

        /**
         * Sleeps before each step, so the first timed step comes thread_delay milliseconds after
         * Start. Any exception, including the InterruptedException from Stop, Close or a new
         * Start, ends the thread silently.
         */
        public void run()
            {
            try{
                while(end==false)
	                {
	                Thread.sleep(thread_delay);
	                Step();
	                }
               }
            catch(Exception e)
                {}
            }//end of run
        
        }
    
    }
