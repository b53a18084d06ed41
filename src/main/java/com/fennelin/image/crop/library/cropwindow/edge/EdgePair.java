/*
 * Holds the edge that leads a drag and the edge that follows it, as mutable public fields; either
 * may be null.
 */
package com.fennelin.image.crop.library.cropwindow.edge;

/**
 * 一对边：first 为主边(跟随手指)，second 为从边(按比例调整)。两者都可为 null。
 */
public class EdgePair {

    public Edge first;
    public Edge second;

    public EdgePair(Edge first, Edge second) {
        this.first = first;
        this.second = second;
    }
}
