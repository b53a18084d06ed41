/*
 * Public entry point for crop window drags: each of the nine constants wraps one handler instance
 * built when the enum loads, and both methods only delegate to it.
 */
package com.fennelin.image.crop.library.cropwindow.handle;

import android.graphics.Rect;

import com.fennelin.image.crop.library.cropwindow.edge.Edge;

/**
 * 九宫格处理
 */

public enum ResizeHandle {

	/**
	 * Corners pass the horizontal edge first, as BaseHandle.calculateAspectRatio requires.
	 */
	TOP_LEFT(new CornerHandle(Edge.TOP, Edge.LEFT)),
	TOP_RIGHT(new CornerHandle(Edge.TOP, Edge.RIGHT)),
	BOTTOM_LEFT(new CornerHandle(Edge.BOTTOM, Edge.LEFT)),
	BOTTOM_RIGHT(new CornerHandle(Edge.BOTTOM, Edge.RIGHT)),
	LEFT(new VerticalEdgeHandle(Edge.LEFT)),
	TOP(new HorizontalEdgeHandle(Edge.TOP)),
	RIGHT(new VerticalEdgeHandle(Edge.RIGHT)),
	BOTTOM(new HorizontalEdgeHandle(Edge.BOTTOM)),
	CENTER(new CenterHandle());

	/**
	 * The same instance serves every use of a constant, so any state a handler keeps, such as its
	 * edge pair order, carries over between drags.
	 */
	private BaseHandle handler;

	ResizeHandle(BaseHandle handler) {
		this.handler = handler;
	}

	/**
	 * 外界调用移动边角线的方法
	 */
	public void moveEdges(float x, float y, Rect imageRect, float snapRadius) {
		handler.moveEdges(x, y, imageRect, snapRadius);
	}

	/**
	 * 外界调用移动边角线的方法
	 */
	public void moveHandle(float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius) {
		handler.moveHandle(x, y, targetAspectRatio, imageRect, snapRadius);
	}

}
