package Ares.Common.Commands;

// Base class for Ares commands.
@SuppressWarnings("serial")
public abstract class AresCommand extends Command {

}
