package DordeZa.Graphs.GraphTerms;

import DordeZa.Graphs.Graph;
import DordeZa.Operations.BinOp;
import DordeZa.Terms.Term;

/**
 * A term with the symbol ; (composition)
 * 
 */
public class CompositionTerm extends GraphTerm
{
	private GraphTerm mLeft;
	private GraphTerm mRight;
	
	/** Constructor: calls super and initializes mLeft, mRight. */
	public CompositionTerm (Term t)
	{
		super(t);
		// The caller must pass a BinOp. Both operands are converted here, once, and reused by
		// every createGraph call.
		BinOp bOp = (BinOp)t;
		mLeft = toGraphTerm(bOp.getLeftTerm());
		mRight = toGraphTerm(bOp.getRightTerm());
	}
	
	/** Composes mLeft/mRight after creating their graphs.
	 * @see DordeZa.Graphs.GraphTerms.GraphTerm#createGraph() */
	public Graph createGraph ()
	{
		Graph g1 = mLeft.createGraph();
		Graph g2 = mRight.createGraph();
		if (g1.isIdentity())
			return g2;
		if (g2.isIdentity())
			return g1;
		return g1.compose(g2);
	}
	
	/** The symbol for this class is ;. */
	public String toString ()
	{
		return mLeft.toString() + ";" + mRight.toString();
	}
}
