/*
 * Groups dispatched events into two-level trees. createGroup returns one root Node per key object.
 * Each dispatch through any node of a tree records the value as a child of that tree's root and
 * forwards it to the default EventDispatcher. getTree finds the node created for a previously
 * dispatched value, and the base EventGroup methods do nothing.
 */
package com.samsung.phoebus.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class EventGroup {

    /**
     * Maps each dispatched value to its node across all trees; a value dispatched again replaces
     * its earlier entry.
     */
    private final static Map<Object, Node> wholeNode = new ConcurrentHashMap<>();

    /**
     * One root per key object; repeated createGroup calls with an equal key return the same root.
     */
    private final static Map<Object, Node> rootNode = new ConcurrentHashMap<>();

    public static EventGroup createGroup(Object object) {
        return rootNode.computeIfAbsent(object, EventGroup::newNode);
    }

    public <T> void dispatchEvent(Class<T> tClass, T t) {

    }

    public int getChildrenCount() {
        return 0;
    }

    public static EventGroup getTree(Object object) {
        return wholeNode.get(object);
    }

    public EventGroup getRoot() {
        return this;
    }

    public static class Node extends EventGroup {
        private final Object object;
        private final Node root;
        /**
         * Only roots allocate a list; child nodes keep null, which getChildrenCount reports as 0.
         */
        private List<Node> children;

        @Override
        public final Node getRoot() {
            return root;
        }

        private Node(Object object) {
            this(object, null);
        }

        private Node(Object object, Node root) {
            this.object = object;
            if (root == null) {
                this.root = this;
                children = new ArrayList<>();
            } else {
                this.root = root;
            }
        }

        private static String nodeLabel(Node node) {
            return String.valueOf(node.object);
        }

        @Override
        public <T> void dispatchEvent(Class<T> tClass, T t) {
            // The new node always hangs off the root, even when dispatched through a child, so
            // trees never grow deeper than two levels.
            Node node = new Node(t, root);
            wholeNode.put(t, node);
            root.children.add(node);
            EventDispatcher.getDefault().dispatchEvent(tClass, t);
        }

        @Override
        public final int getChildrenCount() {
            return children == null ? 0 : children.size();
        }

        @Override
        public String toString() {
            // Example: a child for value a under root r prints NODE::a of ROOT::r.
            if (root != this) {
                return "NODE::" + object + " of ROOT::" + root.object;
            }
            StringBuilder b = new StringBuilder();
            b.append("ROOT::").append(object).append(" CHILDREN:").append(children.size()).append("  (");

            // Example: root r with children a and b gives ROOT::r CHILDREN:2  (a;b).
            return b.append(children.stream().map(EventGroup.Node::nodeLabel).collect(Collectors.joining(";")))
                    .append(")").toString();
        }
    }

    private static Node newNode(Object object) {
        return new Node(object);
    }
}
