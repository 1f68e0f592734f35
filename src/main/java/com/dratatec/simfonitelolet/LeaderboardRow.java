/*
 * A leaderboard row widget. Types 1 to 3 hold a name and score anchored at x 0 at three preset
 * heights. Any other type is a list row with a rank badge sprite, rank text, name and a
 * right-anchored score, sized by its badge. setEntry fills the text and hides the row until
 * setRankImage gives it an image. Rows ranked below 3 draw shifted by the static rankOffset, which
 * every row shares.
 */
package com.dratatec.simfonitelolet;

import com.dratatec.core.graphics.Renderer;
import com.dratatec.core.graphics.Sprite;
import com.dratatec.core.graphics.text.Group;
import com.dratatec.core.graphics.text.ImageView;
import com.dratatec.core.graphics.text.TextLabel;
import com.dratatec.core.graphics.text.Widget;

public class LeaderboardRow extends Group
{
	private static Sprite otherRankImage = new Sprite("ui/leaderboard/ldb_rank_lbl_other.png");
	private static Sprite youRankImage = new Sprite("ui/leaderboard/ldb_rank_lbl_you.png");
	
	/**
	 * One vertical offset shared by every row, added at draw time to rows ranked above 3.
	 */
	public static int rankOffset = 0;
	
	private TextLabel nameLabel;
	private TextLabel scoreLabel;
	private TextLabel rankLabel;
	private ImageView rankSprite;
	private ImageView rankImage;
	
	private int type;
	private int rank;
	/**
	 * Cleared by setEntry and set by setRankImage. While false, draw shows nothing.
	 */
	private boolean loaded = false;
	
	public LeaderboardRow(int x, int y, int type)
	{
		super(x, y);
		
		this.type = type;
		
		if(type == 1)
		{
			nameLabel = new TextLabel(0, 201, "", GameData.getInstance().boldFont, 0, 35);
			scoreLabel = new TextLabel(0, 241, "", GameData.getInstance().boldFont, 0, 35);
			scoreLabel.setAnchor(Widget.Anchor.TOP);
			nameLabel.setAnchor(Widget.Anchor.TOP);
		}
		else if(type == 2)
		{
			nameLabel = new TextLabel(0, 125, "", GameData.getInstance().boldFont, 0, 35);
			scoreLabel = new TextLabel(0, 165, "", GameData.getInstance().boldFont, 0, 35);
			scoreLabel.setAnchor(Widget.Anchor.TOP);
			nameLabel.setAnchor(Widget.Anchor.TOP);
		}
		else if(type == 3)
		{
			nameLabel = new TextLabel(0, 98, "", GameData.getInstance().boldFont, 0, 35);
			scoreLabel = new TextLabel(0, 138, "", GameData.getInstance().boldFont, 0, 35);
			scoreLabel.setAnchor(Widget.Anchor.TOP);
			nameLabel.setAnchor(Widget.Anchor.TOP);
		}
		else
		{
			nameLabel = new TextLabel(218, 56, "", GameData.getInstance().boldFont, 0, 35);
			rankLabel = new TextLabel(76, 56, "", GameData.getInstance().boldFont, 0, 35);
			rankLabel.setAnchor(Widget.Anchor.TOP);
			scoreLabel = new TextLabel(725, 56, "", GameData.getInstance().boldFont, 0, 35);
			scoreLabel.setAnchor(Widget.Anchor.TOPRIGHT);
			
			rankSprite = new ImageView(otherRankImage, 0, 0);
			add(rankSprite);
			add(rankLabel);
			
			width = rankSprite.getWidth();
			height = rankSprite.getHeight();
		}
		add(nameLabel);
		add(scoreLabel);
	}
	
	public void setEntry(String name, int rank, int score, boolean you)
	{
		nameLabel.setText(name);
		scoreLabel.setText("" + score);
		loaded = false;
		this.rank = rank;
		// The rank text and badge are set only for type 0. The badge swaps between the "you" and
		// "other" images.
		if(type == 0)
		{
			rankLabel.setText("#" + rank);
			if(you)
			{
				rankSprite.setImage(youRankImage);
			}
			else
			{
				rankSprite.setImage(otherRankImage);
			}
		}
	}
	
	// Rows below the top three are drawn shifted by the shared scroll offset
	@Override
	public void draw(Renderer g)
	{
		if(loaded)
		{
			if(rank <= 3)
			{
				super.draw(g);
			}
			else
			{
				// The row is moved only for the draw and then restored, so its stored position
				// never takes the offset. A posY of 500 with offset -120 draws at 380.
				int backup = posY;
				setY(posY + rankOffset);
				super.draw(g);
				setY(backup);
			}
		}
	}
	
	public void setRankImage(Sprite image)
	{
		// The first call creates and adds the view. Later calls swap its image, so the group never
		// holds two rank images.
		if(rankImage == null)
		{
			if(type == 0)
			{
				rankImage = new ImageView(image, 161, 43);
				rankImage.setAnchor(Widget.Anchor.CENTER);
			}
			else
			{
				rankImage = new ImageView(image, 0, 0);
				rankImage.setAnchor(Widget.Anchor.CENTER);
			}
			add(rankImage);
		}
		else
		{
			rankImage.setImage(image);
		}
		loaded = true;
	}
}
