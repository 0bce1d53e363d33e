/*
 * An unordered pair of vertices. It can look itself up in a list, matching either by identity or
 * by equals in either order.
 */
package DordeZa.Graphs;

import java.util.LinkedList;

public class VertexPair {
	private Vertex mV1;
	private Vertex mV2;
	
	public VertexPair(Vertex v1, Vertex v2) {
		mV1 = v1;
		mV2 = v2;
	}
	
	public Vertex getFirst() {
		return mV1;
	}
	
	public Vertex getSecond() {
		return mV2;
	}
	
	public static boolean isIn(Vertex v1, Vertex v2, LinkedList<VertexPair> list) {
		return new VertexPair(v1, v2).isIn(list);
	}
	public boolean isIn(LinkedList<VertexPair> list) {
		// The identity checks come first, and equals runs only if they fail. Either order counts,
		// so {A,B} is found as {B,A}.
		for (VertexPair id : list)
			if ((id.getFirst() == mV1 && id.getSecond() == mV2) ||
				(id.getFirst() == mV2 && id.getSecond() == mV1) ||
				(id.getFirst().equals(mV1) && id.getSecond().equals(mV2)) ||
				(id.getFirst().equals(mV2) && id.getSecond().equals(mV1)))
				return true;
		
		return false;
	}
	
	@Override
	public boolean equals(Object o) {
		VertexPair vp = (VertexPair) o;

		// Order-insensitive, matching isIn. Vertex.equals sorts the ID lists it compares as a side
		// effect.
		return ((vp.getFirst().equals(mV1) && vp.getSecond().equals(mV2)) || (vp.getFirst().equals(mV2) && vp.getSecond().equals(mV1)));
	}
	
	@Override
	public String toString() {
		return "{" + mV1.getID() + "," + mV2.getID() + "}";
	}
}
