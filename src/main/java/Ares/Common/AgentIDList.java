package Ares.Common;

import java.util.ArrayList;

/**
 * A mutable list of AgentIDs; duplicates are allowed.
 */
@SuppressWarnings("serial")
public class AgentIDList extends ArrayList<AgentID>
{
}
