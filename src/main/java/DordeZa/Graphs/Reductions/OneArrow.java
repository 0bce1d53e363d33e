package DordeZa.Graphs.Reductions;

import DordeZa.Formulas.Formula;
import DordeZa.Graphs.Graph;
import DordeZa.Graphs.MAS;
import DordeZa.Graphs.Morphism;
import DordeZa.Graphs.SubgraphGenerator;
import DordeZa.Graphs.Vertex;
import DordeZa.Graphs.VertexPair;

import java.util.LinkedList;

/**
 * A subclass of Arrow, indicates a reduction via identifying
 *  one vertex with another.
 * 
 */
public class OneArrow extends Arrow
{
	/* List (in order) of identified vertices. */
	private LinkedList<Vertex> mIdentified;
	private Vertex mVertexNew;
	
	/** Constructor just calls super, sets mIdentified and mVertexNew to null. */
	public OneArrow (Graph orig, Graph reduced)
	{ 
		// mIdentified stays null until setReduced is called. The vertex getters and getMinSubgraph
		// need it set first.
		super(orig, reduced);
		mIdentified = null;
		mVertexNew = null;
	}
	
	/** Sets the identified vertices of the OneArrow.
	 * @param reduced	the two vertices identified in mOrig
	 * */
	public void setReduced (LinkedList<Vertex> reduced)
	{ 
		// The list is stored as given. Its first element is v and its last is v', so order
		// matters.
		mIdentified = reduced;
	}
		
	/** Vertex v of a 1-arrow is the prefix, or 'first vertex' */
	public Vertex getFirstIdentifiedVertex ()
	{ return mIdentified.getFirst(); }
		
	/** Vertex v' of a 1-arrow is the suffix, or 'last vertex' */
	public Vertex getSecondIdentifiedVertex ()
	{ return mIdentified.getLast(); }
	
	/** Sets the Vertex that replaced one of the two vertices identifed
	 * 	in creating this OneArrow.
	 * @param newVertex	the Vertex to set mVertexNew to
	 */
	public void setNewVertex (Vertex newVertex)
	{ mVertexNew = newVertex; }
	
	/* Nicknames for first/second identified vertices */
	private Vertex getV ()	
	{ return getFirstIdentifiedVertex(); }
	
	/* Nicknames for first/second identified vertices */
	private Vertex getVPrime ()
	{ return getSecondIdentifiedVertex(); }

	/** Gets the minimal algebraic subgraph (see MAS class) for
	 * 	the instance's mOrig Multigraph, relative to the identified
	 * 	vertices v and v'.
	 */	
	public MAS getMinSubgraph ()
	{
		// The subgraph is built anew on each call from mOrig, v and v'. Nothing is cached.
		SubgraphGenerator subGen = new SubgraphGenerator(mOrig, this.getV(), this.getVPrime());
		return subGen.getMinAlgSubgraph();
	}
	
	/** Outputs the reduced term and the identified vertices; for an M(-E)
	 * 	reduction also the minimal algebraic subgraph and any matching rules.
	 * @return	a String representation of this OneArrow */
	public String toString ()
	{
		// The reduced graph's term comes first, then the identified pair.
		String retVal = "= " + mReduced.toTerm().toString() + "\n";
		VertexPair vp = new VertexPair(getFirstIdentifiedVertex(),
				getSecondIdentifiedVertex());
		retVal += vp.toString() + " :: ";
		
		// A mono from the reduced graph into the original is tested first. Only then is the epi
		// the other way checked, and the MAS and rules printed.
		Morphism m = new Morphism(getReduced(), getOriginal());
		if (m.monoExists(false))
		{
			retVal += " M";
			m = new Morphism(getOriginal(), getReduced());
			if (m.epiExists(false))
				retVal += "-E ";
			
			retVal += "\nMAS: " + getMinSubgraph().toString() + "\n";
			LinkedList<Formula> lf = null;
			// Each new ReductionMap reads the MAS file again, so every call of this toString reads
			// that file.
			ReductionMap rMap = new ReductionMap();
			MAS mas = getMinSubgraph();
			lf = rMap.getFormulaFromMAS(mas);
			// null means no ReductionCase matched this MAS, so the rule line is left out.
			if (lf != null)
				retVal += "Possible rules used: " + lf + "\n";
		}
		else
			retVal += " non-trivial 1-arrow, term: " + getReduced().toTerm().toString();
					
		return retVal + "\n";
	}
}
