package DordeZa.Graphs.GraphTerms;

import DordeZa.Graphs.Graph;
import DordeZa.Operations.BinOp;
import DordeZa.Terms.Term;

/**
 * A Term with the operation symbol "&" (Allegory intersection)
 * 
 */
public class IntersectionTerm extends GraphTerm
{
	private GraphTerm mLeft, mRight;
	
	/** Constructor: calls super and generates mLeft, mRight. */
	public IntersectionTerm (Term t)
	{
		super(t);
		BinOp bOp = (BinOp)t;
		mLeft = toGraphTerm(bOp.getLeftTerm());
		mRight = toGraphTerm(bOp.getRightTerm());
	}
	
	/** Generates mLeft and mRight graphs, then intersects/branches them.
	 * @see DordeZa.Graphs.GraphTerms.GraphTerm#createGraph() */
	public Graph createGraph ()
	{
		Graph g1 = mLeft.createGraph();
		Graph g2 = mRight.createGraph();
		// Unlike composition, an identity operand is not dropped here. The other graph goes
		// through branch() in place of a full intersect.
		if (g1.isIdentity())
			return g2.branch();
		if (g2.isIdentity())
			return g1.branch();
		return g1.intersect(g2);
	}
	
	/** The symbol of the operation is a &. */
	public String toString ()
	{
		return mLeft.toString() + "&" + mRight.toString();
	}
}
