package game;

import app.arena.ProjectileSpawn;

import com.appon.util.Util;

import java.util.Vector;

public final class SpriteBuilder {
    /**
     * Builds count sprites from parallel arrays, so every array must hold at least count entries.
     * The type used for the table lookup and the switch is read from types, the same value passed
     * as the spawn's first argument.
     */
    public final void addSprites(Vector enemies, int count, int[] types,
                                 int[] lanes, int[] delays, int[] boosts) {
        for (int i = 0; i < count; i++) {
            ProjectileSpawn enemy = new ProjectileSpawn(types[i], lanes[i], delays[i], boosts[i]);
            int type = types[i];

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
                    enemy.init(GameConfig.enemyResources[mapIdx], GameConfig.enemyEffects[mapIdx], Util.random(GameConfig.spawnLeft, GameConfig.screenWidth - GameConfig.rightBaseImage.getImage().getWidth()), Util.random(GameConfig.groundTop + GameConfig.laneStart, GameConfig.groundTop + GameConfig.laneDepth), LevelData.unitSpeed[type]);
                    break;
                case 1:
                    // Other ground types enter at x = screenWidth, on a random lane from groundTop +
                    // laneStart to groundTop + laneDepth.
                    enemy.init(GameConfig.enemyResources[mapIdx], GameConfig.enemyEffects[mapIdx], GameConfig.screenWidth, Util.random(GameConfig.groundTop + GameConfig.laneStart, GameConfig.groundTop + GameConfig.laneDepth), LevelData.unitSpeed[type]);
                    break;
                case 2:
                    enemy.init(GameConfig.enemyResources[mapIdx], GameConfig.enemyEffects[mapIdx], GameConfig.screenWidth, Util.random(GameConfig.groundTop + GameConfig.laneStart, GameConfig.groundTop + GameConfig.laneDepth), LevelData.unitSpeed[type]);
                    break;
                case 3:
                    enemy.init(GameConfig.enemyResources[mapIdx], GameConfig.enemyEffects[mapIdx], GameConfig.screenWidth, Util.random(GameConfig.groundTop + GameConfig.laneStart, GameConfig.groundTop + GameConfig.laneDepth), LevelData.unitSpeed[type]);
                    break;
                case 4:
                    enemy.init(GameConfig.enemyResources[mapIdx], GameConfig.enemyEffects[mapIdx], GameConfig.screenWidth, Util.random(GameConfig.groundTop + GameConfig.laneStart, GameConfig.groundTop + GameConfig.laneDepth), LevelData.unitSpeed[type]);
                    break;
                case 5:
                    // Type 5 uses a band with y below groundTop instead of the ground lanes, from
                    // groundTop - airOffset - airRange up to groundTop - airOffset.
                    enemy.init(GameConfig.enemyResources[mapIdx], GameConfig.enemyEffects[mapIdx], GameConfig.screenWidth, Util.random(GameConfig.groundTop - GameConfig.airOffset - GameConfig.airRange, GameConfig.groundTop - GameConfig.airOffset), LevelData.unitSpeed[type]);
                    break;
                case 6:
                    enemy.init(GameConfig.enemyResources[mapIdx], GameConfig.enemyEffects[mapIdx], GameConfig.screenWidth, Util.random(GameConfig.groundTop + GameConfig.laneStart, GameConfig.groundTop + GameConfig.laneDepth), LevelData.unitSpeed[type]);
                    break;
                case 7:
                    enemy.init(GameConfig.enemyResources[mapIdx], GameConfig.enemyEffects[mapIdx], GameConfig.screenWidth, Util.random(GameConfig.groundTop + GameConfig.laneStart, GameConfig.groundTop + GameConfig.laneDepth), LevelData.unitSpeed[type]);
                    break;
                case 8:
                    enemy.init(GameConfig.enemyResources[mapIdx], GameConfig.enemyEffects[mapIdx], GameConfig.screenWidth, Util.random(GameConfig.groundTop + GameConfig.laneStart, GameConfig.groundTop + GameConfig.laneDepth), LevelData.unitSpeed[type]);
                    break;
                case 9:
                    enemy.init(GameConfig.enemyResources[mapIdx], GameConfig.enemyEffects[mapIdx], GameConfig.screenWidth, Util.random(GameConfig.groundTop + GameConfig.laneStart, GameConfig.groundTop + GameConfig.laneDepth), LevelData.unitSpeed[type]);
                    break;
                case 10:
                    enemy.init(GameConfig.enemyResources[mapIdx], GameConfig.enemyEffects[mapIdx], GameConfig.screenWidth, Util.random(GameConfig.groundTop + GameConfig.laneStart, GameConfig.groundTop + GameConfig.laneDepth), LevelData.unitSpeed[type]);
                    break;
            }
            enemy.setLayer(0xFF0000);
            enemies.addElement(enemy);
        }
    }

    /**
     * Places count MovingItems at the positions named by spawnSlots, and all of them share the
     * same health. Each entry must be a valid index into GameConfig.enemySlotPositions.
     */
    public final void addTimedSprites(Vector items, int count, int[] spawnSlots, int health) {
        for (int i = 0; i < count; i++) {
            MovingItem item = new MovingItem(GameConfig.towerRange, GameConfig.towerShooterType,
                                            GameConfig.towerGroupIndex, GameConfig.towerEnemySprite, 1);
            int[] xy = GameConfig.enemySlotPositions[spawnSlots[i]];
            // health and stepSize are shifted left 14 bits, which multiplies them by 16384. For
            // example, a health of 3 is passed as 49152.
            item.init(null, null, xy[0], xy[1], -1, -1, 0, health << 14, LevelData.stepSize << 14);
            items.addElement(item);
        }
    }
}
