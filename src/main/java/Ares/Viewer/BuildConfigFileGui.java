/*
 * Lets the user pick three simulation settings in a small window and writes them as a Config block
 * to a file named Config.ares. initSubViewerFrame must run first: it creates the checkboxes and
 * choices that HandleEvent later reads, and wires the save button to the inherited event_handler.
 * When that button is pressed, HandleEvent turns each widget's state into one setting line and
 * writes the block. It then reports success in a dialog, or failure in the message field borrowed
 * from the main gui. Either way it resets the parent and hides this window.
 */
package Ares.Viewer;

import Ares.Viewer.Parts.BasicGui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * This gui is used to build a  config file through the viewer
  <br><bf><center>Helper GUIS</centers></bf>
  <p> 
Constructors                                                                    <br>
public void initSubViewerFrame();                                               <br>
public void HandleEvent(ActionEvent evt);                                       <br>
 */
@SuppressWarnings("serial")
public class BuildConfigFileGui extends BasicGui
    {
    // Height and width for the build config file gui
    private final static int BUILD_CONFIG_FILE_WIDTH   = 500;
    private final static int BUILD_CONFIG_FILE_HEIGHT  = 200;

    /**
     * Main gui; used to place this window and reset after every save attempt.
     */
    private ViewerGui parent;
    /**
     * Widgets created in initSubViewerFrame and read by HandleEvent; they stay null until that
     * method has run.
     */
    private Checkbox send_messages_and_one_action;
    private Choice communciate_to_other_groups_choice;
    private Checkbox sleep_every_where;
    private Choice save_surv_point_award_choice;
    /**
     * Status field owned by the main gui; HandleEvent clears it on every event and writes choice
     * or save errors into it.
     */
    private TextField build_config_message_field;
   
          
    /**
	 * Create a build config gui
	 * @param message_field - message field from the main gui
     */
    public BuildConfigFileGui(ViewerGui parent, TextField message_field) 
        {
        // Fixed 500 by 200 window.
        super("Build Configuration File",BUILD_CONFIG_FILE_WIDTH,BUILD_CONFIG_FILE_HEIGHT);
        build_config_message_field = message_field;
        this.parent=parent;
        setLocation(parent);
        
        }

    /**
	 * Init the build config file gui
     */
    public void initSubViewerFrame()
 		{
        //holds the different options
        Panel build_config_panel = new Panel(new GridLayout(0,1));
        // Checked by default, which writes TRUE as the first Send_Message value.
        send_messages_and_one_action = new Checkbox("Send multiple messages and 1 action (Deselect for 1 message or 1 action)",true);
        build_config_panel.add(send_messages_and_one_action);
        
        // These item labels must match the case labels in HandleEvent exactly, since the selected
        // text itself is switched on.
        communciate_to_other_groups_choice = new Choice();
        communciate_to_other_groups_choice.add("Own Group");
        communciate_to_other_groups_choice.add("All Groups");
        Panel group_message_panel = new Panel(new GridLayout(1,0));
        group_message_panel.add(new Label("Groups allowed to message: ",Label.RIGHT));
        group_message_panel.add(communciate_to_other_groups_choice);
                
        build_config_panel.add(group_message_panel);

        sleep_every_where = new Checkbox("Sleep allowed on every grid",true);
        build_config_panel.add(sleep_every_where);
                        
        // The four labels are matched verbatim by the switch in HandleEvent; renaming one without
        // its case sends that selection to the error branch.
        save_surv_point_award_choice = new Choice();
        save_surv_point_award_choice.add("All Teams");
        save_surv_point_award_choice.add("Random Team");
        save_surv_point_award_choice.add("Largest Team (All Teams if Tie)");
        save_surv_point_award_choice.add("Largest Team (Random Team if Tie)");

        Panel save_surv_panel = new Panel(new GridLayout(1,0));
        save_surv_panel.add(new Label("Save survivor point assignment: ",Label.RIGHT));
        save_surv_panel.add(save_surv_point_award_choice);
                
        build_config_panel.add(save_surv_panel);

        
        Button save_button = new Button("Save to File");
  		// A Button's action command defaults to its label, so HandleEvent recognises this button
  		// by the text Save to File.
  		save_button.addActionListener(event_handler);
  		build_config_panel.add(save_button);
  		
        basic_gui_frame.add(build_config_panel, BorderLayout.CENTER);
  			 
 		}

    /** 
     * Handle user events
     */
    public void HandleEvent(ActionEvent evt)
        {
    	// Cleared first so a status from an earlier save does not stay on screen.
    	build_config_message_field.setText("");
        if(evt.getActionCommand().compareTo("Save to File")==0)
        	{
        	//Write the options to the ARES config file
        	try
        		{
	        	// The line is built by concatenating padded pieces; with the defaults it ends up
	        	// as "  Send_Message = (  TRUE ,  SINGLE_GROUP  );".
	        	String Send_Message = "  Send_Message = ( ";
	        	if(send_messages_and_one_action.getState())
	        		Send_Message += " TRUE , ";
	        	else
	        		Send_Message += " FALSE , ";
	        	        	
	        	String communicate_to_other_groups = communciate_to_other_groups_choice.getSelectedItem();
	        	
	        	switch(communicate_to_other_groups)
	        		{
	        		case "Own Group":
	        			{
	        			Send_Message += " SINGLE_GROUP ";
	        			break;
	        			}
	        		case "All Groups":
	        			{
	        			Send_Message += " ALL_GROUPS ";
	        			break;
	        			}
	        		// The choice holds only the two items added in initSubViewerFrame, so this
	        		// branch needs a label outside them; it sets the error text, yet the line and
	        		// file are still written with no group value.
	        		default:
	        			{
	        			build_config_message_field.setText("Invalid groups allowed to message");
	        			break;
	        			}
	        		}
	        	Send_Message += " );";
	        	
	        	String Sleep_On_Every = "  Sleep_On_Every = ( ";
	        	if(sleep_every_where.getState())
	        		Sleep_On_Every += " TRUE ";
	        	else
	        		Sleep_On_Every += " FALSE ";
	        	Sleep_On_Every += " );";
	        	
	        	String Save_Surv = "  Save_Surv = ( ";
	        	
	        	String save_surv_point_award = save_surv_point_award_choice.getSelectedItem();
	        	      	
	        	switch(save_surv_point_award){
	        		case "All Teams":{ Save_Surv += " ALL "; break; }
	        		case "Random Team":{ Save_Surv += " RANDOM "; break; }
	        		// Example: choosing Largest Team (All Teams if Tie) gives "  Save_Surv = (
	        		// COUNT , C_ALL  );".
	        		case "Largest Team (All Teams if Tie)":{ Save_Surv += " COUNT , C_ALL "; break; }
	        		case "Largest Team (Random Team if Tie)":{ Save_Surv += " COUNT , C_RANDOM "; break; }
	        		default: build_config_message_field.setText("Invalid save survivor point assignment"); break;
	        	}
	        	
	        	Save_Surv += " );";
	        
	        	// Each setting goes on its own line between "Config {" and "}".
	        	String config_output = String.format("Config\n{\n%s\n%s\n%s\n}\n", Send_Message,Sleep_On_Every,Save_Surv);
	        		
        		// A relative path, so the file lands in the working directory and replaces any
        		// Config.ares already there; try-with-resources closes the writer even when
        		// writing throws.
        		try (BufferedWriter out = new BufferedWriter(new FileWriter("Config.ares"))) {
					out.write(config_output);
					out.flush();
				}
        		
	        	// Without a display this call throws HeadlessException, which is caught together
	        	// with the IO errors below.
	        	JOptionPane.showMessageDialog(basic_gui_frame,
					    "Configuration has been saved to the file Config.ares, now you must move this file into the SysFiles directory of ARES to make it work");
	        
                } catch (IOException | HeadlessException ex )
					{ System.out.println("Unable to save config file!!!!!!!!!!");
					  build_config_message_field.setText("Unable to save config file"); }
                // Outside the try, so the parent is reset and this window hidden whether or not
                // the save worked; a failed save is reported in the parent's message field.
                parent.ResetAll();
                basic_gui_frame.setVisible(false);
        	}
        	
        }
    
    public void UserGuiExit(){}
    }
