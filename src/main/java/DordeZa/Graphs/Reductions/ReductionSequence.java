package DordeZa.Graphs.Reductions;

import DordeZa.Graphs.Graph;
import DordeZa.Graphs.Morphism;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * See Reduction and inherited classes (MonoEpi). This is a container for
 * 	a set of Allegory simplification/reductions starting 
 * 	with the MonoEpi mReductions.getFirst().getOriginal()
 * 	and going to the MonoEpi
 * 	mReductions.getLast().getReduced(). Thus, a 
 * 	ReductionSequence will look like the following, with
 * 	original and reduced following these conditions:
 * 	 original of MonoEpi 0 = mGraph
 * 	 original of MonoEpi i+1 = reduced of MonoEpi i
 *
 * In general, any M-E morphism f from a Graph a to a Graph b,
 *   where b is not in bijection (iso) with the original 'a', has an 
 *   associated Graph s.t. f carries s into b. For non-trival s's, 
 *   a is called an Arrow. 
 * 
 */
public class ReductionSequence implements Iterable<MonoEpi>
{
	private LinkedList<MonoEpi> mReductions;
	private Graph mGraph;
	
	/** Constructor sets mGraph, initializes mReductions. */
	public ReductionSequence (Graph g)
	{
		// The invariant is that MonoEpi 0 starts at mGraph and each later MonoEpi starts at the
		// previous one's reduced graph.
		mGraph = g;
		mReductions = new LinkedList<MonoEpi>();
	}
	
	/** @return	mReductions: 	the list of Reductions from mGraph to some
	 * 							non-trivial Graph b*/
	public LinkedList<MonoEpi> getReductions ()
	{ return mReductions; }
	
	/** @return	iterator over mReductions in 'natural' order. */
	public Iterator<MonoEpi> iterator ()
	{ return mReductions.iterator(); }
	
	/** Checks the reduced Graph of the last MonoEpi of mReductions against mGraph.
	 * @return	true; if the sequence is empty, or if there is a mono from the
	 * 			last reduced Graph to mGraph and an epi from mGraph to it,
	 * 			and false otherwise. */
	public boolean isValid ()
	{
		// An empty sequence changes nothing, so it counts as valid.
		if (mReductions.isEmpty())
			return true;
		Graph last = mReductions.getLast().getReduced();
		
		// Both a mono from the last reduced graph into mGraph and an epi from mGraph onto it are
		// required.
		Morphism m = new Morphism(last, mGraph);
		if (!m.monoExists(false))
			return false;
		
		m = new Morphism(mGraph, last);
		if (!m.epiExists(false))
			return false;
		
		return true;
	}
	
	/** Adds a MonoEpi to the end of the sequence.
	 * @param me		the MonoEpi to add, with Graph changes affecting
	 * 				the next MonoEpi in sequence 
	 */
	public void addToSequence (MonoEpi me)
	{ mReductions.add(me); }
	
	/** Combines 'this' ReductionSequence with another ReductionSequence
	 *   (by concatenating LinkedLists) and returning the ReductionSeq.
	 * @param rs	the ReductionSequence to combine 'this' with
	 * @return	the concatenated ReductionSequenced discussed above
	 */ 
	public ReductionSequence combine (ReductionSequence rs)
	{
		// The result keeps this sequence's mGraph, and rs's own graph is not consulted. rs should
		// therefore start where this sequence ends.
		ReductionSequence retVal = new ReductionSequence(mGraph);
		// The MonoEpi objects are shared with both source sequences, not copied.
		for (MonoEpi me : mReductions)
			retVal.addToSequence(me);
		for (MonoEpi me : rs)
			retVal.addToSequence(me);
		return retVal;
	}
	
	/** @return 	The string REDUCTION_SEQUENCE, followed by all the Reductions
	 *  		(in 'natural' order) separated by line breaks. */
	public String toString ()
	{
		String retVal = "REDUCTION_SEQUENCE: \n";
		Iterator<MonoEpi> iter = this.iterator();
		while (iter.hasNext())
		{ 
			// toString dispatches to MonoEpi, which needs its arrow set.
			Reduction r = (Reduction)iter.next(); 
			retVal += "\n" + r.toString();
		}
		return retVal + "END_OF_SEQUENCE\n";
	}
}
