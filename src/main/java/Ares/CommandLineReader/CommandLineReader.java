package Ares.CommandLineReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses dash-prefixed options from args. Each option must be registered with addOption before
 * readCmdLineArgs is called.
 */
public class CommandLineReader {

  // Types of value possible in a command line
  public static final int INT = 0;
  public static final int LONG = 1;
  public static final int DOUBLE = 2;
  public static final int STRING = 3;
  public static final int BOOL = 4;
  
  private List<Option> option_list; // All possible options
  private String error_output = ""; // Error output to show the user of forgetting something
  
  public CommandLineReader() {
    option_list = new ArrayList<Option>();
  }
  
  // All possible command line options gets passed in here
  public boolean readCmdLineArgs(String[] args) {
    // Mark every option as not yet set
    for(Option o : option_list) {
      // Reset the flags so that a second call reports required options missing from this args
      // array, not from an earlier one.
      o.set = false;
    }
    
    // For each command line arg
    for(int i = 0; i < args.length; i++) {
      // Skip until you hit an dash
      while(i < args.length && !args[i].startsWith("-")) {
        // Arguments without a leading dash are skipped. The outer loop's i++ then steps past the
        // value just consumed.
        i++;
      }
      // If this was the last arg, break
      if(i >= args.length) break;
      // Check each possible option type
      for(Option o : option_list) {
        // This is the correct option type
        if(args[i].endsWith(o.name)) {
          // Advance an index to get the associated data
          i++;
          // The name is matched by suffix, so "-x" and "--x" both select option x. A matching dash
          // argument with no value after it leaves the option unset.
          if(i >= args.length) break;
          // Read in the value as the appropriate type. The value is not matched against the
          // other options.
          readValue(o,args[i]);
          break;
        }
      }
    }
    
    boolean result = true;
    // Find any unset options that where required
    for(Option o : option_list) {
      if(!o.set && o.is_required) {
        System.out.println("Forgot required value: -"+o.name+".");
        result = false;
      }
    }
    
    // If something failed spit out the error message
    if(!result) {
      // Printed after the missing-option lines. It is empty unless setErrorOutput was called.
      System.out.println(error_output);
    }
    
    return result;
  }
  
  // Add a possible option
  public void addOption(Option o) {
    option_list.add(o);
  }
  
  public void setErrorOutput(String error_output) {
    this.error_output = error_output;
  }
  
  // Use the option's value type to read in the appropriate value type
  private void readValue(Option o, String val) {
    switch(o.value_type) {
      case INT:
        // A value that does not parse throws NumberFormatException, which propagates out of
        // readCmdLineArgs.
        o.value = Integer.parseInt(val);
        o.set = true;
        break;
      case LONG:
        o.value = Long.parseLong(val);
        o.set = true;
        break;
      case DOUBLE:
        o.value = Double.parseDouble(val);
        o.set = true;
        break;
      case STRING:
        o.value = val;
        o.set = true;
        break;
      case BOOL:
        // Any text other than "true", in any letter case, gives false. The option still counts as
        // set.
        if(val.toLowerCase().equals("true")) {
          o.value = true;
          o.set = true;
        } else {
          o.value = false;
          o.set = true;
        }
        break;
      // An unrecognised value_type leaves the option unset, so a required option of that type is
      // always reported missing.
      default:
        break;
    }
  }
  
  // Get the desired option
  public Option getOption(String name) {
    for(Option o : option_list) {
      // Matched exactly against the name without its dash. Returns null when no option has that
      // name.
      if(o.name.equals(name)) return o;
    }
    return null;
  }
  
}
