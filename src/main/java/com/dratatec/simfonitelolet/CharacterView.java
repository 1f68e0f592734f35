/*
 * Draws an on-screen character that loops its two start frames until startTalking, then shows the
 * mouth frame chosen by setSpeakingFrame. The mouth frame falls back to frame 0 or 1 once half a
 * second of drawing has passed. Mouth frames come in pairs: each odd frame is a mirrored copy of
 * the even frame before it, and offsets shifts or re-pivots each one. loadCharacter recycles the
 * current sprites and rebuilds both sprite sets and animations for the chosen name. It does not
 * change the start/talking state.
 */
package com.dratatec.simfonitelolet;

import com.dratatec.core.GameLoop;
import com.dratatec.core.GameObject;
import com.dratatec.core.graphics.GraphicsManager;
import com.dratatec.core.graphics.Renderer;
import com.dratatec.core.graphics.Sprite;

public class CharacterView extends GameObject
{
	public static String[] characterNames =
    {
		"polos",
		"pilot",
        "polisi",
        "prof",
        "jowo"
	};
	
	private static Sprite[] startFrames = new Sprite[]{new Sprite("om/polos/start01.png"), new Sprite("om/polos/start02.png")};
	
	private static Sprite[] mouthFrames = new Sprite[]{
		new Sprite("om/polos/inbetween.png"), new Sprite("om/polos/inbetween.png"),
		new Sprite("om/polos/bawah.png"), new Sprite("om/polos/bawah.png"),
		new Sprite("om/polos/tengah.png"), new Sprite("om/polos/tengah.png"),
		new Sprite("om/polos/atas.png"), new Sprite("om/polos/atas.png")
	};
	
	private float timer;
	/**
	 * One entry per mouth frame. Even entries shift that frame's drawn x in draw. Odd entries
	 * widen the mirror pivot: frame 3 of width w pivots at (w + 46) / 2.
	 */
	private int[] offsets = new int[]{0, 7, -17, 46, 0, 9, 0, 18};
	
	private FrameAnimation startAnim;
	private FrameAnimation mouthAnim;
	
	/**
	 * 0 draws the start loop and 1 draws the mouth frames. reset and startTalking switch between
	 * them.
	 */
	private int state;
	
	public CharacterView()
	{
		super(startFrames[0]);
		startAnim = new FrameAnimation(startFrames, 0.2f);
		mouthAnim = new FrameAnimation(mouthFrames, 0.2f);
		posY = GraphicsManager.getInstance().getHeight() - 417;
		posX = GraphicsManager.getInstance().getWidth() / 2 - 6;
		
		// Odd frames are mirrored copies of the even ones
		for(int i = 1; i < mouthFrames.length; i+=2)
		{
			mouthFrames[i].setScaleAndPivot(-1, 1, (mouthFrames[i].getWidth() + offsets[i])/2, 0);
		}
		state = 0;
	}
	
	public void reset()
	{
		state = 0;
	}
	
	/**
	 * The index must lie within 0..7. It is held for 0.5 units of GameLoop.deltaTime before draw
	 * falls back to the pair's first sprite.
	 */
	public void setSpeakingFrame(int index)
	{
		timer = 0.5f;
		mouthAnim.setFrameIndex(index);
	}
	
	@Override
	public void draw(Renderer g)
	{
		if(state == 0)
		{
			startAnim.drawRestarting(g, posX - startAnim.getWidth() / 2, posY - 3, true, true);
		}
		else
		{
			// Only even frames take their offset. Index 2 is drawn 17 px left of centre and index
			// 4 is drawn unshifted.
			if(mouthAnim.getFrameIndex() % 2 == 0)
			{
				mouthAnim.draw(g, posX - mouthAnim.getWidth() / 2 + offsets[mouthAnim.getFrameIndex()], posY, true);
			}
			else
			{
				mouthAnim.draw(g, posX - mouthAnim.getWidth() / 2, posY, true);
			}
			// The timer runs down only while talking frames are drawn, and it keeps going below
			// zero, so the frame is reset on every draw until setSpeakingFrame sets it again.
			timer -= GameLoop.deltaTime;
			if(timer <= 0)
			{
				// Keeps the mirrored side and drops back to the inbetween sprite. Index 5 becomes
				// 1 and index 6 becomes 0.
				mouthAnim.setFrameIndex(mouthAnim.getFrameIndex() % 2);
			}
		}
	}
	
	public void startTalking()
	{
		state = 1;
	}

	public void loadCharacter(int index)
	{
		if(mouthFrames[0] != null)
		{
			// The old sprites are recycled before the arrays are replaced. startFrames has only
			// two entries, so it is recycled within the first two passes.
			for(int i = 0; i < mouthFrames.length; i++)
			{
				if(i < 2) startFrames[i].recycle();
				mouthFrames[i].recycle();
			}
		}

		// Paths are built from characterNames[index], so the index must be 0 to 4 or an
		// ArrayIndexOutOfBoundsException is thrown.
		startFrames = new Sprite[]{new Sprite("om/" + characterNames[index] + "/start01.png"), new Sprite("om/" + characterNames[index] + "/start02.png")};

        mouthFrames = new Sprite[]{
                new Sprite("om/" + characterNames[index] + "/inbetween.png"), new Sprite("om/" + characterNames[index] + "/inbetween.png"),
                new Sprite("om/" + characterNames[index] + "/bawah.png"), new Sprite("om/" + characterNames[index] + "/bawah.png"),
                new Sprite("om/" + characterNames[index] + "/tengah.png"), new Sprite("om/" + characterNames[index] + "/tengah.png"),
                new Sprite("om/" + characterNames[index] + "/atas.png"), new Sprite("om/" + characterNames[index] + "/atas.png")
        };

        startAnim = new FrameAnimation(startFrames, 0.2f);
        mouthAnim = new FrameAnimation(mouthFrames, 0.2f);
        posY = GraphicsManager.getInstance().getHeight() - 417;
        posX = GraphicsManager.getInstance().getWidth() / 2 - 6;

        // The fresh sprites must be mirrored again, because the new odd frames start unflipped.
        for(int i = 1; i < mouthFrames.length; i+=2)
        {
            mouthFrames[i].setScaleAndPivot(-1, 1, (mouthFrames[i].getWidth() + offsets[i])/2, 0);
        }
	}
}
