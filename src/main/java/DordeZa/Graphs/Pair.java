package DordeZa.Graphs;

/**
 * The two end vertices of a maximal arrow set, used as the key of a MASMap.
 * Two pairs are equal when they hold the very same vertices, as the callers
 * compare vertices with ==.
 */
public class Pair {
	public Vertex source;
	public Vertex target;

	public Pair(Vertex src, Vertex trg) {
		source = src;
		target = trg;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Pair)) return false;
		Pair p = (Pair) obj;
		return p.source == source && p.target == target;
	}

	@Override
	public int hashCode() {
		return 31 * System.identityHashCode(source) + System.identityHashCode(target);
	}
}
