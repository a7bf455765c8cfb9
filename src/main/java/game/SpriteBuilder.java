package game;

import app.arena.BaseSprite;
import app.arena.ProjectileSpawn;

import com.appon.util.Util;

import java.util.Vector;

public final class SpriteBuilder {
    /**
     * Builds count sprites from parallel arrays, so every array must hold at least count entries.
     * The type used for the table lookup and the switch is read from leftXs, the same value passed
     * as the spawn's first argument.
     */
    public final void addSprites(Vector targetList, int count, int[] leftXs,
                                 int[] y_positions, int[] enemyInfo, int[] spriteIds) {
        for (int i = 0; i < count; i++) {
            ProjectileSpawn enemy = new ProjectileSpawn(leftXs[i], y_positions[i], enemyInfo[i], spriteIds[i]);
            int type = leftXs[i];

            BaseSprite s = enemy;

            // position of this type in the index table, or -1 if it is not listed
            int mapIdx = -1;
            // Each type must appear in GameConfig.enemyTypes. Otherwise mapIdx stays -1 and the
            // speed and health lookups below throw.
            for (int j = 0; j < GameConfig.enemyTypes.length; j++) {
                if (GameConfig.enemyTypes[j] == type) {
                    mapIdx = j;
                    break;
                }
            }
            // Types outside 0 to 10 get no init call but are still layered and added.
            switch (type) {
                case 0:
                    // Type 0 starts at a random x from spawnLeft up to screenWidth less the base
                    // image width, so x plus that width stays within screenWidth.
                    s.init(GameConfig.enemyResources[mapIdx], GameConfig.enemyEffects[mapIdx], Util.random(GameConfig.spawnLeft, GameConfig.screenWidth - GameConfig.rightBaseImage.getImage().getWidth()), Util.random(GameConfig.groundTop + GameConfig.laneStart, GameConfig.groundTop + GameConfig.laneDepth), LevelData.unitCount[type]);
                    break;
                case 1:
                    // Other ground types enter at x = screenWidth, on a random lane from groundY +
                    // laneStart to groundY + laneDepth.
                    s.init(GameConfig.enemyResources[mapIdx], GameConfig.enemyEffects[mapIdx], GameConfig.screenWidth, Util.random(GameConfig.groundTop + GameConfig.laneStart, GameConfig.groundTop + GameConfig.laneDepth), LevelData.unitCount[type]);
                    break;
                case 2:
                    s.init(GameConfig.enemyResources[mapIdx], GameConfig.enemyEffects[mapIdx], GameConfig.screenWidth, Util.random(GameConfig.groundTop + GameConfig.laneStart, GameConfig.groundTop + GameConfig.laneDepth), LevelData.unitCount[type]);
                    break;
                case 3:
                    s.init(GameConfig.enemyResources[mapIdx], GameConfig.enemyEffects[mapIdx], GameConfig.screenWidth, Util.random(GameConfig.groundTop + GameConfig.laneStart, GameConfig.groundTop + GameConfig.laneDepth), LevelData.unitCount[type]);
                    break;
                case 4:
                    s.init(GameConfig.enemyResources[mapIdx], GameConfig.enemyEffects[mapIdx], GameConfig.screenWidth, Util.random(GameConfig.groundTop + GameConfig.laneStart, GameConfig.groundTop + GameConfig.laneDepth), LevelData.unitCount[type]);
                    break;
                case 5:
                    // Type 5 uses a band with y below groundY instead of the ground lanes, from
                    // groundY - airOffset - airRange up to groundY - airOffset.
                    s.init(GameConfig.enemyResources[mapIdx], GameConfig.enemyEffects[mapIdx], GameConfig.screenWidth, Util.random(GameConfig.groundTop - GameConfig.airOffset - GameConfig.airRange, GameConfig.groundTop - GameConfig.airOffset), LevelData.unitCount[type]);
                    break;
                case 6:
                    s.init(GameConfig.enemyResources[mapIdx], GameConfig.enemyEffects[mapIdx], GameConfig.screenWidth, Util.random(GameConfig.groundTop + GameConfig.laneStart, GameConfig.groundTop + GameConfig.laneDepth), LevelData.unitCount[type]);
                    break;
                case 7:
                    s.init(GameConfig.enemyResources[mapIdx], GameConfig.enemyEffects[mapIdx], GameConfig.screenWidth, Util.random(GameConfig.groundTop + GameConfig.laneStart, GameConfig.groundTop + GameConfig.laneDepth), LevelData.unitCount[type]);
                    break;
                case 8:
                    s.init(GameConfig.enemyResources[mapIdx], GameConfig.enemyEffects[mapIdx], GameConfig.screenWidth, Util.random(GameConfig.groundTop + GameConfig.laneStart, GameConfig.groundTop + GameConfig.laneDepth), LevelData.unitCount[type]);
                    break;
                case 9:
                    s.init(GameConfig.enemyResources[mapIdx], GameConfig.enemyEffects[mapIdx], GameConfig.screenWidth, Util.random(GameConfig.groundTop + GameConfig.laneStart, GameConfig.groundTop + GameConfig.laneDepth), LevelData.unitCount[type]);
                    break;
                case 10:
                    s.init(GameConfig.enemyResources[mapIdx], GameConfig.enemyEffects[mapIdx], GameConfig.screenWidth, Util.random(GameConfig.groundTop + GameConfig.laneStart, GameConfig.groundTop + GameConfig.laneDepth), LevelData.unitCount[type]);
                    break;
            }
            s.setLayer(0xFF0000);
            targetList.addElement(s);
        }
    }

    /**
     * Places count MovingItems at the positions named by spawnSlots, and all of them share the
     * same spread. Each entry must be a valid index into GameConfig.enemySlotPositions.
     */
    public final void addTimedSprites(Vector targetList, int count, int[] spawnSlots, int spreadIdx) {
        for (int i = 0; i < count; i++) {
            MovingItem proj = new MovingItem(GameConfig.towerRange, GameConfig.towerShooterType,
                                            GameConfig.towerGroupIndex, GameConfig.towerEnemySprite, 1);
            int idx = spawnSlots[i];
            int spread = spreadIdx;
            MovingItem s = proj;
            int[] xy = GameConfig.enemySlotPositions[idx];
            // spread and stepSize are shifted left 14 bits, which multiplies them by 16384. For
            // example, a spread of 3 is passed as 49152.
            s.init(null, null, xy[0], xy[1], -1, -1, 0, spread << 14, LevelData.stepSize << 14);
            targetList.addElement(proj);
        }
    }
}
