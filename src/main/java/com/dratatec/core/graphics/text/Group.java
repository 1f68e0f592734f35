/*
 * Container widget whose children are positioned relative to it through their parent links;
 * drawing walks the children in insertion order and skips all of them when the group is hidden.
 */
package com.dratatec.core.graphics.text;

import com.dratatec.core.graphics.Renderer;
import com.dratatec.core.graphics.Layer;

import java.util.LinkedList;
import java.util.List;

public class Group extends Widget {
	private List<Widget> children = new LinkedList<Widget>();
	private boolean cached;
	private int bufferWidth,bufferHeight,originX,originY;

	public Group(int mx, int my) {
		super(mx, my, Anchor.TOPLEFT);
		height = 0;
		width = 0;
		cached = false;
	}

	public void add(Widget child) {
		// A child has at most one parent: it is removed from its old group first, which assumes
		// that parent is a Group.
		if (child.parent != null)
			((Group) child.parent).remove(child);
		child.parent = this;
		children.add(child);
	}

	public boolean remove(Widget child) {
		// The parent link is cleared even if child was not in this group.
		child.parent = null;
		return children.remove(child);
	}

	public void clear() {
		for (Widget element : children)
			element.parent = null;
		children.clear();
	}

	@Override
	protected void drawContent(Renderer buffer) {
		if (visible) {
			if (cached) {
				// render children into an off-screen layer, then draw the layer at this group's position
				Layer layer = new Layer(bufferWidth, bufferHeight, true);
				Group reference = new Group(-originX, -originY);

				for (Widget element : children) {
					element.parent = reference;
					element.draw(layer.getPainter());
					element.parent = this;
				}
				layer.left = getScreenX();
				layer.top = getScreenY();
				layer.drawTo(buffer);

				layer.recycle();
			}
			else {
				for (Widget child : children)
					child.draw(buffer);
			}
		}
	}
}
