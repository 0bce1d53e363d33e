package DordeZa.Graphs;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * An extension of the Graph class used to represent an MAS.
 * 
 * This class extends Graph, so it inherits a vertex list.
 * 
 * The MAS has the following members:
 * 	VPrime		- The vertex V'.
 * 	V			- The other vertex in the V' or equality.
 * 	EqsExist	- Whether an equality of the form v' = v exists.
 * 	mDis		- The list of Vertices {s1, ..., sn}.
 * 	mDijs		- The pairs from one element s_j to the next, s_i (defined as dij)
 * 	
 *
 */
public class MAS extends Graph {

	private Vertex mVPrime = null;
	private Vertex mV = null;
	private LinkedList<Vertex> mDis = new LinkedList<Vertex>();
	private HashMap<Vertex, Vertex> mDijs = new HashMap<Vertex, Vertex>();
	private boolean mEqsExist = false;
	private boolean mDisExist = false;

	private int mP = 0;
	private int mQ = 0;

	public int getP() { return mP; }
	
	public void setP(int p) { mP = p; }

	public void setQ(int q) { mQ = q; }
	
	public int getQ() { return mQ; }
	
	@Override
	public Graph clone()
	{
		// super.clone() supplies copies of the vertices. Every field below is remapped onto those
		// copies, so the new MAS never points at this graph's vertex objects.
		Graph g = super.clone();
		MAS retVal = new MAS();

		retVal.getVertices().clear();
		for (Vertex v: g.getVertices()) {
			retVal.addVertex(v);
		}

		// indexOf matches by equals, so the copy of mVPrime must compare equal to the original. If
		// mVPrime is not among the vertices, get(-1) fails. The same holds for mV below.
		retVal.setVPrime(retVal.getVertices().get(
				retVal.getVertices().indexOf(mVPrime)));
		
		retVal.setV(retVal.getVertices().get(
				retVal.getVertices().indexOf(mV)));

		//since vertices were cloned, need to map the new vertices created
		// in the cloned list of vertices
		LinkedList<Vertex> Dis = new LinkedList<Vertex>();
		// Walking the copied vertices keeps the clone's objects and the clone's vertex order, not
		// the order of mDis.
		for (Vertex v: retVal.getVertices()) {
			if (mDis.contains(v)) {
				Dis.add(v);
			}
		}
		retVal.addDis(Dis);
		
		HashMap<Vertex, Vertex> Dijs = new HashMap<Vertex, Vertex>();
		for (Map.Entry<Vertex, Vertex> entry : mDijs.entrySet()) {
			Vertex from = entry.getKey();
			Vertex to = entry.getValue();
			// Each dij endpoint must be a vertex of this graph, or the lookup fails.
			from = retVal.getVertices().get(retVal.getVertices().indexOf(from));
			to = retVal.getVertices().get(retVal.getVertices().indexOf(to));
			Dijs.put(from, to);
		}	
		retVal.addDijs(Dijs);
		
		retVal.setEqsExist(mEqsExist);
		retVal.setDisExist(mDisExist);
		retVal.setP(getP());
		retVal.setQ(getQ());
		
		return retVal;
	}
	
	public void setVPrime(Vertex vPrime) { mVPrime = vPrime; }

	public Vertex getVPrime() { return mVPrime; }

	public void setV(Vertex v) { mV = v; }

	public Vertex getV() { return mV; }

	public void setEqsExist(boolean val) { mEqsExist = val; }

	public boolean getEqsExist() { return mEqsExist; }

	public void setDisExist(boolean val) { mDisExist = val; }

	public boolean getDisExist() { return mDisExist; }
	
	public LinkedList<Vertex> getDis() { return mDis; }

	/**
	 * Appends to mDis. It never replaces existing entries or removes duplicates.
	 */
	public void addDis(LinkedList<Vertex> vList) {
		if (!vList.isEmpty())
			
			mDis.addAll(vList); }

	/**
	 * This method will read through the Dij's in the MAS, and for each one,
	 * add the edges from its first vertex to its second vertex along the main
	 * channel to the MAS.
	 * @param source Graph from which to take edges from.
	 */
	public void connectDijs(Graph source) {
		
		GraphToTermConverter converter = new GraphToTermConverter(source);
		
		for (Map.Entry<Vertex, Vertex> pair : mDijs.entrySet()) {
			Vertex from = pair.getKey();
			Vertex to = pair.getValue();
			
			// A pair running from a start vertex to a finish vertex gets no edges.
			if (VertexType.isStart(from) && VertexType.isFinish(to)) {
				continue;
			}
			// Every other MAS vertex, taken from the source graph by ID list, is excluded from the
			// search, so a path stays between this pair's own ends.
			LinkedList<Vertex> toIgnore = new LinkedList<Vertex>();
			for (Vertex v : getVertices())
			{
				if (v != to && v != from) {
					toIgnore.add(source.getVertexFromID(v.getIDList()));
				}
			}
			LinkedList<Path> paths = converter.findPathsInMainChannel(
					source.getVertexFromID(from.getIDList()),
					source.getVertexFromID(to.getIDList()),
					toIgnore, null);
	
			for (Path p : paths)
			{
				for (Edge e : p)
				{
					// Each missing edge is rebuilt between this MAS's vertices with the same ID
					// lists. The new edge carries the source term but not the source endpoints.
					if (!getAllEdges().contains(e))
					{
						Vertex s = getVertexFromID(e.getSource().getIDList());
						Vertex t = getVertexFromID(e.getTarget().getIDList());
						Edge newE = new Edge(e.getGraphTerm(), s, t);
						s.addOutEdge(newE);
						t.addInEdge(newE);
					}
				}
			}
			
		}	
		
	}
	
	/**
	 * Adds each di whose ID is not yet held by any vertex. It then points the far end of every
	 * edge of the added vertices at this MAS's vertex with the same ID list, and registers the
	 * edge there.
	 */
	public void connectDis() {
		
		LinkedList<Vertex> toConnect = new LinkedList<Vertex>();
		for (Vertex v1 : mDis)
		{
			boolean exists = false;
			for (Vertex v2 : getVertices())
			{
				if (v1.getID().equals(v2.getID())) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				toConnect.add(v1);
			}
		}
		for (Vertex v : toConnect) {
			addVertex(v);
		}
		
		for (Vertex v1: toConnect)
		{
			for (Edge e : v1.getOutEdges())
			{
				Vertex v2 = getVertexFromID(e.getTarget().getIDList());
				e.setTarget(v2);
				v2.addInEdge(e);
			}
			for (Edge e : v1.getInEdges())
			{
				Vertex v2 = getVertexFromID(e.getSource().getIDList());
				e.setSource(v2);
				v2.addOutEdge(e);
			}
			
		}
	}
	
	public HashMap<Vertex, Vertex> getDijs() { return mDijs; }

	/**
	 * Performs a search through the hash map to see if dijs contains the
	 * pair (from, to)
	 * @param from
	 * @param to
	 * @return true if the pair is present.
	 */
	public boolean hasDij(Vertex from, Vertex to)
	{
		// mDijs is keyed by the first vertex, so each first vertex has at most one partner.
		// addDijs overwrites an existing pair with the same key.
		for (Map.Entry<Vertex, Vertex> entry : mDijs.entrySet()) {
			if (entry.getKey().equals(from) && entry.getValue().equals(to)){
					return true;
			}
		}
		return false;
	}

	public boolean hasDiTo(Vertex v) { return mDis.contains(v); }

	public void addDijs(Map<Vertex, Vertex> Dijs) {
		mDijs.putAll(Dijs);
	}
	
	/**
	 * Compared by identity. This covers v'→v, v→v' and the loop v'→v', but not v→v.
	 */
	public boolean isEdgeInEqs(Edge e)
	{
		return (e.getSource() == mVPrime && e.getTarget() == mV) ||
			(e.getSource() == mV && e.getTarget() == mVPrime) ||
			(e.getSource() == mVPrime && e.getTarget() == mVPrime);
		
	}
	
	@Override
	public String toString()
	{
		return "p = " + mP + " and q = " + mQ + "\n" + super.toString() +
			getDis().toString() + "\n" + getDijs().toString();
	}
}
