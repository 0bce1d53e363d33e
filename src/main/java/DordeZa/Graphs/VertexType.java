/*
 * The four roles a vertex can play. START_AND_FINISH satisfies both the start test and the finish
 * test.
 */
package DordeZa.Graphs;

public enum VertexType {
	START, FINISH, NORMAL, START_AND_FINISH;

	public static boolean isFinish(Vertex v) {
		return (v.getType() == VertexType.FINISH  || v.getType() == VertexType.START_AND_FINISH);
	}
	
	public static boolean isStart(Vertex v) {
		return (v.getType() == VertexType.START || v.getType() == VertexType.START_AND_FINISH);
	}
	
	/**
	 * NORMAL accepts any type. START accepts START or START_AND_FINISH, FINISH accepts FINISH or
	 * START_AND_FINISH, and START_AND_FINISH accepts any type except NORMAL.
	 */
	public boolean isCompatible(VertexType type) {
		if (this == START && (type == START || type == START_AND_FINISH))
			return true;
		if (this == FINISH && (type == FINISH || type == START_AND_FINISH))
			return true;
		if (this == START_AND_FINISH && (type == START || type == FINISH || type == START_AND_FINISH))
			return true;
		if (this == NORMAL)
			return true;
		
		return false;
	}
}
