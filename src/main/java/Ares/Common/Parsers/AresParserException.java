/*
 * Checked exception whose optional message is passed to Exception; the no-argument form leaves the
 * message null.
 */
package Ares.Common.Parsers;

public class AresParserException extends Exception
{
    public AresParserException(){}
    
    public AresParserException(String string)
    {
        super(string);
    }
}
