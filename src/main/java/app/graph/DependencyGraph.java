package app.graph;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import androidx.collection.SimpleArrayMap;

/**
 * Directed graph where each node maps to the nodes it depends on. topologicalSort lists
 * dependencies before their dependants.
 */
public final class DependencyGraph<T> {

    /**
     * Holds at most 10 spare edge lists. Lists released beyond that are left to the garbage
     * collector.
     */
    public final Pools.Pool<ArrayList<T>> listPool = new Pools.SimplePool<>(10);
    // Maps each node to the list of nodes it depends on
    public final SimpleArrayMap<T, ArrayList<T>> adjacency = new SimpleArrayMap<>();
    // Reusable containers for the topological sort. Cleared for each new sort
    public final ArrayList<T> sortedResult = new ArrayList<>();
    public final HashSet<T> visitingNodes = new HashSet<>();

    /**
     * Adds a new dependency to the graph.
     *
     * @param node         The node (or dependant)
     * @param dependsOnKey The key that <code>node</code> depends on.
     */
    public void addEdge(T node, T dependsOnKey) {
        // Both ends must be added with addNode first. Duplicate edges are kept and cause repeated
        // visits.
        if (!adjacency.containsKey(node)
                || !adjacency.containsKey(dependsOnKey)) {
            throw new IllegalArgumentException("All nodes must be present in the graph before"
                    + " being added as an edge");
        }
        ArrayList<T> edges = adjacency.get(node);
        if (edges == null) {
            edges = obtainList();
            adjacency.put(node, edges);
        }
        edges.add(dependsOnKey);
    }

    /**
     * Add a node into the dependency graph
     */
    public void addNode(T node) {
        if (!adjacency.containsKey(node)) {
            // A null value means no edges yet. addEdge creates the list lazily.
            adjacency.put(node, null);
        }
    }

    /**
     * Removes all nodes from the graph
     */
    public void clear() {
        final int listSize = adjacency.size();
        for (int i = 0; i < listSize; i++) {
            final ArrayList<T> edge = adjacency.valueAt(i);
            if (edge != null) {
                // Lists go back to the pool before the map is cleared, so later addEdge calls can
                // reuse them.
                release(edge);
            }
        }
        adjacency.clear();
    }

    /**
     * Check if a node present in the graph
     *
     * @param node node to check
     * @return true if node is present, else false
     */
    public boolean contains(T node) {
        return adjacency.containsKey(node);
    }

    public final void visit(final T node, final ArrayList<T> sortedNodes, final HashSet<T> visited) {
        // ArrayList.contains is a linear scan, so a full sort is quadratic in the node count.
        if (sortedNodes.contains(node)) {
            // already in sorted list
            return;
        }
        // visited holds only nodes on the current DFS path, since each node is removed again on
        // exit. Meeting one again means a cycle. A node reached by a second path was already
        // caught by the sortedNodes check.
        if (visited.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visited.add(node);

        final ArrayList<T> outgoingEdges = adjacency.get(node);
        if (outgoingEdges != null) {
            final int size = outgoingEdges.size();
            for (int i = 0; i < size; i++) {
                final T outgoingEdge = outgoingEdges.get(i);
                // Recursion depth equals the longest dependency chain.
                visit(outgoingEdge, sortedNodes, visited);
            }
        }
        visited.remove(node);
        // A node is added only after all its dependencies. For example, addEdge(A, B) sorts to [B,
        // A].
        sortedNodes.add(node);
    }
    public final ArrayList<T> obtainList() {
        ArrayList<T> list = listPool.acquire();
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    public final void release(ArrayList<T> list) {
        list.clear();
        listPool.release(list);
    }

    /**
     * Return the direct outgoing edges of <code>node</code>.
     * In other words, this returns the [T]s that <code>node</code> depends on.
     */
    public List<T> getEdges(T node) {
        // Returns null when the node has no edges or is not in the graph.
        return adjacency.get(node);
    }

    /**
     * Returns the direct incoming edges to <code>node</code>.
     * In other words, this returns [T]s which depend on <code>node</code>
     */
    public List<T> getParents(T node) {
        // Returns null, not an empty list, when no node depends on node.
        List<T> parents = null;
        final int size = adjacency.size();
        for (int i = 0; i < size; i++) {
            final ArrayList<T> edges = adjacency.valueAt(i);
            if (edges != null && edges.contains(node)) {
                if (parents == null) {
                    parents = new ArrayList<>();
                }
                parents.add(adjacency.keyAt(i));
            }
        }
        return parents;
    }

    /**
     * Finds a topological ordering traversal of the DAG.
     * <p>
     * This method will detect any cycles in the graph and will throw a RuntimeException if there
     * is at least one.
     * <p>
     * <p>
     * Internally, it uses a depth-first search and prevents visiting the same node more than
     * once.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<T> topologicalSort() {
        // The same result list is reused and cleared on each sort, so copy the result if it must
        // outlive the next call.
        sortedResult.clear();
        visitingNodes.clear();
        final int size = adjacency.size();
        for (int i = 0; i < size; i++) {
            visit(adjacency.keyAt(i), sortedResult, visitingNodes);
        }
        return sortedResult;
    }

    /**
     * Returns whether there are any resources which depend on the given key
     */
    public boolean hasDependents(T key) {
        final int size = adjacency.size();
        for (int i = 0; i < size; i++) {
            final ArrayList<T> dependencies = adjacency.valueAt(i);
            if (dependencies != null && dependencies.contains(key)) {
                return true;
            }
        }
        return false;
    }
}
