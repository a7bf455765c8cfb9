package app.ui;

import app.element.Animation;
import game.GameConfig;
import lombok.Getter;

import javax.microedition.lcdui.Graphics;

/**
 * HUD progress bar (health-bar style): coloured fill, blinking wave
 * label and the percent readout.
 */
public final class ProgressBarHud {

    /**
     * -- GETTER --
     *  Returns how much percentage the bar has progressed
     *
     * @return current percentage

     */
    // Progress readout drawn inside the right HUD capsule.
    @Getter
    private int percent;
    /**
     * -- GETTER --
     *  Returns whether in first stage
     *
     * @return true if in first stage, false otherwise

     */
    @Getter
    private boolean firstStage = false;
    /**
     * -- GETTER --
     *  Returns whether the last stage has been reached
     *
     * @return true once the last stage was reached, false otherwise

     */
    @Getter
    private boolean lastStage = false;
    private int barColor;
    private Animation animation;
    // Cached geometry for the left HUD label.
    private int textX;
    private int textY;
    private boolean animationStarted = false;
    // number of frames the wave label blinks for
    private int blinkLength = GameConfig.blinkLength;
    // implementing blink of wave label; starts past the limit so nothing blinks until resetBlink()
    private int blinkFrame = blinkLength + 1;
    private boolean blinkOn = false;

    /**
     * Creates the wave-label animation and caches the label position. It must run before
     * startTimer or render, because both use them.
     */
    public void init() {
        try {
            // load the animation shown over the wave label
            animation = GameConfig.winEffects.copyAnimation(GameConfig.energyLabelAnimId);
            animation.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Minus binds tighter than >>, so the whole free width is halved. Example: an image 60
        // wide, barTextInset 4 and text 20 wide give (60 - 4 - 20) >> 1 = 18, and then hudBarMargin +
        // barTextInset is added.
        textX = (GameConfig.coinbarSprite.getImage().getWidth() - GameConfig.barTextInset - GameConfig.font.getStringWidth("" + GameConfig.energy) >> 1) + (GameConfig.hudBarMargin + GameConfig.barTextInset);
        textY = (GameConfig.coinbarSprite.getImage().getHeight() - GameConfig.font.getStringHeight("" + GameConfig.energy) >> 1) + GameConfig.hudBarMargin;
    }

    // restarts the label animation unless it is still playing
    public void refresh() {

        // Restarts only when the previous run has shown all its frames or none has been started
        // yet. A call during playback leaves the animation running.
        if (animation.getFrame() >= animation.getFrameCount() || !animationStarted) {
            animation.reset();
            animationStarted = true;
        }
    }

    public void setProgress(int total, int remaining) {
        // The two << 14 shifts cancel, leaving 100 * remaining / total, so 50 of 200 gives 25. A
        // total of 0 throws ArithmeticException, and a remaining above 1310 overflows int once
        // shifted and multiplied.
        percent = 100 * (remaining << 14) / (total << 14);
    }

    /**
     * Resets the blink blinkFrame counter.
     * Restarts the blinking of the wave label once the previous blink has finished.
     */
    public void resetBlink() {
        // A call while a blink is still running is ignored, so repeated triggers don't stretch it.
        if (blinkFrame > blinkLength) {
            blinkFrame = 0;
            blinkOn = false;
        }
    }

    /**
     * Paints the HUD (Heads-Up Display) on the screen.
     *
     * @param graphics          The Graphics object to draw on.
     * @param health            The numerator of the bar fill.
     * @param maxHealth         The denominator of the bar fill.
     */
    public void paint(Graphics graphics, long health, long maxHealth) {
        // blink handling wave bitmap draw
        if (blinkFrame <= blinkLength) {
            // blinkOn flips on even frames, which gives off, on, on, off, off, ... over
            // blinkLength + 1 frames. After that the else branch draws the label steadily.
            if (blinkOn) {
                graphics.drawImage(GameConfig.coinbarSprite.getImage(), GameConfig.hudBarMargin, GameConfig.hudBarMargin, 0);
                GameConfig.font.setPalette(0);
                GameConfig.font.drawString(graphics, "" + GameConfig.energy, textX, textY - 1, 0);
            }

            if (blinkFrame % 2 == 0) {
                blinkOn = !blinkOn;
            }
            blinkFrame++;
        } else {
            graphics.drawImage(GameConfig.coinbarSprite.getImage(), GameConfig.hudBarMargin, GameConfig.hudBarMargin, 0);

            // draw the wave field
            GameConfig.font.setPalette(0);
            GameConfig.font.drawString(graphics, "" + GameConfig.energy, textX, textY - 1, 0);
        }

        // Fill width in pixels, in 14-bit fixed point; * binds before <<. A maxHealth of 0
        // throws ArithmeticException.
        long progress = (GameConfig.healthFillWidth * health << 14) / maxHealth;
        // pick the bar colour by how far it is filled
        long val = (progress >> 14) << 14;
        // val drops the fraction to whole pixels, and constdiff is a third of the full width. With
        // healthFillWidth 90 it is 30 << 14, so fills up to 30 px use barColors[0], up to 60 px use
        // barColors[1], and the rest use barColors[2].
        long constdiff = (GameConfig.healthFillWidth << 14) / 3;
        if (val <= constdiff) {
            barColor = GameConfig.barColors[0];
            firstStage = true;
        } else if (val <= constdiff + constdiff) {
            barColor = GameConfig.barColors[1];
            firstStage = false;
        } else {
            barColor = GameConfig.barColors[2];
            firstStage = false;
        }
        // lastStage is set only for fills in the top third that are short of 3 * constdiff, and
        // nothing here clears it again.
        if (val < constdiff + constdiff + constdiff && val >= constdiff + constdiff)
            lastStage = true;

        // Splits the space left beside the coin, zombie and health bars evenly, then places the
        // health bar past the coin bar and hudBarMargin.
        int barX = (GameConfig.screenWidth - GameConfig.coinbarSprite.getImage().getWidth() - GameConfig.zombiebarSprite.getImage().getWidth() - GameConfig.healthbarSprite.getImage().getWidth() - (GameConfig.hudBarMargin << 1) >> 1) + GameConfig.coinbarSprite.getImage().getWidth() + GameConfig.hudBarMargin;
        graphics.setColor(8947848);
        // The grey track is drawn across the full width first, so the unfilled part shows behind
        // the coloured fill.
        graphics.fillRect(barX + GameConfig.healthFillX, GameConfig.healthFillY, GameConfig.healthFillWidth, GameConfig.healthFillHeight);

        graphics.setColor(barColor);
        graphics.fillRect(barX + GameConfig.healthFillX, GameConfig.healthFillY, (int) (val >> 14), GameConfig.healthFillHeight);
        // The frame image is drawn last so it sits over both fills.
        graphics.drawImage(GameConfig.healthbarSprite.getImage(), barX, 0, 0);
        barX = GameConfig.screenWidth - GameConfig.zombiebarSprite.getImage().getWidth() - GameConfig.hudBarMargin;
        // draw percentage
        graphics.drawImage(GameConfig.zombiebarSprite.getImage(), barX, 0, 0);
        GameConfig.font.setPalette(0);

        // 0x14 is TOP | LEFT. The text is centred in the zombie-bar image, using the coin bar's
        // height for y.
        GameConfig.font.drawString(graphics, "" + percent + "%", barX + (GameConfig.zombiebarSprite.getImage().getWidth() - GameConfig.barTextInset - GameConfig.font.getStringWidth("" + percent + "%") >> 1), GameConfig.coinbarSprite.getImage().getHeight() - GameConfig.font.getStringHeight("" + percent + "%") >> 1, 0x14);
        // Painted centred on the wave label only while the animation still has frames left.
        if (animation.getFrame() < animation.getFrameCount() && animationStarted) {
            animation.paint(graphics, textX + (GameConfig.font.getStringWidth("" + GameConfig.energy) >> 1), textY + (GameConfig.font.getStringHeight("" + GameConfig.energy) >> 1), false);
        }

    }

}
