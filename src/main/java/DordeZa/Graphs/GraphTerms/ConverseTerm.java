package DordeZa.Graphs.GraphTerms;

import DordeZa.Graphs.Graph;
import DordeZa.Operations.UnOp;
import DordeZa.Terms.Term;

/**
 * A term for the ^ operator.
 * 
 */
public class ConverseTerm extends GraphTerm
{
	private GraphTerm mSubterm;
	
	/** Creates mSubterm, the operand of this term. */
	public ConverseTerm (Term t)
	{
		super(t);
		// The caller must pass a UnOp whose single operand is the term being conversed.
		UnOp uOp = (UnOp)t;
		mSubterm = toGraphTerm(uOp.getTerm());
	}
	
	/** Converses the graph generated from mSubterm. 
	 * @see DordeZa.Graphs.GraphTerms.GraphTerm#createGraph() */
	public Graph createGraph ()
	{
		Graph g = mSubterm.createGraph();
		// converse() works on g itself. Its result is not taken, so the changed g is what gets
		// returned.
		g.converse();
		return g;
	}
	
	/** Spits a ^ onto the string generated from mSubterm. */
	public String toString ()
	{
		return mSubterm.toString() + "^";
	}
}
