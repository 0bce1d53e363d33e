package DordeZa.Graphs.Reductions;

import DordeZa.Graphs.Edge;
import DordeZa.Graphs.Graph;
import DordeZa.Graphs.GraphToTermConverter;
import DordeZa.Graphs.MAS;
import DordeZa.Graphs.Path;
import DordeZa.Graphs.SubgraphGenerator;

import java.util.LinkedList;

/**
 * An Arrow that reduces a Graph by removing a single edge, mEdge.
 * 	Such an arrow corresponds either to the domain rule (I:a&X;X^ = @X)
 * 	or to idempotence of intersection (a&a = a).
 * 
 */
public class ZeroArrow extends Arrow
{
	private Edge mEdge;
	
	/** Constructor just calls super, sets mEdge. */
	public ZeroArrow (Graph orig, Graph reduced, Edge removed)
	{
		super(orig, reduced);
		// The edge is kept as given. isDom reads its source and target from it.
		mEdge = removed;
	}
	
	/** Determines if the arrow corresponds to the dom rule: 
	 * 		I:a&X;X^ = @X
	 * 		
	 * 	@return	true; if the end vertices of mEdge form a tributary of the
	 * 			 main channel of mReduced and exactly one counted edge joins
	 * 			 them, and false otherwise.*/
	public boolean isDom ()
	{
		MAS mas = new MAS();
		// The vertex list the new MAS starts with is cleared, so the subgraph holds only mEdge's
		// two endpoints.
		mas.getVertices().clear();
		mas.addVertex(mEdge.getSource());
		mas.addVertex(mEdge.getTarget());
		GraphToTermConverter conv = new GraphToTermConverter(mReduced);
		// The tributary test uses the paths from start to finish of the reduced graph, not the
		// original.
		LinkedList<Path> mainCh = conv.findPathsInMainChannel(mReduced.getStart(),
				mReduced.getFinish(), null, null);
		SubgraphGenerator subGen = new SubgraphGenerator(mReduced, null, null);
		if (!subGen.isTrib(mas, mainCh, conv))
			return false;
				
		// now check for other edges a->b:
		int numEdges = 0;
		// Self-loops are skipped. Exactly one non-loop edge between mEdge's source and its target,
		// in either direction, is required.
		for (Edge e : mEdge.getSource().getOutEdges())
			if (e.getSource() != e.getTarget() && e.getTarget() == mEdge.getTarget())
				numEdges++;
		for (Edge e : mEdge.getSource().getInEdges())
			if (e.getSource() != e.getTarget() && e.getSource() == mEdge.getTarget())
				numEdges++;
		return numEdges == 1;		// only true if one edge
	}	
	
	/** Outputs the reduced term followed by the rule this arrow corresponds to.
	 * @return	a String representation of this ZeroArrow */
	public String toString ()
	{
		String retVal = "= " + mReduced.toTerm().toString() + "\t";
		// isDom is recomputed on every call, building a new converter and subgraph generator each
		// time.
		if (isDom())
			retVal += "{I:a&X;X^ = @X}\n";
		else
			retVal += "{a&a = a}\n";
		return retVal;
	}
	
}
