/*
 * Animates a sprite in two stages from one slideIn call: a 0.3 s slide to an end point and a 0.3 s
 * pause, then a move away ending at the origin. moving is true from slideIn until the move away
 * finishes.
 */
package com.dratatec.simfonitelolet;

import com.dratatec.core.GameObject;
import com.dratatec.core.graphics.AnimationListener;
import com.dratatec.core.graphics.Renderer;
import com.dratatec.core.graphics.Sequence;
import com.dratatec.core.graphics.Sprite;
import com.dratatec.core.graphics.Tween;
import com.dratatec.core.graphics.TweenGroup;

public class SlidingSprite extends GameObject {

    private boolean moving;

    public SlidingSprite(Sprite model){
        super(model);
        this.velocityY = 0;
        this.velocityX = 0;
    }

    @Override
    public void draw(Renderer renderer){
        super.draw(renderer);
    }

    public boolean isMoving(){
        return moving;
    }

    public void slideIn(final int endX, final int endY, final int startX, final int startY){
        this.setX(startX);
        this.setY(startY);
        this.moving = true;
        // Kept for the listeners, where this would name the listener rather than the sprite.
        final SlidingSprite sprite = this;
        Tween slideIn = new Sequence(new Tween[]{
                new TweenGroup(new Tween[]{
                        Tween.createMoveY(this, endY, 0.3f),
                        Tween.createMoveX(this, endX, 0.3f)
                }),
                Tween.createDelay(0.3f)
        });
        slideIn.setListener(new AnimationListener() {
            @Override
            public void onFinished(Tween animation) {
                // Sets the drop back past the start to 500 units per second: startY 400 and endY
                // 200 give (495 - 200) / 500 = 0.59 s, after which y goes to 0 in 0.5 s while x
                // reaches 0 over 0.99 s.
                float duration = (startY + 95 - endY) / 500.0f;
                Sequence moveOut = new Sequence(new Tween[]{
                        Tween.createMoveYEased(sprite, startY + 95, duration, Tween.Easing.SEMAKIN_LAMBAT),
                        Tween.createMoveY(sprite, 0, 0.5f)
                });
                TweenGroup moveAway = new TweenGroup(new Tween[]{
                        moveOut, Tween.createMoveX(sprite, 0, duration+0.4f)
                });
                moveAway.setListener(new AnimationListener() {
                    @Override
                    public void onFinished(Tween animation) {
                        moving = false;
                    }
                });
                moveAway.start();
            }
        });
        slideIn.start();
    }
}
