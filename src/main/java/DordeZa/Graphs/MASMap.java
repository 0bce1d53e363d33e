/*
 * A map from a source/target vertex pair to the term stored for it.
 */
package DordeZa.Graphs;

import DordeZa.Terms.Term;

import java.util.HashMap;

public class MASMap extends HashMap<Pair, Term> {

	public MASMap(){}
	
	public void addToTable(Vertex src, Vertex trg, Term t)
	{
		this.put(new Pair(src, trg), t);
	}
}
