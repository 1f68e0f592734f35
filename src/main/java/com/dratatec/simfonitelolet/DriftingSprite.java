/*
 * Moves a sprite down from the top with a sideways sway. spawn sets a downward velocity of 200 and
 * a sideways velocity of 150 in a random direction, and draw swings the sideways velocity between
 * +150 and -150. moving turns false once the sprite passes y 500.
 */
package com.dratatec.simfonitelolet;

import com.dratatec.core.GameContext;
import com.dratatec.core.GameLoop;
import com.dratatec.core.GameObject;
import com.dratatec.core.graphics.Renderer;
import com.dratatec.core.graphics.Sprite;

public class DriftingSprite extends GameObject {

    private boolean moving;
    private float wobbleTimer;
    private int driftSpeed;

    public DriftingSprite(Sprite model){
        super(model);
        this.velocityY = 0;
        this.velocityX = 0;
    }

    @Override
    public void draw(Renderer renderer){
        super.draw(renderer);
        wobbleTimer += GameLoop.deltaTime;
        // velocityX, the wobble, follows driftSpeed; starting at 150 with speed -150, it sweeps to
        // -150 in two seconds, then back.
        velocityX += GameLoop.deltaTime*driftSpeed;
        // Reverse the drift every two seconds
        if(wobbleTimer >= 2f){
            driftSpeed *= -1;
            wobbleTimer = 0f;
        }
        if(posY > 500){
            moving = false;
        }
    }

    public boolean isMoving(){
        return moving;
    }

    /**
     * A roll under 50 starts the sway toward positive x; driftSpeed always starts opposite to
     * velocityX, so the swing heads back through zero.
     */
    public void spawn(int startX){
        this.moving = true;
        int roll = GameContext.getInstance().randomInt(0, 100);
        if(roll < 50){
            velocityX = 150;
            driftSpeed = -150;
        } else {
            velocityX = -150;
            driftSpeed = 150;
        }
        this.velocityY = 200;
        this.wobbleTimer = 0;
        this.setX(startX);
        this.setY(0);
    }
}
