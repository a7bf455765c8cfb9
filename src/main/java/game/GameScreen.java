/*
 * Runs one level of a lane battle between allied units and zombie waves, from setup through play
 * to the win or lose screens. initLevel clears the level's lists and lays out the ground, base,
 * tower and slot positions; the staged loadImages, loadData and loadAnimations calls fill the
 * shared GameConfig resource tables, and releaseResources with releaseEnemyResources empty them
 * again. A static state code, changed through setState, decides what updateWorld simulates, what
 * paint draws and which widget receives key and pointer events. In state 19 updateWorld queues
 * visible objects into the shared CollectionStorage draw list, releases queued enemies, prunes
 * dead units, steps every list, runs collisions and checks for a win or loss. Sprites, stations
 * and behaviors reach this screen and the player through static fields set in initLevel.
 */
package game;

import app.arena.AreaAttack;
import app.arena.BaseActor;
import app.arena.BaseBehavior;
import app.arena.BaseSprite;
import app.arena.BulletSpawner;
import app.arena.Lane;
import app.arena.ProjectileSpawn;
import actors.PlayerUnit;
import app.arena.ProjectileBehavior;
import app.arena.ProjectileGroup;
import app.arena.SlidingZone;
import app.arena.SlotPanel;
import app.arena.Station;
import app.arena.TimedEffect;
import app.arena.TriggerZone;

import app.element.Animation;
import app.element.EffectLoader;
import app.element.ElementGroup;
import app.element.ElementList;
import app.element.Element;

import camera.Camera;
import camera.FontState;
import camera.IdleState;
import camera.InputState;

import com.appon.legendvszombies.LegendVsZombiesMidlet;
import com.appon.util.CollectionStorage;
import com.appon.util.ImageResource;
import com.appon.util.PopupManager;
import com.appon.util.Util;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import menu.ImageLayer;
import menu.UiFactory;
import menu.ImageCache;

import resource.ResourceLoader;

import app.engine.Renderable;

import app.data.StageState;

import app.ui.SelectionState;
import app.ui.CurtainEffect;
import app.ui.GroundScroller;
import app.ui.HelpPopup;
import app.ui.IngameMenuScreen;
import app.ui.LevelSelectScreen;
import app.ui.LoseScreen;
import app.ui.ProgressBarHud;
import app.ui.SlotMenu;
import app.ui.StatCounter;

public final class GameScreen {

 /**
  * The code that updateWorld, paint and every input handler switch on; it is static so other
  * classes can read it through getState and change it through setState without holding the
  * instance.
  */
 private static int currentState;
 /**
  * Holds the code that was current before the last setState call; read only through
  * getPreviousState.
  */
 private static int previousState;
 /**
  * Set by the constructor; setState dereferences it when entering 23 or 24, so a GameScreen must
  * exist before either of those states is entered.
  */
 private static GameScreen instance;
 private GroundScroller ground;
 /**
  * Only count and limit are used: count rises by one per painted frame while the slot menu is
  * closed, and the border is drawn only while count is below limit.
  */
 private SelectionState borderFlash;
 private StatCounter alertShake;
 private Vector allies;
 private Vector enemies;
 private CollectionStorage renderStorage;
 /**
  * Enemies built for the current wave but not yet on the field; updateWorld moves the head element
  * into enemies whenever spawnTimer reaches that element's own spawn delay.
  */
 private Vector pendingEnemies;
 private int spawnDelay;
 /**
  * Frames counted since the last enemy was released from pendingEnemies; reset to 0 on each
  * release and when a new wave is built.
  */
 private int spawnTimer;
 private PlayerUnit player;
 /**
  * The StaticItem at the left base; its health decides the star count and health bonus on a win,
  * and its death leads to the loss sequence of state 31.
  */
 private GameItem base;
 /**
  * Kept outside allyItems and enemyItems, so it is updated and drawn on its own in updateWorld and
  * paintWorld.
  */
 private GameItem tower;
 /**
  * Placed units and barricades; initLevel puts the base at index 0, which isGameOver relies on.
  */
 private Vector allyItems;
 private Vector enemyItems;
 /**
  * Filled by addLane from other classes and pruned in state 19 once a lane reports isPastEnd.
  */
 private Vector lanes;
 /**
  * Reward pickups dropped by dead enemies; each collected one adds its reward to GameConfig.energy
  * and is removed.
  */
 private Vector timedEffects;
 private Vector behaviors;
 /**
  * Actors registered through add; each is dropped once isAnimationDone reports true.
  */
 private Vector activeActors;
 private LevelProgress progress;
 private SpriteBuilder spriteBuilder;
 private boolean cameraFocused;
 private SlotPanel slotPanel;
 private ProgressBarHud hud;
 private SlotMenu slotMenu;
 private IngameMenuScreen menuScreen;
 private LevelSelectScreen levelSelectScreen;
 private LoseScreen loseScreen;
 private Animation winAnimation;
 private ElementGroup loseElement;
 private Element loseText;
 private Element winText;
 private Animation loseAnimation;
 private ImageLayer winControl;
 private ImageLayer loseControl;
 /**
  * Coins shown on the end screens: a share of the base reward on a loss, or base reward plus
  * health bonus on a win.
  */
 private int earnedCoins;
 /**
  * Guards LevelData.coins so a level's reward is added once, however many times a win or loss path
  * runs; reset in initLevel.
  */
 private boolean coinsAdded;
 private Vector playerBehaviors;
 private IdleState idleHandler;
 /**
  * How many enemy entries loadAnimations steps 1 to 3 try in one call.
  */
 private int loadBatchSize = 2;
 /**
  * Index of the next enemy entry to load; steps 2 onward of loadAnimations continue from where the
  * previous step left it.
  */
 private int loadedCount;
 /**
  * Cleared whenever state 24 is entered and set by the placement step; in state 24 it picks slot
  * menu or slot panel for painting and decides whether to return to 19 or offer removal in 27.
  */
 private boolean unitPlaced;
 private int panDuration = GameConfig.introPanDuration;
 /**
  * Counts frames of each intro pan phase in state 32; the directional hints are painted only while
  * it is below panDuration.
  */
 private int panTimer;
 private CurtainEffect curtain;
 private Animation arrow;
 private Animation leftArrow;
 private HelpPopup helpPopup;
 /**
  * Counts frames while tutorial popup step 2 or 19 is showing; when it equals helpDuration,
  * updateTutorial hides the popup and resets it.
  */
 private int helpTimer;
 private int helpDuration = GameConfig.helpDisplayTime;
 private int unitLoadIndex;
 /**
  * The item built by the most recent placement attempt, placed or not; each state-24 frame
  * advances it when it is a HeroItem.
  */
 private GameItem lastPlacedItem;
 /**
  * blinkCounter and blinkVisible drive the on/off rhythm of the level-0 tutorial frame in
  * paintTutorialHighlight; resetBlink restarts both.
  */
 private int blinkCounter;
 private boolean blinkVisible = true;
 /**
  * Frames spent on an end screen, used by updatePopupTimer to delay popup 0; only initLevel resets
  * it.
  */
 private int popupTimer;
 /**
  * Frames counted while the field is clear and every wave has spawned; once it reaches endDelay
  * (60) the fallback win at the end of updateWorld can fire.
  */
 private int endTimer;
 private int endDelay = 60;

 /**
  * Creates the lists and sub-screens once and publishes itself as the static instance; player,
  * base, slotMenu, slotPanel and hud stay null until initLevel runs.
  */
 public GameScreen() {
  instance = this;
  this.progress = new LevelProgress();
  this.spriteBuilder = new SpriteBuilder();
  this.ground = new GroundScroller();
  this.borderFlash = new SelectionState();
  this.alertShake = new StatCounter();
  this.allies = new Vector();
  this.enemies = new Vector();
  this.pendingEnemies = new Vector();
  this.allyItems = new Vector();
  this.enemyItems = new Vector();
  this.timedEffects = new Vector();
  this.renderStorage = new CollectionStorage();
  this.behaviors = new Vector();
  this.activeActors = new Vector();
  this.playerBehaviors = new Vector();
  this.lanes = new Vector();
  this.menuScreen = new IngameMenuScreen();
  this.levelSelectScreen = new LevelSelectScreen();
  this.loseScreen = new LoseScreen();
  this.helpPopup = new HelpPopup();
 }

 /**
  * Starts or restarts a level. It reads image widths and hands heroResource and baseResource to
  * new units, so loadImages and loadData must have run first. Level 0 ends in state 32 with the
  * intro camera pan; every other level ends in state 19 with the camera following the player.
  */
 public final void initLevel() {
  // A fresh Camera each level, so no mode or position from the previous run carries over.
  GameConfig.camera = new Camera();
  this.helpPopup.reset();
  if (!this.allies.isEmpty()) {
   this.allies.removeAllElements();
  }
  if (!this.allyItems.isEmpty()) {
   this.allyItems.removeAllElements();
  }
  if (!this.enemies.isEmpty()) {
   this.enemies.removeAllElements();
  }
  if (!this.enemyItems.isEmpty()) {
   this.enemyItems.removeAllElements();
  }
  this.tower = null;
  if (!this.timedEffects.isEmpty()) {
   this.timedEffects.removeAllElements();
  }
  // CollectionStorage.getItems() is a static draw list; clearing it drops objects still queued
  // from the previous level.
  if (!CollectionStorage.getItems().isEmpty()) {
   CollectionStorage.getItems().removeAllElements();
  }
  if (!this.behaviors.isEmpty()) {
   this.behaviors.removeAllElements();
  }
  if (!this.activeActors.isEmpty()) {
   this.activeActors.removeAllElements();
  }
  // slotMenu is still null on the first call, hence the null check before clearing its items.
  if (this.slotMenu != null && !this.slotMenu.getItems().isEmpty()) {
   this.slotMenu.clearItems();
  }
  if (!this.playerBehaviors.isEmpty()) {
   this.playerBehaviors.removeAllElements();
  }
  if (!this.lanes.isEmpty()) {
   this.lanes.removeAllElements();
  }
  if (!this.pendingEnemies.isEmpty()) {
   this.pendingEnemies.removeAllElements();
  }
  // Slot costs are reset from level data each level, so heroEnergyCosts must be at least as long
  // as energyCosts.
  for (int i = 0; i < GameConfig.energyCosts.length; i++) {
   GameConfig.energyCosts[i] = LevelData.heroEnergyCosts[i];
  }
  // On level 2 the first selected unit is free for the tutorial's placement; state 24 puts its cost back.
  if (GameConfig.selectedLevel == 2 && GameConfig.selectedUnits[0] != -1) {
   GameConfig.energyCosts[GameConfig.selectedUnits[0]] = 0;
  }
  GameConfig.barricadeCost = LevelData.defaultBarricadeCost;
  GameConfig.warningActive = false;
  // The ground row is sized from the top tile width, and its measurements are copied into
  // GameConfig so units, slots and the camera share the same ground coordinates.
  this.ground.init(GameConfig.topGroundTile1.getImage().getWidth());
  GameConfig.groundTop = this.ground.getGroundY();
  GameConfig.groundBottom = this.ground.getBottomEdge();
  GameConfig.groundHeight = this.ground.getTopHeight();
  // groundWidth is assigned inside the expression, then dirtEdge becomes groundWidth minus the
  // dirt width.
  GameConfig.dirtEdge = (GameConfig.groundWidth = this.ground.getRowWidth()) - this.ground.getDirtWidth();
  GameConfig.slotWidth = GameConfig.slotImages[0].getImage().getWidth();
  GameConfig.slotHeight = GameConfig.slotImages[0].getImage().getHeight();
  GameConfig.leftBaseX = GameConfig.leftBaseImage.getImage().getWidth() >> 1;
  // enemy slots run leftwards from the right base
  int enemySlotX = (GameConfig.rightBaseX = GameConfig.groundWidth - (GameConfig.rightBaseImage.getImage().getWidth() >> 1))
    - (GameConfig.rightBaseImage.getImage().getWidth() >> 1) - GameConfig.slotGap - GameConfig.slotWidth;
  for (int i = 0; i < GameConfig.enemySlotPositions.length; i++) {
   GameConfig.enemySlotPositions[i][0] = enemySlotX;
   // Every enemy slot sits a quarter of the ground height below groundTop.
   GameConfig.enemySlotPositions[i][1] = GameConfig.groundTop + (GameConfig.groundHeight >> 2);
   enemySlotX -= GameConfig.slotWidth + GameConfig.slotGap;
  }
  // ally slots run rightwards from the left base
  int allySlotX = GameConfig.leftBaseX + (GameConfig.leftBaseImage.getImage().getWidth() >> 1) + GameConfig.slotGap + (GameConfig.slotWidth >> 1);
  for (int i = 0; i < GameConfig.allySlotPositions.length; i++) {
   GameConfig.allySlotPositions[i][0] = allySlotX;
   GameConfig.allySlotPositions[i][1] = GameConfig.groundTop + GameConfig.slotOffsetY;
   allySlotX += GameConfig.slotWidth + GameConfig.slotGap;
  }
  // The intro pan starts at the far right end of the ground.
  GameConfig.introPanMode.setPosition(GameConfig.groundWidth);
  // Minus binds tighter than the shift, so the subtracted term is half the screen width left over
  // after five slots and four gaps. With screen 240, slot 30 and gap 4 that is (240 - 166) >> 1 =
  // 37; with leftBaseX 40 and base width 80 the position is 40 + 40 + 4 - 37 = 47.
  GameConfig.slotPanMode.setPosition(GameConfig.leftBaseX + (GameConfig.leftBaseImage.getImage().getWidth() >> 1) + GameConfig.slotGap
    - (GameConfig.screenWidth - ((GameConfig.slotGap << 2) + GameConfig.slotWidth * 5) >> 1));
  // Energy starts at zero each level; it rises only from collected rewards and falls when a
  // placement is charged.
  GameConfig.energy = 0;
  PlayerUnit hero = new PlayerUnit(GameConfig.heroHealth, GameConfig.heroAttack);
  // The hero starts a quarter of the screen width in, three quarters of the way down the ground
  // band.
  hero.init(GameConfig.heroResource, GameConfig.heroEffects, GameConfig.screenWidth >> 2, GameConfig.groundTop + GameConfig.groundHeight * 3 / 4, GameConfig.heroSpeed);
  hero.setLayer(255);
  this.allies.addElement(hero);
  this.base = new StaticItem();
  // The base takes the health and speed of hero model 0 from LevelData; its speed, like the other
  // speed and damage arguments to init in this code, is shifted left by 14 bits.
  this.base.init(GameConfig.baseResource, GameConfig.baseEffects, GameConfig.leftBaseX, GameConfig.groundTop + GameConfig.baseOffsetY, LevelData.heroHealth[0], 0, -1, LevelData.heroSpeed[0] << 14, -1);
  this.allyItems.addElement(this.base);
  this.tower = new TowerItem();
  // The tower gets no model or effects and -1 for health, with towerRange shifted by 14 bits in
  // the speed position.
  this.tower.init(null, null, GameConfig.rightBaseX, GameConfig.groundTop, -1, -1, -1, GameConfig.towerRange << 14, -1);
  this.player = hero;
  this.player.setHelpPopup(this.helpPopup);
  // These static back-references let BaseSprite, Station and BaseBehavior reach the player and
  // this screen, so they are set before anything that uses them is updated.
  BaseSprite.player = this.player;
  Station.player = this.player;
  Station.screen = this;
  BaseSprite.screen = this;
  BaseBehavior.screen = this;
  // Slot menu, slot panel and HUD are rebuilt every level around the new player and all share the
  // same help popup.
  this.slotMenu = new SlotMenu(this.player);
  this.slotMenu.setHelpPopup(this.helpPopup);
  this.slotPanel = new SlotPanel(this.player);
  this.slotPanel.setHelpPopup(this.helpPopup);
  this.hud = new ProgressBarHud();
  this.hud.init();
  this.slotMenu.setSlotPanel(this.slotPanel);
  this.slotMenu.setScreen(this);
  this.slotMenu.setHud(this.hud);
  // Win and lose animations and texts come from GameConfig.winEffects; paint uses the text heights
  // to lift each animation above its result control.
  this.winAnimation = GameConfig.winEffects.copyAnimation(GameConfig.winAnimationId);
  this.winAnimation.reset();
  this.winText = EffectLoader.findElement(GameConfig.winEffects, GameConfig.winTextId);
  this.loseAnimation = GameConfig.winEffects.copyAnimation(GameConfig.loseAnimationId);
  this.loseAnimation.reset();
  this.loseElement = (ElementGroup) this.loseAnimation.getGroups().elementAt(0);
  this.loseText = EffectLoader.findElement(GameConfig.winEffects, GameConfig.loseTextId);
  // Per-level counters and flags go back to their start values so a retry behaves like a first
  // attempt.
  this.earnedCoins = 0;
  this.panTimer = 0;
  this.idleHandler = new IdleState();
  this.curtain = new CurtainEffect();
  this.arrow = GameConfig.winEffects.copyAnimation(0);
  this.arrow.reset();
  this.leftArrow = GameConfig.winEffects.copyAnimation(0);
  this.leftArrow.reset();
  this.helpTimer = 0;
  this.cameraFocused = false;
  GameConfig.gameStarted = true;
  this.endTimer = 0;
  this.popupTimer = 0;
  this.coinsAdded = false;
  // On level 2, before any hint has been shown (step -1), the barricade hint appears at once when
  // the slot menu reports it ready: popup 6 on touch devices, 7 otherwise.
  if (GameConfig.selectedLevel == 2 && this.helpPopup.getStep() == -1 && !this.helpPopup.isShowing() && this.slotMenu.isBarricadeHintReady()) {
   if (GameCanvas.touched) {
    this.helpPopup.show(6);
   } else {
    this.helpPopup.show(7);
   }
  }
  if (GameConfig.selectedLevel == 0) {
   GameConfig.camera.startMode(GameConfig.introPanMode);
   setState(32);
   return;
  }
  GameConfig.camera.follow(this.player);
  setState(19);
 }

 /**
  * Records the outgoing code, then switches. Entering 23 opens the in-game menu, prepares the
  * popup manager and refreshes the menu; entering 24 clears unitPlaced so each placement starts
  * fresh. Other codes only change the two fields.
  */
 public static void setState(int state) {
  previousState = currentState;
  currentState = state;
  if (state == 23) {
   instance.menuScreen.open();
   PopupManager.getInstance().prepare();
  }
  if (currentState == 24) {
   instance.unitPlaced = false;
  }
  if (currentState == 23) {
   instance.menuScreen.refresh();
  }
 }

 /**
  * Loads enemy models and effect lists across several calls, one step per call. Step 0 loads level
  * progress and sizes the tables by counting the non -1 entries of enemyTypes. Steps 1, 2 and 3
  * try up to loadBatchSize entries each, for types below 2, 4 and 6; steps 4 to 8 load one entry
  * each of type 6 or more. The loop bound reads loadedCount every pass, so each entry loaded
  * pushes the end one further. With types {0, 3, 7}: step 1 loads index 0, step 2 index 1, step 3
  * nothing, step 4 index 2.
  */
 public final void loadAnimations(int step) {
  switch (step) {
   case 0:
    this.progress.load(GameConfig.selectedLevel);
    this.progress.reset();
    int count = 0;
    for (int i = 0; i < GameConfig.enemyTypes.length; i++) {
     if (GameConfig.enemyTypes[i] != -1) {
      count++;
     }
    }
    GameConfig.enemyTypeCount = count;
    GameConfig.enemyResources = new ResourceLoader[count];
    GameConfig.enemyEffects = new ElementList[GameConfig.enemyTypeCount];
    for (int i = 0; i < GameConfig.enemyTypes.length; i++) {
     if (GameConfig.enemyTypes[i] != -1) {
      GameConfig.enemyResources[i] = new ResourceLoader();
      GameConfig.enemyEffects[i] = new ElementList();
     }
    }
    return;
   case 1:
    this.loadedCount = 0;
    for (int i = 0; i < this.loadBatchSize; i++) {
     if (i < GameConfig.enemyResources.length && GameConfig.enemyResources[i] != null && GameConfig.enemyTypes[i] < 2) {
      GameConfig.enemyResources[i].assign(ResourceLoader.load(LevelData.unitModelPaths[GameConfig.enemyTypes[i]]), true);
      GameConfig.enemyEffects[i] = loadEnemyEffect(GameConfig.enemyTypes[i], GameConfig.enemyResources[i]);
      this.loadedCount++;
     }
    }
    return;
   case 2:
    for (int i = this.loadedCount; i < this.loadedCount + this.loadBatchSize; i++) {
     if (i < GameConfig.enemyResources.length && GameConfig.enemyResources[i] != null && GameConfig.enemyTypes[i] < 4) {
      GameConfig.enemyResources[i].assign(ResourceLoader.load(LevelData.unitModelPaths[GameConfig.enemyTypes[i]]), true);
      GameConfig.enemyEffects[i] = loadEnemyEffect(GameConfig.enemyTypes[i], GameConfig.enemyResources[i]);
      this.loadedCount++;
     }
    }
    return;
   case 3:
    for (int i = this.loadedCount; i < this.loadedCount + this.loadBatchSize; i++) {
     if (i < GameConfig.enemyResources.length && GameConfig.enemyResources[i] != null && GameConfig.enemyTypes[i] < 6) {
      GameConfig.enemyResources[i].assign(ResourceLoader.load(LevelData.unitModelPaths[GameConfig.enemyTypes[i]]), true);
      GameConfig.enemyEffects[i] = loadEnemyEffect(GameConfig.enemyTypes[i], GameConfig.enemyResources[i]);
      this.loadedCount++;
     }
    }
    return;
   case 4:
   case 5:
   case 6:
   case 7:
   case 8:
    if (this.loadedCount < GameConfig.enemyResources.length && GameConfig.enemyResources[this.loadedCount] != null && GameConfig.enemyTypes[this.loadedCount] >= 6) {
     GameConfig.enemyResources[this.loadedCount].assign(ResourceLoader.load(LevelData.unitModelPaths[GameConfig.enemyTypes[this.loadedCount]]), true);
     GameConfig.enemyEffects[this.loadedCount] = loadEnemyEffect(GameConfig.enemyTypes[this.loadedCount], GameConfig.enemyResources[this.loadedCount]);
     this.loadedCount++;
    }
    return;
   default:
    return;
  }
 }

 /**
  * Loads hero, base and selected unit models and effects across several calls. selectedUnitCount,
  * selectedUnits and skillEffects are filled by loadImages step 2, so that must run first. Steps
  * 3, 4 and 5 each load one selected unit model, so at most three are loaded here, and step 6 then
  * builds the effect list for every model that got a loader.
  */
 public final void loadData(int step) {
  switch (step) {
   case 0:
    GameConfig.selectedUnitResources = new ResourceLoader[GameConfig.selectedUnitCount];
    GameConfig.selectedUnitEffects = new ElementList[GameConfig.selectedUnitCount];
    for (int i = 0; i < GameConfig.selectedUnitCount; i++) {
     if (GameConfig.selectedUnits[i] != -1) {
      GameConfig.selectedUnitResources[i] = new ResourceLoader();
      GameConfig.selectedUnitEffects[i] = new ElementList();
     }
    }
    return;
   case 1:
    // The hero model and the coin animation resource are loaded together in one step.
    GameConfig.heroResource.assign(ResourceLoader.load("/hero.GT"), true);
    GameConfig.effectResources.assign(ResourceLoader.load("/coin_ani.GT"), true);
    return;
   case 2:
    GameConfig.baseResource.assign(ResourceLoader.load(LevelData.heroModelPaths[0]), true);
    GameConfig.baseEffects = loadUnitEffect(0, GameConfig.baseResource);
    return;
   case 3:
    // unitLoadIndex restarts at 0 here, so step 3 has to precede steps 4 and 5.
    this.unitLoadIndex = 0;
    if (this.unitLoadIndex < GameConfig.selectedUnitResources.length && GameConfig.selectedUnitResources[this.unitLoadIndex] != null) {
     GameConfig.selectedUnitResources[this.unitLoadIndex].assign(ResourceLoader.load(LevelData.heroModelPaths[GameConfig.selectedUnits[this.unitLoadIndex]]), true);
     this.unitLoadIndex++;
    }
    return;
   case 4:
   case 5:
    // Each call advances by one unit; a null loader at the current index leaves the index where it
    // is.
    if (this.unitLoadIndex < GameConfig.selectedUnitResources.length && GameConfig.selectedUnitResources[this.unitLoadIndex] != null) {
     GameConfig.selectedUnitResources[this.unitLoadIndex].assign(ResourceLoader.load(LevelData.heroModelPaths[GameConfig.selectedUnits[this.unitLoadIndex]]), true);
     this.unitLoadIndex++;
    }
    return;
   case 6:
    // Effects are parsed against the models loaded in steps 3 to 5, so this step must follow them.
    for (int i = 0; i < GameConfig.selectedUnitResources.length; i++) {
     if (GameConfig.selectedUnitResources[i] != null) {
      GameConfig.selectedUnitEffects[i] = loadUnitEffect(GameConfig.selectedUnits[i], GameConfig.selectedUnitResources[i]);
     }
    }
    return;
   case 7:
    try {
     // The hero model is put into ImageCache slot 0 while the effect file is parsed, then the
     // cache is cleared; the other effect loads in this class follow the same cache-parse-clear
     // order.
     ImageCache.getInstance().cache(0, GameConfig.heroResource);
     GameConfig.heroEffects = EffectLoader.load(ResourceLoader.load("/hero.effect"));
     ImageCache.getInstance().clear();
    } catch (Exception e) {
     e.printStackTrace();
    }
    return;
   case 8:
    // Only entries that loadImages step 2 filled are replaced, each with the effect list for the
    // matching skill id.
    for (int i = 0; i < GameConfig.skillEffects.length; i++) {
     if (GameConfig.skillEffects[i] != null) {
      GameConfig.skillEffects[i] = loadSkillEffect(GameConfig.skillIds[i]);
     }
    }
    return;
   case 9:
    try {
     // The cache is cleared after each death effect file is parsed; no model is cached first for
     // these two.
     GameConfig.allyDeathEffects = EffectLoader.load(ResourceLoader.load("/allices_die.effect"));
     ImageCache.getInstance().clear();
     GameConfig.zombieDeathEffects = EffectLoader.load(ResourceLoader.load("/zombies_die.effect"));
     ImageCache.getInstance().clear();
    } catch (Exception e) {
     e.printStackTrace();
    }
    return;
   default:
    return;
  }
 }

 /**
  * Releases each enemy model and nulls both tables' entries so the next level's loadAnimations can
  * reallocate them; a table that was never allocated is skipped.
  */
 public static void releaseEnemyResources() {
  if (GameConfig.enemyResources != null) {
   for (int i = 0; i < GameConfig.enemyResources.length; i++) {
    if (GameConfig.enemyResources[i] != null) {
     GameConfig.enemyResources[i].release();
     GameConfig.enemyResources[i] = null;
    }
   }
  }
  if (GameConfig.enemyEffects != null) {
   for (int i = 0; i < GameConfig.enemyEffects.length; i++) {
    if (GameConfig.enemyEffects[i] != null) {
     GameConfig.enemyEffects[i] = null;
    }
   }
  }
 }

 /**
  * Undoes loadImages and loadData: unloads the images, releases hero, base and selected unit
  * models, drops effect lists and releases the sub-screens' assets. Both loaders must run again
  * before the next initLevel.
  */
 public final void releaseResources() {
  GameConfig.pauseButtonImage.unload();
  GameConfig.hudPanelImage.unload();
  GameConfig.hudFrameImage.unload();
  GameConfig.hudIconImage.unload();
  GameConfig.hudBarImage.unload();
  GameConfig.backgroundImage.unload();
  GameConfig.bgUpSprite.unload();
  GameConfig.alertImage.unload();
  GameConfig.buttonSprite.unload();
  GameConfig.grassImage.unload();
  GameConfig.topGroundTile1.unload();
  GameConfig.bgTreeSprite.unload();
  GameConfig.cloudSprite.unload();
  GameConfig.hillImage.unload();
  GameConfig.rockImage.unload();
  GameConfig.fenceImage.unload();
  GameConfig.energyIconImage.unload();
  GameConfig.coinIconImage.unload();
  GameConfig.starIconImage.unload();
  GameConfig.slotHighlightImage.unload();
  for (int i = 0; i < GameConfig.slotImages.length; i++) {
   GameConfig.slotImages[i].unload();
  }
  GameConfig.cardImage.unload();
  GameConfig.lockedCardImage.unload();
  GameConfig.barricadeImage.unload();
  GameConfig.cardFrameImage.unload();
  GameConfig.leftBaseImage.unload();
  GameConfig.rightBaseImage.unload();
  GameConfig.healthbarSprite.unload();
  GameConfig.coinbarSprite.unload();
  GameConfig.zombiebarSprite.unload();
  if (GameConfig.unitIconImages != null) {
   for (int i = 0; i < GameConfig.unitIconImages.length; i++) {
    if (GameConfig.unitIconImages[i] != null) {
     GameConfig.unitIconImages[i].unload();
    }
   }
  }
  GameConfig.heroResource.release();
  GameConfig.baseResource.release();
  GameConfig.baseEffects = null;
  if (GameConfig.selectedUnitResources != null) {
   // Both tables were allocated with selectedUnitCount in loadData step 0, so one index covers
   // both.
   for (int i = 0; i < GameConfig.selectedUnitResources.length; i++) {
    if (GameConfig.selectedUnitResources[i] != null) {
     GameConfig.selectedUnitResources[i].release();
     GameConfig.selectedUnitResources[i] = null;
    }
    if (GameConfig.selectedUnitEffects[i] != null) {
     GameConfig.selectedUnitEffects[i] = null;
    }
   }
  }
  if (GameConfig.skillEffects != null) {
   for (int i = 0; i < GameConfig.skillEffects.length; i++) {
    if (GameConfig.skillEffects[i] != null) {
     GameConfig.skillEffects[i] = null;
    }
   }
  }
  GameConfig.heroEffects = null;
  GameConfig.allyDeathEffects = null;
  GameConfig.zombieDeathEffects = null;
  this.menuScreen.release();
  this.levelSelectScreen.dispose();
  this.loseScreen.release();
  if (GameConfig.skillButtonImages != null) {
   for (int i = 0; i < GameConfig.skillButtonImages.length; i++) {
    GameConfig.skillButtonImages[i].unload();
   }
  }
  if (GameConfig.unitButtonImages != null) {
   for (int i = 0; i < GameConfig.unitButtonImages.length; i++) {
    GameConfig.unitButtonImages[i].unload();
   }
  }
  GameConfig.skillFrameImage.unload();
 }

 /**
  * Returns the effect list for an enemy type, or null when LevelData has no effect path for it or
  * parsing throws. For types 0 to 10 the enemy's model goes into ImageCache slot 0 before parsing;
  * other types are parsed with nothing cached by this method.
  */
 private static ElementList loadEnemyEffect(int type, ResourceLoader resourceLoader) {
  ElementList elementList = null;
  if (LevelData.unitEffectPaths[type] != null) {
   switch (type) {
    case 0:
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
    case 9:
    case 10:
     ImageCache.getInstance().cache(0, resourceLoader);
     break;
    default:
     break;
   }
   try {
    elementList = EffectLoader.load(ResourceLoader.load(LevelData.unitEffectPaths[type]));
    ImageCache.getInstance().clear();
   } catch (Exception e) {
    e.printStackTrace();
   }
  }
  return elementList;
 }

 /**
  * Same pattern for types 0 to 8, using the heroEffectPaths table.
  */
 private static ElementList loadUnitEffect(int type, ResourceLoader resourceLoader) {
  ElementList elementList = null;
  if (LevelData.heroEffectPaths[type] != null) {
   switch (type) {
    case 0:
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
     ImageCache.getInstance().cache(0, resourceLoader);
     break;
    default:
     break;
   }
   try {
    elementList = EffectLoader.load(ResourceLoader.load(LevelData.heroEffectPaths[type]));
    ImageCache.getInstance().clear();
   } catch (Exception e) {
    e.printStackTrace();
   }
  }
  return elementList;
 }

 /**
  * Same load pattern for skill effects, except that skills 0 to 7 cache heroResource rather than a
  * model of their own.
  */
 private static ElementList loadSkillEffect(int skill) {
  ElementList elementList = null;
  if (LevelData.powerupEffectPaths[skill] != null) {
   switch (skill) {
    case 0:
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
     ImageCache.getInstance().cache(0, GameConfig.heroResource);
     break;
    default:
     break;
   }
   try {
    elementList = EffectLoader.load(ResourceLoader.load(LevelData.powerupEffectPaths[skill]));
    ImageCache.getInstance().clear();
   } catch (Exception e) {
    e.printStackTrace();
   }
  }
  return elementList;
 }

 /**
  * Loads game images across several calls. Step 2 also collects the equipped skills and units and
  * sizes the icon, button and skill effect tables, so steps 3 and 6, loadData and releaseResources
  * all depend on it having run. With equippedUnits {3, -1, 5}, selectedUnits starts {3, 5},
  * selectedUnitCount is 2 and buildingIcons[0] is buildingIconOrder[3].
  */
 public final void loadImages(int step) {
  switch (step) {
   case 0:
    GameConfig.backgroundImage.load();
    GameConfig.bgUpSprite.load();
    GameConfig.alertImage.load();
    GameConfig.buttonSprite.load();
    return;
   case 1:
    GameConfig.grassImage.load();
    GameConfig.topGroundTile1.load();
    GameConfig.bgTreeSprite.load();
    GameConfig.cloudSprite.load();
    GameConfig.hillImage.load();
    GameConfig.rockImage.load();
    GameConfig.fenceImage.load();
    return;
   case 2:
    GameConfig.energyIconImage.load();
    GameConfig.coinIconImage.load();
    GameConfig.starIconImage.load();
    GameConfig.pauseButtonImage.load();
    GameConfig.hudPanelImage.load();
    GameConfig.hudFrameImage.load();
    GameConfig.hudIconImage.load();
    GameConfig.hudBarImage.load();
    this.menuScreen.load();
    // collect the equipped skills and units, skipping empty (-1) entries
    GameConfig.skillCount = 0;
    for (int i = 0; i < GameConfig.equippedPowers.length; i++) {
     if (GameConfig.equippedPowers[i] != -1) {
      GameConfig.skillIds[GameConfig.skillCount] = GameConfig.equippedPowers[i];
      GameConfig.skillCount++;
     }
    }
    GameConfig.selectedUnitCount = 0;
    for (int i = 0; i < GameConfig.equippedUnits.length; i++) {
     if (GameConfig.equippedUnits[i] != -1) {
      GameConfig.selectedUnits[GameConfig.selectedUnitCount] = GameConfig.equippedUnits[i];
      GameConfig.selectedUnitCount++;
     }
    }
    // Every per-unit table is indexed in selectedUnits order and looked up by unit id, so entry i
    // of each table belongs to the same unit.
    GameConfig.buildingIcons = new ImageResource[GameConfig.selectedUnitCount];
    for (int i = 0; i < GameConfig.buildingIcons.length; i++) {
     GameConfig.buildingIcons[i] = GameConfig.buildingIconOrder[GameConfig.selectedUnits[i]];
    }
    GameConfig.unitButtonImages = new ImageResource[GameConfig.selectedUnitCount];
    for (int i = 0; i < GameConfig.unitButtonImages.length; i++) {
     GameConfig.unitButtonImages[i] = GameConfig.buildingUpIconOrder[GameConfig.selectedUnits[i]];
    }
    GameConfig.skillIcons = new ImageResource[GameConfig.skillCount];
    for (int i = 0; i < GameConfig.skillIcons.length; i++) {
     GameConfig.skillIcons[i] = GameConfig.pIconOrder[GameConfig.skillIds[i]];
    }
    GameConfig.skillButtonImages = new ImageResource[GameConfig.skillCount];
    for (int i = 0; i < GameConfig.skillButtonImages.length; i++) {
     GameConfig.skillButtonImages[i] = GameConfig.pLockIconOrder[GameConfig.skillIds[i]];
    }
    GameConfig.unitIconImages = new ImageResource[GameConfig.selectedUnitCount];
    for (int i = 0; i < GameConfig.unitIconImages.length; i++) {
     GameConfig.unitIconImages[i] = GameConfig.buildingSpriteOrder[GameConfig.selectedUnits[i]];
    }
    GameConfig.skillEffects = new ElementList[GameConfig.skillCount];
    // skillIds entries below skillCount were copied from non -1 equipped powers, so each of them
    // gets an empty ElementList for loadData step 8 to replace.
    for (int i = 0; i < GameConfig.skillCount; i++) {
     if (GameConfig.skillIds[i] != -1) {
      GameConfig.skillEffects[i] = new ElementList();
     }
    }
    return;
   case 3:
    // These tables were created in step 2 with exactly one entry per selected skill or unit.
    for (int i = 0; i < GameConfig.skillButtonImages.length; i++) {
     GameConfig.skillButtonImages[i].load();
    }
    for (int i = 0; i < GameConfig.unitButtonImages.length; i++) {
     GameConfig.unitButtonImages[i].load();
    }
    GameConfig.skillFrameImage.load();
    return;
   case 4:
    GameConfig.slotHighlightImage.load();
    for (int i = 0; i < GameConfig.slotImages.length; i++) {
     GameConfig.slotImages[i].load();
    }
    return;
   case 5:
    GameConfig.cardImage.load();
    GameConfig.lockedCardImage.load();
    GameConfig.barricadeImage.load();
    GameConfig.cardFrameImage.load();
    GameConfig.leftBaseImage.load();
    GameConfig.rightBaseImage.load();
    return;
   case 6:
    GameConfig.healthbarSprite.load();
    GameConfig.coinbarSprite.load();
    GameConfig.zombiebarSprite.load();
    for (int i = 0; i < GameConfig.unitIconImages.length; i++) {
     if (GameConfig.unitIconImages[i] != null) {
      GameConfig.unitIconImages[i].load();
     }
    }
    return;
   case 7:
    this.loseScreen.load();
    this.helpPopup.load();
    return;
   default:
    return;
  }
 }

 /**
  * Clears the screen, draws the ground, then the state's own layer, then overlays filtered by
  * state: HUD, alert and border flash, pause button, help popup, tutorial arrows and the slot
  * panel overlay. Later draws cover earlier ones, and each state handled by the switch starts its
  * layer with paintWorld.
  */
 public final void paint(Graphics graphics) {
  graphics.setColor(0);
  graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
  this.ground.paint(graphics);
  switch (currentState) {
   case 19:
    paintWorld(graphics);
    this.slotMenu.paint(graphics);
    paintTutorialHighlight(graphics);
    break;
   case 20:
    paintWorld(graphics);
    this.loseScreen.paint(graphics);
    // The lose element is centred horizontally with its y set to the lose control's y minus the
    // lose text height, so it sits just above the control.
    this.loseElement.paint(graphics, GameConfig.screenWidth >> 1, UiFactory.getY(this.loseControl) - this.loseText.getHeight(), 0, true, 0, -25, 0, 0, this.loseAnimation);
    break;
   case 21:
    paintWorld(graphics);
    this.levelSelectScreen.paint(graphics);
    // Placed like the lose element: centred, lifted above the win control by the win text height.
    this.winAnimation.paint(graphics, GameConfig.screenWidth >> 1, UiFactory.getY(this.winControl) - this.winText.getHeight(), false);
    break;
   case 22:
    paintWorld(graphics);
    this.slotPanel.paint(graphics);
    break;
   case 23:
    paintWorld(graphics);
    this.menuScreen.paint(graphics);
    break;
   case 24:
    paintWorld(graphics);
    // While placing, the slot panel is shown until a unit is placed, then the slot menu.
    if (this.unitPlaced) {
     this.slotMenu.paint(graphics);
     break;
    }
    this.slotPanel.paint(graphics);
    break;
   case 25:
    paintWorld(graphics);
    this.slotMenu.paint(graphics);
    break;
   case 26:
    paintWorld(graphics);
    this.slotMenu.paint(graphics);
    // During the celebration the win animation is drawn above the player's head, at y minus the
    // player's height.
    this.winAnimation.paint(graphics, GameConfig.screenWidth >> 1, this.player.getY() - this.player.getHeight(), false);
    break;
   case 27:
    paintWorld(graphics);
    this.slotPanel.paint(graphics);
    break;
   case 28:
    paintWorld(graphics);
    this.slotMenu.paint(graphics);
    break;
   case 29:
    paintWorld(graphics);
    break;
   case 31:
    paintWorld(graphics);
    break;
   case 32:
    paintWorld(graphics);
    this.curtain.paint(graphics);
    // During the first intro pan phase (camera in FontState) text 41 and the arrow are drawn near
    // the right base, the text ending hintMargin left of it; during the second phase (InputState)
    // text 42 appears to the right of the left base. Both texts are centred vertically.
    if (GameConfig.camera.getMode() instanceof FontState && this.panTimer < this.panDuration) {
     GameConfig.font.setPalette(0);
     this.arrow.paint(graphics, GameConfig.screenWidth - GameConfig.rightBaseImage.getImage().getWidth(), GameConfig.screenHeight >> 1, true, 270, 0, 0, 0);
     GameConfig.font.drawString(graphics, StageState.getText(41),
       GameConfig.screenWidth - GameConfig.rightBaseImage.getImage().getWidth() - GameConfig.hintMargin - GameConfig.font.getStringWidth(StageState.getText(41)),
       GameConfig.screenHeight - GameConfig.font.getStringHeight(StageState.getText(41)) >> 1, 0);
    }
    if (GameConfig.camera.getMode() instanceof InputState && this.panTimer < this.panDuration) {
     GameConfig.font.setPalette(0);
     this.arrow.paint(graphics, GameConfig.leftBaseImage.getImage().getWidth(), GameConfig.screenHeight >> 1, true, 90, 0, 0, 0);
     GameConfig.font.drawString(graphics, StageState.getText(42), GameConfig.leftBaseImage.getImage().getWidth() + GameConfig.hintMargin,
       GameConfig.screenHeight - GameConfig.font.getStringHeight(StageState.getText(42)) >> 1, 0);
    }
    break;
   case 34:
    paintWorld(graphics);
    paintTutorialHighlight(graphics);
    break;
   default:
    break;
  }
  // The HUD is hidden during the intro, the level-0 tutorial state 34 and the win and lose
  // screens.
  if (currentState != 32 && currentState != 34 && currentState != 21 && currentState != 20) {
   this.hud.paint(graphics, this.player.getHealth(), this.player.getMaxHealth());
  }
  if (currentState != 21 && currentState != 20 && currentState != 23 && currentState != 32 && currentState != 34) {
   if (GameConfig.alertActive) {
    // shake the alert image by alternating its x offset every frame
    int x;
    if (this.alertShake.toggle == 0) {
     this.alertShake.toggle = 1;
     x = 0;
    } else {
     this.alertShake.toggle = 0;
     x = 3;
    }
    graphics.drawImage(GameConfig.alertImage.getImage(), x, GameConfig.screenHeight - GameConfig.alertImage.getImage().getHeight() >> 1, 0);
   }
   // count restarts every time the slot menu is open, so each closing of the menu shows the border
   // again for limit frames.
   if (!this.slotMenu.isOpen()) {
    if (this.borderFlash.count < this.borderFlash.limit) {
     graphics.setColor(65280);
     for (int i = 0; i < 2; i++) {
      graphics.drawRoundRect(i, i, GameConfig.screenWidth - (i << 1), GameConfig.groundBottom - (i << 1), GameConfig.cornerRadius, GameConfig.cornerRadius);
     }
     this.borderFlash.count++;
    }
   } else {
    this.borderFlash.count = 0;
   }
  }
  // Among the states paint handles, only 19 shows the pause button; keyPressed and pointerPressed
  // use the same list, so pause works only where the button is visible.
  if (currentState != 23 && currentState != 20 && currentState != 21 && currentState != 22 && currentState != 24 && currentState != 25 && currentState != 26
    && currentState != 29 && currentState != 27 && currentState != 28 && currentState != 31 && currentState != 32 && currentState != 34) {
   graphics.drawImage(GameConfig.pauseButtonImage.getImage(), GameConfig.screenWidth - GameConfig.pauseButtonImage.getImage().getWidth(),
     GameConfig.screenHeight - GameConfig.pauseButtonImage.getImage().getHeight(), 0);
  }
  // Of the handled states, the help popup is painted in 19, 22, 24 and 34.
  if (currentState != 23 && currentState != 20 && currentState != 21 && currentState != 25 && currentState != 26 && currentState != 29 && currentState != 27
    && currentState != 28 && currentState != 31 && currentState != 32) {
   this.helpPopup.paint(graphics);
  }
  if (currentState == 19) {
   if (GameConfig.selectedLevel == 0 && this.helpPopup.getStep() == 19 && this.helpPopup.isShowing()) {
    // Points at the health bar during tutorial step 19. With screen 240, coin and zombie bars 60
    // wide, health bar 80 and margin 4: space left is 240 - 200 - 8 = 32, half is 16, and x is 60
    // + 4 + 16 + 40 = 120, the health bar's centre.
    this.arrow.paint(graphics,
      GameConfig.coinbarSprite.getImage().getWidth() + GameConfig.hudBarMargin + (GameConfig.screenWidth - GameConfig.coinbarSprite.getImage().getWidth()
        - GameConfig.zombiebarSprite.getImage().getWidth() - GameConfig.healthbarSprite.getImage().getWidth() - (GameConfig.hudBarMargin << 1) >> 1)
        + (GameConfig.healthbarSprite.getImage().getWidth() >> 1),
      GameConfig.healthbarSprite.getImage().getHeight(), true, 220, -20, 0, 0);
   }
  }
  // Tutorial arrows for levels 0, 1, 2 and 4, each shown only while its popup step is showing and,
  // for levels 1, 2 and 4, while the slot menu reports its hint position ready.
  if (currentState == 19 || currentState == 34) {
   if (GameConfig.selectedLevel == 0 && this.helpPopup.getStep() == 0 && this.helpPopup.isShowing()) {
    this.arrow.paint(graphics, GameConfig.screenWidth, GameConfig.screenHeight >> 1, true, 270, 45, 0, 0);
   }
   if (GameConfig.selectedLevel == 0 && this.helpPopup.getStep() == 1 && this.helpPopup.isShowing()) {
    this.leftArrow.paint(graphics, 0, GameConfig.screenHeight >> 1, true, 90, 45, 0, 0);
   }
   if (GameConfig.selectedLevel == 1 && (this.helpPopup.getStep() == 3 || this.helpPopup.getStep() == 4 || this.helpPopup.getStep() == 5)
     && this.helpPopup.isShowing() && this.slotMenu.isSkillHintReady()) {
    this.arrow.paint(graphics, this.slotMenu.getSkillHintX(), this.slotMenu.getSkillHintY(), true, 45, 0, 0, 0);
   }
   if (GameConfig.selectedLevel == 2 && (this.helpPopup.getStep() == 6 || this.helpPopup.getStep() == 7 || this.helpPopup.getStep() == 8)
     && this.helpPopup.isShowing() && this.slotMenu.isBarricadeHintReady()) {
    this.arrow.paint(graphics, this.slotMenu.getBarricadeHintX(), this.slotMenu.getBarricadeHintY(), true, 45, 0, 0, 0);
   }
   if (GameConfig.selectedLevel == 4 && this.helpPopup.getStep() == 20 && this.helpPopup.isShowing() && this.slotMenu.isBossHintReady()) {
    this.arrow.paint(graphics, this.slotMenu.getBossHintX(), this.slotMenu.getBossHintY(), true, 45, 0, 0, 0);
   }
  }
  // The panel overlay goes last, above the help popup, in the three panel states.
  if (currentState == 22 || currentState == 27 || currentState == 24) {
   this.slotPanel.paintOverlay(graphics);
  }
 }

 /**
  * Restarts the blink so the tutorial frame is visible on the next painted frame.
  */
 private void resetBlink() {
  this.blinkVisible = true;
  this.blinkCounter = 0;
 }

 /**
  * On level 0 draws a three-pixel frame around the right half of the screen at step 0 or the left
  * half at step 1. Traced from resetBlink, the frame shows for one frame, then alternates three
  * frames hidden and three frames shown.
  */
 private void paintTutorialHighlight(Graphics graphics) {
  if (GameConfig.selectedLevel == 0 && this.helpPopup.getStep() == 0 && this.helpPopup.isShowing()) {
   if (this.blinkVisible) {
    graphics.setColor(16771584);
    for (int i = 0; i < 3; i++) {
     graphics.drawRect((GameConfig.screenWidth >> 1) + i, i, (GameConfig.screenWidth >> 1) - (i << 1), GameConfig.screenHeight - (i << 1));
    }
   }
   if (this.blinkCounter % 3 == 0) {
    this.blinkVisible = !this.blinkVisible;
    this.blinkCounter = 0;
   }
   this.blinkCounter++;
  }
  if (GameConfig.selectedLevel == 0 && this.helpPopup.getStep() == 1 && this.helpPopup.isShowing()) {
   if (this.blinkVisible) {
    graphics.setColor(16771584);
    for (int i = 0; i < 3; i++) {
     graphics.drawRect(i, i, (GameConfig.screenWidth >> 1) - (i << 1), GameConfig.screenHeight - (i << 1));
    }
   }
   if (this.blinkCounter % 3 == 0) {
    this.blinkVisible = !this.blinkVisible;
    this.blinkCounter = 0;
   }
   this.blinkCounter++;
  }
 }

 /**
  * True only on level 1 or 2 while a popup for step 3 to 8 is showing; callers then skip the world
  * step and pass no keys or pointer events to the player.
  */
 private boolean isTutorialBlocking() {
  if (GameConfig.selectedLevel != 1 && GameConfig.selectedLevel != 2
    || this.helpPopup.getStep() != 3 && this.helpPopup.getStep() != 4 && this.helpPopup.getStep() != 5 && this.helpPopup.getStep() != 6
      && this.helpPopup.getStep() != 7 && this.helpPopup.getStep() != 8
    || !this.helpPopup.isShowing()) {
   return false;
  }
  return true;
 }

 /**
  * Chains the tutorial popups: on level 0, closing step 0 shows 1 and closing 1 shows 2; on level
  * 1 the skill hint appears once the first skill is ready; on level 0's last HUD stage step 19
  * follows step 2 or 16; on level 4 the boss hint 20 appears when ready.
  */
 private void updateTutorial() {
  if (GameConfig.selectedLevel == 0 && this.helpPopup.getStep() == 0 && !this.helpPopup.isShowing()) {
   resetBlink();
   this.helpPopup.show(1);
  }
  if (GameConfig.selectedLevel == 0 && this.helpPopup.getStep() == 1 && !this.helpPopup.isShowing()) {
   this.helpPopup.show(2);
  }
  // With helpDuration 3, three calls raise helpTimer to 3 and the fourth hides the popup and
  // resets the timer, so the popup stays for helpDuration + 1 calls.
  if (this.helpTimer < this.helpDuration && GameConfig.selectedLevel == 0 && this.helpPopup.getStep() == 2 && this.helpPopup.isShowing()) {
   this.helpTimer++;
  } else if (this.helpTimer == this.helpDuration && GameConfig.selectedLevel == 0 && this.helpPopup.getStep() == 2 && this.helpPopup.isShowing()) {
   this.helpPopup.hide();
   this.helpTimer = 0;
  }
  if (GameConfig.selectedLevel == 1 && this.helpPopup.getStep() == -1 && !this.helpPopup.isShowing() && this.slotMenu.isSkillHintReady()
    && this.player.isSkillReady(GameConfig.skillIds[0])) {
   if (GameCanvas.touched) {
    this.helpPopup.show(3);
   } else {
    this.helpPopup.show(4);
   }
  }
  if (this.hud.isLastStage() && GameConfig.selectedLevel == 0 && !this.helpPopup.isShowing() && (this.helpPopup.getStep() == 2 || this.helpPopup.getStep() == 16)) {
   this.helpPopup.show(19);
  }
  if (this.hud.isLastStage() && this.helpTimer < this.helpDuration && GameConfig.selectedLevel == 0 && this.helpPopup.getStep() == 19 && this.helpPopup.isShowing()) {
   this.helpTimer++;
  } else if (this.hud.isLastStage() && this.helpTimer == this.helpDuration && GameConfig.selectedLevel == 0 && this.helpPopup.getStep() == 19 && this.helpPopup.isShowing()) {
   this.helpPopup.hide();
   this.helpTimer = 0;
  }
  if (GameConfig.selectedLevel == 4 && this.helpPopup.getStep() == -1 && !this.helpPopup.isShowing() && this.slotMenu.isBossHintReady()) {
   this.helpPopup.show(20);
  }
 }

 /**
  * Advances one frame. The camera and the draw list are updated in every state; the switch then
  * runs the current state's logic, and the end-of-level check below runs in every state.
  */
 public final void updateWorld() {
  GameConfig.camera.update();
  // queue sprites that are at least partly on screen for drawing
  for (int i = 0; i < this.allies.size(); i++) {
   BaseSprite sprite = (BaseSprite) this.allies.elementAt(i);
   if (!CollectionStorage.getItems().contains(sprite)
     && (sprite.getX() - (sprite.getWidth() >> 1) - GameConfig.camera.getX() >= 0
       && sprite.getX() - (sprite.getWidth() >> 1) - GameConfig.camera.getX() <= GameConfig.screenWidth
       || sprite.getX() + (sprite.getWidth() >> 1) - GameConfig.camera.getX() >= 0
       && sprite.getX() + (sprite.getWidth() >> 1) - GameConfig.camera.getX() <= GameConfig.screenWidth)
     && (sprite.getY() - sprite.getHeight() >= 0 && sprite.getY() - sprite.getHeight() <= GameConfig.screenHeight
       || sprite.getY() >= 0 && sprite.getY() <= GameConfig.screenHeight)) {
    CollectionStorage.add(sprite);
   }
  }
  for (int i = 0; i < this.enemies.size(); i++) {
   BaseSprite sprite = (BaseSprite) this.enemies.elementAt(i);
   if (!CollectionStorage.getItems().contains(sprite)
     && (sprite.getX() - (sprite.getWidth() >> 1) - GameConfig.camera.getX() >= 0
       && sprite.getX() - (sprite.getWidth() >> 1) - GameConfig.camera.getX() <= GameConfig.screenWidth
       || sprite.getX() + (sprite.getWidth() >> 1) - GameConfig.camera.getX() >= 0
       && sprite.getX() + (sprite.getWidth() >> 1) - GameConfig.camera.getX() <= GameConfig.screenWidth)
     && (sprite.getY() - sprite.getHeight() >= 0 && sprite.getY() - sprite.getHeight() <= GameConfig.screenHeight
       || sprite.getY() >= 0 && sprite.getY() <= GameConfig.screenHeight)) {
    CollectionStorage.add(sprite);
   }
  }
  if (!this.lanes.isEmpty()) {
   for (int i = 0; i < this.lanes.size(); i++) {
    Lane lane = (Lane) this.lanes.elementAt(i);
    if (!CollectionStorage.getItems().contains(lane)
      && (lane.getX() - (lane.getWidth() >> 1) - GameConfig.camera.getX() >= 0
        && lane.getX() - (lane.getWidth() >> 1) - GameConfig.camera.getX() <= GameConfig.screenWidth
        || lane.getX() + (lane.getWidth() >> 1) - GameConfig.camera.getX() >= 0
        && lane.getX() + (lane.getWidth() >> 1) - GameConfig.camera.getX() <= GameConfig.screenWidth)
      && (lane.getY() - lane.getHeight() >= 0 && lane.getY() - lane.getHeight() <= GameConfig.screenHeight
        || lane.getY() >= 0 && lane.getY() <= GameConfig.screenHeight)) {
     CollectionStorage.add(lane);
    }
   }
  }
  // Actors are queued with no visibility test.
  if (!this.activeActors.isEmpty()) {
   for (int i = 0; i < this.activeActors.size(); i++) {
    BaseActor actor = (BaseActor) this.activeActors.elementAt(i);
    if (!CollectionStorage.getItems().contains(actor)) {
     CollectionStorage.add(actor);
    }
   }
  }
  // Effects are tested at y plus or minus half their height, not from y up to y minus the height
  // as sprites are.
  for (int i = 0; i < this.timedEffects.size(); i++) {
   TimedEffect effect = (TimedEffect) this.timedEffects.elementAt(i);
   if (!CollectionStorage.getItems().contains(effect)
     && (effect.getX() - (effect.getWidth() >> 1) - GameConfig.camera.getX() >= 0
       && effect.getX() - (effect.getWidth() >> 1) - GameConfig.camera.getX() <= GameConfig.screenWidth
       || effect.getX() + (effect.getWidth() >> 1) - GameConfig.camera.getX() >= 0
       && effect.getX() + (effect.getWidth() >> 1) - GameConfig.camera.getX() <= GameConfig.screenWidth)
     && (effect.getY() - (effect.getHeight() >> 1) >= 0 && effect.getY() - (effect.getHeight() >> 1) <= GameConfig.screenHeight
       || effect.getY() + (effect.getHeight() >> 1) >= 0 && effect.getY() + (effect.getHeight() >> 1) <= GameConfig.screenHeight)) {
    CollectionStorage.add(effect);
   }
  }
  this.pendingEnemies.isEmpty();
  switch (currentState) {
   case 19:
    // The whole simulation sits behind the tutorial block; postUpdate, updateTutorial and
    // isPlayerTargeted below still run while it is blocked.
    if (!isTutorialBlocking()) {
     this.ground.update(this.player.isMoving(), this.player.getMoveDirection());
     this.slotMenu.update();
     // Targets are refreshed every frame: ally items get the ally list, enemy items the enemy list
     // and the tower null.
     for (int i = 0; i < this.allyItems.size(); i++) {
      ((GameItem) this.allyItems.elementAt(i)).setTargets(this.allies);
     }
     for (int i = 0; i < this.enemyItems.size(); i++) {
      ((GameItem) this.enemyItems.elementAt(i)).setTargets(this.enemies);
     }
     this.tower.setTargets(null);
     // build the next wave once the field is clear, otherwise release queued enemies one by one
     if (this.pendingEnemies.isEmpty()) {
      if (this.enemies.isEmpty() && !this.progress.isAllWavesSpawned()) {
       // A new wave is built only when both the field and the queue are empty; its item wave is
       // added only if no enemy items remain. advanceWave moves progress on, so isAllWavesSpawned
       // eventually stops the building.
       this.spriteBuilder.addSprites(this.pendingEnemies, this.progress.getWaveCounts(), this.progress.getWaveTypes(), this.progress.getWaveLanes(),
         this.progress.getWaveDelays(), this.progress.getWaveBoosts());
       if (this.enemyItems.isEmpty() && !this.progress.isAllItemWavesSpawned()) {
        this.spriteBuilder.addTimedSprites(this.enemyItems, this.progress.getItemCounts(), this.progress.getItemSlots(), LevelProgress.getItemHealth());
        this.progress.advanceItemWave();
       }
       this.progress.advanceWave();
       this.spawnDelay = Util.random(24, 36);
       this.spawnTimer = 0;
      }
     } else {
      // At most one enemy leaves the queue per frame, after spawnTimer reaches the head element's
      // own delay; with a delay of 30 the first release happens on the 30th frame after the last
      // one.
      this.spawnTimer++;
      ProjectileSpawn next = (ProjectileSpawn) this.pendingEnemies.elementAt(0);
      this.spawnDelay = next.getSpawnDelay();
      if (this.spawnTimer >= this.spawnDelay) {
       this.enemies.addElement(next);
       this.pendingEnemies.removeElement(next);
       this.spawnTimer = 0;
      }
     }
     for (int i = 0; i < this.allies.size(); i++) {
      BaseSprite sprite = (BaseSprite) this.allies.elementAt(i);
      // The player's death starts the loss: partial coins, save, result kind 0, death animation,
      // lose popup and state 29. After setState(29), the base check below sees 29 and skips, so
      // only one loss path fires in a frame.
      if (sprite.getHealth() <= 0L) {
       if (sprite instanceof PlayerUnit && currentState != 31 && currentState != 26) {
        if (sprite.isDeathPending()) {
         awardPartialCoins();
         LegendVsZombiesMidlet.saveGame();
         this.loseScreen.setResult(this.earnedCoins, 0);
         this.player.die();
         showLosePopup();
         setState(29);
        }
       } else {
        // Other dead allies switch to state code 5 while death is pending and leave the list once
        // removable; i-- keeps the loop on the element that shifted into place.
        if (sprite.isDeathPending()) {
         sprite.setStateCode(5);
        }
        if (sprite.isRemovable()) {
         this.allies.removeElement(sprite);
         i--;
        }
       }
      }
     }
     for (int i = 0; i < this.enemies.size(); i++) {
      BaseSprite sprite = (BaseSprite) this.enemies.elementAt(i);
      if (sprite.getHealth() <= 0L) {
       // The rewarded flag gives each dead enemy exactly one reward pickup, with animation id and
       // reward taken from LevelData by the enemy's type.
       if (!sprite.isRewarded()) {
        sprite.setRewarded(true);
        TimedEffect reward = new TimedEffect();
        reward.init(sprite.getX(), sprite.getY(), sprite.getWidth(), sprite.getHeight(), LevelData.rewardAnimIds[sprite.getType()], LevelData.unitRewards[sprite.getType()]);
        this.timedEffects.addElement(reward);
       }
       if (sprite.isDeathPending()) {
        sprite.setStateCode(5);
       }
       if (sprite.isRemovable()) {
        this.enemies.removeElement(sprite);
        i--;
       }
      }
     }
     for (int i = 0; i < this.allyItems.size(); i++) {
      GameItem gameItem = (GameItem) this.allyItems.elementAt(i);
      if (gameItem.getHealth() <= 0L) {
       // The base's death sets loss kind 1 and state 31; the base is left in the list. Other dead
       // ally items start their destroy sequence once and are removed when removable.
       if (gameItem instanceof StaticItem && currentState != 29 && currentState != 26) {
        awardPartialCoins();
        LegendVsZombiesMidlet.saveGame();
        this.loseScreen.setResult(this.earnedCoins, 1);
        showLosePopup();
        setState(31);
       } else {
        if (!gameItem.isDestroying()) {
         gameItem.destroy(true);
        }
        if (gameItem.isRemovable()) {
         this.allyItems.removeElement(gameItem);
         i--;
        }
       }
      }
     }
     for (int i = 0; i < this.enemyItems.size(); i++) {
      GameItem gameItem = (GameItem) this.enemyItems.elementAt(i);
      if (gameItem.getHealth() <= 0L) {
       // Dead MovingItems play their destroy sequence before removal; any other dead enemy item is
       // removed at once.
       if (gameItem instanceof MovingItem) {
        if (!gameItem.isDestroying()) {
         gameItem.destroy(true);
        }
        if (gameItem.isRemovable()) {
         this.enemyItems.removeElement(gameItem);
         i--;
        }
       } else {
        this.enemyItems.removeElement(gameItem);
        i--;
       }
      }
     }
     // A behavior leaves the list in the first frame isActive reports true.
     for (int i = 0; i < this.behaviors.size(); i++) {
      BaseBehavior behavior = (BaseBehavior) this.behaviors.elementAt(i);
      if (behavior.isActive()) {
       this.behaviors.removeElement(behavior);
       i--;
      }
     }
     if (!this.lanes.isEmpty()) {
      for (int i = 0; i < this.lanes.size(); i++) {
       Lane lane = (Lane) this.lanes.elementAt(i);
       if (lane.isPastEnd()) {
        this.lanes.removeElement(lane);
        i--;
       }
      }
     }
     for (int i = 0; i < this.timedEffects.size(); i++) {
      TimedEffect effect = (TimedEffect) this.timedEffects.elementAt(i);
      if (effect.isCollected()) {
       // Collected rewards are the only source of energy in this class; the HUD is refreshed for
       // each one.
       GameConfig.energy += effect.getReward();
       this.hud.refresh();
       this.timedEffects.removeElement(effect);
       i--;
      }
     }
     // The draw list is pruned by the same rules as the source lists so finished objects stop
     // being painted; the player is never removed from it.
     for (int i = 0; i < CollectionStorage.getItems().size(); i++) {
      if (CollectionStorage.getItems().elementAt(i) instanceof BaseSprite) {
       BaseSprite sprite = (BaseSprite) CollectionStorage.getItems().elementAt(i);
       if (sprite.isRemovable() && sprite.getHealth() <= 0L && !(sprite instanceof PlayerUnit)) {
        CollectionStorage.getItems().removeElement(sprite);
        i--;
       }
      } else if (CollectionStorage.getItems().elementAt(i) instanceof Lane) {
       Lane lane = (Lane) CollectionStorage.getItems().elementAt(i);
       if (lane.isPastEnd()) {
        CollectionStorage.getItems().removeElement(lane);
        i--;
       }
      } else if (CollectionStorage.getItems().elementAt(i) instanceof BaseActor) {
       BaseActor actor = (BaseActor) CollectionStorage.getItems().elementAt(i);
       if (actor.isAnimationDone()) {
        CollectionStorage.getItems().removeElement(actor);
        i--;
       }
      } else if (CollectionStorage.getItems().elementAt(i) instanceof TimedEffect) {
       TimedEffect effect = (TimedEffect) CollectionStorage.getItems().elementAt(i);
       if (effect.isCollected()) {
        CollectionStorage.getItems().removeElement(effect);
        i--;
       }
      }
     }
     for (int i = 0; i < this.activeActors.size(); i++) {
      BaseActor actor = (BaseActor) this.activeActors.elementAt(i);
      if (actor.isAnimationDone()) {
       this.activeActors.removeElement(actor);
       i--;
      }
     }
     // Allies act against enemies and enemy items, enemies against allies and ally items; only
     // allies receive playerBehaviors. The state checks stop all movement once a loss or win was
     // decided earlier in this frame.
     if (currentState != 31 && currentState != 29 && currentState != 26) {
      for (int i = 0; i < this.allies.size(); i++) {
       ((BaseSprite) this.allies.elementAt(i)).update(this.player.isBusy(), this.behaviors, this.playerBehaviors, this.enemies, this.enemyItems);
      }
      for (int i = 0; i < this.enemies.size(); i++) {
       ((BaseSprite) this.enemies.elementAt(i)).update(this.player.isBusy(), this.behaviors, null, this.allies, this.allyItems);
      }
      for (int i = 0; i < this.allyItems.size(); i++) {
       ((GameItem) this.allyItems.elementAt(i)).update(this.player.isBusy(), this.behaviors, this.enemies);
      }
      for (int i = 0; i < this.enemyItems.size(); i++) {
       ((GameItem) this.enemyItems.elementAt(i)).update(this.player.isBusy(), this.behaviors, this.allies);
      }
      this.tower.update(false, null, null);
      for (int i = 0; i < this.timedEffects.size(); i++) {
       ((TimedEffect) this.timedEffects.elementAt(i)).update();
      }
      // Bullet spawners are routed by side and kind. Sides 0 and 2: kind 4 hits enemy items, kind
      // 1 enemies, other kinds are not updated. Side 1: kinds 3 and 5 hit ally items, 0 and 2
      // allies, others nothing. Sides 3 and 4 hit enemies and allies.
      for (int i = 0; i < this.behaviors.size(); i++) {
       BaseBehavior behavior = (BaseBehavior) this.behaviors.elementAt(i);
       if (behavior instanceof BulletSpawner) {
        switch (behavior.getSide()) {
         case 0:
          if (behavior.getKind() == 4) {
           behavior.update(this.enemyItems, null);
           break;
          }
          if (behavior.getKind() == 1) {
           behavior.update(this.enemies, null);
          }
          break;
         case 1:
          if (behavior.getKind() != 3 && behavior.getKind() != 5) {
           if (behavior.getKind() != 0 && behavior.getKind() != 2) {
            break;
           }
           behavior.update(this.allies, null);
           break;
          }
          behavior.update(this.allyItems, null);
          break;
         case 2:
          if (behavior.getKind() == 4) {
           behavior.update(this.enemyItems, null);
           break;
          }
          if (behavior.getKind() == 1) {
           behavior.update(this.enemies, null);
          }
          break;
         case 3:
          behavior.update(this.enemies, null);
          break;
         case 4:
          behavior.update(this.allies, null);
          break;
         default:
          break;
        }
       } else if (behavior instanceof SlidingZone) {
        switch (behavior.getSide()) {
         case 0:
          behavior.update(this.enemies, this.enemyItems);
          break;
         case 1:
          behavior.update(this.allies, this.allyItems);
          break;
         default:
          break;
        }
       } else if (behavior instanceof TriggerZone) {
        behavior.update(this.enemies, this.enemyItems);
       } else {
        behavior.update(null, null);
       }
      }
      if (!this.lanes.isEmpty()) {
       for (int i = 0; i < this.lanes.size(); i++) {
        ((Lane) this.lanes.elementAt(i)).update(this.enemies, this.enemyItems, i);
       }
      }
      for (int i = 0; i < this.activeActors.size(); i++) {
       BaseActor actor = (BaseActor) this.activeActors.elementAt(i);
       // Projectile behaviors act on enemies with busy set false; area attacks and projectile
       // groups act on allies with the player's busy flag; other actor types are not updated.
       if (actor instanceof ProjectileBehavior) {
        actor.update(this.enemies, this.enemyItems, false);
       } else if (actor instanceof AreaAttack) {
        actor.update(this.allies, this.allyItems, this.player.isBusy());
       } else if (actor instanceof ProjectileGroup) {
        actor.update(this.allies, this.allyItems, this.player.isBusy());
       }
      }
     }
     // Collisions run after every object has moved, so hits use this frame's positions.
     if (currentState != 31 && currentState != 29 && currentState != 26) {
      for (int i = 0; i < this.behaviors.size(); i++) {
       BaseBehavior behavior = (BaseBehavior) this.behaviors.elementAt(i);
       if (behavior instanceof SlidingZone) {
        switch (behavior.getSide()) {
         case 0:
          behavior.collide(this.enemies, this.enemyItems);
          break;
         case 1:
          behavior.collide(this.allies, this.allyItems);
          break;
         default:
          break;
        }
       } else {
        behavior.collide(null, null);
       }
      }
     }
     // Total enemy count and total minus the cleared count for the enemies still alive or queued
     // are passed to the HUD, which later supplies the percent used by awardPartialCoins.
     this.hud.setProgress(this.progress.getTotalEnemyCount(), this.progress.getTotalEnemyCount() - this.progress.getClearedCount(this.enemies.size() + this.pendingEnemies.size()));
     // Any enemy targeting a StaticItem turns both alerts on; alertActive clears when none do,
     // while warningActive also stays on during the HUD's first stage.
     boolean baseAttacked = false;
     for (int i = 0; i < this.enemies.size(); i++) {
      BaseSprite sprite = (BaseSprite) this.enemies.elementAt(i);
      if (sprite.getTarget() instanceof StaticItem) {
       GameConfig.warningActive = true;
       GameConfig.alertActive = true;
       baseAttacked = true;
      }
     }
     if (!baseAttacked) {
      GameConfig.alertActive = false;
     }
     if (this.hud.isFirstStage()) {
      GameConfig.warningActive = true;
     }
     if (!baseAttacked && !this.hud.isFirstStage()) {
      GameConfig.warningActive = false;
     }
     try {
      // Win check. The empty catch means an exception abandons the rest of the sequence for this
      // frame, and the same check runs again next frame while the state is still 19.
      if (currentState != 31 && currentState != 29 && this.enemies.isEmpty() && this.pendingEnemies.isEmpty() && this.progress.isAllWavesSpawned()) {
       this.player.celebrate();
       // Base health as a whole percent, e.g. 300 of 400 gives 75; it feeds the health bonus here
       // and the star count.
       int healthPercent = (int) (this.base.getHealth() * 100L / this.base.getMaxHealth());
       this.earnedCoins = this.progress.getBaseReward() + this.progress.getHealthBonus(healthPercent);
       // coinsAdded makes the reward reach coins at most once per level, even if this block
       // runs again.
       if (!this.coinsAdded) {
        LevelData.coins += this.earnedCoins;
        this.coinsAdded = true;
       }
       // A new level unlocks only when the furthest level is won and it is not the last one. With
       // 10 levels, winning level 4 while unlockedLevel is 4 moves it to 5.
       if (LevelData.unlockedLevel == GameConfig.selectedLevel && LevelData.unlockedLevel < GameConfig.levelCount - 1) {
        LevelData.unlockedLevel++;
        GameConfig.eventsReady = true;
       } else {
        GameConfig.eventsReady = false;
       }
       // The stored record for this level is only ever raised, never lowered.
       int stars = calculateStars();
       IntegerRecord record = (IntegerRecord) GameConfig.levelRecords.elementAt(GameConfig.selectedLevel);
       if (stars > record.getValue()) {
        record.setValue(stars);
       }
       LegendVsZombiesMidlet.saveGame();
       this.levelSelectScreen.load();
       this.levelSelectScreen.setResult(stars, this.earnedCoins);
       this.winControl = this.levelSelectScreen.getControl();
       // Win popup 2 is shown only when no other popup is showing.
       if (!PopupManager.getInstance().isShowing()) {
        System.currentTimeMillis();
        PopupManager.getInstance().prepare();
        PopupManager.getInstance().show(2);
       }
       setState(26);
      }
     } catch (Exception e) {
     }
    }
    this.slotMenu.postUpdate();
    updateTutorial();
    isPlayerTargeted();
    break;
   case 20:
    updatePopupTimer();
    break;
   case 21:
    this.levelSelectScreen.update();
    updatePopupTimer();
    break;
   case 24:
    // The placement logic runs once per panel session: isHandled is false until markHandled below.
    if (!this.slotPanel.isHandled()) {
     boolean unitSelected = this.slotMenu.isUnitSelected();
     int slot = this.slotPanel.getSelectedSlot();
     boolean placed = false;
     GameItem gameItem;
     int cost;
     // A selected unit becomes a HeroItem with model, effects, health and speed looked up by unit
     // id; otherwise a barricade MovingItem is built from fixed GameConfig values.
     if (unitSelected) {
      int unit = this.slotMenu.getSelectedUnit();
      gameItem = new HeroItem(GameConfig.unitIconImages[unit], GameConfig.selectedUnits[unit]);
      gameItem.init(GameConfig.selectedUnitResources[unit], GameConfig.selectedUnitEffects[unit], GameConfig.allySlotPositions[slot][0], GameConfig.allySlotPositions[slot][1],
        LevelData.heroHealth[GameConfig.selectedUnits[unit]], GameConfig.selectedUnits[unit], -1, LevelData.heroSpeed[GameConfig.selectedUnits[unit]] << 14, -1);
      cost = GameConfig.energyCosts[GameConfig.selectedUnits[unit]];
     } else {
      gameItem = new MovingItem(GameConfig.barricadeRange, GameConfig.towerShooterType, GameConfig.towerGroupIndex, GameConfig.barricadeImage, 2);
      gameItem.init(null, null, GameConfig.allySlotPositions[slot][0], GameConfig.allySlotPositions[slot][1], -1, -1, 0, GameConfig.barricadeHealth << 14, GameConfig.barricadeDamage << 14);
      cost = GameConfig.barricadeCost;
     }
     // slots are identified by their index offset by 255
     boolean slotTaken = false;
     // An item already keyed to this slot (slot 2 gives 257) is replaced only when its lane
     // differs from the new item's; with the same lane the slot counts as taken and nothing is
     // placed.
     for (int i = 0; i < this.allyItems.size(); i++) {
      GameItem existing = (GameItem) this.allyItems.elementAt(i);
      if (existing.getSlot() == slot + 255) {
       if (existing.getLane() != gameItem.getLane()) {
        gameItem.setSlot(slot + 255);
        this.allyItems.setElementAt(gameItem, i);
        this.hud.refresh();
        // shouldChargeCost leaves placements free during part of the level-2 tutorial.
        if (shouldChargeCost()) {
         GameConfig.energy -= cost;
        }
        placed = true;
       }
       slotTaken = true;
      }
     }
     if (!slotTaken) {
      this.slotPanel.markSlotUsed(slot + 255);
      gameItem.setSlot(slot + 255);
      this.allyItems.addElement(gameItem);
      this.hud.refresh();
      if (shouldChargeCost()) {
       GameConfig.energy -= cost;
      }
      placed = true;
     }
     if (!placed && this.slotPanel.getCursor() == 0) {
      int i = 1;
      while (true) {
       if (i >= this.allyItems.size()) {
        this.slotPanel.setCursor(this.slotPanel.getSelectedSlot());
        break;
       }
       if (((GameItem) this.allyItems.elementAt(i)).getLane() != gameItem.getLane()) {
        this.slotPanel.setCursor(i - 1);
        break;
       }
       i++;
      }
     }
     this.lastPlacedItem = gameItem;
     this.unitPlaced = placed;
     // A taken lane stays chosen, for the panel shown until the removal offer.
     if (!placed) {
      this.slotPanel.setCursor(slot);
     }
     this.slotPanel.markHandled();
     this.slotPanel.resetSlotData();
     // Tutorial steps 13, 14 and 15 move the panel focus to the first, middle and last slot.
     if (this.helpPopup.isShowing() && this.helpPopup.getStep() == 15) {
      this.slotPanel.focusLastSlot();
     } else if (this.helpPopup.isShowing() && this.helpPopup.getStep() == 14) {
      this.slotPanel.focusMiddleSlot();
     } else if (this.helpPopup.isShowing() && this.helpPopup.getStep() == 13) {
      this.slotPanel.focusFirstSlot();
     }
    }
    // After placement the camera follows the player again at a quarter of the screen width. If
    // nothing was placed, the lane is taken: state 27 offers to remove what stands there.
    if (this.slotPanel.isFinished()) {
     if (this.unitPlaced) {
      GameConfig.followMode.setTarget(this.player, GameConfig.screenWidth >> 2);
      GameConfig.camera.setMode(GameConfig.followMode);
      setState(19);
     } else {
      setState(27);
     }
    }
    // The last built item is advanced on every state-24 frame when it is a HeroItem, whether or
    // not it was placed.
    if (this.lastPlacedItem != null && this.lastPlacedItem instanceof HeroItem) {
     ((HeroItem) this.lastPlacedItem).advance();
    }
    break;
   case 25:
    // State 25 returns the camera to the player and goes straight back to 19.
    GameConfig.followMode.setTarget(this.player, GameConfig.screenWidth >> 2);
    GameConfig.camera.setMode(GameConfig.followMode);
    setState(19);
    break;
   case 26:
    try {
     // The win screen of state 21 opens once the player's celebration ends; an exception only
     // delays this to a later frame.
     if (this.player.isCelebrationDone()) {
      setState(21);
     }
    } catch (Exception e) {
    }
    break;
   case 28:
    if (!this.slotPanel.isHandled()) {
     // Every ally item whose slot key equals the panel's removed slot is taken out; the camera
     // then returns to the player when the panel finishes.
     int removedSlot = this.slotPanel.getRemovedSlot();
     for (int i = 0; i < this.allyItems.size(); i++) {
      GameItem gameItem = (GameItem) this.allyItems.elementAt(i);
      if (gameItem.getSlot() == removedSlot) {
       this.allyItems.removeElement(gameItem);
       i--;
      }
     }
    }
    if (this.slotPanel.isFinished()) {
     GameConfig.followMode.setTarget(this.player, GameConfig.screenWidth >> 2);
     GameConfig.camera.setMode(GameConfig.followMode);
     setState(19);
    }
    break;
   case 29:
    // The lose screen waits until the player's death animation has finished.
    if (this.player.isRemovable()) {
     showLoseScreen();
    }
    break;
   case 31:
    // The idle camera is started once from the player's x; when the camera reaches InputState the
    // base's show is triggered, and the lose screen opens after the base's animation ends.
    if (!this.cameraFocused) {
     this.idleHandler.start(this.player.getX());
     GameConfig.camera.setMode(this.idleHandler);
     this.cameraFocused = true;
    }
    StaticItem staticBase = (StaticItem) this.base;
    if (GameConfig.camera.getMode() instanceof InputState && !staticBase.isVisible()) {
     staticBase.show(true);
    }
    if (staticBase.isAnimationDone()) {
     showLoseScreen();
    }
    break;
   case 32:
    // Intro pan: the FontState phase counts panTimer up to panDuration, then starts the idle mode
    // from the pan's position and resets the timer; the InputState phase counts again and runs the
    // curtain once past panDuration. With panDuration 40 the curtain starts on the 41st frame of
    // the second phase.
    if (GameConfig.camera.getMode() instanceof FontState) {
     this.panTimer++;
     if (this.panTimer == this.panDuration) {
      this.idleHandler.start(GameConfig.introPanMode.getPosition());
      GameConfig.camera.startMode(this.idleHandler);
      this.panTimer = 0;
     }
    }
    if (GameConfig.camera.getMode() instanceof InputState) {
     this.panTimer++;
    }
    if (GameConfig.camera.getMode() instanceof InputState && this.panTimer > this.panDuration) {
     this.curtain.update();
    }
    // When the curtain finishes, tutorial popup 0 appears with a fresh blink and state 34 begins.
    if (this.curtain.isFinished()) {
     resetBlink();
     this.helpPopup.show(0);
     GameConfig.camera.follow(this.player);
     setState(34);
    }
    break;
   case 34:
    // State 34 updates only allies index 0, the hero added first by initLevel, with no enemies or
    // items stepping; it switches to 19 once popup step 2 is showing.
    if (!isTutorialBlocking()) {
     this.ground.update(this.player.isMoving(), this.player.getMoveDirection());
     this.slotMenu.update();
     for (int i = 0; i < this.allies.size(); i++) {
      if (i == 0) {
       ((BaseSprite) this.allies.elementAt(i)).update(this.player.isBusy(), this.behaviors, this.playerBehaviors, this.enemies, this.enemyItems);
      }
     }
    }
    updateTutorial();
    if (GameConfig.selectedLevel == 0 && this.helpPopup.getStep() == 2 && this.helpPopup.isShowing()) {
     setState(19);
    }
    break;
   default:
    break;
  }
  // endTimer counts in every state whenever the field is clear and all waves are out; only
  // initLevel resets it.
  if (this.enemies.isEmpty() && this.pendingEnemies.isEmpty() && this.progress.isAllWavesSpawned()) {
   this.endTimer++;
  }
  // fallback win after a short delay once every wave is cleared
  if (this.endTimer >= this.endDelay && currentState != 20 && currentState != 31 && currentState != 29 && currentState != 23 && currentState != 26 && currentState != 21
    && this.enemies.isEmpty() && this.pendingEnemies.isEmpty() && this.progress.isAllWavesSpawned()) {
   this.player.celebrate();
   int stars = calculateStars();
   IntegerRecord record = (IntegerRecord) GameConfig.levelRecords.elementAt(GameConfig.selectedLevel);
   if (stars > record.getValue()) {
    record.setValue(stars);
   }
   LegendVsZombiesMidlet.saveGame();
   try {
    this.levelSelectScreen.load();
   } catch (Exception e) {
   }
   this.levelSelectScreen.setResult(stars, this.earnedCoins);
   this.winControl = this.levelSelectScreen.getControl();
   setState(26);
  }
 }

 private void showLoseScreen() {
  this.loseControl = this.loseScreen.getControl();
  setState(20);
 }

 /**
  * Star rating from base health percent: 75 and above gives 3, 50 to 74 gives 2, 25 to 49 gives 1,
  * lower gives 0; 60 percent gives 2.
  */
 private int calculateStars() {
  int healthPercent = (int) (this.base.getHealth() * 100L / this.base.getMaxHealth());
  if (healthPercent >= 75) {
   return 3;
  }
  if (healthPercent >= 50) {
   return 2;
  }
  if (healthPercent >= 25) {
   return 1;
  }
  return 0;
 }

 /**
  * Integer share of the base reward by HUD percent; 40 % of 150 gives 60. It is added to
  * coins at most once.
  */
 private void awardPartialCoins() {
  this.earnedCoins = this.hud.getPercent() * this.progress.getBaseReward() / 100;
  if (!this.coinsAdded) {
   LevelData.coins += this.earnedCoins;
   this.coinsAdded = true;
  }
 }

 /**
  * Draw order is enemy items, tower, ally items, the draw list, player effects and behaviors, each
  * later layer covering the earlier ones; draw list entries are cast to Renderable.
  */
 private void paintWorld(Graphics graphics) {
  for (int i = 0; i < this.enemyItems.size(); i++) {
   ((GameItem) this.enemyItems.elementAt(i)).draw(graphics);
  }
  this.tower.draw(graphics);
  for (int i = 0; i < this.allyItems.size(); i++) {
   ((GameItem) this.allyItems.elementAt(i)).draw(graphics);
  }
  for (int i = 0; i < CollectionStorage.getItems().size(); i++) {
   ((Renderable) CollectionStorage.getItems().elementAt(i)).paint(graphics);
  }
  this.player.paintEffects(graphics);
  for (int i = 0; i < this.behaviors.size(); i++) {
   ((BaseBehavior) this.behaviors.elementAt(i)).draw(graphics);
  }
 }

 /**
  * Lose popup 3 is shown only when no other popup is showing.
  */
 private void showLosePopup() {
  if (!PopupManager.getInstance().isShowing()) {
   System.currentTimeMillis();
   PopupManager.getInstance().prepare();
   PopupManager.getInstance().show(3);
  }
 }

 /**
  * On end screens popup 0 is shown once popupTimer reaches the delay for the manager's enabled or
  * disabled setting, provided none is showing and getCount is not zero; until then the timer
  * counts up and stops at that delay.
  */
 private void updatePopupTimer() {
  System.currentTimeMillis();
  if ((this.popupTimer >= GameConfig.popupDelayEnabled && PopupManager.getInstance().isEnabled()
    || this.popupTimer >= GameConfig.popupDelayDisabled && !PopupManager.getInstance().isEnabled())
    && !PopupManager.getInstance().isShowing() && PopupManager.getInstance().getCount() != 0) {
   PopupManager.getInstance().prepare();
   PopupManager.getInstance().show(0);
   return;
  }
  if (this.popupTimer < GameConfig.popupDelayEnabled && PopupManager.getInstance().isEnabled()
    || this.popupTimer < GameConfig.popupDelayDisabled && !PopupManager.getInstance().isEnabled()) {
   this.popupTimer++;
  }
 }

 /**
  * True when the player is dead with death pending or the first ally item is a dead StaticItem; it
  * assumes allyItems is not empty, with the base at index 0 as initLevel sets it.
  */
 private boolean isGameOver() {
  if (this.player.getHealth() <= 0L && this.player.isDeathPending()) {
   return true;
  }
  GameItem first = (GameItem) this.allyItems.elementAt(0);
  if (first.getHealth() <= 0L && first instanceof StaticItem) {
   return true;
  }
  return false;
 }

 /**
  * True as soon as any current behavior reports a shield target; an empty list gives false.
  */
 public final boolean isPlayerTargeted() {
  for (int i = 0; i < this.behaviors.size(); i++) {
   BaseBehavior behavior = (BaseBehavior) this.behaviors.elementAt(i);
   if (behavior.hasShieldTarget()) {
    return true;
   }
  }
  return false;
 }

 /**
  * Placement is charged on every level but 2; on level 2 it is charged only after the popup closes
  * at step 14 or 15, so a placement while step 15 is showing is free.
  */
 private boolean shouldChargeCost() {
  if (GameConfig.selectedLevel == 2 && !this.helpPopup.isShowing() && (this.helpPopup.getStep() == 15 || this.helpPopup.getStep() == 14)) {
   return true;
  }
  if (GameConfig.selectedLevel != 2) {
   return true;
  }
  return false;
 }

 /**
  * Same three conditions as the win check: no enemies on the field, none queued and every wave
  * spawned.
  */
 private boolean isWaveCleared() {
  if (this.enemies.isEmpty() && this.pendingEnemies.isEmpty() && this.progress.isAllWavesSpawned()) {
   return true;
  }
  return false;
 }

 /**
  * The pause key works only in state 19. There, fire opens the slot menu when it is closed, the
  * player is not busy and at least one slot exists, also moving the level-1 tutorial to step 5 or
  * 16; other keys go to the open slot menu, or to the player unless the tutorial blocks.
  */
 public final void keyPressed(int keyCode, int gameAction) {
  if (Util.isPauseKey(keyCode) && currentState != 23 && currentState != 20 && currentState != 21 && currentState != 22 && currentState != 24 && currentState != 25
    && currentState != 26 && currentState != 29 && currentState != 27 && currentState != 28 && currentState != 31 && currentState != 32 && currentState != 34) {
   setState(23);
   return;
  }
  switch (currentState) {
   case 19:
    if (!isGameOver() && !isWaveCleared() && currentState != 31 && currentState != 29 && currentState != 26) {
     if (Util.isFireKey(gameAction) && !this.slotMenu.isOpen() && !this.player.isBusy() && this.slotMenu.getSlotCount() != 0) {
      if (GameConfig.selectedLevel == 1 && this.helpPopup.getStep() == 4 && this.helpPopup.isShowing()) {
       this.helpPopup.show(5);
      }
      if (GameConfig.selectedLevel == 1 && (this.helpPopup.getStep() == 5 || this.helpPopup.getStep() == 3) && !this.helpPopup.isShowing()) {
       this.helpPopup.show(16);
      }
      this.slotMenu.setOpen(true);
      this.slotMenu.setSelecting(true);
      return;
     }
     if (!this.slotMenu.isOpen()) {
      if (!isTutorialBlocking()) {
       this.player.keyPressed(gameAction);
      }
      return;
     }
     // Reached only when the slot menu is open, whether or not fire was pressed.
     this.slotMenu.keyPressed(gameAction);
    }
    return;
   case 20:
    this.loseScreen.keyPressed(keyCode, gameAction);
    return;
   case 21:
    this.levelSelectScreen.keyPressed(keyCode, gameAction);
    return;
   case 22:
    this.slotPanel.keyPressed(keyCode, gameAction);
    return;
   case 23:
    this.menuScreen.keyPressed(keyCode, gameAction);
    return;
   case 27:
    this.slotPanel.keyPressed(keyCode, gameAction);
    return;
   case 34:
    this.player.keyPressed(gameAction);
    return;
   default:
    return;
  }
 }

 /**
  * Releases reach the player in state 19 only while the menu is closed and nothing blocks input,
  * and always in state 34.
  */
 public final void keyReleased(int keyCode, int gameAction) {
  switch (currentState) {
   case 19:
    if (!isGameOver() && !isWaveCleared() && currentState != 31 && currentState != 29 && currentState != 26 && !this.slotMenu.isOpen() && !isTutorialBlocking()) {
     this.player.keyReleased(gameAction);
    }
    return;
   case 34:
    this.player.keyReleased(gameAction);
    return;
   default:
    return;
  }
 }

 /**
  * State 19 ignores repeats; states 20, 21 and 23 pass them to their screen.
  */
 public final void keyRepeated(int keyCode, int gameAction) {
  switch (currentState) {
   case 19:
    if (!isGameOver() && !isWaveCleared() && currentState != 31 && currentState != 29 && currentState != 26 && !this.slotMenu.isOpen()) {
     return;
    }
    return;
   case 20:
    this.loseScreen.keyRepeated(keyCode, gameAction);
    return;
   case 21:
    this.levelSelectScreen.keyRepeated(keyCode, gameAction);
    return;
   case 23:
    this.menuScreen.keyRepeated(keyCode, gameAction);
    return;
   default:
    return;
  }
 }

 /**
  * Returns true only when the tap hit the pause button. The tested area starts touchPaddingX left
  * of and touchPaddingY above the button and reaches the screen corner: with screen width 240,
  * button width 30 and padding 10 it covers x 200 to 240.
  */
 public final boolean pointerPressed(int x, int y) {
  if (currentState != 23 && currentState != 34 && currentState != 20 && currentState != 21 && currentState != 22 && currentState != 24 && currentState != 25
    && currentState != 26 && currentState != 29 && currentState != 27 && currentState != 28 && currentState != 31 && currentState != 32
    && Util.isInRect(GameConfig.screenWidth - GameConfig.pauseButtonImage.getImage().getWidth() - GameConfig.touchPaddingX,
      GameConfig.screenHeight - GameConfig.pauseButtonImage.getImage().getHeight() - GameConfig.touchPaddingY,
      GameConfig.pauseButtonImage.getImage().getWidth() + GameConfig.touchPaddingX,
      GameConfig.pauseButtonImage.getImage().getHeight() + GameConfig.touchPaddingY, x, y)) {
   setState(23);
   return true;
  }
  switch (currentState) {
   case 19:
    // In state 19 a tap on the slot menu opens it and a tap elsewhere closes it; the player gets
    // the press only when the menu ends up closed and the tutorial does not block.
    if (!isGameOver() && !isWaveCleared() && currentState != 31 && currentState != 29 && currentState != 26) {
     boolean onMenu = false;
     if (!this.player.isBusy()) {
      onMenu = this.slotMenu.contains(x, y);
     }
     if (onMenu && !this.slotMenu.isOpen() && !this.player.isBusy() && this.slotMenu.getSlotCount() != 0) {
      this.slotMenu.setOpen(true);
     } else if (!onMenu && this.slotMenu.isOpen()) {
      this.slotMenu.setOpen(false);
     }
     if (!this.slotMenu.isOpen() && !isTutorialBlocking()) {
      this.player.pointerPressed(x, y, this.slotMenu.isOpen());
     }
    }
    break;
   case 20:
    this.loseScreen.pointerPressed(x, y);
    break;
   case 21:
    this.levelSelectScreen.pointerPressed(x, y);
    break;
   case 22:
    this.slotPanel.pointerPressed(x, y);
    break;
   case 23:
    this.menuScreen.pointerPressed(x, y);
    break;
   case 27:
    this.slotPanel.pointerPressed(x, y);
    break;
   case 34:
    this.player.pointerPressed(x, y, this.slotMenu.isOpen());
    break;
   default:
    break;
  }
  return false;
 }

 /**
  * Releases go to the player when the slot menu is closed and nothing blocks, to the menu when
  * open, and to the widget of each other handled state.
  */
 public final void pointerReleased(int x, int y) {
  switch (currentState) {
   case 19:
    if (!isGameOver() && !isWaveCleared() && currentState != 31 && currentState != 29 && currentState != 26) {
     if (!this.slotMenu.isOpen()) {
      if (!isTutorialBlocking()) {
       this.player.pointerReleased();
      }
      return;
     }
     this.slotMenu.pointerReleased(x, y);
    }
    return;
   case 20:
    this.loseScreen.pointerReleased(x, y);
    return;
   case 21:
    this.levelSelectScreen.pointerReleased(x, y);
    return;
   case 22:
    this.slotPanel.pointerReleased(x, y);
    return;
   case 23:
    this.menuScreen.pointerReleased(x, y);
    return;
   case 27:
    this.slotPanel.pointerReleased(x, y);
    return;
   case 34:
    this.player.pointerReleased();
    return;
   default:
    return;
  }
 }

 /**
  * Drags reach the player in state 19 only with the menu closed and no tutorial block; states 20,
  * 21 and 23 forward them to their screens.
  */
 public final void pointerDragged(int x, int y) {
  switch (currentState) {
   case 19:
    if (!isGameOver() && !isWaveCleared() && currentState != 31 && currentState != 29 && currentState != 26) {
     if (!this.slotMenu.isOpen() && !isTutorialBlocking()) {
      this.player.pointerDragged(x, y, this.slotMenu.isOpen());
     }
    }
    return;
   case 20:
    this.loseScreen.pointerDragged(x, y);
    return;
   case 21:
    this.levelSelectScreen.pointerDragged(x, y);
    return;
   case 23:
    this.menuScreen.pointerDragged(x, y);
    return;
   default:
    return;
  }
 }

 public static int getState() {
  return currentState;
 }

 public static int getPreviousState() {
  return previousState;
 }

 /**
  * Null until the first GameScreen is constructed.
  */
 public static GameScreen getInstance() {
  return instance;
 }

 public final Vector getPlayerBehaviors() {
  return this.playerBehaviors;
 }

 public final Vector getAllies() {
  return this.allies;
 }

 public final Vector getEnemies() {
  return this.enemies;
 }

 public final void addLane(Lane lane) {
  this.lanes.addElement(lane);
 }

 /**
  * One more than the number of lanes held now, so the first lane added gets id 1.
  */
 public final int getNextLaneId() {
  return this.lanes.size() + 1;
 }

 public final HelpPopup getHelpPopup() {
  return this.helpPopup;
 }

 /**
  * Actors added here are updated in state 19 and queued for drawing without a visibility test.
  */
 public final void add(BaseActor actor) {
  this.activeActors.addElement(actor);
 }

 /**
  * Reloads progress for the same level, rebuilds it with initLevel, ignoring any exception, and
  * hands the canvas state 9; it always returns false.
  */
 public final boolean tryRetry() {
  if (GameConfig.selectedLevel < GameConfig.levelCount) {
   this.progress.load(GameConfig.selectedLevel);
   try {
    initLevel();
   } catch (Exception e) {
   }
   GameCanvas.setState(9);
  }
  return false;
 }

 /**
  * Does nothing on the last level; otherwise frees all enemy and level resources, so everything
  * must be loaded again before the next level starts, and hands the canvas state 13.
  */
 public final void tryNextLevel() {
  if (GameConfig.selectedLevel < GameConfig.levelCount - 1) {
   this.progress.load(GameConfig.selectedLevel);
   releaseEnemyResources();
   releaseResources();
   // The hub's back button must rebuild the menu that level loading unloaded.
   GameConfig.isPaused = true;
   GameCanvas.setState(13);
  }
 }
}
