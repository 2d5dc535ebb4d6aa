package Ares.CommandLineReader;

public class Option {

   public String name; // String name of option
   /**
    * One of the CommandLineReader type constants, which decides the boxed type stored in value.
    */
   public int value_type; // Type
   public Object value; // Returned Object value
   public boolean is_required;
   public boolean set = false; // True if the option was set using command line
   
   public Option() {
     is_required = false;
     value = null;
   }
  
}
