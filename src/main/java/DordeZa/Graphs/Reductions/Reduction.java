package DordeZa.Graphs.Reductions;

import DordeZa.Graphs.Graph;

/** 
 * Model of a M, E, M-E or M-M-E morphism that will yield a minimal/maximal
 *   reduced Multigraph. 
 * In general, any M-E morphism f from a Multigraph a to a Multigraph b,
 *   where b is not trivial, has an associated Multigraph s.t. 
 *   f carries s into b. Trivial means "something trivially reduced from a",
 *   where trivially reduced is definded recursively:
 *   a Multigraph is s.t. a = a&I, then a is trivially reduced 
 *   (or I cannot be taken out, but can be redundantly intersect with a
 *   trivially reduced Multigraph (or I can be intersected, etc.)
 *   
 * A Multigraph obtained as described above, between a and b (where one 
 *   of a/b is a trivial Multigraph) is called an ARROW. 
 * 
 * Thus, M-E from mOrig to mReduced, where mOrig has composition/intersection
 *   and mReduced is 'the same' (or p/q) is called a ZERO_ARROW. Others are
 *   called ONE_ARROWS.
 */
public abstract class Reduction
{
	/**
	 * The graphs are shared with whoever built the reduction. Subclasses read and set these fields
	 * directly.
	 */
	protected Graph mOrig;
	protected Graph mReduced;
	
	/** Constructor just sets mOrig and mReduced. */
	public Reduction (Graph orig, Graph reduced)
	{
		mOrig = orig;
		mReduced = reduced;
	}
	
	/** @return	mOrig: 	the original Multigraph */
	public Graph getOriginal ()
	{ return mOrig; }
	
	/** @return	mReduced: 	the morphed Multigraph */
	public Graph getReduced ()
	{ return mReduced; }

	/** Outputs mReduced (as a String) */
	public String toString ()
	{
		// Prints the reduced term in brackets, then the reduced graph's own dump on the following
		// lines.
		return "[ " + mReduced.toTerm().toString() + " ]\n" + mReduced.toString();
	}
}
