/*
 * Modal dialog whose title, body text and panel art are flattened into one sprite, with close and
 * OK buttons drawn and polled on top. createPopup lays out a header, a stretched middle and a
 * footer in an offscreen group, renders them into a layer and turns that into the popup's sprite.
 * animateIn reveals the popup after a delay with a scale bounce. draw polls both buttons each
 * frame and hides the popup when either is pressed. A popup closed with OK is remembered in
 * current and recycled when the next popup is created.
 */
package com.dratatec.simfonitelolet;

import com.dratatec.core.GameContext;
import com.dratatec.core.GameObject;
import com.dratatec.audio.AudioManager;
import com.dratatec.core.graphics.AnimationListener;
import com.dratatec.core.graphics.GraphicsManager;
import com.dratatec.core.graphics.Renderer;
import com.dratatec.core.graphics.Sequence;
import com.dratatec.core.graphics.Sprite;
import com.dratatec.core.graphics.Layer;
import com.dratatec.core.graphics.Tween;
import com.dratatec.core.graphics.TweenGroup;
import com.dratatec.core.graphics.text.Button;
import com.dratatec.core.graphics.text.Group;
import com.dratatec.core.graphics.text.ImageView;
import com.dratatec.core.graphics.text.TextBlock;
import com.dratatec.core.graphics.text.TextButton;
import com.dratatec.core.graphics.text.TextLabel;
import com.dratatec.core.graphics.text.Widget;

public class Popup extends GameObject implements AnimationListener {

	public static Sprite closeImage = new Sprite("ui/popup/pu_btnClose.png");
	public static Sprite activeImage = new Sprite("ui/p2_btnActive.png");
	/**
	 * Set only when OK is pressed in draw, and recycled by createPopup.
	 */
	private static Popup current;

	private int width;
	private int height;

	private Button closeButton;
	private Button okButton;
	private String tag;

	private Group body;
	private Tween bounceAction;

	private ImageView headerView;
	private ImageView footerView;
	private boolean framed;

	private Popup(Sprite frame, String okButtonText) {
		super(frame);

		setVisible(false);

		// Grows to 1.1 scale in 0.1 s, then settles back to 1.0 in 0.05 s, with both axes pivoting
		// at the center.
		bounceAction = new Sequence(
				new Tween[] {
						new TweenGroup(new Tween[] {
								Tween.createScaleX(Popup.this, 1.1f, 0.1f,
										getWidth() / 2),
								Tween.createScaleY(Popup.this, 1.1f, 0.1f,
										getHeight() / 2) }),
						new TweenGroup(new Tween[] {
								Tween.createScaleX(Popup.this, 1.0f, 0.05f,
										getWidth() / 2),
								Tween.createScaleY(Popup.this, 1.0f, 0.05f,
										getHeight() / 2) }) });
		bounceAction.setListener(this);

		setDepth(10);
		// Centers the popup vertically: a 425 px popup on a 1280 px screen gets y = 640 - 212 =
		// 428.
		setY(GraphicsManager.getInstance().getHeight() / 2
				- (getHeight() / 2));
		closeButton = new Button(closeImage, null, this.posX + getWidth() - 10,
				this.posY + 10, Widget.Anchor.TOPRIGHT, TeloletGameScreen.sfxClick);
		okButton = new TextButton(activeImage, 
				null,
				this.posX + (getWidth() / 2),
				this.posY + getHeight() - 41,
				Widget.Anchor.BOTTOM, TeloletGameScreen.sfxClick, okButtonText,
				0x5A1001, 0, 0, GameData.getInstance().pixelFont, 30);
		
		// An empty label hides OK, and the label "no button" hides both buttons.
		if (okButtonText.compareTo("") == 0) {
			okButton.hide();
		}
		if (okButtonText.compareTo("no button") == 0) {
			closeButton.hide();
			okButton.hide();
		}
	}

	public static Popup showMessage(String text, String stext) {
		return createPopup(
				text,
				stext,
				GameContext.getInstance().getResources().getString(R.string.text_btn_ok), true);
	}

	public static Popup showMessageWithButton(String text, String stext,
			String btext) {
		return createPopup(text, stext, btext, true);
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean hasTag(String tag) {
		return this.tag != null && this.tag.compareTo(tag) == 0;
	}


	public static Popup createPopup(String text, String stext, String buttontext, boolean centered) {
		if (current != null) {
			current.close();
			current = null;
		}

		int roww;
		// Extra middle height beyond the body text: 125 px when an OK label is given, 51 px when
		// it is empty.
		if (buttontext.compareTo("") == 0) {
			roww = 51;
		}
		else {
			roww = 125;
		}

		// Offscreen container that the popup contents are laid out in.
		final Group dummy = new Group(0,0);

		// Header
		TextLabel htext = new TextLabel(364, 70, text, GameData.getInstance().pixelFont, 0xffffff, 50);
		htext.setAnchor(Widget.Anchor.TOP);

		if (text.contains("Starter Money Box")) htext.setTextSize(45);

		// Body
		TextBlock rtext = new TextBlock(30, 160, stext, 35, GameData.getInstance().boldFont, 698, 0);
		rtext.setCentered(centered);

		// Layout
		int outerMargin = 0;
		int margin = outerMargin;
		ImageView headerView = new ImageView("ui/popup/pu_top.png", 0, margin);
		dummy.add(headerView);
		// Each piece is stacked under the previous one: a header of 120, a middle of 225 and a
		// footer of 80 give a total height of 425.
		margin += headerView.getHeight();
		// The middle art is stretched to 748 wide and roww plus the text height tall, so it grows
		// with the body text.
		ImageView bodyView = new ImageView(new Sprite("ui/popup/pu_mid.png", 748, roww + rtext.getHeight()), 0, margin);
		dummy.add(bodyView);
		margin += bodyView.getHeight();
		ImageView footerView = new ImageView(
				"ui/popup/pu_bottom.png", 0, margin);
		dummy.add(footerView);
		margin += footerView.getHeight();
		
		dummy.add(htext);
		dummy.add(rtext);

		int height = margin;

		// Freeze everything.
		Layer layer = new Layer(748, height, true);
		dummy.draw(layer.getPainter());

		

		Popup p = new Popup(GraphicsManager.getInstance().createSprite(
						layer), buttontext);
		
		// Cleared only after the popup is built, since the contents now live in the popup's
		// sprite.
		dummy.clear();
		return p;
	}

	public boolean isOkClicked() {

		// Ignores OK while the bounce has the scale outside the window from 0.98 to 1.02,
		// including the 0.9 starting scale.
		if (scaleX <= 0.98f || scaleX >= 1.02f)
			return false;
		else {
			if (okButton.isVisible()) {
				return okButton.updateState();
			}
		}

		return false;
	}

	/**
	 * Returns true only if the popup was visible, so the pop-out sound plays just once.
	 */
	public boolean dismiss() {
		boolean dismissed = false;
		if (isVisible()) {
			setVisible(false);
			AudioManager.getInstance().playSound(TeloletGameScreen.sfxPopOut);
			dismissed = true;
		}

		return dismissed;
	}

	@Override
	public void draw(Renderer g2) {
		// Draw the frame first.
		super.draw(g2);
		if (headerView != null) headerView.draw(g2);
		if (footerView != null) footerView.draw(g2);

		// Draw body second.
		if (body != null) {
			// A framed body is rendered into a temporary layer sized by the width and height
			// fields and placed 250 px below the popup's top. That layer is created and recycled
			// on every frame.
			if (framed) {
				Layer layer = new Layer(width, height, true);
				layer.left = this.posX;
				layer.top = this.posY + 250;
				body.draw(layer.getPainter());
				layer.drawTo(g2);
				layer.recycle();
			}
			else {
				body.draw(g2);
			}
		}

		if (closeButton.isVisible()) {
			if (closeButton.updateState()) {
				setVisible(false);
				AudioManager.getInstance().playSound(TeloletGameScreen.sfxPopOut);
			}
		}
		closeButton.draw(g2);

		// Besides hiding the popup, an OK press records it as current, so the next createPopup
		// recycles it.
		if (okButton.isVisible()) {
			if (okButton.updateState()) {
				setVisible(false);
				current = this;
				AudioManager.getInstance().playSound(TeloletGameScreen.sfxPopOut);
			}
		}
		okButton.draw(g2);
	}

	public void animateIn() {
		// The popup stays hidden for 0.3 s, then appears at 0.9 scale and bounces.
		Tween t = Tween.createDelay(0.3f);
		t.setListener(new AnimationListener() {
			@Override
			public void onFinished(final Tween action) {
				Popup.this.setVisible(true);
				Popup.this.setScaleX(0.9f, Popup.this.getWidth() / 2);
				Popup.this.setScaleY(0.9f, Popup.this.getHeight() / 2);
				AudioManager.getInstance().playSound(TeloletGameScreen.sfxPopIn);

				bounceAction.start();
			}
		});
		t.start();
	}

	/**
	 * Recycles the popup's model; createPopup calls this on the last popup closed with OK.
	 */
	public void close() {
		this.model.recycle();
	}

	/**
	 * The end of the bounce needs no follow-up.
	 */
	@Override
	public void onFinished(Tween action) {
	}

}
