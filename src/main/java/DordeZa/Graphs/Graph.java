package DordeZa.Graphs;

import DordeZa.Graphs.GraphTerms.IdentityTerm;
import DordeZa.Graphs.Reductions.ZeroArrow;
import DordeZa.Terms.Term;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * This is the Graph class.  A Graph is a collection of vertices, {v_0, v_1, ..., v_n}.  The graph is rooted at v_0,
 * and is finished at v_n.  (This finished point is a dummy vertex, where it represents the completion of the program.)
 *
 * In relational calculus form, the graph is (v_0, ..., v_n), where such a relation R is R^+ and R^*.
 */

public class Graph
{
    //-----VARIABLES-----

    private LinkedList<Vertex> mVertices; //Vertices in the graph.


    //-----METHODS-----

    /**
     * This is the constructor for the Graph class.  It creates the initial Graph, C_I if necessary.  The first vertex
     * is the beginning of the graph, while the last vertex is the end.  These two vertices are dummy vertices.
     */

    public Graph()
    {
        // The start gets ID 0 and the finish ID 1. Methods that build a graph from scratch clear
        // these two vertices first.
        mVertices = new LinkedList<Vertex>();

        //First vertex
        mVertices.add(new Vertex(VertexType.START, 0));

        //Last vertex
        mVertices.add(new Vertex(VertexType.FINISH, 1));
    }

    /**
     * This method converts the Graph into a Term, given some extra things that it must know (such as WP or B).
     * The term is built from the inside out.  For example, if g = a arrow b, then the term is "a" concat "b".
     *
     * @return the term that is equivalent to this graph.
     */

    public Term toTerm()
    {
        // Null arguments mean no whirlpools, branches or MAS entries are passed to the converter.
        return toTerm(null, null, null);
    }

    /**
     * This method converts the Graph into a Term, given some extra things that it must know (such as WP or B).
     * The term is built from the inside out.  For example, if g = a arrow b, then the term is "a" concat "b".
     *
     * @param wp  the LinkedList of the possible whirlpool paths.
     * @param br  the LinkedList of the possible branch paths.
     * @param mas the Multiple Access Storage (MAS) map.
     * @return the Term equivalent to this graph.
     */

    public Term toTerm(LinkedList<Path> wp, LinkedList<Path> br, MASMap mas)
    {
        GraphToTermConverter converter = new GraphToTermConverter(this);

        if (wp != null) {
            converter.setWhirlpools(wp);
        }

        if (br != null) {
            converter.setBranches(br);
        }

        if (mas != null) {
            for (Pair pair : mas.keySet()) {
                converter.addToMASMap(pair.source, pair.target, mas.get(pair));
            }
        }

        return converter.convert();
    }

    /**
     * Converts a graph with multiple in degrees or multiple out degrees (multiple source or multiple target vertices)
     * to a graph with single in degree and single out degree.
     *
     * @return graph single-in-single-out.
     */

    public Graph cut()
    {
        Graph retVal = new Graph();
        retVal.getVertices().clear();

        // The new start keeps the old start's ID list so edge endpoints can still be found by ID
        // list, while the finish gets the fixed ID 1000 rather than a position number.
        Vertex newStart = new Vertex(VertexType.START, getStart().getIDList().toArray(new Integer[0]));
        Vertex newFinish = new Vertex(VertexType.FINISH, 1000);

        retVal.addVertex(newStart);

        for (Vertex v : mVertices) {
            if (v == getStart() || v == getFinish()) continue;
            Vertex newV = new Vertex(v.getType(), v.getIDList().toArray(new Integer[0]));
            retVal.addVertex(newV);
        }

        retVal.addVertex(newFinish);

        boolean addedToStart = false;

        for (Edge e : getAllEdges()) {

            Edge copyE = new Edge(e.getGraphTerm());
            Vertex s, t;

            // Only the first edge touching the old start, leaving or entering, attaches to
            // newStart. Every later one is sent to newFinish, so newStart ends up with a single
            // edge.
            if (getStart() == e.getSource()) {

                s = addedToStart ? newFinish : newStart;
                t = (e.getTarget() == getFinish()) ? newFinish : retVal.getVertexFromID(e.getTarget().getIDList());
                addedToStart = true;

            } else if (getStart() == e.getTarget()) {

                t = addedToStart ? newFinish : newStart;
                s = (e.getSource() == getFinish()) ? newFinish : retVal.getVertexFromID(e.getSource().getIDList());
                addedToStart = true;

            } else {

                s = (e.getSource() == getFinish()) ? newFinish : retVal.getVertexFromID(e.getSource().getIDList());
                t = (e.getTarget() == getFinish()) ? newFinish : retVal.getVertexFromID(e.getTarget().getIDList());
            }

            copyE.setSource(s);
            copyE.setTarget(t);

            s.addOutEdge(copyE);
            t.addInEdge(copyE);
        }

        return retVal;
    }

    /**
     * Add vertex to graph.
     *
     * @param v vertex to add.
     */

    public void addVertex(Vertex v)
    {
        mVertices.add(v);
    }

    /**
     * Get vertices of graph.
     *
     * @return vertices of graph.
     */

    public LinkedList<Vertex> getVertices()
    {
        return mVertices;
    }

    /**
     * Get the number of vertices in the graph.
     *
     * @return number of vertices.
     */

    public int numVertices()
    {
        return mVertices.size();
    }

    /**
     * Get the start vertex of the graph.
     *
     * @return start vertex.
     */

    public Vertex getStart()
    {
        // Returns the first match in list order, or null. A START_AND_FINISH vertex is returned by
        // both getStart and getFinish, which is how the start == finish checks detect a one-point
        // graph.
        for (Vertex v : mVertices) {
            if (v.getType() == VertexType.START || v.getType() == VertexType.START_AND_FINISH) {
                return v;
            }
        }

        return null;
    }

    /**
     * Get the finish vertex of the graph.
     *
     * @return finish vertex.
     */

    public Vertex getFinish()
    {
        for (Vertex v : mVertices) {
            if (v.getType() == VertexType.FINISH || v.getType() == VertexType.START_AND_FINISH) {
                return v;
            }
        }

        return null;
    }

    /**
     * Mapset this = graph:
     * Walks both graphs breadth first from their start vertices and returns the Morphism from this graph to g.
     *
     * @param g  the graph that this graph is mapping to.
     * @param pm the potential mappings that this could map to, given as a HashMap.
     * @return the mapping of this.
     */

    public Morphism mapTo(Graph g, HashMap<Vertex, Vertex> pm)
    {
        HashMap<Vertex, Vertex> mappings = new HashMap<Vertex, Vertex>();
        boolean multiplePaths = false;

        //Breadth First Search.
        LinkedList<Vertex> q1 = new LinkedList<Vertex>();
        LinkedList<Vertex> q2 = new LinkedList<Vertex>();

        mappings.put(getStart(), g.getStart());
        q1.add(getStart());
        q2.add(g.getStart());

        // q1 and q2 are walked in lockstep: the vertex polled from q2 is taken as the partner of
        // the one polled from q1. The walk stops at a FINISH vertex or once every vertex of this
        // graph has a mapping.
        while (!q1.isEmpty()) {

            Vertex v1 = q1.poll();
            Vertex v2 = q2.poll();

            // Visited flags are set on this graph's vertices and are not cleared here, so they
            // carry into later calls on the same vertices.
            v1.setVisited(true);

            if (v1.getType() == VertexType.FINISH) {
                break;
            }

            if (allVerticesMapped(mVertices, mappings)) {
                break;
            }

            for (Edge e : v1.getOutEdges()) {

                Vertex key_g1 = null;
                Vertex val_g2 = null;

                int index = v2.getOutEdges().indexOf(e);

                if (index >= 0 && index != v2.getOutEdges().lastIndexOf(e)) {
                    multiplePaths = true;
                }

                //Special case where we're mapping the finish.
                if (VertexType.isFinish(e.getTarget())) {

                    key_g1 = e.getTarget();

                    for (Edge eTemp : v2.getOutEdges()) {
                        if (VertexType.isFinish(eTemp.getTarget()) && eTemp.equals(e)) {
                            val_g2 = eTemp.getTarget();
                            break;
                        }
                    }

                } else if (v2.getOutEdges().contains(e)) { //Here we try to map the rest of the vertices.

                    key_g1 = e.getTarget();
                    val_g2 = v2.getOutEdges().get(v2.getOutEdges().indexOf(e)).getTarget();

                } else {
                    continue;
                }

                mappings.put(key_g1, val_g2);

                if (!key_g1.isVisited()) {
                    if (!q1.contains(key_g1)) {
                        q1.add(key_g1);
                    }

                    if (!q2.contains(val_g2)) {
                        q2.add(val_g2);
                    }
                }

            }

            for (Edge e : v1.getInEdges()) {

                if (!v2.getInEdges().contains(e)) {
                    continue;
                }

                int index = v2.getInEdges().indexOf(e);

                if (index >= 0 && index != v2.getInEdges().lastIndexOf(e)) {
                    multiplePaths = true;
                }

                Vertex skey = e.getSource();
                // pm only filters in-edge matches here. A candidate is rejected when its source is
                // already what pm assigns to this edge's source, and the source maps to null if no
                // candidate remains; such a source is not walked further.
                Edge temp = getSimilarInEdge(e, v2.getInEdges(), pm);
                Vertex svalue = temp == null ? null : temp.getSource();

                mappings.put(skey, svalue);

                if (!skey.isVisited() && svalue != null) {
                    if (!q1.contains(skey)) {
                        q1.add(skey);
                    }

                    if (!q2.contains(svalue)) {
                        q2.add(svalue);
                    }
                }

            }

        }

        Morphism retVal = new Morphism(this, g);
        retVal.putAll(mappings);
        return retVal;
    }

    private Edge getSimilarInEdge(Edge edge, LinkedList<Edge> edges, HashMap<Vertex, Vertex> map)
    {
        for (Edge e : edges) {
            if (e.equals(edge)) {
                if (map == null) {
                    return e;
                } else if (map.get(edge.getSource()) != e.getSource()) {
                    return e;
                }
            }
        }

        return null;
    }

    private boolean allVerticesMapped(LinkedList<Vertex> vertices, HashMap<Vertex, Vertex> map)
    {
        for (Vertex v : vertices) {
            if (!map.keySet().contains(v)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Map graph g1 onto graph g2.  This is the same as mapTo method, but called from Graph class.
     *
     * @param g1 graph A.
     * @param g2 graph B.
     * @param pm potential mappings.
     * @return mapping of g1 onto g2.
     */

    public static Morphism map(Graph g1, Graph g2, HashMap<Vertex, Vertex> pm)
    {
        return g1.mapTo(g2, pm);
    }

    /**
     * Intersect of this Graph with another graph.  This graph is the base.  Called C^G.
     *
     * @param g the other graph.
     * @return the graph joining both graphs at a shared start and finish.
     */

    public Graph intersect(Graph g)
    {
        Graph newGraph = new Graph();
        newGraph.getVertices().clear();

        Vertex newStart = new Vertex(VertexType.START, 0);
        Vertex newFinish = new Vertex(VertexType.FINISH, 1);

        // An identity graph acts as the neutral element: the other graph itself is returned, not a
        // copy.
        if (isIdentity()) {
            return g;
        } else if (g.isIdentity()) {
            return this;
        } else if (getStart().getType() == VertexType.START_AND_FINISH
                   || g.getStart().getType() == VertexType.START_AND_FINISH) {
            newStart.setType(VertexType.START_AND_FINISH);
            newFinish = newStart;
        }

        newGraph.addVertex(newStart);

        // Both calls re-point the edges of this graph and of g onto the shared start and finish,
        // so both inputs are changed.
        updateVertices(newGraph, mVertices, getStart(), getFinish(), newStart, newFinish);
        updateVertices(newGraph, g.getVertices(), g.getStart(), g.getFinish(), newStart, newFinish);

        // newFinish is already in the list when it is the same vertex as newStart.
        if (!newFinish.isIn(newGraph.getVertices())) { //Add newFinish to graph if not already added.
            newGraph.addVertex(newFinish);
        }

        newGraph.reNumberVertices();

        return newGraph;
    }

    /**
     * Update References of newGraph by replacing the Start and Finish
     * form old Graph, which represent I, by the new Start and Finish.
     * @param newGraph
     * @param vertices
     * @param oldStart
     * @param oldFinish
     * @param newStart
     * @param newFinish
     */

    private void updateVertices(Graph newGraph, LinkedList<Vertex> vertices, Vertex oldStart, Vertex oldFinish, Vertex newStart, Vertex newFinish)
    {
        // Edges into oldStart or oldFinish are reached through their source's out-edge list. The
        // old start and finish are left out of newGraph once their edges have moved.
        for (Vertex v : vertices) {
            for (Edge e : v.getOutEdges()) {
                if (e.getSource() == oldStart) {
                    e.setSource(newStart);
                    newStart.addOutEdge(e);
                }

                if (e.getTarget() == oldStart) {
                    e.setTarget(newStart);
                    newStart.addInEdge(e);
                }

                if (e.getSource() == oldFinish) {
                    e.setSource(newFinish);
                    newFinish.addOutEdge(e);
                }

                if (e.getTarget() == oldFinish) {
                    e.setTarget(newFinish);
                    newFinish.addInEdge(e);
                }
            }

            if (v != oldStart && v != oldFinish) {
                newGraph.addVertex(v);
            }
        }
    }

    /**
     * Remove proof graph edge from list of edges.  Removes every edge with the same source and target IDs.
     *
     * @param elist the List of edges.
     * @param e     the proof graph edge to remove.
     */

    private void removeFromList(LinkedList<Edge> elist, Edge e)
    {
        // Matches are collected first and removed afterwards, because removing inside the for-each
        // would break the iteration.
        LinkedList<Edge> toRemove = new LinkedList<Edge>();

        for (Edge edge : elist) {
            if (edge.getSource().getID().equals(e.getSource().getID()) && edge.getTarget().getID().equals(e.getTarget().getID())) {
                toRemove.add(edge);
            }
        }

        elist.removeAll(toRemove);
    }

    /**
     * Sets source vertex of path to itself (this is an identity).
     *
     * @return a reference to this.
     */

    public Graph branch()
    {
        Vertex start = getStart();
        Vertex finish = getFinish();

        if (start == finish) return this;

        for (Edge e : finish.getOutEdges()) {
            e.setSource(start);
            start.addOutEdge(e);
        }

        for (Edge e : finish.getInEdges()) {
            e.setTarget(start);
            start.addInEdge(e);
        }

        start.setType(VertexType.START_AND_FINISH);
        // This relies on the finish being the last vertex in the list, which holds after the
        // constructor and reNumber-style orderings.
        mVertices.removeLast(); //Remove last element.

        return this;
    }

    /**
     * Composition of the graph with another graph.
     *
     * @param g2 another graph.
     * @return G o H, the composition of G and H.
     */

    public Graph compose(Graph g2)
    {
        Vertex g1_oldFinish = getFinish();
        Vertex g2_oldStart = g2.getStart();

        // The join vertex stays START_AND_FINISH when either side is a single start-and-finish
        // point. Otherwise it becomes an inner vertex.
        if (g1_oldFinish.getType() != VertexType.START_AND_FINISH && g2.getFinish().getType() != VertexType.START_AND_FINISH) {
            g1_oldFinish.setType(VertexType.NORMAL);
        }


        //Loop through edges coming out of graph2 start vertex and add to both sides of the finish vertex of graph 1.
        for (Edge e : g2_oldStart.getOutEdges()) {

            g1_oldFinish.addOutEdge(e);
            e.setSource(g1_oldFinish);
        }

        for (Edge e : g2_oldStart.getInEdges()) {

            g1_oldFinish.addInEdge(e);
            e.setTarget(g1_oldFinish);
        }

        Graph newGraph = new Graph();
        newGraph.getVertices().clear();

        for (Vertex v : mVertices) {
            newGraph.addVertex(v);
        }

        for (Vertex v : g2.getVertices()) {
            if (v == g2.getStart()) continue;
            newGraph.addVertex(v);
        }

        newGraph.reNumberVertices();

        // A start-and-finish start stays typed that way until g2 supplies a real finish. For
        // example, composing a one-vertex START_AND_FINISH graph with a two-vertex graph resets
        // the first vertex to START.
        if (newGraph.getVertices().getFirst() != newGraph.getVertices().getLast()) {
            if (newGraph.getVertices().getLast().getType() == VertexType.FINISH) {
                newGraph.getStart().setType(VertexType.START);
            }
        }

        return newGraph;
    }

    /**
     * Produces domain of a graph. Domain is marked (in the graph) by making the start of the graph into a
     * START_AND_FINISH vertex, and the finish vertex into just a normal vertex.
     */

    public void dom()
    {
        Vertex start = getStart();
        Vertex finish = getFinish();

        if (start == finish) return;

        // No edges change. Because getFinish scans in list order, the start vertex is now also
        // returned as the finish.
        start.setType(VertexType.START_AND_FINISH);

        //Set the finish to just normal vertex.
        finish.setType(VertexType.NORMAL);
    }

    /**
     * Converse of vertices in graph.
     */

    public void converse()
    {
        Vertex start = getStart();
        Vertex finish = getFinish();

        if (start == finish) {
            return;
        }

        // Only the positions and types of start and finish are swapped; edge directions are left
        // as they are.
        mVertices.remove(start);
        mVertices.remove(finish);

        start.setType(VertexType.FINISH);
        finish.setType(VertexType.START);

        mVertices.addFirst(finish);
        mVertices.addLast(start);

        reNumberVertices();
    }

    /**
     * Check if the graph is an identity.
     *
     * @return true (is identity), false (not).
     */

    public boolean isIdentity()
    {
        // A single vertex with no edges also counts as an identity.
        if (numVertices() == 1) {
            for (Edge e : mVertices.getFirst().getOutEdges()) {
                if (!(e.getGraphTerm() instanceof IdentityTerm)) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Find all edges ending at the given vertex, vert.
     *
     * @param vert the vertex to search for paths that end at.
     * @return LinkedList of edges that target vert.
     */

    public LinkedList<Edge> getEdgesEndingAt(Vertex vert)
    {
        LinkedList<Edge> retVal = new LinkedList<Edge>();

        for (Vertex v : mVertices) {
            // Skipping vert itself leaves its self-loops out of the result.
            if (v == vert) continue;

            for (Edge e : v.getOutEdges()) {
                if (vert.getID().equals(e.getTarget().getID())) {
                    retVal.add(e);
                }
            }
        }

        return retVal;
    }

    /**
     * Get all edges in the graph.
     *
     * @return all edges in this graph.
     */

    public LinkedList<Edge> getAllEdges()
    {
        LinkedList<Edge> retVal = new LinkedList<Edge>();

        for (Vertex v : mVertices) {
            for (Edge e : v.getOutEdges()) {
                retVal.add(e);
            }
        }

        return retVal;
    }

    /**
     * Insertion:
     * Takes a vertex from the graph and creates a new vertex from that one.  The vertex must contain terms that are not
     * in the pair of Graphs Domain(m).
     *
     * @param v - the vertex from the graph to create a new vertex that don't contain terms in m.
     * @param m - the partial morphism
     */

    public void insertNewVertexFrom(Vertex v, Morphism m)
    {
        Vertex newV = new Vertex(v.getType(), v.getIDList().toArray(new Integer[0]));

        //Replace old vertex in graph.
        for (Vertex oldV : mVertices) {

            //Check in-edges.
            for (Edge e : oldV.getOutEdges()) {
                // An edge is redirected when its endpoint's ID list contains all of v's IDs, so
                // merged vertices that include v's IDs are redirected too.
                if (e.getTarget().getIDList().containsAll(v.getIDList())) {
                    e.setTarget(newV);
                    newV.addInEdge(e);
                }
            }

            //Check out-edges.
            for (Edge e : oldV.getInEdges()) {
                if (e.getSource().getIDList().containsAll(v.getIDList())) {
                    e.setSource(newV);
                    newV.addOutEdge(e);
                }
            }
        }

        // v's own edges are copied only when their other end is not already in m's domain. An edge
        // whose other end has newV's ID becomes a loop on newV and is registered on both sides.
        for (Edge e : v.getOutEdges()) {
            if (!newV.getOutEdges().contains(e) && !m.containsKey(e.getTarget())) {

                Vertex temp = e.getTarget();

                if (temp.getID().equals(newV.getID())) {
                    temp = newV;
                }

                Edge newE = new Edge(e.getGraphTerm(), newV, temp);
                newV.addOutEdge(newE);

                if (temp == newV) {
                    newV.addInEdge(newE);
                }

            } else if (newV.getOutEdges().contains(e)) {
                if (!m.containsKey(e.getTarget())) {
                    newV.addOutEdge(new Edge(e.getGraphTerm(), newV, e.getTarget()));
                }
            }
        }

        for (Edge e : v.getInEdges()) {
            if (!newV.getInEdges().contains(e) && !m.containsKey(e.getSource())) {

                Vertex temp = e.getSource();

                if (temp.getID().equals(newV.getID())) {
                    temp = newV;
                }

                Edge newE = new Edge(e.getGraphTerm(), temp, newV);
                newV.addInEdge(newE);

                if (temp == newV) {
                    newV.addOutEdge(newE);
                }

            } else if (newV.getInEdges().contains(e)) {
                if (!m.containsKey(e.getSource())) {
                    newV.addInEdge(new Edge(e.getGraphTerm(), e.getSource(), newV));
                }
            }
        }

        addVertex(newV);
        m.map(v, newV);
    }

    /**
     * Insertion:
     * Takes two vertices from the graph and creates a new vertex from those two vertices.  The vertices must contain terms that are not
     * in the pair of Graphs Domain(m).
     *
     * @param v1 a vertex of the graph.
     * @param v2 a vertex of the graph.
     * @param m  the partial morphism.
     * @return the new vertex.
     */

    public Vertex insertNewVertexFrom(Vertex v1, Vertex v2, Morphism m)
    {
        // The new ID list is v1's IDs followed by v2's, for example [2] and [5] give [2, 5].
        LinkedList<Integer> newId = new LinkedList<Integer>();
        newId.addAll(v1.getIDList());
        newId.addAll(v2.getIDList());

        //Typing of newVertex.
        Vertex newV = new Vertex(getTyping(v1, v2), newId.toArray(new Integer[0]));
        Edge newE;

        //Add the endpoints of v1 and v2.
        for (Edge e : v1.getOutEdges()) {

            // Edges between v1 and v2, and their self-loops, become loops on newV. The originals
            // stay on v1 and v2, and equal edges are added only once.
            newE = new Edge(e.getGraphTerm(), newV, (e.getTarget().equals(v1) || e.getTarget().equals(v2)) ? newV : e.getTarget());
            if (!newV.getOutEdges().contains(newE)) {
                newV.addOutEdge(newE);
            }
        }

        for (Edge e : v1.getInEdges()) {

            newE = new Edge(e.getGraphTerm(), (e.getSource().equals(v1) || e.getSource().equals(v2)) ? newV : e.getSource(), newV);
            if (!newV.getInEdges().contains(newE)) {
                newV.addInEdge(newE);
            }
        }

        //Add the endpoints of v1 and v2.
        for (Edge e : v2.getOutEdges()) {

            newE = new Edge(e.getGraphTerm(), newV, (e.getTarget().equals(v1) || e.getTarget().equals(v2)) ? newV : e.getTarget());
            if (!newV.getOutEdges().contains(newE)) {
                newV.addOutEdge(newE);
            }
        }

        for (Edge e : v2.getInEdges()) {

            newE = new Edge(e.getGraphTerm(), (e.getSource().equals(v1) || e.getSource().equals(v2)) ? newV : e.getSource(), newV);
            if (!newV.getInEdges().contains(newE)) {
                newV.addInEdge(newE);
            }
        }

        addVertex(newV);
        m.map(v1, newV);
        m.map(v2, newV);

        return newV;
    }

    /**
     * Determine the typing of a newVertex based on vertex1 and vertex2.
     *
     * @param v1
     * @param v2
     * @return the typing of the newVertex.
     */

    private VertexType getTyping(Vertex v1, Vertex v2)
    {

        // Merging a start with a finish, in either order, gives START_AND_FINISH. Otherwise START
        // outranks FINISH, which outranks v2 being START_AND_FINISH, so START with
        // START_AND_FINISH gives START.
        if ((v1.getType() == VertexType.START && v2.getType() == VertexType.FINISH)) {

            return VertexType.START_AND_FINISH;

        } else if (v1.getType() == VertexType.FINISH && v2.getType() == VertexType.START) {

            return VertexType.START_AND_FINISH;

        } else if (v1.getType() == VertexType.START || v2.getType() == VertexType.START) {

            return VertexType.START;

        } else if (v1.getType() == VertexType.FINISH || v2.getType() == VertexType.FINISH) {

            return VertexType.FINISH;

        } else if (v2.getType() == VertexType.START_AND_FINISH) {

            return VertexType.START_AND_FINISH;

        }

        return v1.getType();
    }

    /**
     * Re-order vertices of the graph.
     */

    private void reOrderVertices()
    {
        Vertex v = getStart();

        //Remove from current position and add to start.
        mVertices.remove(v);
        mVertices.addFirst(v);

        v = getFinish();

        // A START_AND_FINISH vertex is both ends and stays first.
        if (v.getType() != VertexType.START_AND_FINISH) {

            //Remove from current position and add to end.
            mVertices.remove(v);
            mVertices.addLast(v);
        }

        reNumberVertices();
    }

    /**
     * Check if graph has duplicate edges.  If so, reduce them into a single edge.
     *
     * @return zero arrow for path reduction, null if no reduction can be done.
     */

    public ZeroArrow reduceEdges()
    {
        ZeroArrow retVal = null;
        // The search runs on a clone so this graph is left unchanged. Only one duplicate is
        // removed per call, and the immediate return keeps the loop from continuing over a
        // modified list.
        Graph temp = this.clone();

        //Look for two edges that start and end at same vertices.
        for (Vertex v : temp.getVertices()) {
            for (Edge e : v.getOutEdges()) {
                if (numIdenticalEdges(e, v.getOutEdges()) > 1) {

                    Edge removed = e;
                    v.getOutEdges().remove(e);

                    temp.getVertexFromID(e.getTarget().getIDList()).getInEdges().remove(e);

                    return new ZeroArrow(this, temp, removed);
                }
            }

            for (Edge e : v.getInEdges()) {
                if (numIdenticalEdges(e, v.getInEdges()) > 1) {

                    Edge removed = e;
                    v.getInEdges().remove(e);

                    temp.getVertexFromID(e.getSource().getIDList()).getOutEdges().remove(e);

                    return new ZeroArrow(this, temp, removed);
                }
            }
        }

        return retVal;
    }

    /**
     * Find number of paths that are identical to given path.
     *
     * @param edge  the edge to check.
     * @param edges the adjacent paths.
     * @return the number of matching paths.
     */

    private int numIdenticalEdges(Edge edge, LinkedList<Edge> edges)
    {
        int retVal = 0;

        for (Edge e : edges) {
            if (e == edge) continue;

            // Edges count as identical when their terms are equal and their endpoints have the
            // same IDs. The result includes the edge itself, so it is at least 1 and a value above
            // 1 means a duplicate.
            if ((e.getGraphTerm().getTerm().equals(edge.getGraphTerm().getTerm())) &&
                e.getSource().getID().equals(edge.getSource().getID()) &&
                e.getTarget().getID().equals(edge.getTarget().getID())) {
                retVal++;
            }
        }

        retVal++; //Add one for original edge that we're checking for.

        return retVal;
    }

    /**
     * Safe removal of vertex by preserving the typing of the positional vertex.  The two vertices edges are also
     * merged into one vertex.
     *
     * @param toRemove
     * @param toKeep
     */

    private void safeRemove(Vertex toRemove, Vertex toKeep)
    {
        //Use positional lattice to keep typing of toKeep in place.

        if ((toRemove.getType() == VertexType.START) && (toKeep.getType() == VertexType.FINISH)) {
            toKeep.setType(VertexType.START_AND_FINISH);

        } else if (toRemove.getType() == VertexType.FINISH && toKeep.getType() == VertexType.START) {
            toKeep.setType(VertexType.START_AND_FINISH);

        } else if (toRemove.getType() == VertexType.START) {
            toKeep.setType(VertexType.START);

        } else if (toRemove.getType() == VertexType.FINISH) {
            toKeep.setType(VertexType.FINISH);
        }

        //Copy out and in edges to the to keep vertex before deleting toRemove vertex.
        for (Edge e : toRemove.getOutEdges()) {

            e.setSource(toKeep);        //Update source of edges.
            toKeep.addOutEdge(e);
        }

        for (Edge e : toRemove.getInEdges()) {

            e.setTarget(toKeep);        //Update target of edges.
            toKeep.addInEdge(e);
        }

        mVertices.remove(toRemove);     //Remove vertex.

        reNumberVertices();
    }

    /**
     * Re-number graph vertices after removing a vertex.
     */

    public void reNumberVertices()
    {
        // Each ID becomes the vertex's list position, so ID lists saved before this call may no
        // longer match through getVertexFromID.
        for (int i = 0; i < numVertices(); i++) {
            mVertices.get(i).setID(i);
        }
    }

    /**
     * Get vertex from graph based on LinkedList of IDs.
     *
     * @param idList graph ID of search vertex.
     * @return vertex with ID attribute idList.
     */

    public Vertex getVertexFromID(LinkedList<Integer> idList)
    {
        for (Vertex v : mVertices) {
            // Matching needs the whole ID list to be equal, order included, so [2, 5] does not
            // find [5, 2]. Returns null when no vertex matches.
            if (v.getIDList().equals(idList)) {
                return v;
            }
        }

        return null;
    }

    /**
     * Clone a copy of the graph.  This creates a deep copy.  I.e., not only the outer layer is copied, but also each
     * object that is in it (i.e., Vertices and Edges).
     *
     * @return a deep copy of this graph.
     */

    @Override
    public Graph clone()
    {
        Graph retVal = new Graph();
        retVal.getVertices().clear();

        //Create deep copy of vertices
        for (Vertex v : mVertices) {
            // Edges are re-attached by ID-list lookup, so the copy is only faithful when every
            // vertex has a distinct ID list. Otherwise edges attach to the first match.
            Vertex newV = new Vertex(v.getType(), v.getIDList().toArray(new Integer[0]));
            retVal.addVertex(newV);
        }

        //Create deep copy of edges
        for (Edge e : getAllEdges()) {

            Edge copyE = new Edge(e.getGraphTerm());
            Vertex s = retVal.getVertexFromID(e.getSource().getIDList());
            Vertex t = retVal.getVertexFromID(e.getTarget().getIDList());

            copyE.setSource(s);
            copyE.setTarget(t);

            s.addOutEdge(copyE);
            t.addInEdge(copyE);
        }

        return retVal;
    }

    /**
     * Check if two graphs are equal.  I.e. if they have the same IDs, and edges.
     *
     * @param o the graph to compare to.
     * @return true if both are equal to one another, false otherwise.
     */

    @Override
    public boolean equals(Object o)
    {
        Graph g = (Graph) o;

        if (mVertices.size() != g.getVertices().size()) {
            return false;
        }

        for (Vertex v : mVertices) {
            int i = g.getVertices().indexOf(v);

            if (i < 0) {
                return false;
            } else {
                Vertex compare = g.getVertices().get(i);

                // Vertices are matched through Vertex.equals. Edge counts must agree in both
                // directions before each edge is looked up.
                if (v.getOutEdges().size() == compare.getOutEdges().size() && v.getInEdges().size() == compare.getInEdges().size()) {
                    for (Edge e : v.getOutEdges()) {
                        if (!compare.getOutEdges().contains(e)) {
                            return false;
                        }
                    }

                    for (Edge e : v.getInEdges()) {
                        if (!compare.getInEdges().contains(e)) {
                            return false;
                        }
                    }

                } else {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * String representation of the graph.
     *
     * @return string representation of this.
     */

    @Override
    public String toString()
    {
        String retVal = "Graph: \n";

        for (Vertex v : mVertices) {
            retVal += v.toString() + "\n";
        }

        return retVal;
    }

}
