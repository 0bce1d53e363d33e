/*
 * Turns a Graph with a start and a finish vertex into a Term built from ";" (composition), "&"
 * (intersection), "^" (converse), "@" and the nullary "I", each looked up in FrmMain.typeMap. The
 * Graph constructor first builds the adjacency map mMap. It then enumerates every simple path from
 * start to finish as the main channel, with edges walkable against their direction. It collects
 * the whirlpool and branch tributaries hanging off that channel into mWhirlpools and mBranches.
 * convert() then builds the channel term backwards from finish, composing edge terms along each
 * path and intersecting parallel paths, while tributaries are delegated to
 * WhirlpoolToTermConverter and BranchToTermConverter, which receive the same two lists.
 */
package DordeZa.Graphs;

import DordeZa.GUI.FrmMain;
import DordeZa.Operations.BinOp;
import DordeZa.Operations.NullaryOp;
import DordeZa.Operations.OpInfo;
import DordeZa.Operations.UnOp;
import DordeZa.Terms.Term;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

// Note !
//
// we call the main channel of the graph the paths from M_{start} to M_{finish}
// all other paths between vertices of this path will be called "tributaries"
// whirlpools and branches both belong to the group of "tributaries".

public class GraphToTermConverter {
    /**
     * Graph being converted; only the one-argument constructor sets it, and the searches and
     * conversions read it.
     */
    protected Graph mGraph = null;
    /**
     * Out-neighbour lists keyed by vertex, built once by populateList; the path searches read it
     * forward and, through findVerticesTo, backward, so it must be filled before any search runs.
     */
    private HashMap<Vertex, LinkedList<Vertex>> mMap = new HashMap<Vertex, LinkedList<Vertex>>();
    /**
     * Cycle tributaries found by findTributaries; handed by reference to the whirlpool and branch
     * converters and replaced wholesale by setWhirlpools.
     */
    protected LinkedList<Path> mWhirlpools = new LinkedList<Path>();
    /**
     * Single-edge branch tributaries, filled and shared the same way as mWhirlpools.
     */
    protected LinkedList<Path> mBranches = new LinkedList<Path>();
    /**
     * Extra terms keyed by a source/target vertex pair; addMAS intersects each one into the term
     * of a matching edge whenever a path is composed.
     */
    private MASMap mMasMap = new MASMap();

    // -------------------------------------------------------------------------------------------------------------

    public GraphToTermConverter() {
    }

    // -------------------------------------------------------------------------------------------------------------
    // constructor

    public GraphToTermConverter(Graph g) {
        this();
        mGraph = g;
        // populateList must run before the main-channel search below, because
        // findPathsInMainChannel iterates mMap.get(from) for each vertex it visits.
        populateList();
        // The main channel is searched once with fresh visited and edge lists and given to
        // findTributaries with all vertices as candidates; when start equals finish that search
        // returns an empty list and isOnMainChannel falls back to VertexType.isStart.
        findTributaries(mGraph.getVertices(), mGraph.getStart(), mGraph.getFinish(),
                findPathsInMainChannel(mGraph.getStart(), mGraph.getFinish(), null, null));
    }

    // -------------------------------------------------------------------------------------------------------------
    // setter

    public void setWhirlpools(LinkedList<Path> wp) {
        // The list is stored, not copied, so later changes by the caller show up in the conversion
        // and in the lists handed to the tributary converters.
        mWhirlpools = wp;
    }

    // -------------------------------------------------------------------------------------------------------------

    public void setBranches(LinkedList<Path> br) {
        // Same reference semantics as setWhirlpools.
        mBranches = br;
    }

    // -------------------------------------------------------------------------------------------------------------
    // methods

    public Term convert() {
        // A lone start/finish vertex with no edges yields the identity term; a start equal to
        // finish with edges is made only of the tributaries at that vertex; otherwise the channel
        // is built backwards from the single target finish by the four-argument toTerm.
        if (isIdentity()) {
            return new NullaryOp(FrmMain.typeMap.get("I"), "a");
        } else {
            LinkedList<Vertex> targets = new LinkedList<Vertex>();
            targets.add(mGraph.getFinish());
            if (mGraph.getStart() == mGraph.getFinish()) {
                return tribToTerm(mGraph.getStart());
            } else {
                return toTerm(mGraph.getStart(), targets, null, null);
            }
        }

    }

    // -------------------------------------------------------------------------------------------------------------

    private boolean isIdentity() {
        // Start and finish are compared by reference, so this holds only when the graph returns
        // the same instance for both.
        return mGraph.getStart() == mGraph.getFinish() && mGraph.getStart().getAllEdges().isEmpty();
    }

    // -------------------------------------------------------------------------------------------------------------

    private class VertexMap implements Iterable<Pair> {
        /**
         * Insertion-ordered association list keyed by vertex identity (==), so two distinct Vertex
         * objects with equal IDs get separate entries.
         */
        private List<Pair> list = new LinkedList<Pair>();

        public VertexMap() {
        }

        /**
         * An existing key has its term replaced in place, keeping its position; a new key is
         * appended. A null term may be stored, as the five-argument toTerm does for finish.
         */
        void addPair(Vertex v, Term t) {
            for (Pair p : list) {
                if (p.V == v) {
                    p.T = t;
                    return;
                }
            }
            list.add(new Pair(v, t));
        }

        /**
         * Returns null both for an absent vertex and for one stored with a null term; the callers
         * in toTerm treat the two alike.
         */
        public Term getTerm(Vertex v) {
            for (Pair p : list) {
                if (p.V == v) return p.T;
            }
            return null;
        }

        public Iterator<Pair> iterator() {
            return list.iterator();
        }

        @Override
        public String toString() {
            return list.toString();
        }
    }

    // -------------------------------------------------------------------------------------------------------------

    class Pair {
        /**
         * Mutable so addPair can overwrite the term of an existing entry; T may be null.
         */
        Vertex V;
        Term T;

        public Pair(Vertex v, Term t) {
            V = v;
            T = t;
        }

        @Override
        public String toString() {
            return "(" + V.getID() + "," + T.toString() + ")";
        }
    }

    // -------------------------------------------------------------------------------------------------------------

    private Term toTerm(Vertex start, LinkedList<Vertex> to, LinkedList<Vertex> ignore, VertexMap vMap) {
        // Builds the term backwards: each round picks the vertices from which the current targets
        // are reached by paths sharing no inner vertex, gives each a term, and recurses with them
        // as the new targets until the graph start has a term. ignore and vMap are created on the
        // first call and shared by all rounds, so handled vertices stay excluded and their terms
        // stay available.
        if (ignore == null) ignore = new LinkedList<Vertex>();
        if (vMap == null) vMap = new VertexMap();
        // Targets join the ignored set before searching so later searches cannot pass through
        // them; findPathsInMainChannel still lets a search end at an ignored vertex when it is the
        // destination.
        ignore.addAll(to);

        LinkedList<Vertex> lv = null;
        // Candidates must lie on some start-to-finish path that avoids the ignored vertices; that
        // path list is passed as mustBeOn.
        lv = getVerticesWithDistinctPaths(to, ignore, findPathsInMainChannel(mGraph.getStart(), mGraph.getFinish(), ignore, null));
        // Drops candidates that sit inside another candidate's paths to the targets: of X and Y on
        // a route X→Y→finish only X is kept, and the whole route is composed in one step.
        lv = removeWrongVertices(lv, to, ignore);

        LinkedList<Path> considered = new LinkedList<Path>();
        for (Vertex vFrom : lv) {
            for (Vertex vTo : to) {
                LinkedList<Path> paths = findPathsInMainChannel(vFrom, vTo, ignore, null);
                // Paths that reuse an edge of a route from the graph start to vFrom are discarded,
                // so a candidate does not get a term running back along the way into it.
                paths = removeWrongPaths(paths, mGraph.getStart(), ignore);
                considered.addAll(paths);
                if (paths.isEmpty()) continue;
                // Parallel paths from vFrom to vTo are intersected, each path being a composition
                // of its edge terms.
                Term t = getIntersectionFromPaths(paths);
                if (vMap.getTerm(vTo) != null) t = new BinOp(FrmMain.typeMap.get(";"), t, vMap.getTerm(vTo));
                // With several targets the per-target terms are intersected: for targets A then B,
                // vFrom first gets P_A ; T_A, then (P_B ; T_B) & (P_A ; T_A), where P is the path
                // intersection and T the stored target term.
                if (vMap.getTerm(vFrom) != null) t = new BinOp(FrmMain.typeMap.get("&"), t, vMap.getTerm(vFrom));
                vMap.addPair(vFrom, t);
            }
            // Reaching the graph start ends the recursion once all targets have been processed for
            // it; its accumulated term is the result.
            if (vFrom == mGraph.getStart()) return vMap.getTerm(vFrom);
        }
        // A target that still has a path from start with no edge among the paths just used is
        // carried into the next round, so a vertex further back can still join it.
        for (Vertex vTo : to) {
            LinkedList<Path> paths = findPathsInMainChannel(start, vTo, ignore, null);
            for (Path p : paths) {
                if (!pathWasConsidered(p, considered) && !lv.contains(vTo)) {
                    lv.add(vTo);
                }
            }
        }
        // lv, possibly extended by leftover targets, becomes the target set of the next round.
        return toTerm(start, lv, ignore, vMap);
    }

    // -------------------------------------------------------------------------------------------------------------

    private LinkedList<Vertex> removeWrongVertices(LinkedList<Vertex> lv, LinkedList<Vertex> targets, LinkedList<Vertex> ignore) {
        // With zero or one candidate there is nothing to compare against.
        if (lv.size() <= 1) return lv;
        LinkedList<Vertex> retVal = new LinkedList<Vertex>();
        LinkedList<Vertex> toRemove = new LinkedList<Vertex>();

        // Every ordered pair of distinct candidates is checked: v1 is removed when it appears as
        // an inner vertex of some filtered path from v2 to a target.
        for (Vertex v1 : lv) {
            for (Vertex v2 : lv) {
                if (v1 == v2) continue;
                LinkedList<Path> paths = new LinkedList<Path>();
                for (Vertex to : targets) {
                    paths.addAll(findPathsInMainChannel(v2, to, ignore, null));
                    paths = removeWrongPaths(paths, mGraph.getStart(), ignore);
                }
                if (isIntermediateOf(v1, paths, v2, targets)) toRemove.add(v1);
            }
        }
        for (Vertex v : lv) {
            if (!toRemove.contains(v)) retVal.add(v);
        }
        return retVal;
    }

    // -------------------------------------------------------------------------------------------------------------

    private boolean isIntermediateOf(Vertex v, LinkedList<Path> paths, Vertex start, LinkedList<Vertex> targets) {
        // True when v occurs in some path at a vertex other than start or a target; endpoints are
        // skipped using equals and list contains.
        boolean retVal = false;
        for (int i = 0; i < paths.size(); i++) {
            Path p1 = paths.get(i);
            for (Vertex v1 : p1.getVerticesInPath(null)) {
                if (v1.equals(start) || targets.contains(v1)) continue;
                if (v1.equals(v)) return true;
            }
        }
        return retVal;
    }

    // -------------------------------------------------------------------------------------------------------------
    private boolean pathWasConsidered(Path path, LinkedList<Path> considered) {
        // A path counts as considered when it shares at least one edge, by list contains, with any
        // path already used.
        for (Path p1 : considered) {
            for (Edge e : p1.getEdges()) {
                if (path.getEdges().contains(e)) return true;
            }
        }
        return false;
    }

    // -------------------------------------------------------------------------------------------------------------

    private LinkedList<Vertex> getVerticesWithDistinctPaths(LinkedList<Vertex> targets, LinkedList<Vertex> ignore, LinkedList<Path> mustBeOn) {
        // For each vertex not ignored, collects its filtered paths to every target other than
        // itself, skipping it when mustBeOn is non-empty and none of those paths contains it. It
        // is kept when it has a path and no vertex other than itself and the targets occurs in two
        // of them: paths v→a→F and v→b→F keep v, while v→a→F and v→a→b→F reject it because both
        // pass a.
        LinkedList<Vertex> retVal = new LinkedList<Vertex>();
        for (Vertex v : mGraph.getVertices()) {
            LinkedList<Path> paths = new LinkedList<Path>();
            for (Vertex to : targets) {
                if (v == to) continue;
                if (ignore.contains(v)) continue;
                boolean onPath = false;
                for (Path p : mustBeOn) {
                    if (p.isOnPath(v)) {
                        onPath = true;
                        break;
                    }
                }
                if (!onPath && !mustBeOn.isEmpty()) continue;
                paths.addAll(findPathsInMainChannel(v, to, ignore, null));
                paths = removeWrongPaths(paths, mGraph.getStart(), ignore);
            }
            if (!paths.isEmpty() && findIntermediateV(paths, v, targets).isEmpty()) {
                retVal.add(v);
            }
        }
        return retVal;
    }

    // -------------------------------------------------------------------------------------------------------------

    private LinkedList<Path> removeWrongPaths(LinkedList<Path> paths, Vertex start, LinkedList<Vertex> ignore) {
        // Removes a path when any of its edges lies on some path from start to the path's root,
        // with the ignored vertices excluded from that search; the remaining paths keep their
        // order.
        LinkedList<Path> retVal = new LinkedList<Path>();
        LinkedList<Path> toRemove = new LinkedList<Path>();

        for (Path p : paths) {
            Vertex root = p.getRootVertex();
            boolean found = false;
            for (Path p2 : findPathsInMainChannel(start, root, ignore, null)) {
                if (found) break;
                for (Edge e : p.getEdges()) {
                    if (p2.isOnPath(e)) {
                        toRemove.add(p);
                        found = true;
                        break;
                    }
                }
            }
        }
        for (Path p : paths) {
            if (!toRemove.contains(p)) retVal.add(p);
        }
        return retVal;
    }

    // -------------------------------------------------------------------------------------------------------------

    private LinkedList<Vertex> findIntermediateV(LinkedList<Path> paths, Vertex start, LinkedList<Vertex> targets) {
        // Collects, once each, the vertices other than start and the targets that occur in at
        // least two of the given paths; each path is compared only with later ones, so a vertex
        // repeated inside one path does not count.
        LinkedList<Vertex> retVal = new LinkedList<Vertex>();
        for (int i = 0; i < paths.size(); i++) {
            Path p1 = paths.get(i);
            for (Vertex v1 : p1.getVerticesInPath(null)) {
                if (v1.equals(start) || targets.contains(v1)) continue;
                for (int j = i + 1; j < paths.size(); j++) {
                    Path p2 = paths.get(j);
                    for (Vertex v2 : p2.getVerticesInPath(null)) {
                        if (v2 == v1 && !retVal.contains(v2)) retVal.add(v2);
                    }
                }
            }
        }
        return retVal;
    }

    // -------------------------------------------------------------------------------------------------------------

    private Term toTerm(Vertex start, Vertex finish, Term t, LinkedList<Vertex> toIgnore, LinkedList<Edge> eIgnore) {
        // Builds the term for the range start..finish and composes it with the suffix t when t is
        // non-null. Returns null when no path avoids the ignored vertices and edges, and the
        // recursive calls below skip such nulls.
        if (toIgnore == null) toIgnore = new LinkedList<Vertex>();
        if (eIgnore == null) eIgnore = new LinkedList<Edge>();

        // A range that starts and ends at one vertex reduces to that vertex's tributaries.
        if (start == finish) {
            return tribToTerm(start);
        }

        LinkedList<Vertex> vList = new LinkedList<Vertex>();

        // add finish to vList
        if (!toIgnore.contains(finish)) vList.add(finish);

        // find all paths from start to finish
        LinkedList<Path> paths = findPathsInMainChannel(start, finish, toIgnore, eIgnore);
        // if there are no paths from start to finish, return null
        if (paths.isEmpty()) return null;

        // When every path is a single edge they are parallel edges between start and finish, which
        // are simply intersected.
        boolean length1 = true;
        for (Path p : paths) {
            // if there is a path with length > 1, we need to decompose the paths
            if (p.length() > 1) {
                length1 = false;
            }
        }
        if (length1) {
            // The vertices of these paths are added to the caller's list, so a caller sharing it
            // no longer routes through them.
            toIgnore.addAll(paths.getFirst().getVerticesInPath(null));
            Term tmp = getIntersectionFromPaths(paths.toArray(new Path[0]));
            if (t != null) {
                tmp = new BinOp(FrmMain.typeMap.get(";"), tmp, t);
            }
            return tmp;
        }
        // Local ignore list, seeded with start, that is handed to the recursive calls.
        LinkedList<Vertex> ignore = new LinkedList<Vertex>();
        ignore.add(start);
        Term result = null;

        VertexMap vMap = new VertexMap();
        LinkedList<Vertex> toKeep = new LinkedList<Vertex>();
        for (Vertex v : vList) {
            if (ignore.contains(v)) continue;
            if (v == finish) {
                // finish gets a null term so the second loop passes no suffix for it.
                vMap.addPair(v, null);
                toKeep.add(v);
                continue;
            }
            Term tmp = toTerm(v, finish, null, ignore, eIgnore);
            if (tmp != null) {
                vMap.addPair(v, tmp);
                toKeep.add(v);
            }
        }
        vList = toKeep;
        // Vertices that produced a term are ignored from now on, so paths from start to one of
        // them cannot run through the others.
        ignore.addAll(vList);

        LinkedList<Term> toIntersect = new LinkedList<Term>();
        for (Pair p : vMap) {
            // Each kept vertex contributes the term from start to it followed by its own term;
            // these are intersected below.
            Term tmp = toTerm(start, p.V, p.T, ignore, null);
            if (tmp != null) toIntersect.add(tmp);
        }
        result = toIntersection(toIntersect);

        // Without any such term, all paths found at the top are intersected directly and then
        // composed with t.
        if (result == null) {
            Term tmp = getIntersectionFromPaths(paths.toArray(new Path[0]));
            if (t == null) {
                result = tmp;
            } else {
                result = new BinOp(FrmMain.typeMap.get(";"), tmp, t);
            }
        } else if (t != null) result = new BinOp(FrmMain.typeMap.get(";"), result, t);
        return result;
    }

    // -------------------------------------------------------------------------------------------------------------

    private Term tribToTerm(Vertex start) {

        // Looks the vertex up again by its ID list so the converters get the graph's own instance
        // even when called with an edge endpoint; the whirlpool and branch terms are intersected
        // when both exist, and null comes back when neither does.
        start = mGraph.getVertexFromID(start.getIDList());

        Term t1 = wpToTerm(start);
        Term t2 = brToTerm(start);
        if (t1 != null && t2 != null) {
            return new BinOp(FrmMain.typeMap.get("&"), t1, t2);
        } else if (t1 != null) {
            return t1;
        } else if (t2 != null) {
            return t2;
        } else {
            return null;
        }
    }

    // -------------------------------------------------------------------------------------------------------------

    private Term wpToTerm(Vertex v) {
        // A fresh converter over the whole graph and the shared tributary lists is built on every
        // call.
        WhirlpoolToTermConverter wpConv = new WhirlpoolToTermConverter(mGraph, v, mWhirlpools, mBranches);
        return wpConv.convert();
    }

    // -------------------------------------------------------------------------------------------------------------

    private Term brToTerm(Vertex v) {
        BranchToTermConverter brConv = new BranchToTermConverter(mGraph, v, mWhirlpools, mBranches);
        return brConv.convert();
    }

    // -------------------------------------------------------------------------------------------------------------

    private Term getIntersectionFromPaths(Vertex v, Vertex finish, LinkedList<Vertex> intermediate, LinkedList<Path> paths) {
        // Empty input gives null, and so does a case where every path passes an excluded vertex,
        // through toIntersection of an empty list.
        if (paths.isEmpty()) return null;
        LinkedList<Path> pList = new LinkedList<Path>();
        LinkedList<Term> toIntersect = new LinkedList<Term>();

        // paths that contain intermediate vertices (other than v and finish) are left out of the intersection
        for (Path p : paths) {
            LinkedList<Vertex> temp = new LinkedList<Vertex>();
            for (Vertex vert : intermediate) {
                if (vert != finish && vert != v) temp.add(vert);
            }
            if (!pathContainsOneOf(p, temp)) {
                toIntersect.add(getCompositionFromPath(p));
            } else {
                pList.add(p);
            }
        }
        Term t = toIntersection(toIntersect);

        return t;
    }

    // -------------------------------------------------------------------------------------------------------------

    private Term getIntersectionFromPaths(LinkedList<Path> paths) {
        // Forwards the list as an array to the varargs overload.
        return getIntersectionFromPaths(paths.toArray(new Path[0]));
    }

    // -------------------------------------------------------------------------------------------------------------

    private Term getIntersectionFromPaths(Path... paths) {
        // Turns each path into its composition and intersects the results; an empty argument list
        // gives null.
        LinkedList<Term> toIntersect = new LinkedList<Term>();
        for (Path p : paths) {
            toIntersect.add(getCompositionFromPath(p));
        }
        return toIntersection(toIntersect);
    }

    // -------------------------------------------------------------------------------------------------------------

    private boolean pathContainsOneOf(Path p, LinkedList<Vertex> list) {
        // Vertices are compared with list contains, that is by equals.
        for (Vertex v : p.getVerticesInPath(null)) {
            if (list.contains(v)) return true;
        }
        return false;
    }

    // -------------------------------------------------------------------------------------------------------------

    protected Term toIntersection(Term... terms) {
        // Copies the arguments into a list, order kept, for the list overload.
        LinkedList<Term> list = new LinkedList<Term>();
        for (Term t : terms) {
            list.add(t);
        }
        return toIntersection(list);
    }

    // -------------------------------------------------------------------------------------------------------------

    protected Term toIntersection(List<Term> terms) {
        // Builds a right-nested intersection: [a, b, c] becomes a & (b & c). One term comes back
        // unchanged and an empty list gives null; the recursion works on subList views.
        if (terms.isEmpty()) return null;
        if (terms.size() == 1) return terms.get(0);
        return new BinOp(FrmMain.typeMap.get("&"), terms.get(0), toIntersection(terms.subList(1, terms.size())));
    }

    // -------------------------------------------------------------------------------------------------------------
    // getters

    public LinkedList<Path> getWhirlpools() {
        return mWhirlpools;
    }

    // -------------------------------------------------------------------------------------------------------------

    public LinkedList<Path> getBranches() {
        return mBranches;
    }

    // -------------------------------------------------------------------------------------------------------------

    // auxiliary method

    private boolean hasWhirlpool(Vertex v) {
        // Uses the ID-based lookup of getWhirlpoolsFromVertex.
        return !getWhirlpoolsFromVertex(v).isEmpty();
    }

    // -------------------------------------------------------------------------------------------------------------

    // auxiliary method

    private boolean hasBranch(Vertex v) {
        return !getBranchesFromVertex(v).isEmpty();
    }

    // -------------------------------------------------------------------------------------------------------------

    // auxiliary method

    protected LinkedList<Path> getWhirlpoolsFromVertex(Vertex v) {
        // Roots are matched by equals on getID, not by reference, so a copy of a vertex finds the
        // same whirlpools.
        LinkedList<Path> retVal = new LinkedList<Path>();
        for (Path p : mWhirlpools) {
            if (p.getRootVertex().getID().equals(v.getID())) retVal.add(p);
        }
        return retVal;
    }

    // -------------------------------------------------------------------------------------------------------------

    // auxiliary method

    protected LinkedList<Path> getBranchesFromVertex(Vertex v) {
        // Same ID-based matching as getWhirlpoolsFromVertex, over mBranches.
        LinkedList<Path> retVal = new LinkedList<Path>();
        for (Path p : mBranches) {
            if (p.getRootVertex().getID().equals(v.getID())) retVal.add(p);
        }
        return retVal;
    }

    // -------------------------------------------------------------------------------------------------------------
    // auxiliary method

    protected Term branchToTerm(Path br) {
        // Wraps the branch in a fresh list because branchesToTerm consumes the list it is given.
        LinkedList<Path> paths = new LinkedList<Path>();
        paths.add(br);
        return branchesToTerm(paths, null);
    }

    // -------------------------------------------------------------------------------------------------------------
    // auxiliary method

    private Term branchesToTerm(LinkedList<Path> branches, LinkedList<Path> ignore) {
        // Each branch b becomes @(composePath(b)), and the results are chained with ";"
        // right-nested, so [b1, b2, b3] gives @b1 ; (@b2 ; @b3). The list must be non-empty, since
        // getFirst on an empty LinkedList throws, and removeFirst shrinks it to one element.
        if (ignore == null) ignore = new LinkedList<Path>();
        Term result = null;
        if (branches.size() < 2) {
            ignore.add(branches.getFirst());
            result = new UnOp(FrmMain.typeMap.get("@"), composePath(branches.getFirst()));
        } else {
            ignore.addAll(branches);
            Term t1 = new UnOp(FrmMain.typeMap.get("@"), composePath(branches.getFirst()));
            branches.removeFirst();
            result = new BinOp(FrmMain.typeMap.get(";"), t1, branchesToTerm(branches, ignore));
        }
        return result;
    }

    // -------------------------------------------------------------------------------------------------------------
    // auxiliary method

    private Term composePath(Path p) {
        // For a null path the result depends only on the graph start: its whirlpool term, else its
        // branch term, else identity.
        NullaryOp id = new NullaryOp(FrmMain.typeMap.get("I"), "a");
        if (p == null) {
            if (hasWhirlpool(mGraph.getStart())) {
                return wpToTerm(mGraph.getStart());
            } else if (hasBranch(mGraph.getStart())) {
                return brToTerm(mGraph.getStart());
            } else return id;
        }
        Term retVal = null;
        // A one-edge path is the edge term, wrapped in ^ when its source is not the root so it is
        // walked backwards; tributaries are then added only at the endpoint away from the root.
        if (p.length() == 1) {
            OpInfo convInfo = FrmMain.typeMap.get("^");
            Edge e = p.getEdges().getFirst();
            Term t = e.getGraphTerm().getTerm();
            retVal = !e.getSource().equals(p.getRootVertex()) ? new UnOp(convInfo, t) : t;
            Vertex ignore = e.getSource().equals(p.getRootVertex()) ? e.getSource() : e.getTarget();
            retVal = composeWithTributaries(retVal, e, retVal instanceof UnOp, ignore);

        } else {
            retVal = getCompositionFromPath(p);
        }
        return retVal;
    }

    // -------------------------------------------------------------------------------------------------------------
    // auxiliary method

    private Term composeWithTributaries(Term t, Edge e, boolean isConverse, Vertex ignore) {
        // Places endpoint tributaries in walking order: forward gives trib(source) ; t ;
        // trib(target), converse gives trib(target) ; t ; trib(source). The ignore endpoint,
        // compared by reference, gets none, and null means both ends are used.
        Term retVal = t;
        if (e.getSource() != ignore) {
            Term trib = tribToTerm(e.getSource());
            if (trib != null) {
                retVal = isConverse ? new BinOp(FrmMain.typeMap.get(";"), t, trib) : new BinOp(FrmMain.typeMap.get(";"), trib, t);
            }
        }
        if (e.getTarget() != ignore) {
            Term trib = tribToTerm(e.getTarget());
            if (trib != null) {
                retVal = isConverse ? new BinOp(FrmMain.typeMap.get(";"), trib, retVal) : new BinOp(FrmMain.typeMap.get(";"), retVal, trib);
            }
        }
        return retVal;
    }

    // -------------------------------------------------------------------------------------------------------------

    public void addToMASMap(Vertex src, Vertex trg, Term t) {
        // Entries must be registered before convert runs, because addMAS reads the table while
        // paths are composed.
        mMasMap.addToTable(src, trg, t);
    }

    // -------------------------------------------------------------------------------------------------------------

    // auxiliary method

    private Term getCompositionFromPath(Path p) {
        // Walks the edges from the root, keeping currV as the vertex reached so far; an edge whose
        // source is not currV is walked backwards, wrapped in ^, and currV moves to its source.
        // Terms are chained left-nested, so e1, e2, e3 give ((e1 ; e2) ; e3). For root A with
        // edges A→B then C→B the result is e1 ; e2^, with currV ending at C.
        Term retVal = null;
        BinOp comp = null;
        OpInfo compInfo = FrmMain.typeMap.get(";");
        UnOp conv = null;
        OpInfo convInfo = FrmMain.typeMap.get("^");

        Vertex currV = p.getRootVertex();
        // A single-edge path gets its MAS terms, converse and tributaries at both ends in one
        // step.
        if (p.getEdges().size() == 1) {
            Edge e = p.getEdges().getFirst();
            Term t = e.getGraphTerm().getTerm();
            t = addMAS(e.getSource(), e.getTarget(), t);
            if (!e.getSource().equals(currV)) {
                t = new UnOp(convInfo, t);
            }
            t = composeWithTributaries(t, e, !e.getSource().equals(currV), null);
            return t;
        }

        Edge e1 = p.getEdges().get(0);
        Edge e2 = p.getEdges().get(1);
        Term t1 = e1.getGraphTerm().getTerm();
        t1 = addMAS(e1.getSource(), e1.getTarget(), t1);
        Term t2 = e2.getGraphTerm().getTerm();
        t2 = addMAS(e2.getSource(), e2.getTarget(), t2);
        if (!e1.getSource().equals(currV)) {
            t1 = new UnOp(convInfo, t1);
            if (!currV.equals(p.getRootVertex())) {
                t1 = composeWithTributaries(t1, e1, true, null);
            }
            currV = e1.getSource();
        } else {
            if (!currV.equals(p.getRootVertex())) {
                t1 = composeWithTributaries(t1, e1, false, null);
            }
            currV = e1.getTarget();
        }
        if (!e2.getSource().equals(currV)) {
            t2 = new UnOp(convInfo, t2);
            if (!currV.equals(p.getRootVertex())) {
                t2 = composeWithTributaries(t2, e2, true, null);
            }
            currV = e2.getSource();
        } else {
            if (!currV.equals(p.getRootVertex())) {
                t2 = composeWithTributaries(t2, e2, false, null);
            }
            currV = e2.getTarget();
        }
        comp = new BinOp(compInfo, t1, t2);

        // Edges from the third on get MAS terms and converse, but no tributaries here.
        for (int i = 2; i < p.length(); i++) {
            Edge e = p.getEdges().get(i);
            Term t = e.getGraphTerm().getTerm();
            t = addMAS(e.getSource(), e.getTarget(), t);
            if (!e.getSource().equals(currV)) {
                t = new UnOp(convInfo, t);
                currV = e.getSource();
            } else {
                currV = e.getTarget();
            }
            comp = new BinOp(compInfo, comp, t);
        }
        retVal = comp;
        // When the first edge leaves the root forward, e1's endpoint tributaries wrap the whole
        // composition in the converse layout: trib(e1 target) before and trib(e1 source) after.
        if (e1.getSource().equals(p.getRootVertex())) {
            retVal = composeWithTributaries(retVal, e1, true, null);
        }
        return retVal;
    }

    // -------------------------------------------------------------------------------------------------------------

    private Term addMAS(Vertex src, Vertex tgt, Term t) {
        // Every MASMap key whose source and target are these exact vertex objects contributes; if
        // iteration meets stored terms m1 then m2, the result is m2 & (m1 & t).
        for (DordeZa.Graphs.Pair p : mMasMap.keySet()) {
            if (p.source == src && p.target == tgt) {
                t = new BinOp(FrmMain.typeMap.get("&"), mMasMap.get(p), t);
            }
        }
        return t;
    }

    // -------------------------------------------------------------------------------------------------------------
    // auxiliary method

    private BinOp createBinOp(LinkedList<Term> terms, OpInfo op) {
        // Right-nested like toIntersection, but it removes terms from the given list as it
        // recurses and returns null for fewer than two terms.
        if (terms.size() < 2) return null;
        if (terms.size() == 2) return new BinOp(op, terms.getFirst(), terms.getLast());
        return new BinOp(op, terms.remove(), createBinOp(terms, op));
    }

    // -------------------------------------------------------------------------------------------------------------

    private void findTributaries(LinkedList<Vertex> vertices, Vertex start, Vertex finish, LinkedList<Path> paths) {
        // find the whirlpools that are tributaries
        LinkedList<Path> wp = findWhirlpools(vertices, start, finish, paths);
        // find the branches that are tributaries
        LinkedList<Path> br = findBranches(vertices, start, finish, paths);

        // Recursion happens before this level's results are stored, so nested tributaries are
        // appended to mWhirlpools and mBranches ahead of the ones found here.
        for (Path p : br) {
            // The far vertex is whichever end of the branch's only edge is not the root; only it
            // is searched further, with the root as both start and finish and the branch list as
            // channel.
            Vertex target = p.getRootVertex() != p.getEdges().getFirst().getTarget() ? p.getEdges().getFirst().getTarget() : p.getEdges().getFirst().getSource();
            LinkedList<Vertex> vList = new LinkedList<Vertex>();
            vList.add(target);
            findTributaries(vList, p.getRootVertex(), p.getRootVertex(), br);
        }

        for (Path p : wp) {
            LinkedList<Path> temp = new LinkedList<Path>();
            temp.addAll(paths);
            temp.addAll(wp);
            // Each whirlpool's vertices are searched for their own tributaries, with the channel
            // and all whirlpools found here treated as channel so their edges are excluded from
            // the nested search.
            findTributaries(p.getVerticesInPath(null), p.getRootVertex(), p.getRootVertex(), temp);
        }

        for (Path p : wp) {
            // A whirlpool already stored is skipped unless it is a one-edge cycle, which is
            // appended again; branches are stored only when not already present.
            if (mWhirlpools.contains(p)) {
                if (!p.isOneEdgeCycle()) continue;
            }
            mWhirlpools.add(p);
        }
        for (Path p : br) {
            if (!mBranches.contains(p)) mBranches.add(p);
        }
    }

    // -------------------------------------------------------------------------------------------------------------

    private LinkedList<Path> findWhirlpools(LinkedList<Vertex> vertices, Vertex start, Vertex finish, LinkedList<Path> paths) {
        // Finds the channel vertices that have tributaries, then for each enumerates cycles back
        // to itself that use no channel edge, and searches each cycle's vertices again for further
        // whirlpools.
        LinkedList<Path> retVal = new LinkedList<Path>();
        // find all inflows of w-t
        LinkedList<Vertex> inflows = findInflowsOfTributaries(vertices, start, finish, paths);
        LinkedList<Edge> toIgnore = new LinkedList<Edge>();
        // All channel edges are forbidden to the cycle search, so a whirlpool never reuses part of
        // the channel.
        for (Path p : paths) toIgnore.addAll(p.getEdges());
        // foreach vertex in inflow, find head of the w-t(s) starting from this vertex
        for (Vertex v : inflows) {
            // paths is reassigned here, so the recursive call below treats this inflow's cycles as
            // its channel; toIgnore was already built from the original list.
            paths = findPathsInWhirlpools(v, v, toIgnore);
            cleanUpCycles(paths);
            retVal.addAll(paths);
            for (Path p : paths) {
                retVal.addAll(findWhirlpools(p.getVerticesInPath(inflows), p.getRootVertex(), p.getRootVertex(), paths));
            }

        }
        return retVal;
    }

    // -------------------------------------------------------------------------------------------------------------

    private LinkedList<Path> findBranches(LinkedList<Vertex> vertices, Vertex start, Vertex finish, LinkedList<Path> paths) {
        // Same scheme as findWhirlpools, but each inflow yields the single-edge dead ends of
        // findPathsInBranches instead of cycles.
        LinkedList<Path> retVal = new LinkedList<Path>();
        LinkedList<Vertex> inflows = findInflowsOfTributaries(vertices, start, finish, paths);
        LinkedList<Edge> toIgnore = new LinkedList<Edge>();
        for (Path p : paths) toIgnore.addAll(p.getEdges());
        for (Vertex v : inflows) {
            paths = findPathsInBranches(v, v, toIgnore);
            retVal.addAll(paths);
            for (Path p : paths) {
                retVal.addAll(findBranches(p.getVerticesInPath(inflows), p.getRootVertex(), p.getRootVertex(), paths));
            }
        }
        return retVal;
    }

    // -------------------------------------------------------------------------------------------------------------

    private void populateList() {
        // Each vertex maps to its out-neighbours, resolved to the graph's instance through
        // getVertexFromID; parallel edges are told apart later through getEdgesTo.
        for (Vertex v : mGraph.getVertices()) {
            LinkedList<Vertex> adjacent = new LinkedList<Vertex>();
            for (Edge e : v.getOutEdges()) {
                if (!adjacent.contains(e.getTarget())) {
                    adjacent.add(mGraph.getVertexFromID(e.getTarget().getIDList()));
                }
            }
            mMap.put(v, adjacent);
        }
    }

    // -------------------------------------------------------------------------------------------------------------

    public LinkedList<Path> findPathsInMainChannel(Vertex from, Vertex to, LinkedList<Vertex> visited, LinkedList<Edge> ignore) {
        // Depth-first enumeration of every simple path from `from` to `to`, following out-edges
        // forward and in-edges backward, so the channel ignores edge direction. visited holds the
        // vertices of the current partial path and ignore the edges in use; entries added here are
        // removed again before returning.
        LinkedList<Path> retVal = new LinkedList<Path>();
        LinkedList<Path> temp = new LinkedList<Path>();
        if (visited == null) visited = new LinkedList<Vertex>();
        if (ignore == null) ignore = new LinkedList<Edge>();
        // Equal endpoints give no paths, which is also how the recursion stops on reaching `to`;
        // partial paths are filtered out by endsAt.
        if (from == to) return retVal;
        visited.add(from);
        for (Vertex adj : mMap.get(from)) {
            // Vertices already on the current path are skipped except the destination, so each
            // path is simple but may close on `to`.
            if (visited.contains(adj) && adj != to) continue;
            for (Edge e : from.getEdgesTo(adj)) {
                if (e.isIn(ignore)) continue;
                Path p = new Path(from);
                p.addToPath(e);
                // Marking the edge before recursing keeps it from being used twice on one path,
                // and removing it afterwards frees it for sibling branches; parallel edges each
                // yield their own path.
                ignore.add(e);
                temp = p.combineWith(findPathsInMainChannel(adj, to, visited, ignore));
                for (Path path : temp) {
                    if (path.endsAt(to)) retVal.add(path);
                }
                ignore.remove(e);
            }
        }
        // Second pass walks edges that end at `from`, backwards from target to source;
        // getCompositionFromPath later wraps such edges in ^.
        for (Vertex adj : findVerticesTo(from)) {
            if (visited.contains(adj) && adj != to) continue;
            for (Edge e : adj.getEdgesTo(from)) {
                if (e.isIn(ignore)) continue;
                Path p = new Path(from);
                p.addToPath(e);
                ignore.add(e);
                temp = p.combineWith(findPathsInMainChannel(adj, to, visited, ignore));
                for (Path path : temp) {
                    if (path.endsAt(to)) retVal.add(path);
                }
                ignore.remove(e);
            }
        }
        visited.remove(from);
        return retVal;
    }

    // -------------------------------------------------------------------------------------------------------------

    public LinkedList<Path> findPathsInWhirlpools(Vertex from, Vertex to, LinkedList<Edge> ignore) {
        // A result with at most one edge but more than one vertex is a plain edge to another
        // vertex rather than a cycle and is dropped; repeats of the same cycle are thinned by
        // cleanUpCycles.
        LinkedList<Path> retVal = findPathsInWhirlpools(from, to, null, ignore);
        LinkedList<Path> toRemove = new LinkedList<Path>();
        for (Path p : retVal) {
            if (p.length() <= 1 && p.getVerticesInPath(null).size() > 1) {
                toRemove.add(p);
            }
        }
        for (Path p : toRemove) {
            retVal.remove(p);
        }
        cleanUpCycles(retVal);
        return retVal;
    }

    // -------------------------------------------------------------------------------------------------------------

    private LinkedList<Path> findPathsInWhirlpools(Vertex from, Vertex to, LinkedList<Vertex> visited, LinkedList<Edge> ignore) {
        // Same search as findPathsInMainChannel, except that starting at `to` is allowed: it stops
        // only when `to` is reached after being entered, so results are cycles when from equals
        // to.
        LinkedList<Path> retVal = new LinkedList<Path>();
        LinkedList<Path> temp = new LinkedList<Path>();
        if (visited == null) visited = new LinkedList<Vertex>();
        if (ignore == null) ignore = new LinkedList<Edge>();
        if (from == to && visited.contains(to)) return retVal;
        visited.add(from);
        // A vertex absent from mMap has no forward step; only its in-edges are tried.
        if (mMap.get(from) != null) {
            for (Vertex adj : mMap.get(from)) {
                if (visited.contains(adj) && adj != to) continue;
                for (Edge e : from.getEdgesTo(adj)) {
                    if (e.isIn(ignore)) continue;
                    Path p = new Path(from);
                    p.addToPath(e);
                    ignore.add(e);
                    temp = p.combineWith(findPathsInWhirlpools(adj, to, visited, ignore));
                    for (Path path : temp) {
                        if (path.endsAt(to)) retVal.add(path);
                    }
                    ignore.remove(e);
                }
            }
        }
        for (Vertex adj : findVerticesTo(from)) {
            if (visited.contains(adj) && adj != to) continue;
            for (Edge e : adj.getEdgesTo(from)) {
                if (e.isIn(ignore)) continue;
                Path p = new Path(from);
                p.addToPath(e);
                ignore.add(e);
                temp = p.combineWith(findPathsInWhirlpools(adj, to, visited, ignore));
                for (Path path : temp) {
                    if (path.endsAt(to)) {
                        // A self-loop appears in both passes, since from is then its own neighbour
                        // and predecessor; dropping it in the backward pass keeps only the forward
                        // copy.
                        if (!p.isOneEdgeCycle()) {
                            retVal.add(path);
                        }
                    }
                }
                ignore.remove(e);
            }
        }
        visited.remove(from);
        return retVal;
    }

    // -------------------------------------------------------------------------------------------------------------

    private LinkedList<Path> findPathsInBranches(Vertex from, Vertex to, LinkedList<Edge> ignore) {
        return findPathsInBranches(from, to, null, ignore);
    }

    // -------------------------------------------------------------------------------------------------------------

    private LinkedList<Path> findPathsInBranches(Vertex from, Vertex to, LinkedList<Vertex> visited, LinkedList<Edge> ignore) {
        // Finds dead-end edges at `from`: a single edge to a neighbour with none in the opposite
        // direction counts as a branch when, with that edge removed, the far side has no path back
        // to from. Each result is a one-edge path rooted at from, and `to` matters only for the
        // visited check.
        LinkedList<Path> retVal = new LinkedList<Path>();
        LinkedList<Path> temp = new LinkedList<Path>();
        if (visited == null) visited = new LinkedList<Vertex>();
        if (ignore == null) ignore = new LinkedList<Edge>();
        if (from == to && visited.contains(to)) return retVal;
        visited.add(from);
        if (mMap.get(from) != null) {
            for (Vertex adj : mMap.get(from)) {
                if (visited.contains(adj) && adj != to) continue;
                if (from.getEdgesTo(adj).size() == 1 && adj.getEdgesTo(from).isEmpty()) {
                    Edge e = from.getEdgesTo(adj).getFirst();
                    if (e.isIn(ignore)) continue;
                    ignore.add(e);
                    // The edge sits in ignore only during this reachability test, so the test
                    // cannot use it to get back.
                    if (!adj.hasPathToVertex(from, null, ignore)) {
                        Path p = new Path(from);
                        p.addToPath(e);
                        retVal.add(p);
                    }
                    ignore.remove(e);
                }
            }
        }
        for (Vertex adj : findVerticesTo(from)) {
            if (visited.contains(adj) && adj != to) continue;
            if (adj.getEdgesTo(from).size() == 1 && from.getEdgesTo(adj).isEmpty()) {
                Edge e = adj.getEdgesTo(from).getFirst();
                if (!e.isIn(ignore)) {
                    ignore.add(e);
                    if (!from.hasPathToVertex(adj, null, ignore)) {
                        Path p = new Path(from);
                        p.addToPath(e);
                        retVal.add(p);
                    }
                    ignore.remove(e);
                }
            }
        }
        visited.remove(from);
        return retVal;
    }

    // -------------------------------------------------------------------------------------------------------------

    private LinkedList<Vertex> findInflowsOfTributaries(LinkedList<Vertex> vertices, Vertex startOfMain, Vertex finishOfMain, LinkedList<Path> paths) {
        // Keeps, in input order, the given vertices that lie on the channel and pass
        // vertexIsInflowOfTributary.
        LinkedList<Vertex> retVal = new LinkedList<Vertex>();
        for (Vertex v : vertices) {
            if (isOnMainChannel(v, paths)) {
                if (vertexIsInflowOfTributary(v, startOfMain, finishOfMain, paths)) {
                    retVal.add(v);
                }
            }
        }
        return retVal;
    }

    // -------------------------------------------------------------------------------------------------------------

    public boolean vertexIsInflowOfTributary(Vertex v, Vertex startOfMain, Vertex finishOfMain, LinkedList<Path> paths) {

        // v is an inflow of tributary t if v is on the main channel mc  and either ....

        // used to avoid cyclic graphs
        LinkedList<Vertex> visited = new LinkedList<Vertex>();
        // v is the only visited vertex, so the reachability tests below look for routes that avoid
        // v. An empty channel accepts any v, but findInflowsOfTributaries asks only about vertices
        // isOnMainChannel accepts, which for an empty channel means start vertices.
        visited.add(v);

        //  if mc is empty, then by default, s is an inflow
        if (paths.isEmpty()) return true;

        // (1) .... there is an edge (v,n) which is not on the main channel and either n = v (then v is an
        //    inflow of a whirlpool tributary) or n does not have paths to both f and s that do not contain v.
        for (Edge e : v.getOutEdges()) {
            if (!isOnMainChannel(e, paths)) {
                if (e.getSource() == v && e.getTarget() == v) {
                    return true;
                } else if (e.getTarget().hasPathToVertex(finishOfMain, visited, null) &&
                        e.getTarget().hasPathToVertex(startOfMain, visited, null)) continue;
                else return true;
            }
        }
        // (2) An off-channel edge (n,v) whose source n cannot reach finish without passing v also
        // makes v an inflow.
        for (Edge e : v.getInEdges()) {
            if (!isOnMainChannel(e, paths)) {
                if (!e.getSource().hasPathToVertex(finishOfMain, visited, null)) {
                    return true;
                }
            }
        }
        // otherwise, v is not an inflow
        return false;
    }

    // -------------------------------------------------------------------------------------------------------------

    public boolean isOnMainChannel(Vertex v, LinkedList<Path> paths) {
        // With no channel paths, only a vertex that VertexType reports as a start counts, which
        // covers a graph whose start equals its finish.
        if (paths.isEmpty()) return VertexType.isStart(v);
        for (Path p : paths) {
            if (p.isOnPath(v)) return true;
        }
        return false;
    }

    // -------------------------------------------------------------------------------------------------------------

    private boolean isOnMainChannel(Edge e, LinkedList<Path> paths) {
        // An empty path list gives false, unlike the vertex overload.
        for (Path p : paths) {
            if (p.isOnPath(e)) return true;
        }
        return false;
    }

    // -------------------------------------------------------------------------------------------------------------

    private LinkedList<Vertex> findVerticesTo(Vertex v) {
        // Predecessors are found by scanning every adjacency list, so each call costs time in the
        // total number of listed neighbours; matching uses reference equality.
        LinkedList<Vertex> retVal = new LinkedList<Vertex>();
        for (Vertex key : mMap.keySet()) {
            for (Vertex target : mMap.get(key)) {
                if (target == v) retVal.add(key);
            }
        }
        return retVal;
    }

    // -------------------------------------------------------------------------------------------------------------

    private void cleanUpCycles(LinkedList<Path> paths) {
        // Among paths with equal vertex counts, a later path is removed when an earlier one
        // contains all its vertices, as with one cycle found in both directions; one-edge cycles
        // are never used as the earlier path. Indices are removed from highest to lowest so each
        // removal leaves the rest valid.
        LinkedList<Integer> toRemove = new LinkedList<Integer>();
        toRemove.clear();
        for (int i = 0; i < paths.size(); i++) {
            Path p1 = paths.get(i);
            if (p1.isOneEdgeCycle()) continue;
            for (int j = i + 1; j < paths.size(); j++) {
                Path p2 = paths.get(j);
                if (p1.getVerticesInPath(null).size() == p2.getVerticesInPath(null).size()) {
                    if (p1.getVerticesInPath(null).containsAll(p2.getVerticesInPath(null))) {
                        if (!toRemove.contains(new Integer(j))) toRemove.add(new Integer(j));
                    }
                }
            }
        }
        Collections.sort(toRemove);
        Collections.reverse(toRemove);
        for (Integer i : toRemove) {
            paths.remove(i.intValue());
        }
    }
}
