/*
 * Base for UI elements placed by an anchor and by their chain of parent widgets: screen position
 * and opacity both combine this widget's values with every ancestor's, and the drawing matrix is
 * moved to that screen position.
 */
package com.dratatec.core.graphics.text;

import com.dratatec.core.SpriteBase;

public abstract class Widget extends SpriteBase {
	public enum Anchor {
		TOPLEFT, TOP, TOPRIGHT, LEFT, CENTER, RIGHT, BOTTOMLEFT, BOTTOM, BOTTOMRIGHT
	};

	protected float anchorX, anchorY;
	protected Widget parent;

	public Widget() {
		posX = 0;
		posY = 0;
		anchorX = 0;
		anchorY = 0;
		parent = null;

		visible = true;
		alpha = 255;
	}

	public Widget(int mX, int mY, Anchor mAnchor) {
		setAnchor(mAnchor);

		posX = mX;
		posY = mY;

		parent = null;
		visible = true;
		alpha = 255;
	}

	@Override
	protected void updateMatrix() {
		super.updateMatrix();

		matrix.postTranslate(-posX, -posY);//reset position from previous update
		matrix.postTranslate(getScreenX(), getScreenY());//update new position
	}

	@Override
	protected void applyOffset() {
		matrix.postTranslate(-getScreenX() - srcX, -getScreenY() - srcY);
	}

	/**
	 * Anchor fractions say which point of the box sits at (posX, posY): CENTER with width 100 at
	 * posX 200 puts the left edge at 150.
	 */
	public void setAnchor(Anchor mAnchor) {
		switch (mAnchor) {
		case TOPLEFT:
			anchorX = 0;
			anchorY = 0;
		break;
		case TOP:
			anchorX = 0.5f;
			anchorY = 0;
		break;
		case TOPRIGHT:
			anchorX = 1;
			anchorY = 0;
		break;
		case LEFT:
			anchorX = 0;
			anchorY = 0.5f;
		break;
		case CENTER:
			anchorX = 0.5f;
			anchorY = 0.5f;
		break;
		case RIGHT:
			anchorX = 1;
			anchorY = 0.5f;
		break;
		case BOTTOMLEFT:
			anchorX = 0;
			anchorY = 1;
		break;
		case BOTTOM:
			anchorX = 0.5f;
			anchorY = 1;
		break;
		case BOTTOMRIGHT:
			anchorX = 1;
			anchorY = 1;
		break;
		}
	}

	protected int getScreenX() {
		int parentX = 0;

		Widget curParent = parent;
		while (curParent != null) {
			// Ancestors add getX, not getScreenX, so a parent's own anchor does not move its
			// children.
			parentX += curParent.getX();
			curParent = curParent.parent;
		}
		return (int) (posX - getWidth() * anchorX + parentX);
	}

	protected int getScreenY() {
		int parentY = 0;
		Widget curParent = parent;
		while (curParent != null) {
			parentY += curParent.getY();
			curParent = curParent.parent;
		}
		return (int) (posY - getHeight() * anchorY + parentY);
	}

	@Override
	public int getAlpha() {
		// Opacity multiplies down the chain: 128 on a 128 parent gives about 64.
		float opacity = (float) alpha / 255;
		Widget curParent = parent;
		while (curParent != null) {
			opacity *= curParent.alpha / 255f;
			curParent = curParent.parent;
		}
		return (int) (opacity * 255f);
	}
}
