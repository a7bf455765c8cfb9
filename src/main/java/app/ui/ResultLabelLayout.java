package app.ui;

import game.GameConfig;
import game.LevelData;

import javax.microedition.lcdui.Graphics;

/**
 * Level-result word label: anchors the word inside the gem-bar banner and
 * paints the banner + text.
 */
public final class ResultLabelLayout
{

    // Cached label geometry: bannerY is the screen y right under the banner,
    // textX/Y center the word inside the banner.
    private int bannerY;
    private int textX;
    private int textY;

    /**
     * Derives the label geometry from the gem-bar sprite and the current
     * result word.
     */
    public void layout()
    {
        // The banner is drawn at y hudBarMargin, so this is its bottom edge.
        bannerY = GameConfig.hudBarMargin + GameConfig.gembarSprite.getImage().getHeight();
        // Same centring as the wave label: minus binds before >>, so the free width is halved. The
        // result is cached, so layout must run again after LevelData.coins changes or paint uses the
        // old anchor.
        textX = (GameConfig.gembarSprite.getImage().getWidth() - GameConfig.barTextInset - GameConfig.font.getStringWidth("" + LevelData.coins) >> 1) + (GameConfig.hudBarMargin + GameConfig.barTextInset);
        textY = (GameConfig.gembarSprite.getImage().getHeight() - GameConfig.font.getStringHeight("" + LevelData.coins) >> 1) + GameConfig.hudBarMargin;
    }

    /**
     * Paints the gem-bar sprite and the current result word at the cached
     * anchor.
     *
     * @param g the Graphics context used for rendering.
     */
    public void paint(Graphics g)
    {
        // paint the gem bar (ie. think as a message box with text inside it)
        g.drawImage(GameConfig.gembarSprite.getImage(), GameConfig.hudBarMargin, GameConfig.hudBarMargin, 0);
        // paint the level result word
        GameConfig.font.setPalette(0);
        // Drawn one pixel above the cached anchor, like the wave label in ProgressBarHud.
        GameConfig.font.drawString(g, "" + LevelData.coins,
                textX, textY - 1, 0);
    }

    /**
     * Screen y right below the banner.
     *
     * @return banner y-coordinate.
     */
    public int getBannerY()
    {
        return bannerY;
    }

    /**
     * Horizontal anchor of the word text.
     *
     * @return text x-coordinate.
     */
    public int getTextX()
    {
        return textX;
    }

    /**
     * Vertical anchor of the word text.
     *
     * @return text y-coordinate.
     */
    public int getTextY()
    {
        return textY;
    }
}
