/*
 * Draws a bus that slides from off screen to a saved resting position, waits, blinks its lamp and
 * slides out again. The lane picks the row (lane / 2, from 0 to 2) and the side: even lanes enter
 * and leave on the left, odd lanes on the right. Row and side set the entry and exit offsets and
 * where the lamp is drawn. enter or depart starts a tween sequence whose listener arms the blink
 * timer that draw runs down. The listener on leave's exit tween clears active, so the bus can be
 * sent again.
 */
package com.dratatec.simfonitelolet;

import com.dratatec.core.GameLoop;
import com.dratatec.core.GameObject;
import com.dratatec.core.graphics.AnimationListener;
import com.dratatec.core.graphics.GraphicsManager;
import com.dratatec.core.graphics.Renderer;
import com.dratatec.core.graphics.Sequence;
import com.dratatec.core.graphics.Sprite;
import com.dratatec.core.graphics.Tween;
import com.dratatec.core.graphics.TweenGroup;

public class BusSprite extends GameObject{

    /**
     * Four groups of three, one sprite per bus index 0 to 2 in each group; depart picks stopIndex
     * * 3 + busIndex, so stop 2 with bus 1 shows frame 7.
     */
    public static Sprite[] busFrames = {
            new Sprite("bus/busBiru_bawah.png"),
            new Sprite("bus/busBiru_samping.png"),
            new Sprite("bus/busBiru_atas.png"),

            new Sprite("bus/metro-mini_belakang.png"),
            new Sprite("bus/metro-mini_samping.png"),
            new Sprite("bus/metro-mini_depan.png"),

            new Sprite("bus/biskopaja_belakang.png"),
            new Sprite("bus/biskopaja_samping.png"),
            new Sprite("bus/biskopaja_depan.png"),

            new Sprite("bus/bistransjakarta_belakang.png"),
            new Sprite("bus/bistransjakarta_samping.png"),
            new Sprite("bus/bistransjakarta_depan.png")};

    private int busIndex;
    private boolean active;
    private Tween moveAction;
    /**
     * Lamp toggles so far; 7 marks a finished blink, which activateLamp requires.
     */
    private int blinkCount;
    private float blinkTimer;
    private boolean lampOn;
    private boolean exiting;
    private static float slideDuration = 0.2f;
    private int lane;
    private Sprite lampFrame;
    private static Sprite[] lampFrames = {
            new Sprite("lampu_bawah.png"),
            new Sprite("lampu_tengah.png"),
            new Sprite("lampu_atas.png")};
    /**
     * Seconds between the end of the slide and the start of blinking, shared by every bus; enter
     * and depart read it when they build the sequence, so a change reaches only later entries.
     */
    private static float budget = 1.5f;
    private static float blinkInterval = 0.1f;
    /**
     * Resting position from saveStart, read by enter, depart and leave; before saveStart both are
     * 0.
     */
    private int startX;
    private int startY;
    private int stopIndex;

    /**
     * index picks both the bus sprite and the lamp sprite, so it must lie in 0 to 2, the range of
     * lampFrames.
     */
    public BusSprite(int index, int lane){
        super(busFrames[index]);
        busIndex = index;
        active = false;
        this.lane = lane;
        this.lampFrame = lampFrames[index];
    }

    /**
     * Clamps at 0 so the shared delay never goes negative; resetBudget restores 1.5 s.
     */
    public static void reduceBudget(float amount){
        budget -= amount;
        if(budget < 0f){
            budget = 0f;
        }
    }

    public static void resetBudget(){
        budget = 1.5f;
    }

    public void saveStart(){
        startX = posX;
        startY = posY;
    }

    @Override
    public void draw(Renderer renderer){
        // In row 2 the bus is drawn first so its lamp lies on top; the other rows draw the lamp
        // first and the bus over it at the end.
        if(lane / 2 == 2){
            super.draw(renderer);
        }

        // Runs only once the sequence listener has armed the timer. Each time the timer drops
        // below 0, the lamp toggles and the timer restarts at 0.1 s. Starting from off, seven
        // toggles end with the lamp on after about 0.7 s.
        if(blinkTimer > 0f && blinkCount < 7){
            blinkTimer -= GameLoop.deltaTime;
            if(blinkTimer < 0f){
                lampOn = !lampOn;
                blinkTimer = blinkInterval;
                blinkCount++;
            }
        }

        // Odd lanes mirror the lamp and measure its offset from the bus's left edge, even lanes
        // from the right edge; in row 1 on an even lane, a bus 300 wide gets its lamp at posX +
        // 275, posY + 85.
        if(lampOn) {
            if (lane / 2 == 1) {
                if (lane % 2 == 1) {
                    lampFrame.setScaleAndPivot(-1f, 1f, 0f, 0f);
                    lampFrame.draw(renderer, posX + 25, posY + 85);
                } else {
                    lampFrame.setScaleAndPivot(1f, 1f, 0f, 0f);
                    lampFrame.draw(renderer, posX + width - 25, posY + 85);
                }
            } else if (lane / 2 == 0) {
                if (lane % 2 == 1) {
                    lampFrame.setScaleAndPivot(-1f, 1f, 0f, 0f);
                    lampFrame.draw(renderer, posX + 199, posY - 145);
                } else {
                    lampFrame.setScaleAndPivot(1f, 1f, 0f, 0f);
                    lampFrame.draw(renderer, posX + width - 199, posY - 145);
                }
            } else if (lane / 2 == 2) {
                if (lane % 2 == 1) {
                    lampFrame.setScaleAndPivot(-1f, 1f, 0f, 0f);
                    lampFrame.draw(renderer, posX + 201, posY + 218);
                } else {
                    lampFrame.setScaleAndPivot(1f, 1f, 0f, 0f);
                    lampFrame.draw(renderer, posX + width - 201, posY + 218);
                }
            }
        }

        if(lane / 2 != 2){
            super.draw(renderer);
        }
    }

    public void setBusFrame(int index){
        model = BusSprite.busFrames[index];
        width = model.getWidth();
        height = model.getHeight();
    }

    /**
     * Returns false and changes nothing while the bus is active. Even lanes start one bus width
     * left of the screen, odd lanes one width past its right edge. Row 0 starts at the screen
     * height, row 2 at resting y minus 150, and row 1 keeps its current y. After the 0.2 s slide,
     * the budget delay runs before the listener arms blinking.
     */
    public boolean enter(){
        boolean started = true;
        if(!active){
            exiting = false;
            lampOn = false;
            active = true;
            int x = startX;
            int y = startY;
            if(lane % 2 == 0){
                this.setX(-width);
            } else {
                this.setX(GraphicsManager.getInstance().getWidth() + width);
            }
            if(lane / 2 == 0){
                this.setY(GraphicsManager.getInstance().getHeight());
            } else if(lane / 2 == 2){
                this.setY(y-150);
            }
            moveAction = new Sequence(new Tween[]{
                    new TweenGroup(new Tween[] {
                            Tween.createMoveX(this, x, slideDuration),
                            Tween.createMoveY(this, y, slideDuration)
                    }),
                    Tween.createDelay(budget)
            });
            moveAction.start();
            moveAction.setListener(new AnimationListener() {
                @Override
                public void onFinished(Tween animation) {
                    // As in depart, blinking begins once the slide and the delay have finished.
                    blinkTimer = blinkInterval;
                    blinkCount = 0;
                }
            });
        } else {
            started = false;
        }
        return started;
    }

    public int getStopNumber(){
        return stopIndex+1;
    }

    /**
     * Same slide as enter, after recording stopIndex and switching to that stop's sprite, whose
     * width then sets the off-screen start.
     */
    public boolean depart(final int stopIndex){
        boolean started = true;
        if(!active){
            this.stopIndex = stopIndex;
            setBusFrame(stopIndex*3+busIndex);
            exiting = false;
            lampOn = false;
            active = true;
            int x = startX;
            int y = startY;
            if(lane % 2 == 0){
                this.setX(-width);
            } else {
                this.setX(GraphicsManager.getInstance().getWidth() + width);
            }
            if(lane / 2 == 0){
                this.setY(GraphicsManager.getInstance().getHeight());
            } else if(lane / 2 == 2){
                this.setY(y-150);
            }
            moveAction = new Sequence(new Tween[]{
                    new TweenGroup(new Tween[] {
                            Tween.createMoveX(this, x, slideDuration),
                            Tween.createMoveY(this, y, slideDuration)
                    }),
                    Tween.createDelay(budget)
            });
            moveAction.start();
            moveAction.setListener(new AnimationListener() {
                @Override
                public void onFinished(Tween animation) {
                    blinkTimer = blinkInterval;
                    blinkCount = 0;
                }
            });
        } else {
            started = false;
        }
        return started;
    }

    /**
     * Succeeds only after the seventh toggle and before leave, holding the lamp on.
     */
    public boolean activateLamp(){
        boolean activated = true;
        if(blinkCount==7 && !exiting){
            this.lampOn = true;
        } else {
            activated = false;
        }
        return activated;
    }

    public void leave(){
        exiting = true;
        final int x = startX;
        final int y = startY;
        // If blinking has not completed, the pending slide and delay are cut short and the lamp
        // turned off; after a completed blink the lamp is left as it is.
        if(blinkCount < 7){
            if(moveAction != null && !moveAction.isEnded()){
                moveAction.finish();
            }
            lampOn = false;
        }
        // Cleared after finish so that blinking stays disarmed even if finishing the sequence runs
        // its listener.
        blinkTimer = 0f;
        blinkCount = 0;
        // Fires when the horizontal exit ends: the bus becomes inactive and returns to its resting
        // position, ready for the next enter or depart.
        AnimationListener listener = new AnimationListener() {
            @Override
            public void onFinished(Tween animation) {
                active = false;
                BusSprite.this.setX(x);
                BusSprite.this.setY(y);
            }
        };
        if(lane % 2 == 0){
            Tween move = Tween.createMoveX(this, -width, slideDuration);
            move.setListener(listener);
            move.start();
        } else {
            Tween move = Tween.createMoveX(this, GraphicsManager.getInstance().getWidth(), slideDuration);
            move.setListener(listener);
            move.start();
        }
        // Row 0 slides back to the screen height and row 2 to resting y minus 150, reversing their
        // entry; row 1 moves only sideways.
        if(lane / 2 == 0){
            Tween.createMoveY(this, GraphicsManager.getInstance().getHeight(), slideDuration).start();
        } else if(lane / 2 == 2){
            Tween.createMoveY(this, y-150, slideDuration).start();
        }
    }

    /**
     * Before the blink completes, this cuts the sequence short and clears the blink state and lamp
     * while the bus stays active; after the blink it does nothing.
     */
    public void cancelMove(){
        if(blinkCount < 7) {
            if (moveAction != null && !moveAction.isEnded()) {
                moveAction.finish();
            }
            blinkTimer = 0f;
            lampOn = false;
            blinkCount = 0;
        }
    }

    public boolean isActive(){
        return active;
    }
}
