package DordeZa.Graphs.GraphTerms;

import DordeZa.Graphs.Edge;
import DordeZa.Graphs.Graph;
import DordeZa.Terms.RelationalVar;

/**
 * Representation of a RelationalVar.
 * 
 */
public class RelationTerm extends GraphTerm
{
	/** Constructor just calls super. */
	public RelationTerm (RelationalVar r)
	{ super(r); }
	
	/** Generates a Graph with a single edge from start to finish. */
	public Graph createGraph ()
	{
		Graph g = new Graph();
		// The edge is labelled with this term and must be listed on both ends: as an out-edge of
		// the start and an in-edge of the finish.
		Edge e = new Edge(this, g.getStart(), g.getFinish());
		g.getStart().addOutEdge(e);
		g.getFinish().addInEdge(e);
		return g;
	}
	
	/** Uses the String form of the represented Term. */
	public String toString ()
	{ return getTerm().toString(); }
}
