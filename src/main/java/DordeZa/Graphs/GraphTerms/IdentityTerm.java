package DordeZa.Graphs.GraphTerms;

import DordeZa.Graphs.Graph;
import DordeZa.Graphs.VertexType;
import DordeZa.Terms.Term;

/**
 * Representation of a Term with the I symbol, identity.
 * 
 */
public class IdentityTerm extends GraphTerm
{
	/** Constructor just calls super. */
	public IdentityTerm (Term t)
	{ super(t); }
	
	/** Creates a one-vertex Graph  that is both start and finish,
	 * 	 with no edges. This is the model of allegory Identity.
	 * @see DordeZa.Graphs.GraphTerms.GraphTerm#createGraph() */
	public Graph createGraph ()
	{
		Graph g = new Graph();
		// The start must take the finish role before the separate finish vertex is dropped, so the
		// one remaining vertex still acts as the finish.
		g.getStart().setType(VertexType.START_AND_FINISH);
		g.getVertices().removeLast();	// removes the finish
		return g;
	}
	
	/** Uses the String form of the represented Term. */
	public String toString ()
	{ return getTerm().toString(); }
}
