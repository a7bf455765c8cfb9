package app.ui;

import menu.MenuForm;
import menu.MenuScreen;
import menu.UiEvent;
import menu.UiFactory;
import menu.ImageCache;
import resource.ResourceLoader;
import app.data.StageState;
import widgets.TextField;
import javax.microedition.lcdui.Graphics;
import game.GameCanvas;
import game.GameConfig;

/**
 * Help popup used only while selectedLevel is below maxLevel (5); the text depends on the step and on
 * whether input is touch.
 */
public final class HelpPopup
implements MenuScreen {
    private MenuForm helpMenu;
    private int maxLevel = 5;
    private boolean visible;
    private int step = -1;

    public final void paint(Graphics g) {
        // helpMenu is only loaded by load() under the same selectedLevel test, so this guard also keeps
        // paint off a menu that was never loaded.
        if (GameConfig.selectedLevel < this.maxLevel && this.visible) {
            this.helpMenu.paint(g);
        }
    }

    public final void load() {
        if (GameConfig.selectedLevel < this.maxLevel) {
            // The font must be in the cache during createForm; it is cleared right after.
            ImageCache.getInstance().put(0, GameConfig.font);
            this.helpMenu = UiFactory.createForm(ResourceLoader.load("/helpBox.menuex"), 360, 640, GameConfig.screenWidth, GameConfig.screenHeight, GameCanvas.touched);
            this.helpMenu.setListener(this);
            ImageCache.getInstance().clear();
            // A freshly loaded popup starts hidden with no selection.
            this.reset();
        }
    }

    public final void reset() {
        this.visible = false;
        this.step = -1;
    }

    @Override
    public final void handleEvent(UiEvent event) {
    }

    private void showText(String text) {
        // Text field id 2 in the help menu holds the message.
        TextField helpText = (TextField)UiFactory.findControl(this.helpMenu, 2);
        helpText.setText(text);
        this.visible = true;
    }

    /**
     * step is stored even when nothing is shown. Cases 0 and 1 have touch and key texts.
     * Cases 3, 6, 9, 10, 15 and 17 act only on touch. Cases 4, 5, 7, 11, 12, 13, 16 and 18 act
     * only on keys. Cases 2, 8, 14, 19 and 20 act in both modes. Indices not listed change only
     * step.
     */
    public final void show(int step) {
        this.step = step;
        switch (this.step) {
            case 0: {
                if (GameCanvas.touched) {
                    this.showText(StageState.getText(89));
                    break;
                }
                this.showText(StageState.getText(91));
                break;
            }
            case 1: {
                if (GameCanvas.touched) {
                    this.showText(StageState.getText(90));
                    break;
                }
                this.showText(StageState.getText(92));
                break;
            }
            case 2: {
                this.showText(StageState.getText(49));
                break;
            }
            case 4: {
                if (GameCanvas.touched) break;
                this.showText(StageState.getText(51));
                break;
            }
            case 5: {
                if (GameCanvas.touched) break;
                this.showText(StageState.getText(52));
                break;
            }
            case 3: {
                if (!GameCanvas.touched) break;
                this.showText(StageState.getText(50));
                break;
            }
            case 7: {
                if (GameCanvas.touched) break;
                this.showText(StageState.getText(54));
                break;
            }
            case 6: {
                if (!GameCanvas.touched) break;
                this.showText(StageState.getText(53));
                break;
            }
            case 8: {
                this.showText(StageState.getText(55));
                break;
            }
            case 9: {
                if (!GameCanvas.touched) break;
                // Cases 9 to 12, 17 and 18 show the popup without setting text, so the last text
                // set stays.
                this.visible = true;
                break;
            }
            case 10: {
                if (!GameCanvas.touched) break;
                this.visible = true;
                break;
            }
            case 11: {
                if (GameCanvas.touched) break;
                this.visible = true;
                break;
            }
            case 12: {
                if (GameCanvas.touched) break;
                this.visible = true;
                break;
            }
            case 13: {
                if (GameCanvas.touched) break;
                this.showText(StageState.getText(56));
                break;
            }
            case 14: {
                this.showText(StageState.getText(57));
                break;
            }
            case 15: {
                if (!GameCanvas.touched) break;
                this.showText(StageState.getText(58));
                break;
            }
            case 16: {
                if (GameCanvas.touched) break;
                this.showText(StageState.getText(59));
                break;
            }
            case 18: {
                if (GameCanvas.touched) break;
                this.visible = true;
                break;
            }
            case 17: {
                if (!GameCanvas.touched) break;
                this.visible = true;
                break;
            }
            case 19: {
                this.showText(StageState.getText(60));
                break;
            }
            case 20: {
                this.showText(StageState.getText(61));
                break;
            }
        }
    }

    /**
     * Only hides the popup; step is kept, unlike reset().
     */
    public final void hide() {
        this.visible = false;
    }

    public final boolean isShowing() {
        return this.visible;
    }

    public final int getStep() {
        return this.step;
    }
}
