/*
 * Routes per-frame updates, painting, key and pointer input to one of three screen layers picked
 * by a static mode value, and relays slot, selection and tutorial queries to those layers. The
 * constructor builds all three layers and registers itself as the static instance, which the
 * static setMode later uses, so an instance must exist before setMode is called. mode is shared by
 * every instance and starts at 0, for which painting and input do nothing until setMode picks 1, 2
 * or 3.
 */
package game;

import com.appon.util.ImageResource;

import app.ui.BaseScreen;
import app.ui.CardSelectScreen;
import app.ui.HelpPopup;
import app.ui.IngameHud;
import app.ui.UpgradeScreen;

import javax.microedition.lcdui.Graphics;

/**
 * Manages transitions and rendering for different game screens.
 */

public final class ScreenManager {

    /** The singleton instance of this manager. */
    private static ScreenManager instance;
    /** The currently active screen mode. */
    private static int mode;
    private BaseScreen firstLayer;
    private BaseScreen secondLayer;
    private UpgradeScreen thirdLayer;

    /**
     * Constructing a second manager replaces the static instance, so setMode then updates the
     * newest upgrade layer.
     */
    public ScreenManager(GameContext context) {
        this.firstLayer = new IngameHud();
        this.secondLayer = new CardSelectScreen();
        this.thirdLayer = new UpgradeScreen(context);
        instance = this;
    }

    /**
     * Only the first two layers are updated each frame, and both run updateScreen before either
     * restores its slots; the upgrade layer gets no per-frame update here.
     */
    public final void update() {
        this.firstLayer.updateScreen();
        this.secondLayer.updateScreen();
        this.firstLayer.restoreSlots();
        this.secondLayer.restoreSlots();
    }

    public final void setInput(HelpPopup helper) {
        this.firstLayer.setHelpPopup(helper);
        this.secondLayer.setHelpPopup(helper);
        // The upgrade layer receives the same help popup, through setHelpPopup.
        this.thirdLayer.setHelpPopup(helper);
    }

    /**
     * Only the upgrade layer needs starting; the other two layers are ready once constructed.
     */
    public final void init() {
        this.thirdLayer.start();
    }

    /**
     * Unknown modes, including the initial 0, paint nothing.
     */
    public final void paint(Graphics g) {
        switch (mode) {
            case 1:
                this.firstLayer.paint(g);
                return;
            case 2:
                this.secondLayer.paint(g);
                return;
            case 3:
                this.thirdLayer.paint(g);
                return;
            default:
                return;
        }
    }

    public final void keyPressed(int keyCode, int gameAction) {
        switch (mode) {
            case 1:
                this.firstLayer.keyPressed(keyCode, gameAction);
                return;
            case 2:
                this.secondLayer.keyPressed(keyCode, gameAction);
                return;
            case 3:
                this.thirdLayer.handleKeyPress(keyCode, gameAction);
                return;
            default:
                return;
        }
    }

    /**
     * Mode 3 is not handled here, so releases on the upgrade screen reach it only through
     * handleKeyRelease; a caller that wants every release delivered calls both methods.
     */
    public final void keyReleased(int keyCode, int gameAction) {
        switch (mode) {
            case 1:
                this.firstLayer.keyReleased(keyCode, gameAction);
                return;
            case 2:
                this.secondLayer.keyReleased(keyCode, gameAction);
                return;
            default:
                return;
        }
    }

    /**
     * Key release; only the upgrade screen reacts.
     */
    public final void handleKeyRelease(int keyCode, int gameAction) {
        switch (mode) {
            case 1:
                return;
            case 2:
                return;
            case 3:
                this.thirdLayer.handleKeyRelease(keyCode, gameAction);
                return;
            default:
                return;
        }
    }

    /**
     * In mode 3 a press is forwarded as handlePointerPressed.
     */
    public final void pointerPressed(int x, int y) {
        switch (mode) {
            case 1:
                this.firstLayer.pointerPressed(x, y);
                return;
            case 2:
                this.secondLayer.pointerPressed(x, y);
                return;
            case 3:
                this.thirdLayer.handlePointerPressed(x, y);
                return;
            default:
                return;
        }
    }

    /**
     * In mode 3 a release is forwarded as handlePointerReleased.
     */
    public final void pointerReleased(int x, int y) {
        switch (mode) {
            case 1:
                this.firstLayer.pointerReleased(x, y);
                return;
            case 2:
                this.secondLayer.pointerReleased(x, y);
                return;
            case 3:
                this.thirdLayer.handlePointerReleased(x, y);
                return;
            default:
                return;
        }
    }

    /**
     * Pointer drag; only the upgrade screen reacts.
     */
    public final void pointerDragged(int x, int y) {
        switch (mode) {
            case 1:
                return;
            case 2:
                return;
            case 3:
                this.thirdLayer.handlePointerDragged(x, y);
                return;
            default:
                return;
        }
    }

    /**
     * Only the first two layers restore their slots; the upgrade layer keeps its own.
     */
    public final void updateAndReset() {
        this.firstLayer.restoreSlots();
        this.secondLayer.restoreSlots();
    }

    /**
     * Stores the slots chosen on both layers as the loadout the level reads.
     */
    public final void refresh() {
        this.firstLayer.storeSlots();
        this.secondLayer.storeSlots();
    }

    /**
     * screenType picks layer 1 or 2, and any other value returns null.
     */
    public final ImageResource getItemIcon(int screenType, int idx) {
        if (screenType == 1) {
            return this.firstLayer.getItem(idx);
        }
        if (screenType == 2) {
            return this.secondLayer.getItem(idx);
        }
        return null;
    }

    /**
     * A screenType other than 1 or 2 reports false, like an unselected item.
     */
    public final boolean isItemSelected(int screenType, int id) {
        if (screenType == 1) {
            if (this.firstLayer.isItemSelected(id)) return true;
        } else if (screenType == 2) {
            if (this.secondLayer.isItemSelected(id)) return true;
        }
        return false;
    }

    public final boolean hasTopGroupSelection() {
        return this.firstLayer.isPanelActive();
    }

    public final boolean hasBottomGroupSelection() {
        return this.secondLayer.isPanelActive();
    }

    public static int getMode() {
        return mode;
    }

    /**
     * Switches the active screen; mode 3 activates the upgrade screen.
     */
    public static void setMode(int newMode) {
        // The upgrade layer refreshes its row states on every call with mode 3, even when mode was
        // already 3.
        mode = newMode;
        if (mode == 3) {
            instance.thirdLayer.updateRowStates();
        }
    }

    public final void selectTopGroup() {
        this.firstLayer.showTopGroupHint();
    }

    public final void selectBottomGroup() {
        this.secondLayer.showBottomGroupHint();
    }

    public final void selectSpecial() {
        this.thirdLayer.updateTutorial();
    }

    /**
     * Any screenType other than 1 or 2 reports not ready.
     */
    public final boolean isGroupComplete(int screenType) {
        if (screenType == 1) {
            return this.firstLayer.isReady();
        }
        if (screenType == 2) {
            return this.secondLayer.isReady();
        }
        return false;
    }

    /**
     * This reads static game state rather than asking the upgrade layer, unlike isSpecialComplete.
     */
    public final boolean isSpecialReady() {
        return GameContext.isUpgradeAvailable();
    }

    public final boolean isSpecialComplete() {
        return this.thirdLayer.isUpgradeLocked();
    }

    /**
     * The upgrade layer is left untouched, so its selections survive a reset.
     */
    public final void resetSelection() {
        this.firstLayer.resetScreen();
        this.secondLayer.resetScreen();
    }
}
