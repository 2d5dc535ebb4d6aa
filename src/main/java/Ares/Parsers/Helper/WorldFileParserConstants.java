package Ares.Parsers.Helper;

/**
 * tokenImage is indexed by token kind, so its order must match these constants. Kinds 1–4 are the
 * whitespace characters and 21–26 the punctuation; neither has a named constant. DEFAULT is a
 * lexical state, not a token kind.
 */
public interface WorldFileParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int WORLD_INFO = 5;
  /** RegularExpression Id. */
  int GRID_TYPES = 6;
  /** RegularExpression Id. */
  int STACKS = 7;
  /** RegularExpression Id. */
  int SIZE = 8;
  /** RegularExpression Id. */
  int SETTINGS = 9;
  /** RegularExpression Id. */
  int GRID = 10;
  /** RegularExpression Id. */
  int MOVE_COST = 11;
  /** RegularExpression Id. */
  int SEED = 12;
  /** RegularExpression Id. */
  int WORLD_FILE_LEVELS = 13;
  /** RegularExpression Id. */
  int HIGH = 14;
  /** RegularExpression Id. */
  int MID = 15;
  /** RegularExpression Id. */
  int LOW = 16;
  /** RegularExpression Id. */
  int AGENT_ENERGY = 17;
  /** RegularExpression Id. */
  int STRING = 18;
  /** RegularExpression Id. */
  int FLOAT = 19;
  /** RegularExpression Id. */
  int INT = 20;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "\"World_Info\"",
    "\"Grid_Types\"",
    "\"Stacks\"",
    "\"Size\"",
    "\"Settings\"",
    "\"Grid\"",
    "\"Move_Cost\"",
    "\"Seed\"",
    "\"World_File_Levels\"",
    "\"High\"",
    "\"Mid\"",
    "\"Low\"",
    "\"Agent_Energy\"",
    "<STRING>",
    "<FLOAT>",
    "<INT>",
    "\"{\"",
    "\"}\"",
    "\"(\"",
    "\",\"",
    "\")\"",
    "\";\"",
  };

}
