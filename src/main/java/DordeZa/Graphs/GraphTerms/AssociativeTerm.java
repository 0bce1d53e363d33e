package DordeZa.Graphs.GraphTerms;

import DordeZa.Graphs.Graph;
import DordeZa.Operations.AssociativeOp;
import DordeZa.Operations.BinOp;
import DordeZa.Terms.Term;

import java.util.LinkedList;

/**
 * A term for the AssociativeOp operation, which queries (&) and (;).
 * 
 */
public class AssociativeTerm extends GraphTerm
{
	private LinkedList<GraphTerm> mGraphTerms;
	
	/** Constructor: calls super, then initializes mGraphTerms. */
	public AssociativeTerm (Term t)
	{
		super(t);
		mGraphTerms = new LinkedList<GraphTerm>();
		// The caller must pass an AssociativeOp. Operands are converted in iteration order, and
		// toString prints them in that same order.
		AssociativeOp aOp = (AssociativeOp)t;
		for (Term term : aOp)
			mGraphTerms.add(toGraphTerm(term));
	}
	
	/** Associates the operation into a BinOp and creates the graph of the
	 *  matching IntersectionTerm or CompositionTerm. */
	public Graph createGraph ()
	{
		// mGraphTerms is not used here. The term is rebuilt in binary form, and any symbol other
		// than "&" is built as a composition.
		BinOp bOp = ((AssociativeOp)(getTerm())).associate();
		if (bOp.getOpInfo().getSymbol().equals("&"))
			return new IntersectionTerm(bOp).createGraph();
		else
			return new CompositionTerm(bOp).createGraph();
	}
	
	/** Spits all GraphTerms in mGraphTerms out into strings,
	 *	 appropriately separated. */
	public String toString ()
	{
		String retVal = "";
		for (GraphTerm gt : mGraphTerms)
		{
			retVal += gt.toString();
			// This compares by reference with the last element, so the symbol goes only between
			// operands. For example, three operands print as "R & S & T".
			if (gt != mGraphTerms.getLast())
				retVal += " " + getTerm().getOpInfo().getSymbol() + " ";
		}
		return retVal;
	}
}
