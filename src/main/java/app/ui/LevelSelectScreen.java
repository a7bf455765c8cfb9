/*
 * Drives a result form loaded from win.menuex. It plays the star animations one after another,
 * shows the score, then reveals up to three unlock items in turn before enabling the menu. load()
 * must run first, since it builds menuRoot and decides which items are shown. setResult then
 * starts the first star, and update is polled to move the reveal from stage 0 to 4. handleEvent
 * acts only once the menu control is enabled, and leads to the next level, the home state or a
 * retry.
 */
package app.ui;

import menu.ImageCache;
import menu.MenuForm;
import menu.MenuScreen;
import menu.UiEvent;
import menu.UiFactory;
import menu.UiScreen;
import resource.ResourceLoader;
import app.data.StageState;
import widgets.ImageControl;
import javax.microedition.lcdui.Graphics;
import game.GameCanvas;
import game.GameConfig;
import game.GameScreen;
import game.LevelData;
import game.LevelProgress;

public final class LevelSelectScreen
  implements MenuScreen
{
  /**
   * Control ids of the three star animations, in play order.
   */
  private int[] starIds = new int[] { 10, 11, 12 };
  private UiScreen menuRoot;
  /**
   * Form ids hidden when the matching slot has nothing to reveal: A for the item, B for the
   * building, C for the event.
   */
  private int lockedIdC = 32;
  private int lockedIdA = 15;
  private int lockedIdB = 16;
  /**
   * locked[i] true means slot i (item, building, event) is hidden and its reveal step is skipped.
   */
  private boolean[] locked = new boolean[3];
  private String labelA;
  private String labelB;
  private String labelC;
  /**
   * Stays true from the first handled fire event until the next load(), so later events from other
   * controls do not replay the next button.
   */
  private boolean actionTaken = false;
  
  private int scorePanelId = 23;
  /**
   * Control ids of the three text items, revealed in this order.
   */
  private int itemA = 60;
  private int itemB = 29;
  private int itemC = 33;
  /**
   * Reveal step: 0 waits for the stars, 1 to 3 start items A, B and C in turn, and 4 does nothing
   * more.
   */
  private int stage = 0;
  private int score;
  
  public final void paint(Graphics g)
  {
    menuRoot.paint(g);
  }
  
  public final void update()
  {
    boolean enableMenu = false;
    // Chains the stars: each one starts once the one before it has finished, whether or not it is
    // visible; setResult starts the first.
    for (int i = 1; i < starIds.length; i++)
    {
      UpgradeAnimation cur = (UpgradeAnimation)UiFactory.findControl(menuRoot, starIds[i]);
      UpgradeAnimation prev = (UpgradeAnimation)UiFactory.findControl(menuRoot, starIds[(i - 1)]);
      if ((prev.isFinished()) && (!cur.isStarted())) {
        cur.start(true);
      }
    }
    int i;
    switch (stage)
    {
    case 0: 
      // Stage 0 ends only when all three stars have finished, and then the score text is shown.
      boolean allFinished = true;
      for (i = 0; i < starIds.length; i++)
      {
        UpgradeAnimation cur = (UpgradeAnimation)UiFactory.findControl(menuRoot, starIds[i]);
        if (!cur.isFinished())
        {
          allFinished = false; break;
        }
      }
      if (allFinished)
      {
        stage += 1;
        MessagePanel msg = (MessagePanel)UiFactory.findControl(menuRoot, scorePanelId);
        msg.showFinalText("" + score, true);
      }
      break;
    case 1: 
      // With item A hidden, this step is skipped at once, so stage 2 waits on the score panel
      // instead.
      if (!locked[0])
      {
        MessagePanel msg = (MessagePanel)UiFactory.findControl(menuRoot, scorePanelId);
        if (msg.isDone())
        {
          stage += 1;
          TextInfoItem item = (TextInfoItem)UiFactory.findControl(menuRoot, itemA);
          item.start(true);
        }
      }
      else
      {
        stage += 1;
      }
      break;
    case 2: 
      if (!locked[1])
      {
        boolean completed = false;
        // Item B waits on the last thing shown before it: item A if present, otherwise the score
        // panel.
        if (!locked[0])
        {
          TextInfoItem item = (TextInfoItem)UiFactory.findControl(menuRoot, itemA);
          completed = item.isAnimationDone();
        }
        else
        {
          MessagePanel msg = (MessagePanel)UiFactory.findControl(menuRoot, scorePanelId);
          completed = msg.isDone();
        }
        if (completed)
        {
          stage += 1;
          TextInfoItem item = (TextInfoItem)UiFactory.findControl(menuRoot, itemB);
          item.start(true);
        }
      }
      else
      {
        stage += 1;
      }
      break;
    case 3: 
      if (!locked[2])
      {
        boolean completed = false;
        // Item C waits on its nearest shown predecessor, checking B, then A, then the score panel.
        if (!locked[1])
        {
          TextInfoItem item = (TextInfoItem)UiFactory.findControl(menuRoot, itemB);
          completed = item.isAnimationDone();
        }
        else if (!locked[0])
        {
          TextInfoItem item = (TextInfoItem)UiFactory.findControl(menuRoot, itemA);
          completed = item.isAnimationDone();
        }
        else
        {
          MessagePanel msg = (MessagePanel)UiFactory.findControl(menuRoot, scorePanelId);
          completed = msg.isDone();
        }
        if (completed)
        {
          stage += 1;
          TextInfoItem item = (TextInfoItem)UiFactory.findControl(menuRoot, itemC);
          item.start(true);
          enableMenu = true;
        }
      }
      else
      {
        // With the event slot hidden, the menu is enabled as soon as stage 3 is reached, without
        // waiting for earlier items to finish, and stage stays at 3.
        enableMenu = true;
      }
      break;
    }
    if (enableMenu)
    {
      MenuForm menu = (MenuForm)UiFactory.findControl(menuRoot, 2);
      menu.setEnabled(true);
    }
  }
  
  public final void setResult(int stars, int score)
  {
    this.score = score;
    this.starCount = stars;
    for (int i = 0; i < starIds.length; i++)
    {
      boolean hidden = true;
      // Stars up to the count are visible. For example, stars 2 shows ids 10 and 11 and hides 12,
      // and 0 hides all three.
      if (i + 1 <= starCount) {
        hidden = false;
      }
      UpgradeAnimation anim = (UpgradeAnimation)UiFactory.findControl(menuRoot, starIds[i]);
      anim.setVisible(!hidden);
    }
    UpgradeAnimation anim = (UpgradeAnimation)UiFactory.findControl(menuRoot, starIds[0]);
    anim.start(true);
  }
  
  private int starCount;
  
  public final void load()
  {
    // createForm takes its font and images from the cache at slots 0 to 7, so they are filled
    // before the form is built and cleared right after.
    ImageCache.getInstance().put(0, GameConfig.font);
    ImageCache.getInstance().put(1, GameConfig.nextIconSprite.getImage());
    ImageCache.getInstance().put(2, GameConfig.homeIconSprite.getImage());
    ImageCache.getInstance().put(3, GameConfig.buttonSmallSprite.getImage());
    ImageCache.getInstance().put(4, GameConfig.buttonSmallSelectionSprite.getImage());
    ImageCache.getInstance().put(5, GameConfig.heroSprite.getImage());
    ImageCache.getInstance().put(6, GameConfig.bottomLockBoxSprite.getImage());
    ImageCache.getInstance().put(7, GameConfig.replayIconSprite.getImage());
    
    menuRoot = UiFactory.createForm(ResourceLoader.load("/win.menuex"), 360, 640, GameConfig.screenWidth, GameConfig.screenHeight, GameCanvas.touched);
    menuRoot.setListener(this);
    
    ImageCache.getInstance().clear();
    
    int i;
    for (i = 0; i < starIds.length; i++)
    {
      UpgradeAnimation anim = (UpgradeAnimation)UiFactory.findControl(menuRoot, starIds[i]);
      // Each star is reset here, before setResult starts the chain.
      anim.reset(false);
    }
    UiFactory.findControl(menuRoot, scorePanelId);
    stage = 0;
    // All slots start shown; the scans below lock those with nothing to reveal.
    for (i = 0; i < locked.length; i++) {
      locked[i] = false;
    }
    int unlockIndex = -1;
    boolean unlockFound = false;
    for (i = 0; i < LevelData.itemUnlockLevels.length; i++) {
      // Picks the first item whose unlock level is the level after unlockedLevel, and only when
      // eventsReady. For example, unlockedLevel 4 matches an entry of 5, and that entry's index
      // selects the icon and the name.
      if ((!unlockFound) && (GameConfig.eventsReady) && (LevelData.unlockedLevel + 1 == LevelData.itemUnlockLevels[i]))
      {
        unlockIndex = i;
        unlockFound = true;
      }
    }
    if (!unlockFound)
    {
      MenuForm lockItem = (MenuForm)UiFactory.findControl(menuRoot, lockedIdA);
      lockItem.setVisible(false);
      locked[0] = true;
    }
    else
    {
      TextInfoItem item = (TextInfoItem)UiFactory.findControl(menuRoot, itemA);
      item.setImage(GameConfig.pIconOrder[unlockIndex]);
      labelA = StageState.getText(LevelData.itemNameIds[unlockIndex]);
    }
    unlockIndex = -1;
    unlockFound = false;
    // This scan starts at index 1, so entry 0 of buildingUnlockLevels is never matched.
    for (i = 1; i < LevelData.buildingUnlockLevels.length; i++) {
      if ((!unlockFound) && (GameConfig.eventsReady) && (LevelData.unlockedLevel + 1 == LevelData.buildingUnlockLevels[i]))
      {
        unlockIndex = i;
        unlockFound = true;
      }
    }
    if (!unlockFound)
    {
      MenuForm lockItem = (MenuForm)UiFactory.findControl(menuRoot, lockedIdB);
      lockItem.setVisible(false);
      locked[1] = true;
    }
    else
    {
      TextInfoItem item = (TextInfoItem)UiFactory.findControl(menuRoot, itemB);
      item.setImage(GameConfig.buildingIconOrder[unlockIndex]);
      labelB = StageState.getText(LevelData.buildingNameIds[unlockIndex]);
    }
    unlockFound = false;
    String currentEvent = null;
    // Because unlockFound stops later matches, a first-event level wins over a second-event
    // level.
    for (i = 0; i < LevelData.firstEventLevels.length; i++) {
      if ((!unlockFound) && (GameConfig.eventsReady) && (LevelData.unlockedLevel + 1 == LevelData.firstEventLevels[i]))
      {
        unlockFound = true;
        currentEvent = StageState.getText(43);
      }
    }
    for (i = 0; i < LevelData.secondEventLevels.length; i++) {
      if ((!unlockFound) && (GameConfig.eventsReady) && (LevelData.unlockedLevel + 1 == LevelData.secondEventLevels[i]))
      {
        unlockFound = true;
        currentEvent = StageState.getText(44);
      }
    }
    if (!unlockFound)
    {
      MenuForm lockItem = (MenuForm)UiFactory.findControl(menuRoot, lockedIdC);
      lockItem.setVisible(false);
      locked[2] = true;
    }
    else
    {
      TextInfoItem item = (TextInfoItem)UiFactory.findControl(menuRoot, itemC);
      item.setImage(GameConfig.bottomLockBoxSprite);
      // The label is set before setText below, because setText sizes the item from the current
      // label.
      item.setLabel(StageState.getText(80));
      labelC = currentEvent;
    }
    TextInfoItem item = null;
    // Texts are set only after setImage, because setText reads the image height; hidden slots get
    // no text.
    if (!locked[0])
    {
      item = (TextInfoItem)UiFactory.findControl(menuRoot, itemA);
      item.setText(labelA);
    }
    if (!locked[1])
    {
      item = (TextInfoItem)UiFactory.findControl(menuRoot, itemB);
      item.setText(labelB);
    }
    if (!locked[2])
    {
      item = (TextInfoItem)UiFactory.findControl(menuRoot, itemC);
      item.setText(labelC);
    }
    MenuForm menu = (MenuForm)UiFactory.findControl(menuRoot, 2);
    // The buttons stay disabled until update finishes the reveal.
    menu.setEnabled(false);
    UiFactory.activate((MenuForm)menuRoot);
    ImageControl nextButton = (ImageControl)UiFactory.findControl(menuRoot, 3);
    UiFactory.play(nextButton);
    actionTaken = false;
  }
  
  public final void pointerPressed(int x, int y)
  {
    menuRoot.pointerPressed(x, y);
  }
  
  public final void pointerReleased(int x, int y)
  {
    menuRoot.pointerReleased(x, y);
  }
  
  public final void pointerDragged(int x, int y)
  {
    menuRoot.pointerDragged(x, y);
  }
  
  public final void pointerMoved(int x, int y)
  {
    menuRoot.pointerMoved(x, y);
  }
  
  public final void keyPressed(int keyCode, int gameAction)
  {
    menuRoot.keyPressed(keyCode, gameAction);
  }

  public final void keyRepeated(int keyCode, int gameAction)
  {
    // A held key is passed on as another press.
    menuRoot.keyPressed(keyCode, gameAction);
  }
  
  public final void dispose()
  {
    // Guards calls made before load() has built the form.
    if (menuRoot != null) {
      menuRoot.cleanup();
    }
  }
  
  public final MenuForm getControl()
  {
    return (MenuForm)UiFactory.findControl(menuRoot, 1);
  }
  
  @Override
  public final void handleEvent(UiEvent event)
  {
    MenuForm menu = (MenuForm)UiFactory.findControl(menuRoot, 2);
    // Only fire events (type 4) count, and only once update has enabled the menu.
    if ((menu != null) && (menu.isEnabled()) && (event.getType() == 4))
    {
      System.out.println("win::::::::::EVENT::::::FIRE_PRESSED::::::::::::::::::::event.getSource().getId(): " + event.getSource().getId());
      // The form is deactivated before acting; of the handled cases, only the last-level branch of
      // next reactivates it.
      UiFactory.deactivate((MenuForm)menuRoot);
      switch (event.getSource().getId())
      {
      case 3: 
        GameScreen gamescreen = GameScreen.getInstance();
        // On the last level nothing is released, the state is unchanged and the form takes input
        // again.
        if (GameConfig.selectedLevel < GameConfig.levelCount - 1)
        {
          LevelProgress.reset();
          // "Next" plays the level after this one; the hub's back button must rebuild the menu.
          GameConfig.selectedLevel++;
          GameConfig.isPaused = true;
          GameScreen.releaseEnemyResources();
          gamescreen.releaseResources();
          GameCanvas.setState(13);
        }
        else
        {
          UiFactory.activate((MenuForm)menuRoot);
        }
        actionTaken = true;
        break;
      case 4: 
        // Home moves to state 3.
        GameCanvas.setState(3);
        actionTaken = true;
        break;
      
      case 31: 
        // Retry is handed to the game screen.
        GameScreen.getInstance().tryRetry();
        actionTaken = true;
      }
      // An event from any other control, before any action has been taken, calls play on the next
      // button again.
      if (!actionTaken)
      {
        ImageControl nextButton = (ImageControl)UiFactory.findControl(menuRoot, 3);
        UiFactory.play(nextButton);
      }
    }
  }
}
