/*
 * Draws an icon with two lines of text to its right, the text above the label. Nothing is drawn
 * until start(). It then plays an effect animation centred on the item, and once that runs past
 * its last frame, it draws the icon and both lines instead. setImage must come before setText,
 * because setText computes the width and height that getWidth and getHeight report.
 */
package app.ui;

import widgets.Drawable;
import app.data.StageState;
import app.element.Animation;
import com.appon.util.ImageResource;
import javax.microedition.lcdui.Graphics;
import game.GameConfig;

public final class TextInfoItem
        extends Drawable {

    private ImageResource image;
    private String text = null;
    /**
     * Default label; setLabel replaces it, and must do so before setText to affect the size.
     */
    private String label = StageState.getText(45);
    private int imageOffset = GameConfig.iconTextGap;
    private Animation animator;
    private boolean started = false;
    /**
     * Gap in pixels between the text and label lines; set by setText.
     */
    private int padding;
    private int textWidth;
    private int itemHeight;

    public final int getPriority() {
        return -1;
    }

    public final void setText(String text) {

        padding = 5;
        this.text = text;

        // The wider of text and label, plus three spaces of margin, sets textWidth.
        if (GameConfig.font.getStringWidth(this.text) > GameConfig.font.getStringWidth(label)) {
            this.textWidth = GameConfig.font.getStringWidth(this.text + "   ");
        } else {
            this.textWidth = GameConfig.font.getStringWidth((new StringBuffer()).append(label).append("   ").toString());
        }

        // Height is text, gap and label stacked, or the icon height if that is taller; for
        // example, 20 + 5 + 20 = 45 beats a 40-pixel icon.
        int calculatedHeight = GameConfig.font.getStringHeight(this.text) + padding + GameConfig.font.getStringHeight(label);

        itemHeight = (calculatedHeight > image.getImage().getHeight())
                ? calculatedHeight
                : image.getImage().getHeight();
    }

    public final void paint(Graphics g) {

        // Without an icon nothing is drawn, and getWidth and getHeight report 10.
        if (image == null) return;

        if (started) {
            // The animation counts as done once its frame reaches the frame count, the same test
            // isAnimationDone uses.
            if (animator.getFrame() >= animator.getFrameCount()) {

                g.drawImage(image.getImage(), 0, 0, 0);
                GameConfig.font.setPalette(0);

                GameConfig.font.drawString(
                        g,
                        text,
                        image.getImage().getWidth() + imageOffset,
                        0,
                        0
                );

                GameConfig.font.drawString(
                        g,
                        label,
                        image.getImage().getWidth() + imageOffset,
                        GameConfig.font.getStringHeight(text) + padding,
                        0
                );

            } else {

                // The effect is centred horizontally on the full item width and vertically on the
                // icon.
                animator.paint(
                        g,
                        (image.getImage().getWidth() + imageOffset + textWidth) >> 1,
                        image.getImage().getHeight() >> 1,
                        false
                );
            }
        }
    }

    public final int getHeight() {
        if (image == null) return 10;
        return itemHeight;
    }

    public final void start(boolean restart) {
        try {
            started = true;
            // Takes the loadingAnimId animation from winEffects and resets it before the first
            // paint.
            animator = GameConfig.winEffects.copyAnimation(GameConfig.loadingAnimId);
            animator.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setImage(ImageResource image) {
        this.image = image;
    }

    public final int getWidth() {
        if (image == null) return 10;
        return image.getImage().getWidth() + imageOffset + textWidth;
    }

    public final boolean isAnimationDone() {
        // animator exists only after start(), so this is polled after the item is started, as the
        // result screen's update does.
        return animator.getFrame() >= animator.getFrameCount();
    }

    public final void setLabel(String label) {
        this.label = label;
    }
}
