package DordeZa.Graphs.Reductions;

import DordeZa.Graphs.Graph;

/**
 * Classifies certain Reductions as 'arrows' (as opposed to simple M-E morphisms);
 * arrows will have minimal algebraic subgraphs, whereas simple M-E morphisms
 * won't.
 * 
 */
public abstract class Arrow extends Reduction
{
	/** Constructor just calls super. */
	public Arrow (Graph orig, Graph reduced)
	{ super(orig, reduced); }
}
