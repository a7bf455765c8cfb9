/*
 * Holds the game's shared settings and state as public static fields: screen size, layout and
 * timing numbers, image handles, effect and resource lists, index-aligned icon and cost tables,
 * and the selection and level-in-play values. Nothing is per instance, so every field exists once
 * for the whole program and any write is seen by every reader. Several fields take values or array
 * lengths from LevelData while this class initializes. scaleLayout must run after screenWidth and
 * screenHeight hold the real screen size. It overwrites many layout fields in place by a
 * percentage and then passes the percentages on to LevelData and PageGrid.
 */
package game;

import app.element.ElementList;
import app.ui.PageGrid;
import com.appon.util.ImageResource;
import com.appon.util.ScaleUtil;
import resources.BitmapFont;
import resource.ResourceLoader;
import app.data.StageState;
import camera.Camera;
import camera.FollowState;
import camera.FontState;
import camera.InputState;
import java.util.Vector;

/**
 * Every member is static, so this class works as one global store, and final only prevents
 * subclassing. Static fields initialize in the order they are written. Any array built from other
 * fields, such as buildingIconOrder, buildingSpriteOrder, armorIcons or slotImages, must therefore
 * stay below the fields it lists.
 */
public final class GameConfig {

    // screen size used for layout
    public static int screenWidth = 0;
    /**
     * Both sizes start at 0 and must be set before scaleLayout runs. At 0 by 0 the percentages
     * come out as 100 * (0 - 240) / 240 = -100 and 100 * (0 - 320) / 320 = -100, and every scaled
     * field would be scaled by those values.
     */
    public static int screenHeight = 0;

    // game loop timing
    public static int baseUnit = 12;
    /**
     * Computed once when the class loads. Because it is final, later changes to baseUnit never
     * reach it. With baseUnit 12, the integer division gives 1000 / 12 = 83 and drops the
     * remainder of 4, so twelve steps of 83 add up to 996 rather than 1000.
     */
    public static final int frameDelay = 1000 / baseUnit;

    /**
     * numberFont, font and overlaySprite start as null, and nothing in this class assigns them, so
     * they stay null until another class sets them.
     */
    public static BitmapFont numberFont;
    public static BitmapFont font;
    public static int maxUnitLevel = 5;
    public static BitmapFont overlaySprite;

    public static int energyLabelAnimId = 3;

    /**
     * Starts at 0. Nothing in this class bounds it, so a reader that uses it as an index has to
     * check it against the array it indexes.
     */
    public static int selectedIndex = 0;

    /**
     * Null until assigned from outside this class. Only the reference is declared here, with no
     * array and no length.
     */
    public static ImageResource[] unitButtonImages;

    // UI spacing (scaled by screen size)
    private static int hudPadding = 13;
    /**
     * hudPadding, hudMarginX, hudMarginY and bottomBarHeight are private and are changed only by
     * scaleLayout, which scales all four with the shorter-side percentage. For a 240 by 320 screen
     * that percentage works out to 0.
     */
    private static int hudMarginX = 25;

    /**
     * levelNumberLift is scaled in scaleLayout. rowCount is not, so it keeps 5 on every screen.
     */
    public static int levelNumberLift = 6;
    public static int rowCount = 5;
    private static int hudMarginY = 12;

    /**
     * Private and changed only by scaleLayout, where it sits in the shorter-side group alongside
     * the other HUD margins.
     */
    private static int bottomBarHeight = 40;

    /**
     * Three entries. scaleLayout scales them through ScaleUtil.scaleArray on this same array
     * object and does not assign a new array, so a reference taken before scaling points at the
     * scaled values afterwards.
     */
    public static int[] starOffsetsY = {25, 37, 26};

    public static int starsOffsetX = 3;

    // challenge box graphics
    public static ImageResource challengesBoxSprite = new ImageResource("challenges_box", (byte) 0);
    /**
     * Each image handle here and below is built from a name and a byte when the class loads. The
     * byte is 0 in every case except bgUpSprite and splashSprite, which pass 3.
     */
    public static ImageResource challengesBoxLockSprite = new ImageResource("challenges_box_lock", (byte) 0);
    public static ImageResource boxSelectionSprite = new ImageResource("challenges_box_select", (byte) 0);
    public static ImageResource arrowUpSprite = new ImageResource("arrow_02", (byte) 0);
    public static ImageResource arrowUpBSprite = new ImageResource("arrow_02_b", (byte) 0);

    public static ImageResource arrowDownBSprite = new ImageResource("arrow_01_b", (byte) 0);

    public static ImageResource starSprite = new ImageResource("star", (byte) 0);
    public static ImageResource unselectedDotSprite = new ImageResource("unselecteddot", (byte) 0);
    public static ImageResource selectedDotSprite = new ImageResource("selecteddot", (byte) 0);

    /**
     * itemBarX and itemBarY are both rescaled in scaleLayout by the shorter-side percentage, so
     * their declared 5 and 60 hold only before that call.
     */
    public static int itemBarX = 5;

    public static int itemBarY = 60;

    public static ImageResource mButtonSprite = new ImageResource("mbutton", (byte) 0);
    public static ImageResource mButtonSelectionSprite = new ImageResource("mbutton_selection", (byte) 0);

    public static ImageResource buttonSmallSprite = new ImageResource("buttonsmall", (byte) 0);
    public static ImageResource buttonSmallSelectionSprite = new ImageResource("buttonsmall_selection", (byte) 0);

    public static ImageResource exitIconSprite = new ImageResource("i_exit", (byte) 0);
    public static ImageResource soundIconSprite = new ImageResource("i_sound", (byte) 0);
    public static ImageResource soundOffIconSprite = new ImageResource("i_sound_off", (byte) 0);
    public static ImageResource challengeIconSprite = new ImageResource("i_challengs", (byte) 0);
    public static ImageResource giftBox1Sprite = new ImageResource("giftbox1", (byte) 0);
    public static ImageResource giftBox2Sprite = new ImageResource("giftbox2", (byte) 0);

    public static ImageResource pauseButtonImage = new ImageResource("pause_button", (byte) 0);
    public static ImageResource homeIconSprite = new ImageResource("i_home", (byte) 0);
    public static ImageResource replayIconSprite = new ImageResource("i_replay", (byte) 0);
    public static ImageResource nextIconSprite = new ImageResource("i_next", (byte) 0);
    public static ImageResource shopIconSprite = new ImageResource("i_shop", (byte) 0);

    /**
     * topMargin and bottomMargin are rescaled in scaleLayout with the other shorter-side fields.
     * Code that reads them before scaleLayout gets the unscaled values.
     */
    public static int topMargin = 10;
    public static int bottomMargin = 10;

    // currency icons
    public static ImageResource gemSprite = new ImageResource("gem", (byte) 0);
    public static ImageResource coinIconImage = new ImageResource("coin_g", (byte) 0);

    public static ImageResource button1Sprite = new ImageResource("buton", (byte) 0);
    public static ImageResource button1SelectionSprite = new ImageResource("buton_selection", (byte) 0);

    public static ImageResource heroSprite = new ImageResource("hero", (byte) 0);
    public static ImageResource lockIconSprite = new ImageResource("icon_lock", (byte) 0);
    public static ImageResource unitIconYellowSprite = new ImageResource("unit_icon_yellow", (byte) 0);
    public static ImageResource unitIconTickSprite = new ImageResource("unit_icon_tick", (byte) 0);
    /**
     * slotWidth, slotGap, cardColumnGap, pulseRange and maxPower are all rescaled in scaleLayout
     * with the shorter-side percentage. shieldStep is too, while the grid and slot counts below
     * are never scaled.
     */
    public static int slotWidth = 10;
    public static int slotGap = 5;
    public static int shieldStep = 2;
    public static int cardColumnGap = 10;
    public static int pulseRange = 12;
    public static int maxPower = 15;

    /**
     * The power grid has 2 × 4 = 8 cells, the same count as the eight entries of powerAnimIds,
     * powerHitFrames, pIconOrder and pLockIconOrder. The unit grid below is also 2 × 4 = 8. These
     * are separate literals, so changing one does not resize the others.
     */
    public static int powerGridRows = 2;
    public static int powerGridColumns = 4;

    /**
     * powerSlotCount, unitSlotCount and maxUnitSlots are all 3. The three-entry arrays
     * selectedUnits, skillIds, equippedPowers and equippedUnits are sized by their own literals,
     * not by these counts, so a new count also needs new array lengths.
     */
    public static int powerSlotCount = 3;
    public static int unitSlotCount = 3;

    public static int unitGridRows = 2;
    public static int unitGridColumns = 4;

    /**
     * Starts false. Nothing in this class sets it, so its meaning depends entirely on the code
     * that writes and reads it.
     */
    public static boolean isPaused = false;

    /**
     * The references are final but the state objects are not. Callers can change their contents
     * but cannot swap them. slotPanMode and followMode, below, are not final and can be replaced.
     */
    public static final FontState introPanMode = new FontState();

    /**
     * Final like introPanMode, so the object is created once at class load and shared for the life
     * of the program. Only its contents can change.
     */
    public static final InputState inputState = new InputState();

    public static FontState slotPanMode = new FontState();

    public static FollowState followMode = new FollowState();

    /**
     * Null until another class assigns a Camera, because no initializer creates one here.
     */
    public static Camera camera;

    /**
     * meleeReach and jumpHeight sit outside the orientation branch in scaleLayout and always scale
     * by widthPercent.
     */
    public static int meleeReach = 15;
    public static int jumpHeight = 70;

    public static ImageResource cloudSprite = new ImageResource("cloud", (byte) 0);
    public static ImageResource topGroundTile1 = new ImageResource("p1", (byte) 0);
    public static ImageResource topGroundTile2 = new ImageResource("p2", (byte) 0);
    public static ImageResource topGroundTile3 = new ImageResource("p3", (byte) 0);
    public static ImageResource middleGroundTile1 = new ImageResource("p11", (byte) 0);
    public static ImageResource middleGroundTile2 = new ImageResource("p22", (byte) 0);
    public static ImageResource middleGroundTile3 = new ImageResource("p33", (byte) 0);

    public static ImageResource bottomGroundTile1 = new ImageResource("pg1", (byte) 0);
    public static ImageResource bottomGroundTile2 = new ImageResource("pg2", (byte) 0);
    public static ImageResource bottomGroundTile3 = new ImageResource("pg3", (byte) 0);
    public static ImageResource bgTreeSprite = new ImageResource("bgtree", (byte) 0);
    /**
     * bgUpSprite and splashSprite are the only image handles built with byte 3 instead of 0.
     */
    public static ImageResource bgUpSprite = new ImageResource("bgup", (byte) 3);
    public static ImageResource splashSprite = new ImageResource("splash", (byte) 3);
    public static ImageResource alertImage = new ImageResource("danger", (byte) 0);
    /**
     * Private and rescaled by scaleLayout. Every other field from groundScrollSpeed through cloudY
     * and laneTopOffset is public and is scaled the same way, while waveMax is scaled as well.
     */
    private static int panelMaxY = 80;
    public static int groundScrollSpeed = 1;
    public static int cloudSpeed = 1;
    public static int cloudY = 30;
    /**
     * Scaled by the shorter-side percentage in scaleLayout, so its runtime value depends on screen
     * size and not just on the declared 8.
     */
    public static int waveMax = 8;

    public static int shadowAnimId = 6;
    public static int zeroFlag = 0;
    /**
     * pendingWaves, the three spawn counters and counterR have no initializer and start at 0, as
     * Java gives every static int.
     */
    public static int pendingWaves;

    public static int spawnCounterA;
    public static int spawnCounterB;
    public static int spawnCounterC;

    public static int laneTopOffset = 5;
    /**
     * Private, and scaled in scaleLayout by widthPercent whatever the screen orientation, unlike
     * laneTopOffset just above.
     */
    private static int chestHeight = 20;

    public static int counterR;

    /**
     * isLoading and isFinished start false as Java defaults and are not touched elsewhere in this
     * class.
     */
    public static boolean isLoading;

    public static boolean isFinished;

    /**
     * All four values here are scaled by the shorter-side percentage in scaleLayout.
     */
    public static int menuGapA = 12;
    public static int clippedBarWidth = 15;
    public static int menuGapC = 30;
    public static int menuGapD = 2;

    public static int hitEffectAnimId = 8;

    public static int itemHitEffectAnimId = 7;

    /**
     * pageStateA and zombieDeathEffects are created empty when the class loads. The references are
     * not final, so another class may replace a list rather than fill it.
     */
    public static ElementList pageStateA = new ElementList();
    public static ElementList zombieDeathEffects = new ElementList();

    public static int pageIndexA = 0;
    public static int pageIndexB = 0;

    public static int impactAnimId = 1;
    public static int pageStepB = 1;

    public static int panelWidth = 188;
    public static int panelHeight = 45;
    public static int panelGap = 20;
    public static int panelStep = 1;

    public static int panelInsetA = 56;
    public static int impactAreaId = 164;

    public static int impactHitFrame = 4;

    /**
     * Created at class load like heroResource and animationC. The arrays animationD and animationE
     * further down start null instead.
     */
    public static ResourceLoader animationA = new ResourceLoader();

    public static ElementList pageStateC = new ElementList();

    public static int iconCountA = 9;
    public static int iconOffsetA = 0;
    /**
     * Holds the same value as costTable[0], but as a separate literal, so changing one does not
     * change the other.
     */
    public static int timeLimitA = 3236;

    public static ResourceLoader heroResource = new ResourceLoader();

    public static int laneCountA = 2;
    public static int laneOffsetA = 0;
    public static int laneStepA = 1;

    public static int heroPowerAnimId = 3;
    /**
     * Three lane indexes, 0 to 2. laneCountB and laneCountC are also 3 but are separate literals.
     */
    public static int[] laneIndexes = {0, 1, 2};

    public static int laneCountB = 3;
    /**
     * A jagged table whose rows have lengths 1, 1 and 2. A reader must use each row's own length
     * rather than a fixed column count.
     */
    public static int[][] laneMatrix = {{6}, {2}, {2, 5}};

    public static int laneCountC = 3;

    public static int heroLoseAnimId = 11;
    public static int hitRadiusB = 5;
    public static int hitRadiusC = 3;

    public static int gravityOffset = -20;

    public static int speedA = 8;
    public static int speedB = 10;
    public static int speedC = 3;

    public static int damageA = 9;

    /**
     * unitCostA, unitCostB, unitCostC, unitCostD and barricadeCost copy LevelData's default ints
     * once, at class load. Later writes to the LevelData fields do not reach these copies, and
     * changing a copy does not change LevelData.
     */
    public static int unitCostA = LevelData.defaultUnitCostA;
    public static int healthA = 10;

    public static int healthB = 2;
    public static int flagA = 0;
    public static int rightDirection = 1;
    public static int unitCostB = LevelData.defaultUnitCostB;

    /**
     * barWidth and barGap always scale by widthPercent. barHeight scales by the shorter-side
     * percentage, so in landscape the width and height of a bar can grow by different amounts.
     */
    public static int barWidth = 160;
    public static int barHeight = 40;
    public static int barGap = 20;
    public static int unitCostC = LevelData.defaultUnitCostC;
    public static int unitCostD = LevelData.defaultUnitCostD;

    /**
     * allyDeathEffects and winEffects are created empty at class load, like zombieDeathEffects
     * above.
     */
    public static ElementList allyDeathEffects = new ElementList();
    public static ElementList winEffects = new ElementList();

    public static int maxRowLevel = 6;

    /**
     * idA and idB are consecutive values. Nothing here ties them together, so changing one leaves
     * the other as it is.
     */
    public static int idA = 1478;
    public static int idB = 1479;

    public static int resultOffsetX = 5;
    public static int levelB = 1;
    public static int loadingAnimId = 3;
    public static int levelD = 2;

    public static int levelE = 4;
    public static int levelF = 5;

    public static int limitA = 950;
    public static int iconTextGap = 5;
    public static int levelH = 6;

    public static int levelI = 0;
    /**
     * costTable, tierTable, colorTable, speedIcons and armorIcons each have six entries
     * that line up by index. Entries with the same tierTable value also share a cost, a color, an
     * arrow and a power icon. The groups are index 0, indexes 1–2 and indexes 3–5. Change one
     * table and the others must change with it.
     */
    public static int[] costTable = {3236, 3239, 3239, 3240, 3240, 3240};
    public static int[] tierTable = {0, 1, 1, 2, 2, 2};

    /**
     * Equal to colorTable[0] but declared separately, so editing one does not update the other.
     */
    public static int colorA = 0xCCCCCC;
    public static int[] colorTable = {0xCCCCCC, 0xF2E51F, 0xF2E51F, 0xF63E0F, 0xF63E0F, 0xF63E0F};
    public static ResourceLoader animationC = new ResourceLoader();

    public static int barOffsetY = 25;

    public static ImageResource healthbarSprite = new ImageResource("healthbar", (byte) 0);
    public static ImageResource gembarSprite = new ImageResource("gembar", (byte) 0);
    public static ImageResource coinbarSprite = new ImageResource("coinbar", (byte) 0);

    public static ImageResource zombiebarSprite = new ImageResource("zombiebar", (byte) 0);

    /**
     * barInsetA is never scaled. healthFillWidth, healthFillHeight, hudBarMargin, healthFillX and
     * healthFillY are all scaled by the shorter-side percentage, so the fill can move relative to
     * this inset on larger screens.
     */
    public static int barInsetA = 18;
    public static int healthFillWidth = 75;
    public static int healthFillHeight = 10;
    public static int hudBarMargin = 3;
    public static int healthFillX = 22;
    public static int healthFillY = 8;

    /**
     * Three entries, so valid indexes are 0 to 2.
     */
    public static int[] barColors = {0xff0000, 0xf8f017, 0x00ff00};

    public static int energy = 0;
    public static int barTextInset = 20;

    public static ImageResource selectBoxSprite = new ImageResource("select_box", (byte) 0);
    public static ImageResource bottomLockBoxSprite = new ImageResource("bottom_lock_box", (byte) 0);

    /**
     * slotMenuMargin, slotMenuGap, boxCornerRadius, buttonMargin, costLabelLift and the private
     * boxMarginB are all rescaled in scaleLayout. A costLabelLift of 0 starts at zero, whatever
     * the percentage.
     */
    public static int slotMenuMargin = 2;
    public static int slotMenuGap = 5;
    public static int boxCornerRadius = 9;

    public static int buttonMargin = 1;

    public static int costLabelLift = 0;

    private static int boxMarginB = 30;

    public static int stateC = 3;

    /**
     * counterA through counterD have no initializer and start at 0.
     */
    public static int counterA;

    public static int counterB;
    public static int limitB = 500;
    public static int timerA = 12;

    public static int counterC;
    public static int counterD;

    public static int scoreStep = 10;

    /**
     * Three rows of two ints, all 0 at load. Nothing in this class fills them in.
     */
    public static int[][] enemySlotPositions = new int[3][2];
    public static int stateD = 1;

    public static int limitC = 100;
    public static int countD = 9;
    public static int countE = 3;
    public static int timerB = 3344;

    private static int stepB = 2;

    /**
     * Four rows of two ints, all 0 at load. allySlotCount reads this length once, at class load.
     */
    public static int[][] allySlotPositions = new int[4][2];
    public static int selectedUnitCount = 0;
    /**
     * Every entry starts at -1, which can never be a valid array index. A reader must check for it
     * before using an entry as an index. skillIds, equippedPowers and equippedUnits start the same
     * way.
     */
    public static int[] selectedUnits = {-1, -1, -1};
    /**
     * The length is taken from LevelData.heroEnergyCosts when this class loads, so the two arrays match
     * in size. All entries start at 0.
     */
    public static int[] energyCosts = new int[LevelData.heroEnergyCosts.length];

    /**
     * A copy of LevelData.defaultBarricadeCost taken at class load. It is not refreshed by
     * LevelData.scaleTables in scaleLayout.
     */
    public static int barricadeCost = LevelData.defaultBarricadeCost;

    // building icon sets
    public static ImageResource[] buildingIcons;
    /**
     * The nine b_u_icon images are separate fields and are also collected, in a reordered form, in
     * buildingIconOrder. buildingIcons itself starts null.
     */
    public static ImageResource buildingIcon1 = new ImageResource("b_u_icon_1", (byte) 0);
    public static ImageResource buildingIcon2 = new ImageResource("b_u_icon_2", (byte) 0);
    public static ImageResource buildingIcon3 = new ImageResource("b_u_icon_3", (byte) 0);
    public static ImageResource buildingIcon4 = new ImageResource("b_u_icon_4", (byte) 0);
    public static ImageResource buildingIcon5 = new ImageResource("b_u_icon_5", (byte) 0);
    public static ImageResource buildingIcon6 = new ImageResource("b_u_icon_6", (byte) 0);
    public static ImageResource buildingIcon7 = new ImageResource("b_u_icon_7", (byte) 0);
    public static ImageResource buildingIcon8 = new ImageResource("b_u_icon_8", (byte) 0);
    public static ImageResource buildingIcon9 = new ImageResource("b_u_icon_9", (byte) 0);
    /**
     * Only lock icons 2 to 9 exist. buildingLockIconOrder therefore has null at index 0, where the
     * other two building orders hold icon 1.
     */
    private static ImageResource buildingLockIcon2 = new ImageResource("b_u_lock_icon_2", (byte) 0);
    private static ImageResource buildingLockIcon3 = new ImageResource("b_u_lock_icon_3", (byte) 0);
    private static ImageResource buildingLockIcon4 = new ImageResource("b_u_lock_icon_4", (byte) 0);
    private static ImageResource buildingLockIcon5 = new ImageResource("b_u_lock_icon_5", (byte) 0);
    private static ImageResource buildingLockIcon6 = new ImageResource("b_u_lock_icon_6", (byte) 0);
    private static ImageResource buildingLockIcon7 = new ImageResource("b_u_lock_icon_7", (byte) 0);
    private static ImageResource buildingLockIcon8 = new ImageResource("b_u_lock_icon_8", (byte) 0);
    private static ImageResource buildingLockIcon9 = new ImageResource("b_u_lock_icon_9", (byte) 0);
    /**
     * Starts null. It is a separate field from buildingLockIconOrder, and nothing here copies one
     * into the other.
     */
    public static ImageResource[] buildingLockIcons;
    /**
     * Private, and reachable outside this class only through buildingUpIconOrder.
     */
    private static ImageResource buildingUpIcon1 = new ImageResource("b_up_icon_1", (byte) 0);
    private static ImageResource buildingUpIcon2 = new ImageResource("b_up_icon_2", (byte) 0);
    private static ImageResource buildingUpIcon3 = new ImageResource("b_up_icon_3", (byte) 0);
    private static ImageResource buildingUpIcon4 = new ImageResource("b_up_icon_4", (byte) 0);
    private static ImageResource buildingUpIcon5 = new ImageResource("b_up_icon_5", (byte) 0);
    private static ImageResource buildingUpIcon6 = new ImageResource("b_up_icon_6", (byte) 0);
    private static ImageResource buildingUpIcon7 = new ImageResource("b_up_icon_7", (byte) 0);
    private static ImageResource buildingUpIcon8 = new ImageResource("b_up_icon_8", (byte) 0);
    private static ImageResource buildingUpIcon9 = new ImageResource("b_up_icon_9", (byte) 0);
    /**
     * Icons are stored in the order 1, 3, 2, 4, 6, 5, 7, 8, 9, so buildingIconOrder[1] is
     * b_u_icon_3 and buildingIconOrder[4] is b_u_icon_6. buildingUpIconOrder and
     * buildingLockIconOrder use the same order, so one index picks matching images from all three.
     */
    public static ImageResource[] buildingIconOrder = {
            buildingIcon1,
            buildingIcon3,
            buildingIcon2,
            buildingIcon4,
            buildingIcon6,
            buildingIcon5,
            buildingIcon7,
            buildingIcon8,
            buildingIcon9
    };
    /**
     * Uses the same order as buildingIconOrder, 1, 3, 2, 4, 6, 5, 7, 8, 9, and must keep it so
     * that one index selects a building's icon and its upgrade icon together.
     */
    public static ImageResource[] buildingUpIconOrder = {
            buildingUpIcon1,
            buildingUpIcon3,
            buildingUpIcon2,
            buildingUpIcon4,
            buildingUpIcon6,
            buildingUpIcon5,
            buildingUpIcon7,
            buildingUpIcon8,
            buildingUpIcon9
    };
    /**
     * Entry 0 is null, and buildingSpriteOrder and rowIcons also hold null at index 0. Code
     * that draws from these arrays has to skip or guard index 0.
     */
    public static ImageResource[] buildingLockIconOrder = {
            null,
            buildingLockIcon3,
            buildingLockIcon2,
            buildingLockIcon4,
            buildingLockIcon6,
            buildingLockIcon5,
            buildingLockIcon7,
            buildingLockIcon8,
            buildingLockIcon9
    };
    public static ImageResource unitBuildingIcon = new ImageResource("unit_building_icon", (byte) 0);
    public static ImageResource unitUpgradeIcon = new ImageResource("unit_upgrade_icon", (byte) 0);
    public static ImageResource newIcon = new ImageResource("new_icon", (byte) 0);
    public static ImageResource popupArrow = new ImageResource("popup_arrow", (byte) 0);
    /**
     * The four arrays take their lengths from the matching LevelData tables at class load and
     * start filled with 0. They do not follow any later change in the LevelData array lengths.
     */
    public static int[] unitStateA = new int[LevelData.unitStatesA.length];
    public static int[] unitStateB = new int[LevelData.unitStatesB.length];
    public static int[] unitStateC = new int[LevelData.unitStatesC.length];
    public static int[] unitStateD = new int[LevelData.unitStatesD.length];
    /**
     * unitCountA and unitCountB are int copies of LevelData's defaults, taken once at class load.
     */
    public static int unitCountA = LevelData.defaultUnitCountA;
    public static int unitCountB = LevelData.defaultUnitCountB;

    /**
     * Three images. buildingSpriteOrder holds references to these same objects, so replacing an
     * element of this array later does not change buildingSpriteOrder.
     */
    public static ImageResource[] buildingSprites = new ImageResource[]{
            new ImageResource("building1", (byte) 0),
            new ImageResource("building2", (byte) 0),
            new ImageResource("building3", (byte) 0)
    };

    /**
     * Nine entries, matching the building icon arrays. Indexes 1–3 use buildingSprites[2], indexes
     * 4–5 use buildingSprites[0], and indexes 6–8 use buildingSprites[1]. rowIcons groups
     * the same indexes the same way.
     */
    public static ImageResource[] buildingSpriteOrder = {
            null,
            buildingSprites[2],
            buildingSprites[2],
            buildingSprites[2],
            buildingSprites[0],
            buildingSprites[0],
            buildingSprites[1],
            buildingSprites[1],
            buildingSprites[1]
    };
    /**
     * leftBaseImage and rightBaseImage are the gate images. barricadeImage and towerEnemySprite
     * sit alongside them.
     */
    public static ImageResource leftBaseImage = new ImageResource("h_gate", (byte) 0);
    public static ImageResource rightBaseImage = new ImageResource("z_gate", (byte) 0);
    public static ImageResource bBorderSprite = new ImageResource("b_border", (byte) 0);
    public static ImageResource tBorderSprite = new ImageResource("t_border", (byte) 0);
    public static ImageResource barricadeImage = new ImageResource("tower_player", (byte) 0);
    public static ImageResource towerEnemySprite = new ImageResource("tower_emeny", (byte) 0);
    public static ImageResource tSprite = new ImageResource("t", (byte) 0);
    public static ImageResource tLockSprite = new ImageResource("t_lock", (byte) 0);
    /**
     * Only timeStepA and timeStepD are rescaled in scaleLayout. timeStepB and timeStepC keep 5 on
     * every screen.
     */
    public static int timeStepA = 10;
    public static int timeStepB = 5;
    public static int timeStepC = 5;
    public static int timeStepD = 4;
    /**
     * animationD, pageStateF, animationE and pageStateG start null, with no length. Code must
     * create them before indexing.
     */
    public static ResourceLoader[] animationD;
    public static ElementList[] pageStateF;
    public static ResourceLoader[] animationE;
    public static ElementList[] pageStateG;
    public static int indexA;

    /**
     * maxUnitSlots and countG are both 3 but are independent literals.
     */
    public static int maxUnitSlots = 3;
    public static int countG = 3;

    public static int[] indexTable;

    /**
     * Read once from allySlotPositions.length, which is 4, when the class loads. It does not follow
     * later replacement of allySlotPositions. trapHitBoxes also has four rows.
     */
    public static int allySlotCount = allySlotPositions.length;

    public static int slotPanelDelay = 8;
    public static int[][] trapHitBoxes = new int[][]{
            {10, 994},
            {11, 986},
            {12, 979},
            {13, 975}
    };

    public static int trapStrikeAnimId = 1;
    public static int modeB = 2;
    public static int trapStrikeAreaId = 1039;
    /**
     * Of the four cooldowns, cooldownD, cooldownE and cooldownF are rescaled in scaleLayout, and
     * cooldownC is not.
     */
    public static int cooldownC = 20;
    public static int cooldownD = 10;
    public static int cooldownE = 3;

    /**
     * A single entry, so the only valid index is 0.
     */
    public static int[] hitOverlayAnimIds = {7};

    public static int cooldownF = 20;

    public static int skillCount;

    /**
     * Eight entries, all 0, one per entry of powerHitFrames.
     */
    public static int[] powerAnimIds = {0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Eight entries, the same length as powerAnimIds, pIconOrder and pLockIconOrder.
     */
    public static int[] powerHitFrames = {17, 15, 4, 2, 2, 2, 3, 4};

    public static int[] skillIds = {-1, -1, -1};
    public static int countH = 18;
    public static ImageResource[] skillIcons;

    /**
     * pIcon1 is the only public power icon. The same object also appears as pIconOrder[0] and
     * armorIcons[0].
     */
    public static ImageResource pIcon1 = new ImageResource("p_icon_1", (byte) 0);
    private static ImageResource pIcon2 = new ImageResource("p_icon_2", (byte) 0);
    private static ImageResource pIcon8 = new ImageResource("p_icon_8", (byte) 0);
    private static ImageResource pIcon5 = new ImageResource("p_icon_5", (byte) 0);
    private static ImageResource pIcon4 = new ImageResource("p_icon_4", (byte) 0);
    private static ImageResource pIcon3 = new ImageResource("p_icon_3", (byte) 0);
    private static ImageResource pIcon7 = new ImageResource("p_icon_7", (byte) 0);
    private static ImageResource pIcon6 = new ImageResource("p_icon_6", (byte) 0);

    private static ImageResource pLockIcon1 = new ImageResource("p_lock_icon_1", (byte) 0);
    private static ImageResource pLockIcon2 = new ImageResource("p_lock_icon_2", (byte) 0);
    private static ImageResource pLockIcon8 = new ImageResource("p_lock_icon_8", (byte) 0);
    private static ImageResource pLockIcon5 = new ImageResource("p_lock_icon_5", (byte) 0);
    private static ImageResource pLockIcon4 = new ImageResource("p_lock_icon_4", (byte) 0);
    private static ImageResource pLockIcon3 = new ImageResource("p_lock_icon_3", (byte) 0);
    private static ImageResource pLockIcon7 = new ImageResource("p_lock_icon_7", (byte) 0);
    private static ImageResource pLockIcon6 = new ImageResource("p_lock_icon_6", (byte) 0);

    /**
     * Icons are stored in the order 1, 2, 8, 6, 4, 7, 3, 5, so pIconOrder[2] is p_icon_8 and
     * pIconOrder[6] is p_icon_3. pLockIconOrder uses the same order, so one index picks a power's
     * icon and its locked icon.
     */
    public static ImageResource[] pIconOrder = new ImageResource[]{
            pIcon1,
            pIcon2,
            pIcon8,
            pIcon6,
            pIcon4,
            pIcon7,
            pIcon3,
            pIcon5
    };
    public static ImageResource[] skillButtonImages;
    /**
     * Same order as pIconOrder, 1, 2, 8, 6, 4, 7, 3, 5. Unlike buildingLockIconOrder, it has no
     * null entry.
     */
    public static ImageResource[] pLockIconOrder = {
            pLockIcon1,
            pLockIcon2,
            pLockIcon8,
            pLockIcon6,
            pLockIcon4,
            pLockIcon7,
            pLockIcon3,
            pLockIcon5
    };
    public static ElementList[] skillEffects;

    public static int laneAnimId = 1;
    public static int modeD = 1;
    public static int modeE = 1;
    public static int modeF = 2;

    public static int fieldAreaId = 3232;
    /**
     * laneAreaId and shieldAreaId hold the same value as separate fields, so changing one leaves
     * the other unchanged.
     */
    public static int laneAreaId = 3246;
    public static int laneMoveStep = 6;
    public static int shieldAreaId = 3246;
    public static int sizeB = 28;

    public static int offsetA = 0;

    public static int distanceA = 50;

    /**
     * Scaled by widthPercent in scaleLayout whatever the orientation, as are distanceA, distanceC,
     * distanceD and laneMoveStep.
     */
    public static int fieldOffsetX = 110;

    public static int distanceC = 55;

    public static int distanceD = 40;

    public static int sizeC = 7;

    public static int distanceE = 45;
    /**
     * sizeE and sizeF are rescaled with the shorter-side percentage. sizeB, sizeC, sizeD and sizeH
     * keep their declared values on every screen.
     */
    public static int sizeD = 24;

    public static int sizeE = 40;

    public static int sizeF = 15;

    public static int slotPointerGap = 40;

    public static int offsetB = 0;

    public static int sizeH = 54;

    public static int pointerGap = 8;
    public static int blinkLength = 12;
    /**
     * marginA to marginD are private and are changed only by scaleLayout. paddingC and textInset
     * are scaled alongside them.
     */
    private static int marginA = 20;
    private static int marginB = 20;
    private static int marginC = 2;
    private static int marginD = 8;
    public static int paddingC = 15;

    /**
     * Both start with -1 in every slot, as described for selectedUnits.
     */
    public static int[] equippedPowers = {-1, -1, -1};
    public static int[] equippedUnits = {-1, -1, -1};
    public static int textInset = 5;

    public static ImageResource healthIcon = new ImageResource("health_i", (byte) 0);
    public static ImageResource damageIcon = new ImageResource("damge_i", (byte) 0);
    public static ImageResource proTimerIcon = new ImageResource("Pro_timer_i", (byte) 0);
    public static ImageResource xpIcon = new ImageResource("xp_i", (byte) 0);
    public static ImageResource closeIcon = new ImageResource("close", (byte) 0);

    // upgrade button graphics
    public static ImageResource upgradeButtonSprite = new ImageResource("upgrade_button", (byte) 0);
    /**
     * The upgrade button, its second state and its selection highlight are three separate images
     * with no array tying them together.
     */
    public static ImageResource upgradeButtonGSprite = new ImageResource("upgrade_button_g", (byte) 0);
    public static ImageResource upgradeSelectionSprite = new ImageResource("upgrade_selection", (byte) 0);

    public static ImageResource tabBlueSprite = new ImageResource("tab_blue", (byte) 0);
    public static ImageResource tabWhiteSprite = new ImageResource("tab_white", (byte) 0);

    public static ImageResource b1Sprite = new ImageResource("b1", (byte) 0);
    public static ImageResource b2Sprite = new ImageResource("b2", (byte) 0);
    public static ImageResource b3Sprite = new ImageResource("b3", (byte) 0);
    public static ImageResource b4Sprite = new ImageResource("b4", (byte) 0);

    public static ImageResource unitArrow1Sprite = new ImageResource("unit_icon_arrow1", (byte) 0);
    public static ImageResource unitArrow2Sprite = new ImageResource("unit_icon_arrow2", (byte) 0);
    public static ImageResource unitArrow3Sprite = new ImageResource("unit_icon_arrow3", (byte) 0);
    public static ImageResource unitPower3bSprite = new ImageResource("unit_icon_power3b", (byte) 0);
    public static ImageResource unitPower3dSprite = new ImageResource("unit_icon_power3d", (byte) 0);
    public static ImageResource unitHeroSprite = new ImageResource("unit_icon_hero", (byte) 0);
    /**
     * Index 0 uses arrow 1, indexes 1 and 2 use arrow 3, and indexes 3 to 5 use arrow 2, so the
     * numbers in the image names do not rise with the tier.
     */
    public static ImageResource[] speedIcons = {
            unitArrow1Sprite,
            unitArrow3Sprite,
            unitArrow3Sprite,
            unitArrow2Sprite,
            unitArrow2Sprite,
            unitArrow2Sprite
    };
    /**
     * Index 0 is pIcon1, the same object as pIconOrder[0], not a unit_icon image like the other
     * five.
     */
    public static ImageResource[] armorIcons = {
            pIcon1,
            unitPower3bSprite,
            unitPower3bSprite,
            unitPower3dSprite,
            unitPower3dSprite,
            unitPower3dSprite
    };
    public static ImageResource[] rowIcons = {
            null,
            b3Sprite,
            b3Sprite,
            b3Sprite,
            b1Sprite,
            b1Sprite,
            b2Sprite,
            b2Sprite,
            b2Sprite
    };
    /**
     * maxBlockLevel and maxCoinsLevel are both 5, equal to maxUnitLevel, but each is its own
     * literal.
     */
    public static int maxBlockLevel = 5;
    public static int maxCoinsLevel = 5;

    public static ImageResource englandFlag = new ImageResource("england", (byte) 0);
    public static ImageResource thaiFlag = new ImageResource("thai", (byte) 0);
    public static ImageResource russiaFlag = new ImageResource("russia", (byte) 0);
    public static ImageResource spainFlag = new ImageResource("spain", (byte) 0);
    public static ImageResource spanishAmericanFlag = new ImageResource("spanish_american", (byte) 0);

    /**
     * Null until another class assigns a StageState.
     */
    public static StageState languageScreen;
    /**
     * Every row in these text tables has exactly three values, and code reading them can index 0
     * to 2 without checking.
     */
    public static int[][] mainMenuTexts = {
            {5, 1, 1}
    };
    /**
     * Three rows, so valid row indexes are 0 to 2. In this table the third value is 1 or 2.
     */
    public static int[][] exitPopupTexts = new int[][]{
            {4, 83, 1},
            {5, 84, 1},
            {2, 82, 2}
    };
    public static int[][] ingameMenuTexts = new int[][]{
            {3, 38, 1}
    };
    public static int[][] apuSelectionTexts = new int[][]{
            {20, 6, 1},
            {37, 7, 1},
            {58, 8, 1},
            {7, 5, 1},
            {8, 1, 1}
    };
    /**
     * Twenty-six rows. Most have 29 as their second value, and the first value in those rows
     * differs in each.
     */
    public static int[][] menuTextIds = new int[][]{
            {203, 8, 1},
            {35, 3, 1},

            {500, 27, 3},
            {3, 85, 3},
            {245, 28, 3},
            {329, 29, 1},
            {337, 29, 1},
            {345, 29, 1},
            {236, 29, 1},
            {237, 29, 1},
            {238, 29, 1},
            {239, 29, 1},
            {240, 29, 1},
            {281, 29, 1},
            {289, 29, 1},
            {297, 29, 1},
            {305, 29, 1},
            {313, 29, 1},
            {321, 29, 1},
            {355, 29, 1},

            {364, 29, 1},
            {373, 29, 1},
            {382, 29, 1},
            {391, 29, 1},
            {400, 29, 1},
            {409, 29, 1}

    };
    /**
     * Eight rows. The third value is 1 for the first three rows and 2 for the last five.
     */
    public static int[][] stagePopupTexts = new int[][]{
            {7, 31, 1},
            {8, 32, 1},
            {50, 33, 1},
            {35, 30, 2},
            {90, 34, 2},
            {94, 35, 2},
            {58, 36, 2},
            {62, 34, 2}
    };
    /**
     * Six rows, each with 1 as its third value.
     */
    public static int[][] rewardTableG = new int[][]{
            {14, 9, 1},
            {4, 4, 1},
            {7, 6, 1},
            {21, 7, 1},
            {10, 5, 1},
            {13, 8, 1}
    };

    /**
     * These four images are final references, unlike most handles in this class, so they cannot be
     * replaced after class load.
     */
    public static final ImageResource facebookLikeSprite = new ImageResource("APPON_Facbook_like", (byte) 0);
    public static final ImageResource cancelSprite = new ImageResource("cancel", (byte) 0);

    public static final ImageResource fbLikeSprite = new ImageResource("Fb_like", (byte) 0);
    public static final ImageResource cancelSelectionSprite = new ImageResource("cancel_slection", (byte) 0);
    /**
     * A raw Vector that is null until assigned. Element types are not checked, so readers must
     * cast.
     */
    public static Vector levelRecords;
    public static boolean eventsReady;
    /**
     * levelCount and maxTickB are both 53 but are separate literals, so changing one leaves the
     * other.
     */
    public static int levelCount = 53;
    public static int selectedLevel = 0;

    public static int maxTickB = 53;

    // Level in play: world metrics set by GameScreen.initLevel from the ground and base images.
    public static int groundTop;
    public static int groundBottom;
    public static int groundHeight;
    public static int groundWidth;
    public static int dirtEdge;
    public static int slotHeight;
    public static int leftBaseX;
    public static int rightBaseX;
    // ally slots stand this far below groundTop, the base this far
    public static int slotOffsetY = 20;
    public static int baseOffsetY = 10;
    // enemies walk on a band laneStart to laneDepth below groundTop; flyers keep airOffset to
    // airOffset + airRange above it; the left spawner's enemies start at spawnLeft or further right
    public static int laneStart = 10;
    public static int laneDepth = 60;
    public static int airOffset = 40;
    public static int airRange = 60;
    public static int spawnLeft = 60;

    /**
     * Hero stats are never scaled by scaleLayout, so they stay the same on every screen size.
     */
    public static int heroHealth = 100;
    public static int heroAttack = 10;
    public static int heroSpeed = 4;

    // the right base's tower and the enemy towers it places: reach, one shot every
    // towerFireInterval frames, bullets stepping bulletSpeed with effect layout bulletDamage;
    // shooter type 1 is the only one that fires
    public static int towerRange = 120;
    // how far a shooting unit reaches beyond its own half width
    public static int shotRange = 100;
    public static int towerShooterType = 1;
    public static int towerGroupIndex = 0;
    public static int towerFireInterval = 30;
    public static int bulletSpeed = 8;
    public static int bulletDamage = 0;
    // a destroyed item sinks by this much a frame
    public static int sinkSpeed = 2;

    /**
     * A barricadeRange of 0 is the declared default, and nothing in this class changes it.
     */
    public static int barricadeHealth = 60;
    public static int barricadeDamage = 1;
    public static int barricadeRange = 0;

    /**
     * The unit health bar sizes are not scaled, so the bar keeps 40 by 2 with an offset of 6 on
     * every screen.
     */
    public static int healthBarWidth = 40;
    public static int healthBarOffset = 6;
    public static int healthBarHeight = 2;

    /**
     * Starts false, like alertActive and warningActive below.
     */
    public static boolean gameStarted;
    // an enemy is attacking the base; warningActive also holds while the HUD warns
    public static boolean alertActive;
    public static boolean warningActive;

    // sheets and effect lists of the level in play
    public static ResourceLoader baseResource = new ResourceLoader();
    /**
     * baseEffects and heroEffects start null, while baseResource and effectResources are created
     * at class load. The lists must be assigned before use.
     */
    public static ElementList baseEffects;
    public static ElementList heroEffects;
    public static ResourceLoader effectResources = new ResourceLoader();
    // the enemy types of the level, -1 after the last, and a sheet and effect list for each
    public static int[] enemyTypes;
    /**
     * Starts 0. enemyResources and enemyEffects start null and have no length until assigned.
     */
    public static int enemyTypeCount;
    public static ResourceLoader[] enemyResources;
    public static ElementList[] enemyEffects;
    // the equipped units' sheets and effect lists, and the images picked for the level
    public static ResourceLoader[] selectedUnitResources;
    /**
     * selectedUnitResources, selectedUnitEffects and unitIconImages all start null.
     */
    public static ElementList[] selectedUnitEffects;
    public static ImageResource[] unitIconImages;

    // animations and elements of winEffects, the list loaded from /winEffect.effect
    public static int winAnimationId = 9;
    public static int loseAnimationId = 10;
    public static int upgradeAnimId = 11;
    public static int upgradeLoopAnimId = 12;
    public static int purchaseEffectAnimId = 13;
    public static int towerAnimationId = 14;
    public static int barAnimationId = 15;
    public static int gateAnimationId = 16;
    // the upgrade animation holds from this frame on
    public static int upgradeEndFrame = 8;
    /**
     * winTextId, loseTextId and upgradeEffectId are three consecutive values in separate fields.
     */
    public static int winTextId = 3250;
    public static int loseTextId = 3251;
    public static int upgradeEffectId = 3252;

    // level images
    public static ImageResource backgroundImage = new ImageResource("background", (byte) 0);
    public static ImageResource buttonSprite = new ImageResource("button", (byte) 0);
    public static ImageResource grassImage = new ImageResource("grass", (byte) 0);
    public static ImageResource hillImage = new ImageResource("hill", (byte) 0);
    public static ImageResource rockImage = new ImageResource("rock", (byte) 0);
    public static ImageResource fenceImage = new ImageResource("fence", (byte) 0);
    public static ImageResource energyIconImage = new ImageResource("energy_icon", (byte) 0);
    public static ImageResource starIconImage = new ImageResource("star_icon", (byte) 0);
    public static ImageResource hudPanelImage = new ImageResource("hud_panel", (byte) 0);
    public static ImageResource hudFrameImage = new ImageResource("hud_frame", (byte) 0);
    public static ImageResource hudIconImage = new ImageResource("hud_icon", (byte) 0);
    public static ImageResource hudBarImage = new ImageResource("hud_bar", (byte) 0);
    public static ImageResource slotHighlightImage = new ImageResource("slot_highlight", (byte) 0);
    // the unit slot and barricade slot borders; the first one's size is the slot size
    public static ImageResource[] slotImages = {bBorderSprite, tBorderSprite};
    /**
     * cardImage, lockedCardImage, cardFrameImage and skillFrameImage are single handles created at
     * class load, not entries of any array here.
     */
    public static ImageResource cardImage = new ImageResource("card", (byte) 0);
    public static ImageResource lockedCardImage = new ImageResource("card_lock", (byte) 0);
    public static ImageResource cardFrameImage = new ImageResource("card_frame", (byte) 0);
    public static ImageResource skillFrameImage = new ImageResource("skill_frame", (byte) 0);

    // level screen timing and spacing, in frames and pixels
    public static int introPanDuration = 40;
    /**
     * None of the timing and spacing values in this group, including cornerRadius, hintMargin and
     * the touch paddings, is scaled in scaleLayout, so they keep their declared values on every
     * screen.
     */
    public static int helpDisplayTime = 60;
    /**
     * popupDelayDisabled is twice popupDelayEnabled, 48 against 24.
     */
    public static int popupDelayEnabled = 24;
    public static int popupDelayDisabled = 48;
    public static int textBlinkTime = 6;
    public static int cornerRadius = 8;
    public static int hintMargin = 5;
    public static int touchPaddingX = 10;
    public static int touchPaddingY = 10;
    // the level-start curtain: each bar's height and how fast it opens
    public static int curtainHeight = 320;
    /**
     * With curtainHeight 320 and a step of 8, a bar covers its full height in 320 / 8 = 40 steps.
     * Neither value is scaled.
     */
    public static int curtainSpeed = 8;

    // upgrade screen
    public static int blinkFrames = 10;
    /**
     * blinkFrames and panelCornerRadius are never scaled.
     */
    public static int panelCornerRadius = 10;
    public static ImageResource blockIcon = new ImageResource("block_icon", (byte) 0);
    public static ImageResource coinsIcon = new ImageResource("coins_icon", (byte) 0);
    // images of the upgrade form, by their slot in it
    public static ImageResource menuImage6 = new ImageResource("menu_6", (byte) 0);
    /**
     * The menu images are separate fields, and each number in a name matches the number in its
     * field name.
     */
    public static ImageResource menuImage7 = new ImageResource("menu_7", (byte) 0);
    public static ImageResource menuImage31 = new ImageResource("menu_31", (byte) 0);
    public static ImageResource menuImage32 = new ImageResource("menu_32", (byte) 0);
    public static ImageResource menuImage33 = new ImageResource("menu_33", (byte) 0);
    public static ImageResource menuImage34 = new ImageResource("menu_34", (byte) 0);
    public static ImageResource menuImage35 = new ImageResource("menu_35", (byte) 0);
    public static ImageResource menuImage36 = new ImageResource("menu_36", (byte) 0);
    public static ImageResource menuImage37 = new ImageResource("menu_37", (byte) 0);
    public static ImageResource menuImage38 = new ImageResource("menu_38", (byte) 0);
    public static ImageResource menuImage39 = new ImageResource("menu_39", (byte) 0);
    public static ImageResource menuImage40 = new ImageResource("menu_40", (byte) 0);
    public static ImageResource menuImage41 = new ImageResource("menu_41", (byte) 0);
    public static ImageResource menuImage42 = new ImageResource("menu_42", (byte) 0);
    public static ImageResource menuImage43 = new ImageResource("menu_43", (byte) 0);
    public static ImageResource menuImage47 = new ImageResource("menu_47", (byte) 0);
    public static ImageResource menuImage49 = new ImageResource("menu_49", (byte) 0);
    public static ImageResource menuImage51 = new ImageResource("menu_51", (byte) 0);
    public static ImageResource menuImage52 = new ImageResource("menu_52", (byte) 0);
    public static ImageResource menuImage54 = new ImageResource("menu_54", (byte) 0);

    /**
     * Written only by scaleLayout and 0 before it runs. PageGrid.initMetrics receives it at the
     * end of that call.
     */
    public static int widthPercent;

    /**
     * Like widthPercent, it is 0 until scaleLayout computes it from screenHeight.
     */
    public static int heightPercent;

    /**
     * Scales the layout values by how far the screen differs from 240x320, in percent.
     * The shorter side decides the percentage for the first group; the rest always use the width.
     */
    public static void scaleLayout() {
        // Integer arithmetic truncates toward zero. A 480-wide screen gives 100 * 240 / 240 = 100,
        // and a 200-wide screen gives 100 * -40 / 240 = -4000 / 240 = -16, not -17.
        widthPercent = (100 * (screenWidth - 240) / 240);
        // A height of 640 gives 100 * 320 / 320 = 100. A height of 480 gives 100 * 160 / 320 = 50.
        heightPercent = (100 * (screenHeight - 320) / 320);
        // Portrait 360 by 640 gives widthPercent 50 and heightPercent 100, and takes this branch
        // with 50. Landscape 640 by 360 gives 100 * 400 / 240 = 166 and 100 * 40 / 320 = 12, so
        // the else branch uses 12. A square screen also falls to the else branch.
        if (screenWidth < screenHeight) {
            // Each line reads the field's current value and writes the result back. A second call
            // to scaleLayout would scale already scaled values again, so it has to run only once.
            levelNumberLift = ScaleUtil.scale(levelNumberLift, widthPercent);
            hudPadding = ScaleUtil.scale(hudPadding, widthPercent);
            hudMarginX = ScaleUtil.scale(hudMarginX, widthPercent);
            hudMarginY = ScaleUtil.scale(hudMarginY, widthPercent);
            // The result is not assigned, so the scaling of starOffsetsY has to happen inside the
            // array itself.
            ScaleUtil.scaleArray(starOffsetsY, widthPercent);
            // Both branches list the same fields in the same order and differ only in the percent
            // passed. A field added to one branch must be added to the other, or it keeps its base
            // value on screens of the other orientation.
            starsOffsetX = ScaleUtil.scale(starsOffsetX, widthPercent);
            itemBarX = ScaleUtil.scale(itemBarX, widthPercent);
            itemBarY = ScaleUtil.scale(itemBarY, widthPercent);
            topMargin = ScaleUtil.scale(topMargin, widthPercent);
            bottomMargin = ScaleUtil.scale(bottomMargin, widthPercent);
            shieldStep = ScaleUtil.scale(shieldStep, widthPercent);
            panelMaxY = ScaleUtil.scale(panelMaxY, widthPercent);
            groundScrollSpeed = ScaleUtil.scale(groundScrollSpeed, widthPercent);
            cloudSpeed = ScaleUtil.scale(cloudSpeed, widthPercent);
            cloudY = ScaleUtil.scale(cloudY, widthPercent);
            laneTopOffset = ScaleUtil.scale(laneTopOffset, widthPercent);
            menuGapA = ScaleUtil.scale(menuGapA, widthPercent);
            clippedBarWidth = ScaleUtil.scale(clippedBarWidth, widthPercent);
            menuGapC = ScaleUtil.scale(menuGapC, widthPercent);
            menuGapD = ScaleUtil.scale(menuGapD, widthPercent);
            resultOffsetX = ScaleUtil.scale(resultOffsetX, widthPercent);
            iconTextGap = ScaleUtil.scale(iconTextGap, widthPercent);
            healthFillHeight = ScaleUtil.scale(healthFillHeight, widthPercent);
            hudBarMargin = ScaleUtil.scale(hudBarMargin, widthPercent);
            healthFillX = ScaleUtil.scale(healthFillX, widthPercent);
            barTextInset = ScaleUtil.scale(barTextInset, widthPercent);
            slotMenuGap = ScaleUtil.scale(slotMenuGap, widthPercent);
            boxCornerRadius = ScaleUtil.scale(boxCornerRadius, widthPercent);
            buttonMargin = ScaleUtil.scale(buttonMargin, widthPercent);
            costLabelLift = ScaleUtil.scale(costLabelLift, widthPercent);
            boxMarginB = ScaleUtil.scale(boxMarginB, widthPercent);
            stepB = ScaleUtil.scale(stepB, widthPercent);
            // timeStepA is scaled here, but timeStepB and timeStepC are not. The same holds for
            // cooldownD, cooldownE and cooldownF against cooldownC.
            timeStepA = ScaleUtil.scale(timeStepA, widthPercent);
            cooldownD = ScaleUtil.scale(cooldownD, widthPercent);
            cooldownE = ScaleUtil.scale(cooldownE, widthPercent);
            cooldownF = ScaleUtil.scale(cooldownF, widthPercent);
            sizeE = ScaleUtil.scale(sizeE, widthPercent);
            sizeF = ScaleUtil.scale(sizeF, widthPercent);
            pointerGap = ScaleUtil.scale(pointerGap, widthPercent);
            marginA = ScaleUtil.scale(marginA, widthPercent);
            marginB = ScaleUtil.scale(marginB, widthPercent);
            marginC = ScaleUtil.scale(marginC, widthPercent);
            marginD = ScaleUtil.scale(marginD, widthPercent);
            paddingC = ScaleUtil.scale(paddingC, widthPercent);
            textInset = ScaleUtil.scale(textInset, widthPercent);
            timeStepD = ScaleUtil.scale(timeStepD, widthPercent);
            bottomBarHeight = ScaleUtil.scale(bottomBarHeight, widthPercent);
            cardColumnGap = ScaleUtil.scale(cardColumnGap, widthPercent);
            pulseRange = ScaleUtil.scale(pulseRange, widthPercent);
            slotGap = ScaleUtil.scale(slotGap, widthPercent);
            slotWidth = ScaleUtil.scale(slotWidth, widthPercent);
            maxPower = ScaleUtil.scale(maxPower, widthPercent);
            waveMax = ScaleUtil.scale(waveMax, widthPercent);
            slotPointerGap = ScaleUtil.scale(slotPointerGap, widthPercent);
            slotMenuMargin = ScaleUtil.scale(slotMenuMargin, widthPercent);
            healthFillWidth = ScaleUtil.scale(healthFillWidth, widthPercent);
            healthFillY = ScaleUtil.scale(healthFillY, widthPercent);
            barHeight = ScaleUtil.scale(barHeight, widthPercent);
        } else {
            // Same field list as the portrait branch, with heightPercent, which is the smaller
            // percentage when the width is at least the height.
            levelNumberLift = ScaleUtil.scale(levelNumberLift, heightPercent);
            hudPadding = ScaleUtil.scale(hudPadding, heightPercent);
            hudMarginX = ScaleUtil.scale(hudMarginX, heightPercent);
            hudMarginY = ScaleUtil.scale(hudMarginY, heightPercent);
            ScaleUtil.scaleArray(starOffsetsY, heightPercent);
            starsOffsetX = ScaleUtil.scale(starsOffsetX, heightPercent);
            itemBarX = ScaleUtil.scale(itemBarX, heightPercent);
            itemBarY = ScaleUtil.scale(itemBarY, heightPercent);
            topMargin = ScaleUtil.scale(topMargin, heightPercent);
            bottomMargin = ScaleUtil.scale(bottomMargin, heightPercent);
            shieldStep = ScaleUtil.scale(shieldStep, heightPercent);
            panelMaxY = ScaleUtil.scale(panelMaxY, heightPercent);
            groundScrollSpeed = ScaleUtil.scale(groundScrollSpeed, heightPercent);
            cloudSpeed = ScaleUtil.scale(cloudSpeed, heightPercent);
            cloudY = ScaleUtil.scale(cloudY, heightPercent);
            laneTopOffset = ScaleUtil.scale(laneTopOffset, heightPercent);
            menuGapA = ScaleUtil.scale(menuGapA, heightPercent);
            clippedBarWidth = ScaleUtil.scale(clippedBarWidth, heightPercent);
            menuGapC = ScaleUtil.scale(menuGapC, heightPercent);
            menuGapD = ScaleUtil.scale(menuGapD, heightPercent);
            resultOffsetX = ScaleUtil.scale(resultOffsetX, heightPercent);
            iconTextGap = ScaleUtil.scale(iconTextGap, heightPercent);
            healthFillHeight = ScaleUtil.scale(healthFillHeight, heightPercent);
            hudBarMargin = ScaleUtil.scale(hudBarMargin, heightPercent);
            healthFillX = ScaleUtil.scale(healthFillX, heightPercent);
            barTextInset = ScaleUtil.scale(barTextInset, heightPercent);
            slotMenuGap = ScaleUtil.scale(slotMenuGap, heightPercent);
            boxCornerRadius = ScaleUtil.scale(boxCornerRadius, heightPercent);
            buttonMargin = ScaleUtil.scale(buttonMargin, heightPercent);
            costLabelLift = ScaleUtil.scale(costLabelLift, heightPercent);
            boxMarginB = ScaleUtil.scale(boxMarginB, heightPercent);
            stepB = ScaleUtil.scale(stepB, heightPercent);
            timeStepA = ScaleUtil.scale(timeStepA, heightPercent);
            cooldownD = ScaleUtil.scale(cooldownD, heightPercent);
            cooldownE = ScaleUtil.scale(cooldownE, heightPercent);
            cooldownF = ScaleUtil.scale(cooldownF, heightPercent);
            sizeE = ScaleUtil.scale(sizeE, heightPercent);
            sizeF = ScaleUtil.scale(sizeF, heightPercent);
            pointerGap = ScaleUtil.scale(pointerGap, heightPercent);
            marginA = ScaleUtil.scale(marginA, heightPercent);
            marginB = ScaleUtil.scale(marginB, heightPercent);
            marginC = ScaleUtil.scale(marginC, heightPercent);
            marginD = ScaleUtil.scale(marginD, heightPercent);
            paddingC = ScaleUtil.scale(paddingC, heightPercent);
            textInset = ScaleUtil.scale(textInset, heightPercent);
            timeStepD = ScaleUtil.scale(timeStepD, heightPercent);
            bottomBarHeight = ScaleUtil.scale(bottomBarHeight, heightPercent);
            cardColumnGap = ScaleUtil.scale(cardColumnGap, heightPercent);
            pulseRange = ScaleUtil.scale(pulseRange, heightPercent);
            slotGap = ScaleUtil.scale(slotGap, heightPercent);
            slotWidth = ScaleUtil.scale(slotWidth, heightPercent);
            maxPower = ScaleUtil.scale(maxPower, heightPercent);
            waveMax = ScaleUtil.scale(waveMax, heightPercent);
            slotPointerGap = ScaleUtil.scale(slotPointerGap, heightPercent);
            slotMenuMargin = ScaleUtil.scale(slotMenuMargin, heightPercent);
            healthFillWidth = ScaleUtil.scale(healthFillWidth, heightPercent);
            healthFillY = ScaleUtil.scale(healthFillY, heightPercent);
            barHeight = ScaleUtil.scale(barHeight, heightPercent);
        }
        // From here on every field is scaled by widthPercent in either orientation. On the 640 by
        // 360 example these use 166, while the branch above used 12.
        chestHeight = ScaleUtil.scale(chestHeight, widthPercent);
        barWidth = ScaleUtil.scale(barWidth, widthPercent);
        meleeReach = ScaleUtil.scale(meleeReach, widthPercent);
        healthA = ScaleUtil.scale(healthA, widthPercent);
        barGap = ScaleUtil.scale(barGap, widthPercent);
        healthB = ScaleUtil.scale(healthB, widthPercent);
        scoreStep = ScaleUtil.scale(scoreStep, widthPercent);
        panelHeight = ScaleUtil.scale(panelHeight, widthPercent);
        panelGap = ScaleUtil.scale(panelGap, widthPercent);
        fieldOffsetX = ScaleUtil.scale(fieldOffsetX, widthPercent);
        distanceD = ScaleUtil.scale(distanceD, widthPercent);
        laneMoveStep = ScaleUtil.scale(laneMoveStep, widthPercent);
        distanceA = ScaleUtil.scale(distanceA, widthPercent);
        distanceC = ScaleUtil.scale(distanceC, widthPercent);

        // jumpHeight and limitC also follow the width only, so in landscape they grow with the
        // wider side.
        jumpHeight = ScaleUtil.scale(jumpHeight, widthPercent);
        limitC = ScaleUtil.scale(limitC, widthPercent);

        // Runs after this class's own fields are scaled. The int copies taken from LevelData at
        // class load, such as unitCostA or barricadeCost, keep their values whatever this call
        // changes.
        LevelData.scaleTables();
        // Receives both raw percentages rather than the one the branch chose, so PageGrid can
        // apply its own choice of side.
        PageGrid.initMetrics(widthPercent, heightPercent);

    }


}
