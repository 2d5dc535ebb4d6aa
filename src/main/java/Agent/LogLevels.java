package Agent;

/**
 * An agent logging level. Different levels will provide different debugging information.
 *
 */

public enum LogLevels
{
  /**
   * The trailing numbers are the ordinals, so inserting or reordering constants shifts every later
   * value.
   */
  All,          // 0 - Turn on all log messages (almost all messages are only for debugging and testing)
  Test,         // 1 - Turn on some extra state information (usually used for testing)
  Always,       // 2 - Major Events
  None,         // 3 - No Logging
  Error,        // 4 - Error reporting
  Warning,      // 5 - Warning reporting (mainly when ARES moves on before client agent operation completes)
  State_Changes,// 6 - Agent state transitions
  FromARES,     // 7 - Any messages from ARES
  ToARES       // 8 - Any messages to ARES
}
