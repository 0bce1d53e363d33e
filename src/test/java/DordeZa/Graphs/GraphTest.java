/*
 * Each test builds graphs from the left-hand term of equations over one object "a", where R and S
 * are both a->a. The tests check that cut builds a new graph and leaves the old one as it was,
 * that changeType reattaches edges, how mapTo pairs up vertices, and how the flag of monoExists
 * changes its result.
 */
package DordeZa.Graphs;

import static org.junit.Assert.*;

import DordeZa.Formulas.AtomicFormula;
import DordeZa.GUI.Allegories;
import DordeZa.Graphs.GraphTerms.GraphTerm;

import org.junit.Test;

public class GraphTest {

    private static AtomicFormula atom(String text) {
        // The quantifier prefix gives R and S their types; dropping the quantifiers leaves the
        // bare equation.
        return (AtomicFormula) Allegories.parse("forall a: forall R:a->a: forall S:a->a: " + text).dropQuantifiers();
    }

    private static Graph graph(String term) {
        // "= R" is appended only to make the text an equation; only the first term is turned into
        // a graph.
        return GraphTerm.toGraphTerm(atom(term + " = R").getFirstTerm()).createGraph();
    }

    @Test
    public void cutCopiesEdgesIntoTheFinishAndLeavesTheGraph() {
        Graph g = graph("R;S");
        // For R;S the path runs start -> inner -> finish, so this is the middle vertex.
        Vertex inner = g.getStart().getOutEdges().getFirst().getTarget();
        Graph cut = g.cut();
        // In the cut graph, two edges lead from the start to the finish.
        assertSame(cut.getFinish(), cut.getStart().getOutEdges().getFirst().getTarget().getOutEdges().getFirst().getTarget());
        // The original graph keeps its own inner vertex and its own finish.
        assertSame(inner, g.getStart().getOutEdges().getFirst().getTarget());
        assertSame(g.getFinish(), inner.getOutEdges().getFirst().getTarget());
    }

    @Test
    public void vertexOperationsKeepTheirEdgesAndMappings() {
        Graph g = graph("R;S");
        Vertex inner = g.getStart().getOutEdges().getFirst().getTarget();
        Vertex changed = inner.changeType(VertexType.START);
        // The in-edge of the returned vertex now targets that returned vertex, so edges follow the
        // change of type.
        assertSame(changed, changed.getInEdges().getFirst().getTarget());

        Graph other = graph("R;S");
        Morphism m = g.mapTo(other, null);
        assertSame(other.getFinish(), m.get(g.getFinish()));
        // The middle vertex maps to the vertex at index 1 of the other graph.
        assertSame(other.getVertices().get(1), m.get(inner));
    }

    @Test
    public void morphismsHonourIDMatchingAndDomainGraphs() {
        assertTrue(new Morphism(graph("R;S"), graph("(R;S)&(S;R)")).monoExists(false));
        // The same pair of graphs gives true with the flag false and false with the flag true.
        assertFalse(new Morphism(graph("R;S"), graph("(R;S)&(S;R)")).monoExists(true));
        assertTrue(GraphTerm.canGraph(atom("@R;S = R")));
    }
}
