package DordeZa.Graphs.Reductions;

import DordeZa.Graphs.Graph;
import DordeZa.Graphs.MAS;

/**
 * Pretty much any Graph G can be reduced (via a sequence of M-E morphisms)
 * to a maximal-reduced K(p, q) graph. Given any M-E morphism from Graph
 * a to Graph b (where a,b are not isomorphic), there exists a graph c s.t.
 * c can be reduced to b (via morphisms). If c can be reduced to a non-trivial
 * graph, then a --> c and b are Arrows. Otherwise, a --> b are part of a
 * sequence of Morphisms that reduces G to K(p, q).
 * 
 * This class is just a container for one of the morphisms described
 * in the description above.
 * 
 */
public class MonoEpi extends Reduction
{
	private Arrow mArrow;
	
	/** Constructor just calls super and sets mArrow to null. */
	public MonoEpi (Graph orig, Graph reduced)
	{
		super(orig, reduced);
		// The arrow stays null until setArrow is called, and toString dereferences it. Set the
		// arrow before printing.
		mArrow = null;
	}
	
	/** @return	mArrow: 	the Arrow reduction*/
	public Arrow getArrow ()
	{ return mArrow; }
	
	/** Sets mArrow to the passed Arrow.
	 * @param a		the Arrow that reduces mOrig to another connected 
	 * 				Multigraph, which IS ALSO THE SAME AS mReduced.
	 */
	public void setArrow (Arrow a)
	{ mArrow = a; }
	
	/** This should simply be the updated mReduced, and should 
	 * 	only be used for a temporarily created MonoEpi. */
	public void setReduced (Graph g)
	{ mReduced = g; }
	
	/** Gets the minimal algebraic subgraph of mArrow if it is a OneArrow,
	 * 	and null otherwise. */
	public MAS getMinSubgraph ()
	{
		// instanceof is false for null, so this also gives null when no arrow is set or when the
		// arrow is a ZeroArrow.
		if (mArrow instanceof OneArrow)
			return ((OneArrow)mArrow).getMinSubgraph();
		return null;
	}
		
	/** Sends output to mArrow. */
	public String toString ()
	{ return mArrow.toString(); } 
}
