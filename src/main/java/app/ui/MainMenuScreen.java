/*
 * Drives the main menu: runAction loads sprite groups and builds the menu form one numbered step
 * at a time, and the screen then paints and routes input to that form or to an exit popup,
 * depending on a static view state. Action 8 builds the form from a resource file, fills its texts
 * from a lookup table, hides one control and sets the view to the menu. Every paint and input
 * method dereferences the form, so action 8 must run before any of them. Menu button events change
 * the canvas state, open the popup or toggle sound, and refresh keeps the sound button image in
 * step with the mute flag.
 */
package app.ui;

import com.appon.util.Util;
import com.appon.util.SoundManager;
import widgets.ImageControl;
import widgets.ItemControl;
import widgets.TextField;
import widgets.TextLabel;
import app.data.StageState;
import game.GameCanvas;
import game.GameConfig;
import game.GameScreen;
import game.LevelData;
import menu.ImageCache;
import menu.MenuForm;
import menu.MenuScreen;
import menu.UiEvent;
import menu.UiFactory;
import menu.UiScreen;
import resource.ResourceLoader;

import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen implements MenuScreen {
    /**
     * View selector shared by all instances: 0 shows the menu form and feeds it input, 1 does the
     * same for the exit popup, and any other value paints nothing and drops input. It is static so
     * setState can switch it without an instance.
     */
    private static int state;
    /**
     * Null until runAction(8) builds it.
     */
    private MenuForm menu;
    private ExitPopup exitPopup = new ExitPopup();

    /**
     * Performs one numbered loading or release step. Cases 2 to 7, 9 and 10 only load sprites.
     * Case 8 reads images from the button, icon and gift-box sprites loaded by case 7, so case 7
     * must have run first. Unknown ids do nothing.
     */
    public final void runAction(int actionId) {

        switch (actionId) {

            case 0: {
                GameScreen.releaseEnemyResources();

                break;
            }
            case 1: {

                GameScreen.getInstance().releaseResources();
                break;
            }
            case 2: {
                GameConfig.gemSprite.load();
                GameConfig.button1Sprite.load();
                GameConfig.button1SelectionSprite.load();
                GameConfig.selectBoxSprite.load();
                GameConfig.heroSprite.load();
                GameConfig.lockIconSprite.load();
                break;
            }
            case 3: {

                GameConfig.challengesBoxSprite.load();
                GameConfig.starSprite.load();
                GameConfig.unselectedDotSprite.load();
                GameConfig.selectedDotSprite.load();
                GameConfig.challengesBoxLockSprite.load();
                GameConfig.arrowDownBSprite.load();
                GameConfig.arrowUpBSprite.load();
                GameConfig.boxSelectionSprite.load();
                GameConfig.arrowUpSprite.load();
                break;
            }
            case 4: {
                GameConfig.unitIconYellowSprite.load();
                GameConfig.unitIconTickSprite.load();
                GameConfig.bottomLockBoxSprite.load();
                break;
            }
            case 5: {
                for (int t = 0; t < GameConfig.pIconOrder.length; t++) {
                    GameConfig.pIconOrder[t].load();
                }
                break;
            }
            case 6: {
                for (int t = 0; t < GameConfig.buildingIconOrder.length; t++) {
                    GameConfig.buildingIconOrder[t].load();
                }
                break;
            }
            case 7: {
                GameConfig.mButtonSprite.load();
                GameConfig.mButtonSelectionSprite.load();
                GameConfig.buttonSmallSprite.load();
                GameConfig.buttonSmallSelectionSprite.load();
                GameConfig.giftBox1Sprite.load();
                GameConfig.giftBox2Sprite.load();
                GameConfig.exitIconSprite.load();
                GameConfig.soundIconSprite.load();
                GameConfig.soundOffIconSprite.load();
                GameConfig.challengeIconSprite.load();
                break;
            }
            case 8: {
                // The cache ids 0 to 10 are filled just before the form is created and cleared
                // right after it, so they are in place only while createForm runs.
                ImageCache.getInstance().put(0, GameConfig.font);
                ImageCache.getInstance().put(1, GameConfig.buttonSmallSprite.getImage());
                ImageCache.getInstance().put(2, GameConfig.buttonSmallSelectionSprite.getImage());
                ImageCache.getInstance().put(3, GameConfig.exitIconSprite.getImage());
                ImageCache.getInstance().put(4, GameConfig.mButtonSprite.getImage());
                ImageCache.getInstance().put(5, GameConfig.mButtonSelectionSprite.getImage());
                ImageCache.getInstance().put(6, GameConfig.challengeIconSprite.getImage());
                ImageCache.getInstance().put(7, GameConfig.soundIconSprite.getImage());
                ImageCache.getInstance().put(8, GameConfig.soundOffIconSprite.getImage());
                ImageCache.getInstance().put(9, GameConfig.giftBox1Sprite.getImage());
                ImageCache.getInstance().put(10, GameConfig.giftBox2Sprite.getImage());
                // The form is built from a 360 by 640 design size together with the real screen
                // size and the canvas touch flag.
                menu = UiFactory.createForm(ResourceLoader.load("/mainmenu.menuex"), 360, 640, GameConfig.screenWidth, GameConfig.screenHeight, GameCanvas.touched);
                // Registers this screen so the form can deliver its events to handleEvent.
                menu.setListener(this);
                ImageCache.getInstance().clear();

                // Rows: control id, value index, control kind (1 = label, otherwise text field)
                TextLabel textUi;
                TextField tField;
                for (int k = 0; k < GameConfig.mainMenuTexts.length; k++) {
                    // Column 2 picks the cast, so the control with the id in column 0 must really
                    // be of that type or the cast throws ClassCastException.
                    if (GameConfig.mainMenuTexts[k][2] == 1) {
                        textUi = (TextLabel) UiFactory.findControl(menu, GameConfig.mainMenuTexts[k][0]);
                        textUi.setText(StageState.getText(GameConfig.mainMenuTexts[k][1]));
                    } else {
                        tField = (TextField) UiFactory.findControl(menu,
                                GameConfig.mainMenuTexts[k][0]);
                        tField.setText(StageState.getText(GameConfig.mainMenuTexts[k][1]));
                    }
                }
                // Control 8 is hidden on every build of the form.
                ItemControl savedGameUi = (ItemControl) UiFactory.findControl(menu, 8);
                savedGameUi.setVisible(false);
                exitPopup.buildMenu();
                UiFactory.activate(menu);
                // Resets the view to the menu form, even if the popup was showing before the
                // rebuild.
                state = 0;

                GameConfig.unitBuildingIcon.load();
                GameConfig.unitUpgradeIcon.load();
                GameConfig.newIcon.load();
                GameConfig.popupArrow.load();
                break;
            }
            case 9: {
                GameConfig.tabBlueSprite.load();
                GameConfig.tabWhiteSprite.load();
                GameConfig.b1Sprite.load();
                GameConfig.b2Sprite.load();
                GameConfig.b3Sprite.load();
                GameConfig.b4Sprite.load();
                GameConfig.unitArrow1Sprite.load();
                GameConfig.unitArrow2Sprite.load();
                GameConfig.unitArrow3Sprite.load();
                GameConfig.unitPower3dSprite.load();
                GameConfig.unitPower3bSprite.load();
                GameConfig.unitHeroSprite.load();
                break;
            }
            case 10: {
                GameConfig.healthIcon.load();
                GameConfig.damageIcon.load();
                GameConfig.proTimerIcon.load();
                GameConfig.xpIcon.load();
                GameConfig.closeIcon.load();
                GameConfig.upgradeButtonSprite.load();
                GameConfig.upgradeButtonGSprite.load();
                GameConfig.upgradeSelectionSprite.load();
                GameConfig.gembarSprite.load();
                break;
            }
        }
    }

    public final void paint(Graphics g) {
        switch (state) {
            case 0: {
                menu.paint(g);
                break;
            }
            case 1: {
                exitPopup.paint(g);
            }
        }
    }

    /**
     * Unloads the challenge-box sprites from case 3, the exit, gift-box and challenge icons from
     * case 7, and the splash sprite. Every other sprite loaded by runAction stays loaded. Finally
     * it clears the form's selection.
     */
    public final void unload() {

        GameConfig.unselectedDotSprite.unload();
        GameConfig.selectedDotSprite.unload();
        GameConfig.starSprite.unload();
        GameConfig.challengesBoxSprite.unload();
        GameConfig.challengesBoxLockSprite.unload();
        GameConfig.arrowDownBSprite.unload();
        GameConfig.arrowUpBSprite.unload();
        GameConfig.boxSelectionSprite.unload();
        GameConfig.arrowUpSprite.unload();
        GameConfig.splashSprite.unload();
        GameConfig.exitIconSprite.unload();
        GameConfig.giftBox1Sprite.unload();
        GameConfig.giftBox2Sprite.unload();
        GameConfig.challengeIconSprite.unload();
        UiFactory.resetSelection(menu);


    }

    public final UiScreen getForm() {
        return menu;
    }

    /**
     * Sets control 7, the sound button, to the sound or sound-off icon that matches the current
     * mute flag. Unlike the toggle in handleEvent, it plays no sound.
     */
    public final void refresh() {
        ImageControl soundButton = (ImageControl) UiFactory.findControl(menu, 7);
        if (!SoundManager.getInstance().isMuted()) {
            soundButton.setImage(GameConfig.soundIconSprite.getImage());
        } else {
            soundButton.setImage(GameConfig.soundOffIconSprite.getImage());
        }
    }

    /**
     * Reacts only to events of type 4 and ignores every other type. The form's selection is reset
     * before dispatching on the id of the source control.
     */
    public final void handleEvent(UiEvent event) {
        if (event.getType() == 4) {
            System.out.println(
                    "main menu::::::::::::::::::::::::::::::::::::event.getSource().getId(): "
                            + event.getSource().getId());
            UiFactory.resetSelection(menu);
            switch (event.getSource().getId()) {

                case 3: {
                    // switches to the popup view
                    state = 1;

                    break;
                }

                case 6: {
                    System.out.println("***************88challecngessssssssssss");
                    // Control 6 moves the canvas to state 11.
                    GameCanvas.setState(11);
                    break;
                }

                case 5: {
                    // Starting play clears the pause flag and copies the level progress into
                    // selectedLevel. Progress 0 goes to canvas state 5, and anything else goes to state
                    // 13.
                    GameConfig.isPaused = false;
                    GameConfig.selectedLevel = LevelData.unlockedLevel;
                    if (GameConfig.selectedLevel == 0) {
                        GameCanvas.setState(5);
                    } else {
                        GameCanvas.setState(13);
                    }
                    break;
                }

                case 7: {
                    // sound toggle
                    ImageControl soundButton = (ImageControl) UiFactory.findControl(menu, 7);
                    // Toggles first and then reads the new mute flag. When sound has just turned
                    // on, the player is prepared and sound 1 is played, and the icon follows the
                    // new state.
                    SoundManager.getInstance().toggle();
                    if (!SoundManager.getInstance().isMuted()) {
                        SoundManager.getInstance().prepare();
                        SoundManager.getInstance().play(1);
                        soundButton.setImage(GameConfig.soundIconSprite.getImage());
                    } else {
                        soundButton.setImage(GameConfig.soundOffIconSprite.getImage());
                    }
                }
            }
        }
    }

    /**
     * Routes key presses to whichever view the state selects.
     */
    public final void keyPressed(int key, int gameAction) {
        switch (state) {
            case 0: {
                menu.keyPressed(key, gameAction);
                break;
            }
            case 1: {

                exitPopup.keyPressed(key, gameAction);
                break;
            }

        }

    }

    public final void keyRepeated(int key, int gameAction) {
        // Held keys are handled exactly like fresh presses.
        keyPressed(key, gameAction);
    }

    public final void keyReleased(int key, int gameAction) {
        switch (state) {
            case 0: {

                menu.keyReleased(key, gameAction);
                break;
            }
            case 1: {

                exitPopup.keyReleased(key, gameAction);
                break;
            }

        }

    }

    public final void pointerDragged(int x, int y) {
        switch (state) {
            case 0: {

                menu.pointerDragged(x, y);
                break;
            }
            case 1: {

                exitPopup.pointerDragged(x, y);
                break;
            }

        }

    }

    public final void pointerPressed(int x, int y) {
        switch (state) {
            case 0: {
                ImageControl exitButton = (ImageControl) UiFactory.findControl(menu, 3);
                // A press at a soft-key position triggers the exit control, id 3, through the
                // form. The press is still passed to the form afterwards.
                if (Util.isSoftKey(x)) {
                    menu.triggerControl(x, exitButton);
                }

                menu.pointerPressed(x, y);
                break;
            }
            case 1: {

                exitPopup.pointerPressed(x, y);
                break;
            }

        }

    }

    public final void pointerReleased(int x, int y) {
        switch (state) {
            case 0: {
                menu.pointerReleased(x, y);
                break;
            }
            case 1: {

                exitPopup.pointerReleased(x, y);
                break;
            }

        }

    }

    /**
     * No range check is made: any value other than 0 or 1 makes paint draw nothing and sends input
     * nowhere.
     */
    public static void setState(int newState) {
        state = newState;
    }

    public static int getState() {
        return state;
    }

}
