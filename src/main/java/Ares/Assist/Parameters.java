/*
 * Collects run settings as public mutable fields with defaults. These cover the agent command and
 * connect waits in milliseconds, the round count, the number of agents to connect, the replay and
 * world file names, the per-action energy costs and a rule settings object.
 */
package Ares.Assist;

public class Parameters 
{
  public static final int DEFAULT_SAVE_SURV_ENERGY_COST = 1;
  public static final int DEFAULT_TEAM_DIG_ENERGY_COST = 1;  
  public static final int DEFAULT_MOVE_ENERGY_COST = 1;
  public static final int DEFAULT_OBSERVE_ENERGY_COST = 1;
  
  public int milliseconds_to_wait_for_agent_command;
  public int milliseconds_to_wait_for_agent_connect;

  public int number_of_rounds;
  public int number_of_agents_to_connect;

  public String replay_filename;
  public String world_filename;
 
  public int OBSERVE_ENERGY_COST;
  public int SAVE_SURV_ENERGY_COST;
  public int TEAM_DIG_ENERGY_COST;
  public int MOVE_ENERGY_COST;
  public ConfigSettings config_settings;

  public Parameters()
  {
    // A wait of 1250 ms for each agent command and 5000 ms for agents to connect.
    milliseconds_to_wait_for_agent_command = 1250;
    milliseconds_to_wait_for_agent_connect = 5000;

    number_of_rounds = 500;
    number_of_agents_to_connect = 0;
    
    replay_filename = "replay.txt";
    world_filename = "ExampleWorld.world";
    
    // Each action cost starts from its DEFAULT_* constant, and all of those are 1.
    OBSERVE_ENERGY_COST = DEFAULT_OBSERVE_ENERGY_COST;
    SAVE_SURV_ENERGY_COST = DEFAULT_SAVE_SURV_ENERGY_COST;
    TEAM_DIG_ENERGY_COST = DEFAULT_TEAM_DIG_ENERGY_COST;
    MOVE_ENERGY_COST = DEFAULT_MOVE_ENERGY_COST;
  }

}
