package DordeZa.Graphs.GraphTerms;

import DordeZa.Graphs.Graph;
import DordeZa.Operations.UnOp;
import DordeZa.Terms.Term;

/**
 * A term for the @ operator, domain.
 * 
 */
public class DomTerm extends GraphTerm
{
	private GraphTerm mSubterm;
	
	/** Creates mSubterm, which is nested below this term. */
	public DomTerm (Term t)
	{
		super(t);
		// The caller must pass a UnOp whose single operand is the term whose domain is taken.
		UnOp uOp = (UnOp)t;
		mSubterm = toGraphTerm(uOp.getTerm());
	}
	
	/** Generates mSubterm graph and takes its domain. 
	 * @see DordeZa.Graphs.GraphTerms.GraphTerm#createGraph() */
	public Graph createGraph ()
	{
		Graph g = mSubterm.createGraph();
		// dom() works on g itself, and the changed g is what gets returned.
		g.dom();
		return g;
	}
	
	/** Puts a @ before the String from mSubterm, then wraps the whole term 
	 * in parentheses. */
	public String toString ()
	{
		// The parentheses keep "@" bound to this operand alone when the string is nested inside &
		// or ;.
		return "(@" + mSubterm.toString() + ")";
	}
}
