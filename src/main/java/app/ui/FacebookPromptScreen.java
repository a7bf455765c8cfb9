/*
 * Loads four sprites into image-cache slots 0 to 3, builds a menu form from the "/facebook.menuex"
 * resource, registers itself as the form's listener and sets the canvas state to 17. Key and
 * pointer input is forwarded to the form, and click events coming back through handleEvent either
 * close the app or open a web page and then close it. init must run first, since every other
 * method uses the menu it creates.
 */
package app.ui;

import com.appon.legendvszombies.LegendVsZombiesMidlet;
import resource.ResourceLoader;
import menu.ImageCache;
import menu.MenuForm;
import menu.MenuScreen;
import menu.UiEvent;
import menu.UiFactory;
import game.GameCanvas;
import game.GameConfig;
import widgets.ImageControl;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;

/**
 * Facebook engagement prompt (like / cancel) screen, driven through the
 * {@link MenuScreen} callbacks of its menu.
 */
public final class FacebookPromptScreen implements MenuScreen {

    /**
     * Assigned only in init.
     */
    private MenuForm menu;
    public static int likeCount = 0;

    public void init() {
        // Load the prompt sprites and register them with the image cache.
        GameConfig.facebookLikeSprite.load();
        GameConfig.cancelSprite.load();
        GameConfig.fbLikeSprite.load();
        GameConfig.cancelSelectionSprite.load();
        // Each sprite is loaded before its image is taken, so the cache receives loaded images.
        ImageCache.getInstance().put(0, GameConfig.facebookLikeSprite.getImage());
        ImageCache.getInstance().put(1, GameConfig.cancelSprite.getImage());
        ImageCache.getInstance().put(2, GameConfig.fbLikeSprite.getImage());
        ImageCache.getInstance().put(3, GameConfig.cancelSelectionSprite.getImage());
        try {
            menu = UiFactory.createForm(ResourceLoader.load("/facebook.menuex"), 360, 640, GameConfig.screenWidth,
                    GameConfig.screenHeight, GameCanvas.touched);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        menu.setListener(this);
        GameCanvas.setState(17);
    }

    public void handleEvent(UiEvent event) {
        System.out.println("/////////////////eventtttttttttt");
        // Only event type 4 is acted on, and the form's selection is reset before the source id is
        // checked.
        switch (event.getType()) {
            case 4:
                UiFactory.resetSelection(menu);
                switch (event.getSource().getId()) {
                    case 2: // button press
                        // We are closing the app....
                        LegendVsZombiesMidlet.getInstance().destroyApp(true);
                        break;

                    // The app is destroyed after the platform request whether or not that request
                    // throws.
                    case 3:
                        try {
                            LegendVsZombiesMidlet.getInstance().platformRequest("http://m.facebook.com/examplestudio");
                        } catch (ConnectionNotFoundException ex) {
                            ex.printStackTrace();
                        }
                        LegendVsZombiesMidlet.getInstance().destroyApp(true);
                        break;
                }
                break;
        }
    }

    public void paint(Graphics g) {
        menu.paint(g);
    }

    public void keyPressed(int keyCode, int gameAction) {
        // The left soft key triggers control 2 and the right soft key control 3. The key is then
        // also passed to the form in every case.
        ImageControl control = (ImageControl) UiFactory.findControl(menu, 2);
        if (com.appon.util.Util.isLeftSoftKey(keyCode)) {
            menu.triggerControl(keyCode, control);
        }

        control = (ImageControl) UiFactory.findControl(menu, 3);
        if (com.appon.util.Util.isRightSoftKey(keyCode)) {
            menu.triggerControl(keyCode, control);
        }
        menu.keyPressed(keyCode, gameAction);
    }

    /**
     * Pointer callbacks pass coordinates to the form unchanged.
     */
    public void pointerPressed(int x, int y) {
        menu.pointerPressed(x, y);
    }

    public void pointerDragged(int x, int y) {
        menu.pointerDragged(x, y);
    }

    public void pointerReleased(int x, int y) {
        menu.pointerReleased(x, y);
    }

    public void handlePointerMoved(int x, int y) {
        menu.pointerMoved(x, y);
    }
}
