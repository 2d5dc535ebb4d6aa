/*
 * Builds an edit window for one layer. The constructor picks fields by the layer's runtime kind
 * and fills them from its getters. The "Set Values" button goes through HandleEvent to setValues,
 * which parses the fields and writes them back through the setters onto the same object that was
 * passed in. A layer of any other kind gets an empty values panel, and "Set Values" then only
 * reports success.
 */
package Ares.Viewer.Parts;

import Ares.Common.World.Objects.Rubble;
import Ares.Common.World.Objects.Survivor;
import Ares.Common.World.Objects.SurvivorGroup;
import Ares.Common.World.Objects.WorldObject;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;

/**
 * A window to edit the values of one layer. "Set Values" writes the fields back to the layer.
 */
public class DisplayLayer extends BasicGui
{
    /**
     * The constructor keeps this reference, so setValues changes the caller's layer object itself.
     */
    private WorldObject world_object;
    /**
     * A GridLayout with zero rows and two columns grows one row per addValue call, with the label
     * on the left and the field on the right.
     */
    private Panel values_panel;

    // Rubble
    private TextField remove_energy_field;
    /**
     * Only the fields for the layer's kind are built, and the rest stay null. setValues reads only
     * the fields in the same instanceof branch that built them.
     */
    private TextField remove_agents_field;
    // Survivor and survivor group
    private TextField energy_field;
    // Survivor
    private TextField damage_factor_field;
    private TextField body_mass_field;
    private TextField mental_state_field;
    // Survivor group
    private TextField number_of_survivors_field;

    /**
     * The fields are built here rather than in initSubViewerFrame, which runs inside BasicGui's
     * constructor before world_object is set.
     */
    public DisplayLayer(WorldObject world_object, int w, int h)
    {
        // The super constructor builds the frame and runs initSubViewerFrame before world_object
        // is assigned. The title reads, for example, "Edit Survivor Group".
        super("Edit " + world_object.getName(), w, h);
        this.world_object = world_object;

        values_panel = new Panel(new GridLayout(0, 2, 5, 5));
        if (world_object instanceof Rubble)
        {
            Rubble rubble = (Rubble) world_object;
            remove_energy_field = addValue("Remove Energy:", rubble.getRemoveEnergy());
            remove_agents_field = addValue("Remove Agents:", rubble.getRemoveAgents());
        }
        else if (world_object instanceof Survivor)
        {
            Survivor survivor = (Survivor) world_object;
            energy_field = addValue("Energy:", survivor.getEnergyLevel());
            damage_factor_field = addValue("Damage Factor:", survivor.getDamageFactor());
            body_mass_field = addValue("Body Mass:", survivor.getBodyMass());
            mental_state_field = addValue("Mental State:", survivor.getMentalState());
        }
        else if (world_object instanceof SurvivorGroup)
        {
            SurvivorGroup survivor_group = (SurvivorGroup) world_object;
            energy_field = addValue("Energy:", survivor_group.getEnergyLevel());
            number_of_survivors_field = addValue("Number of Survivors:", survivor_group.getNumberOfSurvivors());
        }

        Panel layer_panel = new Panel(new BorderLayout());
        layer_panel.add(new Label(world_object.getName(), Label.CENTER), BorderLayout.NORTH);
        layer_panel.add(values_panel, BorderLayout.CENTER);
        Button set_button = new Button("Set Values");
        set_button.addActionListener(event_handler);
        layer_panel.add(set_button, BorderLayout.SOUTH);

        // The Close button's action reaches HandleEvent, falls through to the base class, and
        // closes the window through GuiExit.
        addCloseButton();
        // addPanelInCenter validates the frame, so parts added after the frame was built are laid
        // out.
        addPanelInCenter(layer_panel);
    }

    private TextField addValue(String name, int value)
    {
        TextField field = new TextField(Integer.toString(value));
        values_panel.add(new Label(name, Label.RIGHT));
        values_panel.add(field);
        return field;
    }

    @Override
    public void HandleEvent(ActionEvent action_event)
    {
        // Clearing the message first stops an earlier "Values set" or "Incorrect Input" from
        // outliving the action it reported.
        message_field.setText("");
        // An AWT Button with no action command set reports its label, so this exact match picks
        // out the "Set Values" button.
        if (action_event.getActionCommand().compareTo("Set Values") == 0)
        {
            setValues();
        }
        else
        {
            super.HandleEvent(action_event);
        }
    }

    /**
     * Every field is read before any value is written, so a bad entry changes nothing.
     */
    private void setValues()
    {
        try
        {
            if (world_object instanceof Rubble)
            {
                // Trimming lets " 12 " parse as 12, while "12a" or an empty field throws
                // NumberFormatException.
                int remove_energy = Integer.parseInt(remove_energy_field.getText().trim());
                int remove_agents = Integer.parseInt(remove_agents_field.getText().trim());
                Rubble rubble = (Rubble) world_object;
                // The setters run only after every parse in this branch has succeeded.
                rubble.setRemoveEnergy(remove_energy);
                rubble.setRemoveAgents(remove_agents);
            }
            else if (world_object instanceof Survivor)
            {
                int energy = Integer.parseInt(energy_field.getText().trim());
                int damage_factor = Integer.parseInt(damage_factor_field.getText().trim());
                int body_mass = Integer.parseInt(body_mass_field.getText().trim());
                int mental_state = Integer.parseInt(mental_state_field.getText().trim());
                Survivor survivor = (Survivor) world_object;
                survivor.setEnergyLevel(energy);
                survivor.setDamageFactor(damage_factor);
                survivor.setBodyMass(body_mass);
                survivor.setMentalState(mental_state);
            }
            else if (world_object instanceof SurvivorGroup)
            {
                int energy = Integer.parseInt(energy_field.getText().trim());
                int number_of_survivors = Integer.parseInt(number_of_survivors_field.getText().trim());
                SurvivorGroup survivor_group = (SurvivorGroup) world_object;
                survivor_group.setEnergyLevel(energy);
                survivor_group.setNumberOfSurvivors(number_of_survivors);
            }
            // This is also reached for layers of other kinds, where nothing was written.
            message_field.setText("Values set");
        }
        catch (NumberFormatException ne)
        {
            // For example, if a Survivor's body mass is "x", energy and damage factor parse but
            // body mass throws before any setter runs, so the layer is unchanged.
            message_field.setText("Incorrect Input");
        }
    }
}
