/*
 * Holds the simulation's rule options as public mutable fields, which the constructor sets to one
 * of the named constants declared alongside them. The int fields take the POINTS_* codes and the
 * boolean fields take the paired true/false constants. Readers should compare a field against
 * those constants rather than against raw values.
 */
package Ares.Assist;

public class ConfigSettings 
{
  public static final int POINTS_FOR_ALL_SAVING_GROUPS = 0;
  public static final int POINTS_FOR_RANDOM_SAVING_GROUPS = 1;
  public static final int POINTS_FOR_LARGEST_SAVING_GROUPS = 2;
  
  public static final int POINTS_TIE_RANDOM_SAVING_GROUPS = 0;
  public static final int POINTS_TIE_ALL_SAVING_GROUPS = 1;
  
  public static final boolean SEND_MESSAGES_TO_ALL_GROUPS = true;
  public static final boolean SEND_MESSAGES_TO_ONLY_OWN_GROUP = false;

  public static final boolean SEND_MESSAGES_AND_PERFORM_ACTION = true;
  public static final boolean SEND_MESSAGE_OR_PERFORM_ACTION = false;

  public static final boolean SLEEP_ON_ALL_GRIDS = true;
  public static final boolean SLEEP_ONLY_ON_CHARGING_GRIDS = false;

  /**
   * Takes a POINTS_FOR_* code and defaults to all saving groups.
   */
  public int points_for_saving_survivors;
  public int points_for_saving_survivors_tie;

  public boolean handling_messages;
  public boolean send_messages_to_all_groups;

  /**
   * True is SLEEP_ON_ALL_GRIDS; false is SLEEP_ONLY_ON_CHARGING_GRIDS.
   */
  public boolean sleep_everywhere;
 
  public ConfigSettings()
  {
    points_for_saving_survivors = POINTS_FOR_ALL_SAVING_GROUPS;
    points_for_saving_survivors_tie = POINTS_TIE_ALL_SAVING_GROUPS;

    handling_messages = SEND_MESSAGES_AND_PERFORM_ACTION;
    send_messages_to_all_groups = SEND_MESSAGES_TO_ALL_GROUPS;

    sleep_everywhere = SLEEP_ON_ALL_GRIDS;
  }
}
