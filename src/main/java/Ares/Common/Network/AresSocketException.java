/*
 * Checked exception whose optional message is passed to Exception; the no-argument form leaves the
 * message null.
 */
package Ares.Common.Network;

public class AresSocketException extends Exception
{
    public AresSocketException(String message)
    {
        super(message);
    }
    
    public AresSocketException()
    {
        
    }
}
