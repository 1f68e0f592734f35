/*
 * Menu entry for an upgrade whose price rises linearly with its level, as base price plus level
 * times step. The price getters format or convert that value, and drawing and size use the first
 * frame only.
 */
package com.dratatec.simfonitelolet;

import com.dratatec.core.graphics.Renderer;
import com.dratatec.core.graphics.Sprite;

public class UpgradeItem extends MenuItem {

    private Sprite[] frames;
    private int level;
    private float basePrice;
    private float priceStep;

    /**
     * cost comes before description here and is passed to MenuItem in its own order.
     */
    public UpgradeItem(int id, String name, int cost, String description,
                Sprite[] frames, boolean unlocked, float basePrice,
                                  int initLevel, float priceStep){
        super(id, name, description, cost, unlocked);
        this.frames = frames;
        this.basePrice = basePrice;
        this.priceStep = priceStep;
        this.level = initLevel;
    }

    public String getPriceText(){
        return String.format("%.2f", basePrice + (level * priceStep));
    }

    public String getNextPriceText(){
        return String.format("%.2f", basePrice + ((level+1) * priceStep));
    }

    public void levelUp(){
        level++;
    }

    public void setLevel(int level){
        this.level = level;
    }

    public String getBasePriceText() {
        return ""+basePrice;
    }

    /**
     * Truncates toward zero: base 1.5, step 0.25 and level 2 give 2.0, so 200 cents, with the
     * texts "2.00" and next "2.25"; the default locale picks the decimal separator in those texts.
     */
    public int getPriceCents(){
        return (int)((basePrice + (level * priceStep))*100);
    }

    public int getLevel(){
        return level;
    }

    public void draw(Renderer renderer, int x, int y){
        frames[0].draw(renderer, x, y);
    }

    public int getWidth(){
        return frames[0].getWidth();
    }

    public int getHeight(){
        return frames[0].getHeight();
    }
}
