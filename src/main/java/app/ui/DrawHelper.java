package app.ui;

import app.element.Animation;
import core.Actor;
import resource.ResourceLoader;
import game.GameConfig;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * World <-> screen drawing helpers: each one shifts by the camera x offset
 * and skips drawing when the item lies outside the visible screen.
 */
public final class DrawHelper
{

    /*
     * Draw the actor's current frame from the given sprite w.r.t the screen
     * offset at the specified coordinates.
     *
     * @param actor
     *          the actor whose animation and frame indices are drawn
     * @param sprite
     *          the sprite to paint from
     * @param g
     *          the Graphics context to use
     * @param x
     *          the x coord to pinpoint the drawing
     * @param y
     *          the y coord to pinpoint the drawing
     * @param width
     *          the width used for horizontal clipping
     * @param height
     *          the height used for vertical clipping
     */
    public static void drawEntityClipped(Actor actor,
                                         ResourceLoader sprite, Graphics g, int x, int y,
                                         int width, int height) {

        // A null actor draws nothing. x is the centre of a width-wide item, and the item is skipped
        // only when both edges lie outside 0..screenWidth. That also skips an item whose edges lie
        // on opposite sides of the screen.
        if (actor != null) {
            // If the image position in the world is off-screen, don't draw it
            if ((x - (width >> 1) - GameConfig.camera.getX() < 0 || x
                    - (width >> 1) - GameConfig.camera.getX() > GameConfig.screenWidth)
                    && (x + (width >> 1) - GameConfig.camera.getX() < 0 || x
                    + (width >> 1) - GameConfig.camera.getX() > GameConfig.screenWidth))
                return;
            // y is the bottom edge and y - height the top, and the item is skipped when both are
            // outside 0..screenHeight. Only x is shifted by the camera offset when drawing.
            if ((y - height < 0 || y - height > GameConfig.screenHeight)
                    && (y < 0 || y > GameConfig.screenHeight))
                return;

            // Bring the image to the correct world w.r.t its corresponding screen
            sprite.drawFrame(g, actor.getAnimationIndex(), actor.getFrameIndex(), x - GameConfig.camera.getX(), y, 0);
        }
    }

    /*
     * Draws an animation clipped to the visible screen area, adjusting for scroll position.
     *
     * @param anim The animation to draw
     * @param g The graphics context
     * @param x X position in world coordinates
     * @param y Y position in world coordinates
     * @param width The width used for horizontal clipping
     * @param height The height used for vertical clipping
     * @param isLeft Unused
     * @param isRight Unused
     */
    public static void drawAnimationClipped(Animation anim, Graphics g, int x, int y,
                                            int width, int height, boolean isLeft, boolean isRight) {
        // Same visibility tests as drawEntityClipped. isLeft and isRight are not passed on, so the
        // animation always renders unmirrored.
        if (anim != null) {
            if ((x - (width >> 1) - GameConfig.camera.getX() < 0 || x
                    - (width >> 1) - GameConfig.camera.getX() > GameConfig.screenWidth)
                    && (x + (width >> 1) - GameConfig.camera.getX() < 0 || x
                    + (width >> 1) - GameConfig.camera.getX() > GameConfig.screenWidth))
                return;
            if ((y - height < 0 || y - height > GameConfig.screenHeight)
                    && (y < 0 || y > GameConfig.screenHeight))
                return;

            anim.render(g, x - GameConfig.camera.getX(), y, false, false);
        }
    }

    /*
     * Draws a single animation frame at the specified screen coordinates,
     * mirrored when isLeft is set.
     *
     * @param anim    The animation to draw.
     * @param g       The Graphics context used for rendering.
     * @param x       The x-coordinate in world space.
     * @param y       The y-coordinate in world space.
     * @param isLeft  Whether the animation is drawn mirrored.
     * @param isRight Unused.
     */
    public static void drawAnimationAt(Animation anim, Graphics g, int x, int y, boolean isLeft, boolean isRight) {
        if (anim != null) {
            // Only the anchor point is tested, so an animation whose anchor is just off screen is
            // not drawn even if part of it would show.
            if (x - GameConfig.camera.getX() < 0
                    || x - GameConfig.camera.getX() > GameConfig.screenWidth)
                return;
            if (y < 0 || y > GameConfig.screenHeight)
                return;

            // isLeft is forwarded as the mirror flag; isRight is ignored.
            anim.render(g, x - GameConfig.camera.getX(), y, isLeft, false);
        }
    }

    /*
     * Draw the given animation centered at the given world coordinate
     * (x, y), only when its whole width lies on the screen.
     * The graphics context should be one of the GamePlay render context.
     *
     * @param anim
     *          the animation to paint
     * @param g
     *          the Graphics context to use
     * @param x
     *          the x coord to pinpoint the drawing
     * @param y
     *          the y coord to pinpoint the drawing
     * @param width
     *          the width of the animation to draw
     * @param isLeft
     *          unused
     * @param isRight
     *          unused
     */
    public static void drawAnimationCentered(Animation anim, Graphics g, int x, int y,
                                             int width, boolean isLeft, boolean isRight) {

        if (anim != null) {
            // Stricter than the clipped variants: the whole width must be on screen. A right edge
            // at exactly screenWidth already skips it.
            if (x - (width >> 1) - GameConfig.camera.getX() < 0
                    || x + (width >> 1) - GameConfig.camera.getX() >= GameConfig.screenWidth)
                return;
            if (y < 0 || y > GameConfig.screenHeight)
                return;

            anim.render(g, x - GameConfig.camera.getX(), y, false, false);
        }
    }

    /*
     * Draws a boxed progress-style bar (coloured fill in a black border) with
     * horizontal bounds clipping w.r.t. the HUD. The graphics context should be one of the GamePlay render context.
     *
     * @param g
     *          the Graphics context to use
     * @param xoffset
     *          the x coordinate in world space
     * @param yoffset
     *          the y coordinate on screen
     * @param width
     *          outer width of the border rectangle, also used for clipping
     * @param fillWidth
     *          width of the coloured fill
     * @param height
     *          the height of the bar
     * @param color
     *          the color of the bar
     */
    public static void drawBarClipped(Graphics g, int xoffset, int yoffset, int width,
                                      int fillWidth, int height, int color) {
        // Visibility uses width centred on xoffset, but drawing starts at xoffset - clippedBarWidth / 2.
        // The two match only when width equals clippedBarWidth.
        if ((xoffset - (width >> 1) - GameConfig.camera.getX() < 0
                || xoffset - (width >> 1) - GameConfig.camera.getX() > GameConfig.screenWidth)
                && (xoffset + (width >> 1) - GameConfig.camera.getX() < 0
                || xoffset + (width >> 1) - GameConfig.camera.getX() > GameConfig.screenWidth))
            return;
        // Here yoffset is the top edge and yoffset + height is the bottom.
        if ((yoffset < 0 || yoffset > GameConfig.screenHeight)
                && (yoffset + height < 0 || yoffset + height > GameConfig.screenHeight))
            return;

        g.setColor(color);
        g.fillRect(xoffset - (GameConfig.clippedBarWidth >> 1) - GameConfig.camera.getX(),
                yoffset, fillWidth, height);
        // The border is drawn after the fill so it stays visible over it. drawRect covers width +
        // 1 by height + 1 pixels.
        g.setColor(0);
        g.drawRect(xoffset - (GameConfig.clippedBarWidth >> 1) - GameConfig.camera.getX(),
                yoffset, width, height);
    }

    /**
     * Draws an image but clips x to the clipping area.
     *
     * @param g        the Graphics context used for rendering.
     * @param image    the Image to draw.
     * @param xoffset  the x-coordinate offset for drawing.
     * @param yoffset  the y-coordinate offset for drawing.
     * @param width    the width of the image.
     * @param height   the height of the image.
     */
    public static void drawImageClipped(Graphics g, Image image, int xoffset,
                                        int yoffset, int width, int height) {
        // Drawn when either horizontal edge is on screen and either vertical edge is. yoffset is
        // the bottom, so the image top goes at yoffset - height. Anchor 0 means TOP | LEFT.
        if ((xoffset - (width >> 1) - GameConfig.camera.getX() >= 0 && xoffset
                - (width >> 1) - GameConfig.camera.getX() <= GameConfig.screenWidth)
                || (xoffset + (width >> 1) - GameConfig.camera.getX() >= 0 && xoffset
                + (width >> 1) - GameConfig.camera.getX() <= GameConfig.screenWidth)) {
            if ((yoffset - height >= 0 && yoffset - height <= GameConfig.screenHeight)
                    || (yoffset >= 0 && yoffset <= GameConfig.screenHeight))
                g.drawImage(image, xoffset - (width >> 1) - GameConfig.camera.getX(),
                        yoffset - height, 0);
        }
    }

    /**
     * Draws an image with x-clipped to the screen and centred using its width
     * and centering bounds.
     *
     * @param g the Graphics object to render the image on.
     * @param image the Image to be drawn.
     * @param xoffset the x-coordinate used for clipping.
     * @param yoffset the y-coordinate used for clipping.
     * @param width the width used for clipping.
     * @param height the height used for clipping.
     * @param centerX the x-coordinate the image is centered on.
     * @param drawY the y-position to use when drawing the image.
     * @param drawWidth the width used to center the image on centerX.
     */
    public static void drawImageCentered(Graphics g, Image image, int xoffset, int yoffset, int width,
                                         int height, int centerX, int drawY, int drawWidth) {
        // The visibility test uses xoffset, yoffset, width and height, but the draw position comes
        // only from centerX, drawWidth and drawY. Both sets must describe the same area
        // for the skip to match what is drawn.
        if ((xoffset - (width >> 1) - GameConfig.camera.getX() >= 0 && xoffset
                - (width >> 1) - GameConfig.camera.getX() <= GameConfig.screenWidth)
                || (xoffset + (width >> 1) - GameConfig.camera.getX() >= 0 && xoffset
                + (width >> 1) - GameConfig.camera.getX() <= GameConfig.screenWidth)) {
            if ((yoffset - height >= 0 && yoffset - height <= GameConfig.screenHeight)
                    || (yoffset >= 0 && yoffset <= GameConfig.screenHeight))
                g.drawImage(image, centerX - (drawWidth >> 1)
                        - GameConfig.camera.getX(), drawY, 0);
        }
    }

    /**
     * Draws a progress bar with x-clipping so the filled segment scrolls
     * correctly with the screen.
     *
     * @param g           the Graphics context used for rendering.
     * @param x           the x-coordinate offset for drawing.
     * @param y           the y-coordinate offset for drawing.
     * @param width       the width of the border, also used for clipping.
     * @param fillWidth   the width of the filled bar.
     * @param height      the height of the bar.
     * @param color       the color of the filled bar.
     * @param xOffset     the amount the bar is shifted to the left.
     */
    public static void drawBarCentered(Graphics g, int x, int y, int width,
                                       int fillWidth, int height, int color, int xOffset) {
        // Same tests as drawBarClipped, except the drawn left edge is x - xOffset instead of being
        // derived from clippedBarWidth.
        if ((x - (width >> 1) - GameConfig.camera.getX() < 0 || x
                - (width >> 1) - GameConfig.camera.getX() > GameConfig.screenWidth)
                && (x + (width >> 1) - GameConfig.camera.getX() < 0 || x
                + (width >> 1) - GameConfig.camera.getX() > GameConfig.screenWidth))
            return;
        if ((y < 0 || y > GameConfig.screenHeight)
                && (y + height < 0 || y + height > GameConfig.screenHeight))
            return;

        g.setColor(color);
        g.fillRect(x - xOffset - GameConfig.camera.getX(),
                y, fillWidth, height);
        g.setColor(0);
        g.drawRect(x - xOffset - GameConfig.camera.getX(),
                y, width, height);
    }

    /**
     * Draws an image with x clipped to the screen offset and aligned to an
     * LCDUI-style anchor (top-left in this usage).
     *
     * @param g the graphics object to draw on.
     * @param image the image to be drawn.
     * @param xoffset the x-coordinate offset for the image position.
     * @param yoffset the y-coordinate offset for the image position.
     * @param width the width of the image.
     * @param height the height of the image.
     */
    public static void drawImageTopLeft(Graphics g, Image image, int xoffset,
                                        int yoffset, int width, int height) {
        // xoffset and yoffset are the top-left corner, which matches the TOP | LEFT anchor 0x14
        // below.
        if ((xoffset - GameConfig.camera.getX() >= 0 && xoffset
                - GameConfig.camera.getX() <= GameConfig.screenWidth)
                || (xoffset + width - GameConfig.camera.getX() >= 0 && xoffset
                + width - GameConfig.camera.getX() <= GameConfig.screenWidth)) {
            if ((yoffset >= 0 && yoffset <= GameConfig.screenHeight)
                    || (yoffset + height >= 0 && yoffset + height <= GameConfig.screenHeight))
                g.drawImage(image, xoffset - GameConfig.camera.getX(), yoffset, 0x14);
        }
    }

    /**
     * Draws two adjacent lines from the given world x at the top of the
     * screen to the given end point. Clipped w.r.t the screen.
     *
     * @param g        the Graphics context used for drawing.
     * @param x        the x-coordinate starting point of the lines.
     * @param y        an unused parameter.
     * @param endX     the world x-coordinate where the lines end.
     * @param endY     the y-coordinate where the lines end.
     * @param xOffset  an unused parameter.
     */
    public static void drawGridLines(Graphics g, int x, int y, int endX,
                                     int endY, int xOffset) {
        // Only the start x is tested. The end point may be off screen and is then cut by the
        // Graphics clip. y and xOffset are unused.
        if (x - GameConfig.camera.getX() < 0
                || x - GameConfig.camera.getX() > GameConfig.screenWidth)
            return;

        g.setColor(0x000000);
        // Two one-pixel lines side by side give a line two pixels wide, and both start at screen y
        // 0.
        for (int i = 0; i < 2; i++) {
            // Draw the line shifted by i pixels
            g.drawLine(x + i - GameConfig.camera.getX(), 0,
                    endX + i - GameConfig.camera.getX(), endY);
        }
    }
}
