/*
 * Models the player as one shared sprite actor that also holds the player's progress: position,
 * movement state, ride pets, gold and badges, item stacks, the pet party, the pet bank and a
 * per-area pet catalogue. Each frame update() dispatches on roleState. In the walking and swimming
 * states it first asks checkCollNPC() whether an npc blocks the way, then checkCollMap(), which
 * picks moveStance and, through tileWork() and setState(), the next state and animation. move()
 * then advances the sprite and passometerUpdate() counts down toward a random encounter. Scripted
 * states (sand trap, state 7, door spins) use autoCount as a frame counter and hand control back
 * through setState. Inventory lists are Vectors of int[] records scanned by id, while party pets
 * sit in the fixed pokPet array filled up to pokPetSize, and bank pets are int[] records in
 * pokPetBank.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWAScreenChange;
import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwabase2d.CWACamera;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWAMap;

import java.util.Vector;

public class GamePlayer extends CWASprActor {

    /**
     * Gate for the encounter countdown: passometerUpdate only decrements passometer while this is
     * true, and it is toggled by openPassometer and clossPassometer.
     */
    private boolean isPassometer;
    public boolean isInit;
    /**
     * Counts down one per passometerUpdate call; when it reaches 0 the world's enemy sign is
     * hidden and the value is clamped at 0, so setting it to N keeps the sign for N steps.
     */
    public int passStep;
    /**
     * Five hatch slots, -1 meaning empty; setHatchPet fills them in order using hatchPetNum as the
     * next free index, so hatchPetNum must stay below 5 before each call.
     */
    public short[] hatchPet;
    public byte hatchPetNum;
    /**
     * Pixels moved since the last blocked step: update adds the step size while it is below 8,
     * otherwise resets it to 4, and zeroes it when a walk or swim step is blocked; with a step of
     * 4 it runs 4, 8, 4, 8. helpMove acts only when it equals 4.
     */
    private int moveCount;
    /**
     * Capacity limits: bank records (canAddBankPet), party slots (pokPet length), ride slots
     * (pokRidePet and pokHavePet length) and the clamp on each item stack count.
     */
    public static final int bankPetMax = 100;
    public static final int pokPetMax = 6;
    public static final int pokRidePetMax = 4;
    public static final int itemMax = 99;
    /**
     * Shared instance, created lazily by getInstance and dropped by delete.
     */
    private static GamePlayer _gameplayer;
    private int gold;
    private int badge;
    /**
     * Logical target cell set by checkCollTitle; move() multiplies it by the step size to compare
     * it with pixel positions and stops the player when close enough.
     */
    public int logX;
    public int logY;
    /**
     * Bounds for the random encounter countdown, loaded in init; passometer holds the steps left,
     * and isBattle turns true once it reaches 0.
     */
    public int passometerMin;
    public int passometerMax;
    public int passometer;
    /**
     * State of each ride slot: 0 not owned, 1 owned (set by addPokSpecial for ids 1 to 4), 2
     * currently ridden (set by ridePet, put back to 1 by downPet). Riding slot 2 skips tile
     * collision and water checks, riding slot 1 or 3 pauses the encounter countdown, and riding
     * slot 3 lets the player pass npcType 6 and 7 obstacles.
     */
    public byte[] pokRidePet;
    /**
     * canRidePet refuses a slot only when its entry here is 1.
     */
    public byte[] pokHavePet;
    /**
     * Frame counter shared by scripted states 5, 7, 8, 9 and 10 and by playerRotate; setState 5, 8
     * and 9 reset it, and state 10 counts it back down from where state 9 left it.
     */
    private int autoCount;
    /**
     * Index of the ridden slot, or -1 on foot; init replays it through ridePet and canDownPet
     * checks it for slot 2.
     */
    public int rideIndex;
    /**
     * Countdown in steps: while it is positive, initSprite applies aphaImg(1) and the encounter
     * countdown is paused; passometerUpdate calls aphaImg(0) when it hits 0 and parks it at -1.
     */
    public int avertStep;
    /**
     * Pixel distance for the next step. checkCollMap resets it to current prop 0 and lowers it to
     * current prop 1 for side-steps, canMoveState and flyIsMapBorder probe ahead by it, and
     * ridePet syncs it to the ride speed.
     */
    private int moveStance;
    /**
     * Blocking npcs of type 6 or 7 queued when the matching badge is held; emptied at the start of
     * checkCollNPC, filled during it, and consumed and set to null by bombTarget.
     */
    public Vector npcBomb;
    /**
     * Set when the sand trap in state 5 relocates the player; nothing in this class clears it.
     */
    public static boolean stepSand = false;
    /**
     * Rows of 4-value groups: lowest npcId, highest npcId, player x and player y to use when the
     * trapping npc's id falls in that range; the row is chosen by the last column of trapSand.
     */
    public static short[][] trapSandPos = {{0, 3, 176, 304}};
    /**
     * Each row holds the scene and room where the trap applies, the scene and room to send the
     * player to, and the trapSandPos row index.
     */
    public static byte[][] trapSand = {{9, 2, 9, 3, 0}};
    /**
     * Number of filled party slots; pokPet[0] to pokPet[pokPetSize-1] are in use, and the add and
     * remove methods shift entries so that they stay contiguous.
     */
    public int pokPetSize;
    /**
     * Eight badge pairs. A value of 2 in column 0 unlocks behaviour: row 3 allows water tile 2,
     * rows 2 and 1 let type 6 and type 7 obstacles be targeted, row 5 lets type 5 npcs be
     * targeted, and row 0 triggers a screen expansion in setPokBadgeValue.
     */
    public byte[][] pokBadge;
    public Vector saleItem;
    /**
     * Party pets, length pokPetMax; only the first pokPetSize entries are used.
     */
    public GamePet[] pokPet;
    /**
     * Item stacks are int[3] records {id, count, keep flag}, and removePok drops a record only
     * when its count is at most 0 and the flag is 0. pokSpecial records are {id, in-use flag,
     * count} and pokAmulet records are {id, worn flag, 0}.
     */
    public Vector pokBall;
    public Vector pokConsumable;
    public Vector pokMatertal;
    public Vector pokSpecial;
    /**
     * Bank pets as int[] records: pet id, level, heart, sex, state, isUse, hp, attack, defence,
     * then one entry per skill from index 9 on; getBankPet and addPokPet(int[]) read this layout.
     */
    public Vector pokPetBank;
    /**
     * Catalogue with one row per place: pokPetType lists the pet ids recorded so far (the first
     * pokPetNum[place] entries, the rest -1), and pokPetMap holds a value per pet id, indexed by
     * the id minus pokPetMapArray[place].
     */
    public byte[][] pokPetType;
    public byte[][] pokPetMap;
    public byte[] pokPetNum;
    /**
     * First pet id of each place; together with pokPetMapMaxNum it splits ids 0 to 99 into ranges,
     * e.g. place 4 covers ids 64 to 75, and pet 70 is stored there at index 6.
     */
    public int[] pokPetMapArray = {0, 16, 32, 48, 64, 76, 88};
    public int[] pokPetMapMaxNum = {16, 16, 16, 16, 12, 12, 12};
    /**
     * Totals bumped by setPokPetMapValue when a species reaches value 2; pokPetGodz and pokPetRare
     * count those whose database field 22 is 2 or 1.
     */
    public byte pokPetTypeNum;
    public byte pokPetGodz;
    public byte pokPetRare;
    /**
     * 1 selects image 107 and 0 image 100 when sprites are rebuilt; reloading, strip, init,
     * ridePet and downPet read or set it.
     */
    public byte isReloading;
    public Vector getGold;
    public Vector pokAmulet;
    /**
     * Task flags; index 6 makes npcType 15 a blocking target in checkCollNPC.
     */
    public boolean taskItem[];


    /**
     * Merges num into the first record with goodId, clamping at itemMax, or appends {goodId, num,
     * 0}, whose count is not clamped. Returns true only when an existing record was merged, e.g.
     * 95 plus 10 leaves 99 and returns true.
     */
    private boolean addPok(int goodId, int num, Vector goodList)//为背包里增加道具
    {
        boolean isAdd = false;

        for (int i = 0; i < goodList.size(); i++) {
            int good[] = (int[]) goodList.elementAt(i);
            if (good[0] == goodId) {

                good[1] += num;
                if (good[1] >= itemMax) {
                    good[1] = itemMax;
                }

                isAdd = true;

                break;
            }
        }
        if (!isAdd) {
            // The keep flag is left 0, so removePok can drop this record once it is emptied.
            int good[] = new int[3];
            good[0] = goodId;
            good[1] = num;
            goodList.addElement(good);
        }

        return isAdd;
    }

    /**
     * Allows any add to an existing record that is below itemMax even if the sum would pass it,
     * because addPok clamps: count 98 plus 50 is allowed and ends at 99. A full record, or a new
     * record with num above itemMax, is refused.
     */
    private boolean canAddPok(int goodId, int num, Vector goodList)//背包是否有空间
    {
        boolean canAdd = true;

        for (int i = 0; i < goodList.size(); i++) {
            int good[] = (int[]) goodList.elementAt(i);
            if (good[0] == goodId) {

                if (good[1] >= itemMax) {
                    canAdd = false;
                }

                return canAdd;
            }
        }

        if (num > itemMax) {
            canAdd = false;
        }

        return canAdd;
    }

    /**
     * True only when a record for goodId exists and holds at least num; a missing record gives
     * false even for num 0.
     */
    private boolean canRemovePok(int goodId, int num, Vector goodList)//要删除的物品是否足够
    {
        boolean canRemove = true;

        for (int i = 0; i < goodList.size(); i++) {
            int good[] = (int[]) goodList.elementAt(i);
            if (good[0] == goodId) {

                if (good[1] - num < 0) {
                    canRemove = false;
                }

                return canRemove;

            }
        }

        canRemove = false;

        return canRemove;
    }

    /**
     * Lazily creates the shared player; after delete() the next call builds a fresh one with the
     * default inventory.
     */
    public static GamePlayer getInstance() {


        if (_gameplayer == null) {
            _gameplayer = new GamePlayer();
        }
        return _gameplayer;
    }

    /**
     * Drops the shared reference so getInstance starts over; this object keeps its other fields
     * but reports an empty party.
     */
    public void delete() {
        pokPetSize = 0;
        _gameplayer = null;
    }

    /**
     * Builds an empty starting state: empty inventory lists, no pets, catalogue rows at -1 or 0,
     * no ride slots owned, 1000 gold and on foot. Sprite setup waits for init().
     */
    public GamePlayer() {
        baseProp = new short[3];
        curProp = new short[3];
        pokPet = new GamePet[pokPetMax];
        pokBadge = new byte[8][2];
        taskItem = new boolean[21];
        pokConsumable = new Vector();
        pokBall = new Vector();
        // Starting ball record with count 0 and keep flag 1, so it stays in the list even when
        // emptied.
        pokBall.addElement(new int[]{0, 0, 1});
        pokAmulet = new Vector();
        pokMatertal = new Vector();
        pokSpecial = new Vector();
        pokPetBank = new Vector();
        getGold = new Vector();
        pokPetMap = new byte[7][];
        pokPetNum = new byte[7];
        pokPetType = new byte[7][];
        hatchPet = new short[]{-1, -1, -1, -1, -1};
        // Each catalogue type row is sized to its place's pet count and filled with -1 to mark
        // unused entries.
        for (int i = 0; i < pokPetType.length; i++) {
            pokPetType[i] = new byte[pokPetMapMaxNum[i]];
            for (int j = 0; j < pokPetType[i].length; j++) {
                pokPetType[i][j] = -1;
            }
        }
        // Value rows are sized to match pokPetMapMaxNum, so the pet id minus pokPetMapArray[place]
        // stays in bounds.
        pokPetMap[0] = new byte[16];
        pokPetMap[1] = new byte[16];
        pokPetMap[2] = new byte[16];
        pokPetMap[3] = new byte[16];
        pokPetMap[4] = new byte[12];
        pokPetMap[5] = new byte[12];
        pokPetMap[6] = new byte[12];
        pokRidePet = new byte[pokRidePetMax];
        pokHavePet = new byte[pokRidePetMax];
        isReloading = 0;

        for (int i = 0; i < 8; i++) {
            pokBadge[i][0] = 0;
            pokBadge[i][1] = 0;
        }

        for (int i = 0; i < pokRidePet.length; i++) {
            pokRidePet[i] = 0;
        }

        gold = 1000;
        badge = 0;
        rideIndex = -1;
        isInit = false;
    }

    /**
     * Adds pet 68 at level 7 with a fixed skill array, plus special item 0.
     */
    public final void test() {
        addPokPet(68, 7, (short) -1, (byte) 2, (short) 2, (byte) -1,
                new int[]{1, 40, 45});


        addPokSpecial(0);
    }

    /**
     * Places the player from a saved record: data[0..1] position, data[2] facing, data[3..5] base
     * props 0 to 2, data[6..7] encounter countdown bounds. The sprite is built first (the on-foot
     * sprite, or the ride sprite through ridePet), then position and props are set, then the
     * shadow, and the target is cleared last before isInit is set.
     */
    public void init(short[] data) {
        if (rideIndex == -1) {
            initSprite(0, false);
        }
        // Replays the saved ride; with rideIndex -1 ridePet does nothing.
        ridePet(rideIndex);
        reCallImage();

        actorX = data[0];
        actorY = data[1];
        setState((byte) 0, (byte) data[2]);

        setProp((byte) 0, data[3]);
        setProp((byte) 1, data[4]);
        setProp((byte) 2, data[5]);
        // Current props are reset from base only on foot; when riding, ridePet has already set
        // current prop 0 to the ride speed, and that value is kept.
        if (rideIndex == -1) {
            resetCurProp();
        }
        layer = 1;
        passometerMin = data[6];
        passometerMax = data[7];
        // Starts a fresh encounter countdown within the bounds just loaded.
        passometer = getPassometer();

        // Reapplies image 107 after the on-foot sprite was rebuilt; ridePet does the same for ride
        // sprites.
        if (isReloading == 1) {
            this.changeImage(0, 107, true);
        }


        // The shadow is created once with sprite 337 and reused by later init calls.
        if (shadowActor == null) {
            shadowActor = new CWASprActor();
            shadowActor.initSprite(337, false);
        }

        shadowActor.setPosition(actorX, actorY);
        // Shadow action 0 is used only for sprite index 4, action 1 otherwise.
        if (this.sprite.sprIndex == 4) {
            shadowActor.setAction((byte) 0, (byte) 0, false);
        } else {
            shadowActor.setAction((byte) 1, (byte) 0, false);
        }
        shadowActor.start();

        setTarget(null);

        isInit = true;

    }

    // steps until the next random encounter
    public int getPassometer() {
        // Scene 4 room 1 ignores the loaded bounds and always draws 4 to 8 steps.
        if (GameWorld.getInstance().sceneId == 4 && GameWorld.getInstance().roomId == 1) {
            return CWATools.getRandom(4, 8);
        }
        return CWATools.getRandom(passometerMin, passometerMax);
    }

    /**
     * True once the countdown has reached 0; passometerUpdate stops decrementing at 0, so this
     * stays true until a new value is set.
     */
    public boolean isBattle() {
        return passometer <= 0;
    }

    public void openPassometer() {
        isPassometer = true;
    }

    public void clossPassometer() {
        isPassometer = false;
    }

    /**
     * Called once per step from update(). Nothing changes while an event runs or while
     * mainQuestIndex is 0.
     */
    public void passometerUpdate() {
        if (!GameWorld.getInstance()._event.isEventRun() && GameEvent.mainQuestIndex != 0) {
            passStep--;
            if (passStep <= 0) {
                GameWorld.getInstance().showSignEnemy(false);
                passStep = 0;
            }
            // avertStep is 0 only once: at 0 the sprite effect is turned off and the value parked
            // at -1, and later decrements keep it below 0, so the encounter condition below treats
            // it as expired.
            avertStep--;
            if (avertStep == 0) {
                aphaImg(0);
                avertStep = -1;
            }
            // The encounter countdown only advances when the world has enemy pets, no avert steps
            // remain, the passometer is open, the count is still positive, and neither ride slot 1
            // nor slot 3 is being ridden.
            if (GameWorld.getInstance().havePetEnemy() && avertStep <= 0 && isPassometer && passometer > 0
                    && pokRidePet[1] != 2 && pokRidePet[3] != 2) {
                passometer--;
            }
        }
    }


    /**
     * In the standing, walking and swimming states (roleState up to 2) outside events, the player
     * steps toward the logical target cell, and after each step the code decides whether to keep
     * moving; in other states, or while an event runs, it just moves by step.
     */
    @Override
    public void move(int step) {
        if (step > 0) {
            if (roleState <= 2 && !GameWorld.getInstance()._event.isEventRun()) {
                // Stops when the target cell is near the current cell (actorX/step): within 2
                // cells each way if the next tile can be entered, or exactly on it otherwise. With
                // step 4 and actorX 100 the current cell is 25, so logX 23 to 27 stops. Swimming
                // stops into state 3, anything else into state 0.
                if ((canStop(logX, logY, actorX / step, actorY / step, 4, 4) && canMoveState(faceDir))
                        || canStop(logX, logY, actorX / step, actorY / step, 1, 1)) {
                    if (roleState == 2) {
                        setState((byte) 3, faceDir);
                    } else {
                        setState((byte) 0, faceDir);
                    }
                } else {
                    super.move(step);
                    // Restores the facing saved by tileWork before a side-step, so the sprite
                    // keeps looking the way the player was heading.
                    super.setActorDir(preFaceDir);

                    switch (faceDir) {
                        case 0:
                        case 2: {
                            // When movePointY returns true, facing turns toward the target column:
                            // 1 when logX*step lies right of actorX, 3 when it lies left,
                            // unchanged when equal; the walk or swim state is kept.
                            if (movePointY(step, logY * step)) {
                                byte dir = faceDir;
                                if (logX * step > actorX) {
                                    dir = 1;
                                } else if (logX * step < actorX) {
                                    dir = 3;
                                }
                                if (roleState == 2) {
                                    setState((byte) 2, dir);
                                } else if (roleState == 1) {
                                    setState((byte) 1, dir);
                                }
                            } else {
                                // Otherwise movement carries on only if the next tile can be
                                // entered and no npc blocks; any other result drops to the
                                // stationary state.
                                if (canMoveState(faceDir)) {
                                    if (!checkCollNPC()) {
                                        if (roleState == 2) {
                                            setState((byte) 3, faceDir);
                                        } else {
                                            setState((byte) 0, faceDir);
                                        }
                                    }
                                } else {
                                    if (roleState == 2) {
                                        setState((byte) 3, faceDir);
                                    } else {
                                        setState((byte) 0, faceDir);
                                    }
                                }
                            }
                            break;
                        }
                        case 1:
                        case 3: {
                            // Same logic for horizontal facing: a true movePointX turns the player
                            // to 2 when the target row has a smaller y and to 0 when it has a
                            // larger one.
                            if (movePointX(step, logX * step)) {
                                byte dir = faceDir;
                                if (logY * step < actorY) {
                                    dir = 2;
                                } else if (logY * step > actorY) {
                                    dir = 0;
                                }
                                if (roleState == 2) {
                                    setState((byte) 2, dir);
                                } else if (roleState == 1) {
                                    setState((byte) 1, dir);
                                }
                            } else {
                                if (canMoveState(faceDir)) {
                                    if (!checkCollNPC()) {
                                        if (roleState == 2) {
                                            setState((byte) 3, faceDir);
                                        } else {
                                            setState((byte) 0, faceDir);
                                        }
                                    }
                                } else {
                                    if (roleState == 2) {
                                        setState((byte) 3, faceDir);
                                    } else {
                                        setState((byte) 0, faceDir);
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            } else {
                super.move(step);
            }
        }
    }

    /**
     * Stores the destination cell; returns false when toX is -1.
     */
    public boolean checkCollTitle(int _ville, int smapId, int toX, int toY) {
        logX = toX;
        logY = toY;
        return logX != -1;
    }

    /**
     * actorType 3 npcs get their hit box widened and heightened by 16, e.g. {x, y, 16, 16} becomes
     * {x, y, 32, 32}, so the player can target them from one step further away. Always returns
     * true.
     */
    public boolean checkCollItem(int i) {
        switch (GameWorld.getInstance().npc[i].actorType) {
            case 3:
                short[] ns = GameWorld.getInstance().npc[i].sprite.getbeattData();

                short x = ns[0];
                short y = ns[1];
                short w = (short) (ns[2] + 16);
                short h = (short) (ns[3] + 16);
                if (GameWorld.getInstance().npc[i].isColl && canCollNpc(GameWorld.getInstance().npc[i], this.sprite.getbeattData(), new short[]{x, y, w, h})) {
                    setTarget(GameWorld.getInstance().npc[i]);
                }
                break;
        }

        return true;
    }

    /**
     * Tests whether the player's box, moved one step of current prop 0 in faceDir, overlaps the
     * npc; here npcBox is the player's box and npcBox1 the npc's. Facing 1 at actorX 100 with
     * speed 4, the probe is at x 104. npcType 14 uses the extended beam in canLarse instead, and a
     * null npcBox1 returns false.
     */
    public boolean canCollNpc(GameNpc npc, short npcBox[], short npcBox1[]) {
        boolean retu = false;
        if (npcBox1 == null) {

        } else {
            // faceDir 0 adds to y, 1 adds to x, 2 subtracts from y and 3 subtracts from x; the
            // same mapping is used throughout the class.
            switch (faceDir) {
                case 0: {
                    if (npc.npcType == 14) {
                        retu = canLarse(npc, npcBox1, npcBox, actorX, actorY + getCurProp((byte) 0));
                        return retu;
                    } else {
                        if (CWATools.isCollides(actorX, actorY + getCurProp((byte) 0), npc.actorX, npc.actorY, npcBox, npcBox1)) {
                            return true;
                        }
                    }
                }
                break;
                case 1: {
                    if (npc.npcType == 14) {
                        retu = canLarse(npc, npcBox1, npcBox, actorX + getCurProp((byte) 0), actorY);
                        return retu;
                    } else {
                        if (CWATools.isCollides(actorX + getCurProp((byte) 0), actorY, npc.actorX, npc.actorY, npcBox, npcBox1)) {
                            return true;
                        }
                    }
                }
                break;
                case 2: {
                    if (npc.npcType == 14) {
                        retu = canLarse(npc, npcBox1, npcBox, actorX, actorY - getCurProp((byte) 0));
                        return retu;
                    } else {
                        if (CWATools.isCollides(actorX, actorY - getCurProp((byte) 0), npc.actorX, npc.actorY, npcBox, npcBox1)) {
                            return true;
                        }
                    }
                }
                break;
                case 3: {
                    if (npc.npcType == 14) {
                        retu = canLarse(npc, npcBox1, npcBox, actorX - getCurProp((byte) 0), actorY);
                        return retu;
                    } else {
                        if (CWATools.isCollides(actorX - getCurProp((byte) 0), actorY, npc.actorX, npc.actorY, npcBox, npcBox1)) {
                            return true;
                        }
                    }
                }
                break;
            }
        }

        return retu;
    }

    // the laser box grows by laserArea tiles in the direction the npc faces
    public boolean canLarse(GameNpc npc, short npcBox[], short npcBox1[], int x, int y) {
        // Builds the npc's rectangle from its position and box, stretches it by laserArea*16
        // pixels on the side given by its action (0 toward larger y, 1 larger x, 2 smaller y, 3
        // smaller x, moving the origin back for 2 and 3), and tests the probe point with npcBox1
        // against it. With laserArea 3 the beam adds 48 pixels; any other action returns false.
        switch (npc.getAction()) {
            case 0:
                if (CWATools.isCollides(npc.actorX + npcBox[0], npc.actorY + npcBox[1], npcBox[2], npcBox[3] + npc.laserArea * 16, x, y, npcBox1)) {
                    return true;
                }
                break;
            case 1:
                if (CWATools.isCollides(npc.actorX + npcBox[0], npc.actorY + npcBox[1], npcBox[2] + npc.laserArea * 16, npcBox[3], x, y, npcBox1)) {
                    return true;
                }
                break;
            case 2:
                if (CWATools.isCollides(npc.actorX + npcBox[0], npc.actorY + npcBox[1] - npc.laserArea * 16, npcBox[2], npcBox[3] + npc.laserArea * 16, x, y, npcBox1)) {
                    return true;
                }
                break;
            case 3:
                if (CWATools.isCollides(npc.actorX + npcBox[0] - npc.laserArea * 16, npc.actorY + npcBox[1], npcBox[2] + npc.laserArea * 16, npcBox[3], x, y, npcBox1)) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Inclusive box test around (npcX, npcY), with half sizes rounded down: w 4 allows plX within
     * 2, and w 1 or 0 requires an exact match.
     */
    public boolean canStop(int plX, int plY, int npcX, int npcY, int w, int h) {
        if ((plX >= (npcX - w / 2) && plX <= (npcX + w / 2))
                && ((plY >= (npcY - h / 2) && plY <= (npcY + h / 2)))) {
            return true;
        }
        return false;
    }

    /**
     * True only when the tile one step ahead (current prop 0) can be entered and the player stands
     * on tile 2; setState uses it to switch to the swimming states. A blocked tile ahead always
     * gives false.
     */
    public boolean canWater() {
        boolean canNext = true;
        switch (faceDir) {
            case 0:
                canNext = canMove(CWAMap.getInstance().getMapTile(0, actorX, actorY + getCurProp((byte) 0)));
                break;
            case 1:
                canNext = canMove(CWAMap.getInstance().getMapTile(0, actorX + getCurProp((byte) 0), actorY));
                break;
            case 2:
                canNext = canMove(CWAMap.getInstance().getMapTile(0, actorX, actorY - getCurProp((byte) 0)));
                break;
            case 3:
                canNext = canMove(CWAMap.getInstance().getMapTile(0, actorX - getCurProp((byte) 0), actorY));
                break;
        }
        if (canNext && CWAMap.getInstance().getMapTile(0, actorX, actorY) != 2) {
            return false;
        }
        return canNext;
    }

    /**
     * Same check for sliding: the tile 16 pixels ahead must be enterable and the current tile must
     * be 3.
     */
    public boolean canSlide() {
        boolean canNext = true;
        switch (faceDir) {
            case 0:
                canNext = canMove(CWAMap.getInstance().getMapTile(0, actorX, actorY + 16));
                break;
            case 1:
                canNext = canMove(CWAMap.getInstance().getMapTile(0, actorX + 16, actorY));
                break;
            case 2:
                canNext = canMove(CWAMap.getInstance().getMapTile(0, actorX, actorY - 16));
                break;
            case 3:
                canNext = canMove(CWAMap.getInstance().getMapTile(0, actorX - 16, actorY));
                break;
        }
        if (canNext && CWAMap.getInstance().getMapTile(0, actorX, actorY) != 3) {
            return false;
        }
        return canNext;
    }

    /**
     * Tile 1 never, tile 2 only with pokBadge[3][0] equal to 2, any other value (including -1, 0
     * and 3) always.
     */
    public boolean canMove(byte mapId) {
        boolean f = false;
        switch (mapId) {
            case 1:
                break;
            case 2:
                if ((pokBadge[3][0]) == 2) {
                    f = true;
                }
                break;
            default:
                f = true;
                break;
        }
        return f;
    }


    /**
     * While riding slot 2 this is always true. Otherwise it probes one point just beyond the
     * player's 16x16 box (actorX-8 to actorX+7) on the facing side, offset by the current
     * moveStance. The map border gives false, and any other tile goes through tileWork, which also
     * sets the new state. Facing 0 at actorY 100 with moveStance 4, the probe is at y 111.
     */
    public boolean canMoveState(byte faceDir) {
        boolean canNext = true;
        if (pokRidePet[2] != 2) {
            int x0 = actorX - 8;
            int y0 = actorY - 8;
            int x1 = actorX + 7;
            int y1 = actorY + 7;
            byte[] mapList = {-1, -1, -1, -1, -1};
            switch (faceDir) {
                case 0:
                    if (!CWAMap.getInstance().isMapBorder(actorX, y1 + moveStance)) {
                        mapList[2] = CWAMap.getInstance().getMapTile(0, actorX, y1 + moveStance);

                        // moveStance is lowered after the probe, so the reduced step applies to
                        // the next move, not to this probe.
                        moveStance = getCurProp((byte) 1);
                        canNext = tileWork(mapList[2], (byte) 0);
                    } else {
                        canNext = false;
                    }
                    break;
                case 1:
                    if (!CWAMap.getInstance().isMapBorder(x1 + moveStance, actorY)) {
                        mapList[2] = CWAMap.getInstance().getMapTile(0, x1 + moveStance, actorY);

                        moveStance = getCurProp((byte) 1);
                        canNext = tileWork(mapList[2], (byte) 1);
                    } else {
                        canNext = false;
                    }
                    break;
                case 2:
                    if (!CWAMap.getInstance().isMapBorder(actorX, y0 - moveStance)) {
                        mapList[2] = CWAMap.getInstance().getMapTile(0, actorX, y0 - moveStance);

                        moveStance = getCurProp((byte) 1);
                        canNext = tileWork(mapList[2], (byte) 2);
                    } else {
                        canNext = false;
                    }
                    break;
                case 3:
                    if (!CWAMap.getInstance().isMapBorder(x0 - moveStance, actorY)) {
                        mapList[2] = CWAMap.getInstance().getMapTile(0, x0 - moveStance, actorY);

                        moveStance = getCurProp((byte) 1);
                        canNext = tileWork(mapList[2], (byte) 3);
                    } else {
                        canNext = false;
                    }
                    break;
            }
        } else {
            return canNext;
        }

        return canNext;
    }

    /**
     * Per-frame driver. A followed target that is not standing is mirrored through followTarget;
     * otherwise roleState selects the behaviour, and states 1 and 2 take one collision-checked
     * step per frame.
     */
    public void update() {
        if (isFollow() && target.getRoleState() != 0) {
            followTarget(((CWASprActor) target).sprite, super.sprite);
        } else {
            switch (roleState) {
                case 0:
                    // Standing on water, unless riding slot 2, switches to the floating state.
                    if (pokRidePet[2] != 2 && canWater()) {
                        setState((byte) 3, faceDir);
                    }
                    break;
                case 1:
                    if (pokRidePet[2] != 2) {
                        // Records the talkable npc index on every walking frame, whether or not
                        // the step goes ahead.
                        GameWorld.collNpc = checkCollNpc();
                        // checkCollNPC runs first and clears or sets the target; checkCollMap runs
                        // only if no npc blocks, and it sets moveStance, so the step below uses
                        // the size it chose.
                        if (checkCollNPC() && checkCollMap()) {
                            move(moveStance);
                            if (moveCount < 8) {
                                moveCount += moveStance;
                            } else {
                                moveCount = 4;
                            }
                            passometerUpdate();
                        } else {
                            moveCount = 0;
                        }
                    } else {
                        // Riding slot 2 ignores tiles and npc blocking; only the map border,
                        // checked 25 pixels above the position, stops it. Each frame it re-targets
                        // actorType 3 npcs through checkCollItem before moving at current prop 0.
                        if (!flyIsMapBorder(actorX, actorY)) {
                            GameWorld.collNpc = checkCollNpc();
                            setTarget(null);
                            for (int i = 0; i < GameWorld.getInstance().npc.length; i++) {
                                checkCollItem(i);
                            }
                            move(getCurProp((byte) 0));
                            if (moveCount < 8) {
                                moveCount += getCurProp((byte) 0);
                            } else {
                                moveCount = 4;
                            }
                            passometerUpdate();
                        }
                    }
                    break;
                case 2:
                    if (checkCollNPC() && checkCollMap()) {
                        move(moveStance);
                        if (moveCount < 8) {
                            moveCount += moveStance;
                        } else {
                            moveCount = 4;
                        }
                        passometerUpdate();
                    } else {
                        moveCount = 0;
                    }
                    break;
                // Sliding moves by base prop 2 while the tile ahead is still a slide tile; the
                // last move uses current prop 1 and then the player stands.
                case 6:
                    if (canSlide()) {
                        move(getProp((byte) 2));
                    } else {
                        move(getCurProp((byte) 1));
                        setState((byte) 0, faceDir);
                    }
                    break;
                // Sand trap: for 16 frames the player is pulled 4 pixels per frame toward a point
                // 16 pixels above the target npc (its y minus 16). On one axis it moves along
                // preFaceDir; on the other it moves from the side recorded in preX or preY and
                // snaps once it passes. After that the scene is switched and the game state is set
                // to 9.
                case 5: {
                    if (autoCount < 16) {
                        switch (preFaceDir) {
                            case 0:
                            case 2: {
                                if (preFaceDir == 2) {
                                    if (actorY > target.getActorY() - 16) {
                                        super.move(preFaceDir, 4);
                                    }
                                } else {
                                    if (actorY < target.getActorY() - 16) {
                                        super.move(preFaceDir, 4);
                                    }
                                }
                                if (preX > target.getActorX()) {
                                    if (actorX > target.getActorX()) {
                                        super.move(3, 4);
                                    } else {
                                        this.setPositionX(target.getActorX());
                                    }
                                } else if (preX < target.getActorX()) {
                                    if (actorX < target.getActorX()) {
                                        super.move(1, 4);
                                    } else {
                                        this.setPositionX(target.getActorX());
                                    }
                                }
                                break;
                            }
                            case 1:
                            case 3: {
                                if (preFaceDir == 3) {
                                    if (actorX > target.getActorX()) {
                                        super.move(preFaceDir, 4);
                                    }
                                } else {
                                    if (actorX < target.getActorX()) {
                                        super.move(preFaceDir, 4);
                                    }
                                }
                                if (preY > target.getActorY() - 16) {
                                    if (actorY > target.getActorY() - 16) {
                                        super.move(2, 4);
                                    } else {
                                        this.setPositionY(target.getActorY() - 16);
                                    }
                                } else if (preY < target.getActorY() - 16) {
                                    if (actorY < target.getActorY() - 16) {
                                        super.move(0, 4);
                                    } else {
                                        this.setPositionY(target.getActorY() - 16);
                                    }
                                }
                                break;
                            }
                        }
                        // Spin animation: autoCount%4 values of 0, 1, 2 and 3 select actions 0, 1,
                        // 2 and 1 and facings 0, 1, 2 and 3, so 16 frames turn the player round
                        // four times.
                        if (autoCount % 4 == 3) {
                            super.setAction((byte) 1, (byte) -1, false);
                        } else {
                            super.setAction((byte) (autoCount % 4), (byte) -1, false);
                        }
                        super.setActorDir((byte) (autoCount % 4));
                        autoCount++;
                    } else {
                        byte examId = 0;
                        // Finds the trap row for the current scene and room and replaces them with
                        // its destination; if no row matches, the scene stays and row 0 of
                        // trapSandPos is used. With the tables above, scene 9 room 2 leads to
                        // scene 9 room 3, and an npcId from 0 to 3 places the player at 176, 304.
                        for (int i = 0; i < trapSand.length; i++) {
                            if (GameWorld.getInstance().sceneId == trapSand[i][0] && GameWorld.getInstance().roomId == trapSand[i][1]) {
                                GameWorld.getInstance().sceneId = trapSand[i][2];
                                GameWorld.getInstance().roomId = trapSand[i][3];

                                examId = trapSand[i][4];
                                break;
                            }
                        }

                        for (int i = 0; i < trapSandPos[examId].length / 4; i++) {
                            if (((GameNpc) target).npcId >= trapSandPos[examId][i * 4] && ((GameNpc) target).npcId <= trapSandPos[examId][i * 4 + 1]) {
                                GameWorld.getInstance().playerX = trapSandPos[examId][i * 4 + 2];
                                GameWorld.getInstance().playerY = trapSandPos[examId][i * 4 + 3];
                                break;
                            }
                        }

                        stepSand = true;
                        // With doorId at -1, state 9 looks up a door npc itself.
                        GameWorld.getInstance().doorId = -1;
                        GameManager.getInstance().setState((byte) 9);
                    }
                }
                break;
                // State 7, started from checkCollNPC for npc types 9 and 10. While the target's
                // isStandPlayer is 0, the player steps 4 pixels for 7 frames (28 pixels), then on
                // frame 7 faces faceDir and calls standNpcOn. When it is 2 the count runs back: at
                // 8 state 7 is re-entered to reset the animation, frames 7 to 1 step 4 pixels
                // each, and at 0 both targets are cleared and the player stands. With no target,
                // or any other value, nothing happens.
                case 7:
                    if (((GameNpc) target) != null && ((GameNpc) target).isStandPlayer == 0) {
                        if (autoCount < 7) {
                            move(4);
                            autoCount++;
                        } else if (autoCount == 7) {
                            if (faceDir == 3) {
                                super.setAction((byte) 1, (byte) -1, false);
                            } else {
                                super.setAction(faceDir, (byte) -1, false);
                            }
                            super.setActorDir(faceDir);
                            ((GameNpc) target).standNpcOn();
                            autoCount++;
                        }
                    } else if (((GameNpc) target) != null && ((GameNpc) target).isStandPlayer == 2) {
                        if (autoCount < 8 && autoCount > 0) {
                            move(4);
                            autoCount--;
                        } else if (autoCount == 8) {
                            setState((byte) 7, faceDir);
                            autoCount--;
                        } else {
                            ((GameNpc) target).isStandPlayer = 0;
                            ((GameNpc) target).setTarget(null);
                            setTarget(null);
                            setState((byte) 0, faceDir);
                        }
                    }
                    break;
                // Door exit: after the 16-frame spin the player snaps onto the door npc at doorId,
                // rounded down to a multiple of base prop 2 (x 100 with prop 16 becomes 96). The
                // player then faces the door's playerDirection, moves 32 pixels off it, and the
                // camera restarts at speed 8. doorId must be a valid npc index here.
                case 8: {
                    if (autoCount < 16) {
                        if (autoCount % 4 == 3) {
                            super.setAction((byte) 1, (byte) -1, false);
                        } else {
                            super.setAction((byte) (autoCount % 4), (byte) -1, false);
                        }

                        super.setActorDir((byte) (autoCount % 4));

                        autoCount++;
                    } else {
                        int x = GameWorld.getInstance().npc[GameWorld.getInstance().doorId].actorX;
                        int y = GameWorld.getInstance().npc[GameWorld.getInstance().doorId].actorY;
                        x = x - (x % getProp((byte) 2));
                        y = y - (y % getProp((byte) 2));
                        this.setPosition(x, y);
                        shadowActor.setPosition(x, y);
                        setState((byte) 0, GameWorld.getInstance().npc[GameWorld.getInstance().doorId].playerDirection);
                        moveDistance(32);
                        CWACamera.getInstance().setSpeed(8);
                        CWACamera.getInstance().setArrive(false);
                    }
                }
                break;
                // Door entry: after the spin, a doorId of -1 is replaced by the last npc with
                // actorType 1 and npcType 1, because the loop does not stop at the first. The
                // player then snaps onto it and enters state 10 with autoCount still at 16.
                case 9:
                    if (autoCount < 16) {
                        if (autoCount % 4 == 3) {
                            super.setAction((byte) 1, (byte) -1, false);
                        } else {
                            super.setAction((byte) (autoCount % 4), (byte) -1, false);
                        }

                        super.setActorDir((byte) (autoCount % 4));

                        autoCount++;
                    } else {
                        if (GameWorld.getInstance().doorId == -1) {
                            for (int i = 0; i < GameWorld.getInstance().npc.length; i++) {

                                if (GameWorld.getInstance().npc[i].actorType == 1 && GameWorld.getInstance().npc[i].npcType == 1) {
                                    GameWorld.getInstance().doorId = i;
                                }

                            }
                        }
                        int x = GameWorld.getInstance().npc[GameWorld.getInstance().doorId].actorX;
                        int y = GameWorld.getInstance().npc[GameWorld.getInstance().doorId].actorY;
                        x = x - (x % getProp((byte) 2));
                        y = y - (y % getProp((byte) 2));
                        this.setPosition(x, y);
                        shadowActor.setPosition(x, y);
                        // setState 10 falls to the default branch and keeps autoCount, so state 10
                        // spins back down from 16.
                        setState((byte) 10, faceDir);
                        CWACamera.getInstance().setSpeed(8);
                        CWACamera.getInstance().setArrive(false);
                    }
                    break;
                // Reverse spin while autoCount counts from 16 down to 1, then the player stands
                // facing the door's playerDirection and moves 32 pixels.
                case 10:
                    if (autoCount > 0) {
                        if (autoCount % 4 == 3) {
                            super.setAction((byte) 1, (byte) -1, false);
                        } else {
                            super.setAction((byte) (autoCount % 4), (byte) -1, false);
                        }

                        super.setActorDir((byte) (autoCount % 4));

                        autoCount--;
                    } else {
                        setState((byte) 0, GameWorld.getInstance().npc[GameWorld.getInstance().doorId].playerDirection);
                        moveDistance(32);
                    }
                    break;
            }
        }
    }

    /**
     * Extra 4-pixel nudge taken only when moveCount is exactly 4 and no npc blocks; moveCount is
     * zeroed either way.
     */
    private void helpMove() {
        if (moveCount == 4) {
            if (checkCollNPC()) {
                move(4);
            }
            moveCount = 0;
        }
    }

    // spins the player once through all four directions
    public boolean playerRotate() {
        // Call once per frame: it returns false for 16 calls while spinning, then true on the next
        // call, resetting autoCount to 0. It shares autoCount with the scripted states in update,
        // so the two must not run together.
        boolean isEnd = false;
        if (autoCount < 16) {
            if (autoCount % 4 == 3) {
                setAction((byte) 1, (byte) -1, false);
            } else {
                setAction((byte) (autoCount % 4), (byte) -1, false);
            }
            setActorDir((byte) (autoCount % 4));
            autoCount++;
        } else {
            autoCount = 0;
            isEnd = true;
        }
        return isEnd;
    }

    /**
     * Calls the base move directly, skipping the target and tile checks of this class's move
     * override.
     */
    public void moveDistance(int moveDistance) {
        super.move(moveDistance);
    }

    /**
     * Checks the map border at a point 25 pixels above (x, y), moved by moveStance in the facing
     * direction; used while riding slot 2.
     */
    public boolean flyIsMapBorder(int x, int y) {
        boolean isCollMap = false;
        switch (faceDir) {
            case 0:
                isCollMap = CWAMap.getInstance().isMapBorder(x, y - 25 + moveStance);
                break;
            case 1:
                isCollMap = CWAMap.getInstance().isMapBorder(x + moveStance, y - 25);
                break;
            case 2:
                isCollMap = CWAMap.getInstance().isMapBorder(x, y - 25 - moveStance);
                break;
            case 3:
                isCollMap = CWAMap.getInstance().isMapBorder(x - moveStance, y - 25);
                break;
        }
        return isCollMap;
    }

    /**
     * Decides whether the next step in faceDir is possible and adjusts it. It probes the two
     * corners of the leading edge of the 16x16 box, moveStance pixels ahead. If both are free,
     * tileWork on the middle tile decides; if one is blocked, the player side-steps toward the
     * free corner at current prop 1; if both are blocked, points 16 pixels further out decide the
     * side-step, unless the player stands on a slide tile.
     */
    public boolean checkCollMap() {
        moveStance = getCurProp((byte) 0);
        int x0 = actorX - 8;
        int y0 = actorY - 8;
        int x1 = actorX + 7;
        int y1 = actorY + 7;
        byte[] mapList = {-1, -1, -1, -1, -1};
        // a blocked direction without a free side step continues with the next case's check
        switch (faceDir) {
            // Facing 2 (toward smaller y). At 100, 100 with moveStance 4 the corners are (92, 88)
            // and (107, 88) and the middle is (100, 88); a blocked left corner alone makes the
            // player side-step in direction 1, using the right corner's tile.
            case 2:
                if (CWAMap.getInstance().isMapBorder(actorX, y0 - moveStance)) {
                    return false;
                }
                mapList[0] = CWAMap.getInstance().getMapTile(0, x0, y0 - moveStance);
                mapList[1] = CWAMap.getInstance().getMapTile(0, x1, y0 - moveStance);
                mapList[2] = CWAMap.getInstance().getMapTile(0, actorX, y0 - moveStance);

                // Both corners blocked: look one tile beyond each corner and next to the player.
                // If one far point is blocked, take the other side; if both are free, prefer
                // direction 1 when the tile beside the player on that side is free, otherwise
                // direction 3.
                if (!canMove(mapList[0]) && !canMove(mapList[1])) {
                    // On a slide tile a step with both corners blocked simply fails.
                    if (CWAMap.getInstance().getMapTile(0, actorX, actorY) != 3) {
                        mapList[0] = CWAMap.getInstance().getMapTile(0, actorX - 16, y0 - moveStance);
                        mapList[1] = CWAMap.getInstance().getMapTile(0, actorX + 16, y0 - moveStance);
                        mapList[3] = CWAMap.getInstance().getMapTile(0, actorX - 16, actorY);
                        mapList[4] = CWAMap.getInstance().getMapTile(0, actorX + 16, actorY);

                        moveStance = getCurProp((byte) 1);
                        if (!canMove(mapList[0])) {
                            return tileWork(mapList[1], (byte) 1);
                        } else if (!canMove(mapList[1])) {
                            return tileWork(mapList[0], (byte) 3);
                        } else {
                            if (canMove(mapList[4])) {
                                return tileWork(mapList[1], (byte) 1);
                            } else if (canMove(mapList[3])) {
                                return tileWork(mapList[0], (byte) 3);
                            }
                        }
                    } else {
                        return false;
                    }
                } else {
                    if (!canMove(mapList[0])) {
                        moveStance = getCurProp((byte) 1);
                        return tileWork(mapList[1], (byte) 1);
                    } else if (!canMove(mapList[1])) {
                        moveStance = getCurProp((byte) 1);
                        return tileWork(mapList[0], (byte) 3);
                    } else {
                        return tileWork(mapList[2], (byte) 2);
                    }
                }
            // Facing 0 (toward larger y): same as case 2 with the probes past the box's larger-y
            // edge; reached directly or by falling through from case 2.
            case 0:
                if (CWAMap.getInstance().isMapBorder(actorX, y1 + moveStance)) {
                    return false;
                }
                mapList[0] = CWAMap.getInstance().getMapTile(0, x0, y1 + moveStance);
                mapList[1] = CWAMap.getInstance().getMapTile(0, x1, y1 + moveStance);
                mapList[2] = CWAMap.getInstance().getMapTile(0, actorX, y1 + moveStance);

                if (!canMove(mapList[0]) && !canMove(mapList[1])) {
                    if (CWAMap.getInstance().getMapTile(0, actorX, actorY) != 3) {
                        mapList[0] = CWAMap.getInstance().getMapTile(0, x0 - 16, y1 + moveStance);
                        mapList[1] = CWAMap.getInstance().getMapTile(0, x1 + 16, y1 + moveStance);
                        mapList[3] = CWAMap.getInstance().getMapTile(0, actorX - 16, actorY);
                        mapList[4] = CWAMap.getInstance().getMapTile(0, actorX + 16, actorY);

                        moveStance = getCurProp((byte) 1);
                        if (!canMove(mapList[0])) {
                            return tileWork(mapList[1], (byte) 1);
                        } else if (!canMove(mapList[1])) {
                            return tileWork(mapList[0], (byte) 3);
                        } else {
                            if (canMove(mapList[4])) {
                                return tileWork(mapList[1], (byte) 1);
                            } else if (canMove(mapList[3])) {
                                return tileWork(mapList[0], (byte) 3);
                            }
                        }
                    } else {
                        return false;
                    }
                } else {
                    if (!canMove(mapList[0])) {
                        moveStance = getCurProp((byte) 1);
                        return tileWork(mapList[1], (byte) 1);
                    } else if (!canMove(mapList[1])) {
                        moveStance = getCurProp((byte) 1);
                        return tileWork(mapList[0], (byte) 3);
                    } else {
                        return tileWork(mapList[2], (byte) 0);
                    }
                }
            // Facing 3 and 1 test the corners of the smaller-x or larger-x edge and side-step in
            // directions 0 or 2 instead.
            case 3:
                if (CWAMap.getInstance().isMapBorder(x0 - moveStance, actorY)) {
                    return false;
                }
                mapList[0] = CWAMap.getInstance().getMapTile(0, x0 - moveStance, y0);
                mapList[1] = CWAMap.getInstance().getMapTile(0, x0 - moveStance, y1);
                mapList[2] = CWAMap.getInstance().getMapTile(0, x0 - moveStance, actorY);

                if (!canMove(mapList[0]) && !canMove(mapList[1])) {
                    if (CWAMap.getInstance().getMapTile(0, actorX, actorY) != 3) {
                        mapList[0] = CWAMap.getInstance().getMapTile(0, x0 - moveStance, y0 - 16);
                        mapList[1] = CWAMap.getInstance().getMapTile(0, x0 - moveStance, y1 + 16);
                        mapList[3] = CWAMap.getInstance().getMapTile(0, actorX, actorY - 16);
                        mapList[4] = CWAMap.getInstance().getMapTile(0, actorX, actorY + 16);

                        moveStance = getCurProp((byte) 1);
                        if (!canMove(mapList[0])) {
                            return tileWork(mapList[1], (byte) 0);
                        } else if (!canMove(mapList[1])) {
                            return tileWork(mapList[0], (byte) 2);
                        } else {
                            if (canMove(mapList[4])) {
                                return tileWork(mapList[1], (byte) 0);
                            } else if (canMove(mapList[3])) {
                                return tileWork(mapList[0], (byte) 2);
                            }
                        }
                    } else {
                        return false;
                    }
                } else {
                    if (!canMove(mapList[0])) {
                        moveStance = getCurProp((byte) 1);
                        return tileWork(mapList[1], (byte) 0);
                    } else if (!canMove(mapList[1])) {
                        moveStance = getCurProp((byte) 1);
                        return tileWork(mapList[0], (byte) 2);
                    } else {
                        return tileWork(mapList[2], (byte) 3);
                    }
                }
            case 1:
                if (CWAMap.getInstance().isMapBorder(x1 + moveStance, actorY)) {
                    return false;
                }
                mapList[0] = CWAMap.getInstance().getMapTile(0, x1 + moveStance, y0);
                mapList[1] = CWAMap.getInstance().getMapTile(0, x1 + moveStance, y1);
                mapList[2] = CWAMap.getInstance().getMapTile(0, x1 + moveStance, actorY);

                if (!canMove(mapList[0]) && !canMove(mapList[1])) {
                    if (CWAMap.getInstance().getMapTile(0, actorX, actorY) != 3) {
                        mapList[0] = CWAMap.getInstance().getMapTile(0, x1 + moveStance, y0 - 16);
                        mapList[1] = CWAMap.getInstance().getMapTile(0, x1 + moveStance, y1 + 16);
                        mapList[3] = CWAMap.getInstance().getMapTile(0, actorX, actorY - 16);
                        mapList[4] = CWAMap.getInstance().getMapTile(0, actorX, actorY + 16);

                        moveStance = getCurProp((byte) 1);
                        if (!canMove(mapList[0])) {
                            return tileWork(mapList[1], (byte) 0);
                        } else if (!canMove(mapList[1])) {
                            return tileWork(mapList[0], (byte) 2);
                        } else {
                            if (canMove(mapList[4])) {
                                return tileWork(mapList[1], (byte) 0);
                            } else if (canMove(mapList[3])) {
                                return tileWork(mapList[0], (byte) 2);
                            }
                        }
                    } else {
                        return false;
                    }
                } else {
                    if (!canMove(mapList[0])) {
                        moveStance = getCurProp((byte) 1);
                        return tileWork(mapList[1], (byte) 0);
                    } else if (!canMove(mapList[1])) {
                        moveStance = getCurProp((byte) 1);
                        return tileWork(mapList[0], (byte) 2);
                    } else {
                        return tileWork(mapList[2], (byte) 1);
                    }
                }
                // Cases are ordered 2, 0, 3, 1, so any fall-through ends here, and the method
                // returns true without changing the state.
                break;
        }
        return true;
    }

    /**
     * True unless the slot's pokHavePet entry is 1.
     */
    public boolean canRidePet(int index) {
        if (pokHavePet[index] != 1) {
            return true;
        }
        return false;
    }

    /**
     * True when the slot is owned or being ridden.
     */
    public boolean haveRidePet(int index) {
        return pokRidePet[index] != 0;
    }

    /**
     * Dismounting is always allowed except from slot 2, where both box corners (actorX+7,
     * actorY+7) and (actorX-8, actorY-8) must be tile 0; && binds before ||.
     */
    public boolean canDownPet() {
        return rideIndex != 2 || CWAMap.getInstance().getMapTile(0, actorX + 7, actorY + 7) == 0
                && CWAMap.getInstance().getMapTile(0, actorX - 8, actorY - 8) == 0;
    }

    /**
     * Returns false when an npc blocks the next step; it scans the npcs in order and stops at the
     * first npc that returns a block. It clears the target and npcBomb first, lets checkCollItem
     * target reachable actorType 3 npcs, and may set a new target or start state 7 as a side
     * effect.
     */
    public boolean checkCollNPC() {
        setTarget(null);

        boolean canNext = true;

        if (npcBomb != null && npcBomb.size() > 0) {
            npcBomb.removeAllElements();
        }

        for (int i = 0; i < GameWorld.getInstance().npc.length; i++) {
            checkCollItem(i);

            // Only npcs marked isColl and reached by the one-step probe are handled; the switch
            // below goes by actorType and then by npcType.
            if (GameWorld.getInstance().npc[i].isColl && canCollNpc(GameWorld.getInstance().npc[i], this.sprite.getbeattData(), GameWorld.getInstance().npc[i].sprite.getbeattData())) {
                switch (GameWorld.getInstance().npc[i].actorType) {
                    case 0:
                        switch (GameWorld.getInstance().npc[i].npcType) {
                            case 0:
                                // Type 0 always blocks.
                                return false;
                            case 6:
                                // Types 6 and 7 block unless they are already in state 2; riding
                                // slot 3 instead moves them to state 1 and layer 2 and walks on.
                                // With the needed badge the player targets them and queues them in
                                // npcBomb with a tip. The scan continues after such a block, so
                                // several type 6 npcs can be queued, while type 7 is queued only
                                // into an empty list.
                                if (GameWorld.getInstance().npc[i].getRoleState() != 2) {

                                    if (pokRidePet[3] != 2) {
                                        if (pokBadge[2][0] == 2) {
                                            setTarget(GameWorld.getInstance().npc[i]);
                                            if (npcBomb == null) {
                                                npcBomb = new Vector();
                                            }
                                            npcBomb.addElement(GameWorld.getInstance().npc[i]);
                                            ((GameNpc) GameWorld.getInstance().npc[i]).initTip(20);
                                        }
                                        canNext = false;
                                    } else {
                                        GameWorld.getInstance().npc[i].setState((byte) 1);
                                        GameWorld.getInstance().world.changeActorLayer(GameWorld.getInstance().npc[i], 2);
                                    }
                                }
                                break;
                            case 15:
                                // Type 15 blocks and becomes the target when taskItem[6] is set;
                                // otherwise it is moved to state 1 and layer 2 and does not block.
                                if (GameWorld.getInstance().npc[i].getRoleState() != 2) {

                                    if (taskItem[6]) {
                                        setTarget(GameWorld.getInstance().npc[i]);
                                        return false;
                                    } else {
                                        GameWorld.getInstance().npc[i].setState((byte) 1);
                                        GameWorld.getInstance().world.changeActorLayer(GameWorld.getInstance().npc[i], 2);
                                    }
                                }
                                break;
                            case 7:
                                if (GameWorld.getInstance().npc[i].getRoleState() != 2) {

                                    if (pokRidePet[3] != 2) {
                                        if (pokBadge[1][0] == 2) {
                                            setTarget(GameWorld.getInstance().npc[i]);
                                            if (npcBomb == null) {
                                                npcBomb = new Vector();
                                            }
                                            if (npcBomb.size() <= 0) {
                                                npcBomb.addElement(GameWorld.getInstance().npc[i]);
                                                ((GameNpc) GameWorld.getInstance().npc[i]).initTip(30);
                                            }
                                        }
                                        canNext = false;
                                    } else {
                                        GameWorld.getInstance().npc[i].setState((byte) 1);
                                        GameWorld.getInstance().world.changeActorLayer(GameWorld.getInstance().npc[i], 2);
                                    }
                                }
                                break;
                            case 9:
                                // Types 9 and 10 act only from tiles other than 1 and 2: type 9
                                // when facing 1 or 3, type 10 when facing 0 or 2. The player and
                                // the npc target each other and state 7 starts with autoCount 0.
                                // Facing along the other axis lets the player pass, and on tile 1
                                // or 2 they always block.
                                if (CWAMap.getInstance().getMapTile(0, actorX, actorY) != 2 && CWAMap.getInstance().getMapTile(0, actorX, actorY) != 1) {
                                    if (faceDir == 3 || faceDir == 1) {   //走向石头或雕像方法
                                        autoCount = 0;
                                        setState((byte) 7, faceDir);
                                        GameWorld.getInstance().npc[i].setTarget(this);
                                        setTarget(GameWorld.getInstance().npc[i]);
                                        return false;
                                    }
                                } else {
                                    return false;
                                }
                                break;
                            case 10:
                                if (CWAMap.getInstance().getMapTile(0, actorX, actorY) != 2 && CWAMap.getInstance().getMapTile(0, actorX, actorY) != 1) {
                                    if (faceDir == 2 || faceDir == 0) {   //走向石头或雕像方法
                                        autoCount = 0;
                                        setState((byte) 7, faceDir);
                                        GameWorld.getInstance().npc[i].setTarget(this);
                                        setTarget(GameWorld.getInstance().npc[i]);
                                        return false;
                                    }
                                } else {
                                    return false;
                                }
                                break;
                            // Type 16 becomes the target but never blocks.
                            case 16:
                                setTarget(GameWorld.getInstance().npc[i]);
                                break;
                            case 4:
                            case 11:
                                // Types 4 and 11 block and become the target while visible and not
                                // in state 2.
                                if (GameWorld.getInstance().npc[i].getRoleState() != 2 && GameWorld.getInstance().npc[i].isVisible()) {
                                    setTarget(GameWorld.getInstance().npc[i]);
                                    return false;
                                }
                                break;
                            case 14: {
                                return false;
                            }
                            case 5:
                                // Type 5 blocks unless it is in state 2, and becomes the target
                                // only with badge 5.
                                if (GameWorld.getInstance().npc[i].getRoleState() != 2) {
                                    if (pokBadge[5][0] == 2) {
                                        setTarget(GameWorld.getInstance().npc[i]);
                                    }
                                    return false;
                                }
                                break;
                            case 8:
                                // Visible type 8 npcs always block. One stays put when its own
                                // target's templaserArea is above that target's laserArea, or when
                                // another collidable type 8 or 11 npc overlaps its box shifted 8
                                // pixels in faceDir. Otherwise it is set to state 1 facing
                                // faceDir.
                                if (GameWorld.getInstance().npc[i].isVisible()) {
                                    if (((GameNpc) GameWorld.getInstance().npc[i].target) != null && ((GameNpc) GameWorld.getInstance().npc[i].target).templaserArea > ((GameNpc) GameWorld.getInstance().npc[i].target).laserArea) {
                                        return false;
                                    }
                                    boolean isColl = false;
                                    for (int j = 0; j < GameWorld.getInstance().npc.length; j++) {
                                        if (GameWorld.getInstance().npc[j].isColl && !GameWorld.getInstance().npc[j].equals(GameWorld.getInstance().npc[i]) && GameWorld.getInstance().npc[j].actorType == 0 && (GameWorld.getInstance().npc[j].npcType == 8 || GameWorld.getInstance().npc[j].npcType == 11)) {
                                            switch (faceDir) {
                                                case 0:
                                                    if (CWATools.isCollides(GameWorld.getInstance().npc[i].getActorX(), GameWorld.getInstance().npc[i].getActorY() + 8, GameWorld.getInstance().npc[j].getActorX(), GameWorld.getInstance().npc[j].getActorY(), GameWorld.getInstance().npc[i].sprite.getbeattData(), GameWorld.getInstance().npc[j].sprite.getbeattData())) {
                                                        isColl = true;
                                                    }
                                                    break;
                                                case 1:
                                                    if (CWATools.isCollides(GameWorld.getInstance().npc[i].getActorX() + 8, GameWorld.getInstance().npc[i].getActorY(), GameWorld.getInstance().npc[j].getActorX(), GameWorld.getInstance().npc[j].getActorY(), GameWorld.getInstance().npc[i].sprite.getbeattData(), GameWorld.getInstance().npc[j].sprite.getbeattData())) {
                                                        isColl = true;
                                                    }
                                                    break;
                                                case 2:
                                                    if (CWATools.isCollides(GameWorld.getInstance().npc[i].getActorX(), GameWorld.getInstance().npc[i].getActorY() - 8, GameWorld.getInstance().npc[j].getActorX(), GameWorld.getInstance().npc[j].getActorY(), GameWorld.getInstance().npc[i].sprite.getbeattData(), GameWorld.getInstance().npc[j].sprite.getbeattData())) {
                                                        isColl = true;
                                                    }
                                                    break;
                                                case 3:
                                                    if (CWATools.isCollides(GameWorld.getInstance().npc[i].getActorX() - 8, GameWorld.getInstance().npc[i].getActorY(), GameWorld.getInstance().npc[j].getActorX(), GameWorld.getInstance().npc[j].getActorY(), GameWorld.getInstance().npc[i].sprite.getbeattData(), GameWorld.getInstance().npc[j].sprite.getbeattData())) {
                                                        isColl = true;
                                                    }
                                                    break;
                                            }
                                            if (isColl) {
                                                break;
                                            }
                                        }
                                    }
                                    if (isColl) {
                                        return false;
                                    }
                                    GameWorld.getInstance().npc[i].setState((byte) 1);
                                    GameWorld.getInstance().npc[i].setActorDir(faceDir);
                                    return false;
                                }
                                break;
                        }
                        break;
                    case 1:
                        // actorType 1 blocks only for npcType 3; actorType 3 always blocks.
                        if (GameWorld.getInstance().npc[i].npcType == 3) {
                            return false;
                        }
                        break;
                    case 3:
                        return false;
                }
            }
        }
        return canNext;
    }


    // index of the npc the player can talk to, or -1
    public short checkCollNpc() {
        // Candidates must be visible actorType 0 npcs of npcType 1 or 18 whose sprite index is at
        // most 85 or one of four listed indices, and they must be reached by the one-step probe.
        // The first one found gets bubble 13, 40 pixels above it, has its current marker stopped
        // according to getBqType, and its index is returned. actorType 2 npcs in reach are passed
        // to checkSignEnemy without ending the scan.
        short npcId = -1;
        for (short i = 0; i < GameWorld.getInstance().npc.length; i++) {
            if (GameWorld.getInstance().npc[i].isVisible()) {
                if ((GameWorld.getInstance().npc[i].sprite.sprIndex <= 85 || GameWorld.getInstance().npc[i].sprite.sprIndex == 226
                        || GameWorld.getInstance().npc[i].sprite.sprIndex == 92 || GameWorld.getInstance().npc[i].sprite.sprIndex == 102
                        || GameWorld.getInstance().npc[i].sprite.sprIndex == 137) && GameWorld.getInstance().npc[i].actorType == 0
                        && (GameWorld.getInstance().npc[i].npcType == 1 || GameWorld.getInstance().npc[i].npcType == 18)) {
                    if (canCollNpc(GameWorld.getInstance().npc[i], sprite.getbeattData(), GameWorld.getInstance().npc[i].sprite.getbeattData())) {
                        if (GameWorld.getInstance().npc[i].getBqType() == 0) {
                            GameWorld.getInstance().initBq((byte) 13, GameWorld.getInstance().npc[i].actorX, GameWorld.getInstance().npc[i].actorY - 40, GameWorld.getInstance().npc[i]);
                            if (GameWorld.getInstance().npc[i].bqSprite != null) {
                                GameWorld.getInstance().npc[i].bqSprite.stop();
                            }
                        } else if (GameWorld.getInstance().npc[i].getBqType() == 1) {
                            GameWorld.getInstance().initBq((byte) 13, GameWorld.getInstance().npc[i].actorX, GameWorld.getInstance().npc[i].actorY - 40, GameWorld.getInstance().npc[i]);
                            // Stops the first task marker whose target is this npc.
                            if (GameEvent.taskVector != null && GameEvent.taskVector.size() > 0) {
                                for (int n = 0; n < GameEvent.taskVector.size(); n++) {
                                    CWASprActor actor = (CWASprActor) GameEvent.taskVector.elementAt(n);
                                    if (actor.target.equals(GameWorld.getInstance().npc[i])) {
                                        actor.stop();
                                        break;
                                    }
                                }
                            }
                        } else {
                            GameWorld.getInstance().initBq((byte) 13, GameWorld.getInstance().npc[i].actorX, GameWorld.getInstance().npc[i].actorY - 40, GameWorld.getInstance().npc[i]);
                            if (GameWorld.getInstance().npc[i].smilies != 0) {
                                GameWorld.getInstance().npc[i].bqStop();
                            }
                        }
                        return i;
                    }
                } else if (GameWorld.getInstance().npc[i].actorType == 2) {
                    if (canCollNpc(GameWorld.getInstance().npc[i], sprite.getbeattData(), GameWorld.getInstance().npc[i].sprite.getbeattData())) {
                        GameWorld.getInstance().checkSignEnemy(i);
                    }
                }

            }
        }
        // Reached only when no npc was found: calls removeBq(1) and clears eventTalk.
        GameWorld.getInstance().removeBq(1);
        GameEvent.eventTalk = false;
        return npcId;
    }

    /**
     * Restores the state saved before the pause, turning walking into standing and swimming into
     * floating, so the player does not resume moving.
     */
    public void gamePause() {
        if (preRoleState == 2) {
            setState((byte) 3, faceDir);
        } else if (preRoleState == 1) {
            setState((byte) 0, faceDir);
        } else {
            setState(preRoleState, faceDir);
        }
    }

    // switches the player state and picks the matching animation
    public void setState(byte roleState, byte dir) {
        // The animation index is roleState*3 plus dir, with dir 3 reusing dir 1's offset: state 3
        // facing 2 plays action 11, and facing 3 plays action 10. States 0 and 1 on water, unless
        // riding slot 2, redirect to 3 and 2. State 1 entered from an action below 6 uses the
        // setAction overload taking dir and skips setActorDir; state 2 on water from an action
        // below 9 also uses that overload.
        switch (roleState) {
            case 0:
                if (pokRidePet[2] != 2 && canWater()) {
                    setState((byte) 3, dir);
                    return;
                }
                if (dir == 3) {
                    setAction((byte) 1, (byte) -1, false);
                } else {
                    setAction(dir, (byte) -1, false);
                }
                setActorDir(dir);
                break;
            case 1:
                if (pokRidePet[2] != 2 && canWater()) {
                    setState((byte) 2, dir);
                    return;
                }
                if (getAction() < 6) {
                    if (dir == 3) {
                        setAction((byte) 4, (byte) -1, dir);
                    } else {
                        setAction((byte) (dir + 3), (byte) -1, dir);
                    }
                    break;
                }
                if (dir == 3) {
                    setAction((byte) (roleState * 3 + 1), (byte) -1, false);
                } else {
                    setAction((byte) (roleState * 3 + dir), (byte) -1, false);
                }
                setActorDir(dir);
                break;
            case 2:
                if (canWater()) {
                    if (getAction() < 9) {
                        if (dir == 3) {
                            setAction((byte) 7, (byte) -1, dir);
                        } else {
                            setAction((byte) (dir + 6), (byte) -1, dir);
                        }
                    } else if (dir == 3) {
                        setAction((byte) (roleState * 3 + 1), (byte) -1, false);
                    } else {
                        setAction((byte) (roleState * 3 + dir), (byte) -1, false);
                    }
                } else if (dir == 3) {
                    setAction((byte) (this.roleState * 3 + 1), (byte) -1, false);
                } else {
                    setAction((byte) (this.roleState * 3 + dir), (byte) -1, false);
                }
                setActorDir(dir);
                break;
            case 3:
                if (dir == 3) {
                    setAction((byte) (roleState * 3 + 1), (byte) -1, false);
                } else {
                    setAction((byte) (roleState * 3 + dir), (byte) -1, false);
                }
                setActorDir(dir);
                break;
            case 4:
                setAction((byte) (roleState * 3), (byte) -2, false);
                setActorDir(dir);
                // State 4 uses action 12 and resets moveCount.
                moveCount = 0;
                break;
            case 5:
                // State 5 saves facing and position into the pre fields that the sand-trap pull in
                // update reads.
                autoCount = 0;
                setPreActorDir(dir);
                setPrePosition(actorX, actorY);
                if (dir == 3) {
                    setAction((byte) 1, (byte) -1, false);
                } else {
                    setAction(dir, (byte) -1, false);
                }
                setActorDir(dir);
                break;
            case 6:
                if (dir == 3) {
                    setAction((byte) 1, (byte) -1, false);
                } else {
                    setAction(dir, (byte) -1, false);
                }
                setActorDir(dir);
                break;
            case 7:
                if (dir == 3) {
                    setAction((byte) 4, (byte) -1, false);
                } else {
                    setAction((byte) (dir + 3), (byte) -1, false);
                }
                setActorDir(dir);
                break;
            case 8:
            case 9:
                // States 8 and 9 only restart the spin counter; other values fall to the default
                // branch and change only roleState.
                autoCount = 0;
                setActorDir(dir);
                break;
            default:
                break;
        }
        this.roleState = roleState;
        // The follower animates only while the player stands or walks.
        if (this.roleState != 0 && this.roleState != 1) {
            if (GameWorld.getInstance().followSp != null) {
                GameWorld.getInstance().followSp.setAction(false);
            }
        } else if (GameWorld.getInstance().followSp != null) {
            GameWorld.getInstance().followSp.setAction(true);
        }
    }

    /**
     * Applies the tile ahead: it sets the walk, swim or slide state and returns whether the step
     * may go ahead. The current facing is saved into preFaceDir first, so move() can restore it
     * after a side-step in another direction.
     */
    public boolean tileWork(byte mapId, byte faceDir) {
        boolean canNext = false;
        preFaceDir = this.faceDir;
        switch (mapId) {
            case 0://land
            case -1:
                setState((byte) 1, faceDir);
                break;
            // Tile 1 never allows the step, but when the player stands on water it still switches
            // to swimming in that direction.
            case 1:
                if (CWAMap.getInstance().getMapTile(0, actorX, actorY) == 2) {
                    setState((byte) 2, faceDir);
                }
                return canNext;
            // Tile 2 needs badge 3; without it the step is refused and the state does not change.
            case 2:
                if (canMove((byte) 2)) {
                    setState((byte) 2, faceDir);
                } else {
                    return canNext;
                }
                break;
            // Tile 3 starts sliding; any other tile value allows the step without changing the
            // state.
            case 3:
                setState((byte) 6, faceDir);
                break;
        }
        canNext = true;
        return canNext;
    }

    /**
     * The badge and gold setters and adders do not clamp; canSubGold and canSubBadge are the
     * separate checks for spending.
     */
    public void setBadge(int num) {
        badge = num;
    }

    public void addBadge(int num) {
        badge += num;
    }

    public int getBadge() {
        return badge;
    }

    public void setGold(int num) {
        gold = num;
    }

    public void addGold(int num) {
        gold += num;
    }

    public int getGold() {
        return gold;
    }

    /**
     * Routes by item type: type 0 uses field 5 of database table 4 to choose balls (0) or
     * consumables, and type 2 sends ids 12 and up to materials and lower ids to amulets; any other
     * type returns false.
     */
    public boolean canAddItem(int itemId, int num, byte itemType) {
        boolean canAdd = false;

        switch (itemType) {
            case 0:
                if (CWADataManager.DataBase[4][itemId][5] == 0) {
                    canAdd = canAddPok(itemId, num, pokBall);
                } else {
                    canAdd = canAddPok(itemId, num, pokConsumable);
                }
                break;
            case 2:
                if (itemId >= 12) {
                    canAdd = canAddPok(itemId, num, pokMatertal);
                } else {
                    canAdd = canAddPokAmulet(itemId);
                }
                break;
        }

        return canAdd;
    }

    /**
     * Same routing as canAddItem, except that material 17 is added five times over (num 2 adds
     * 10), while canAddItem checks only num. The result is addPok's merge flag or addPokAmulet's
     * true.
     */
    public boolean addItem(int itemId, int num, byte itemType) {
        boolean isAdd = false;

        switch (itemType) {
            case 0:
                if (CWADataManager.DataBase[4][itemId][5] == 0) {
                    isAdd = addPok(itemId, num, pokBall);
                } else {
                    isAdd = addPok(itemId, num, pokConsumable);
                }
                break;
            case 2:
                if (itemId >= 12) {
                    if (itemId == 17) {
                        isAdd = addPok(itemId, num * 5, pokMatertal);
                    } else {
                        isAdd = addPok(itemId, num, pokMatertal);
                    }
                } else {
                    isAdd = addPokAmulet(itemId);
                }
                break;
        }

        return isAdd;
    }

    /**
     * Adds num to the count in slot 2 of the first special record with goodId, clamped at itemMax,
     * or appends {goodId, 0, num}.
     */
    public void addPokSpecial(int goodId, int num) {
        boolean isAdd = false;

        for (int i = 0; i < pokSpecial.size(); i++) {
            int[] spe = (int[]) pokSpecial.elementAt(i);

            if (spe[0] == goodId) {
                spe[2] += num;

                if (spe[2] >= itemMax) {
                    spe[2] = itemMax;
                }

                isAdd = true;

                break;
            }
        }
        if (!isAdd) {
            int[] spe = new int[3];
            spe[0] = goodId;
            spe[2] = num;
            pokSpecial.addElement(spe);
        }

    }

    /**
     * Looks only at the first special record. It returns 1 when that record matches a mutation
     * item (7, 8 or 9) and num would push its count past itemMax, 0 when it matches and fits, and
     * -1 when it does not match. With no records it returns 1 for num above itemMax and -1
     * otherwise.
     */
    public int canAddPokSpecial(int goodId, int num) {
        int type = 0;
        int[] spe;

        if (0 < pokSpecial.size()) {
            spe = (int[]) pokSpecial.elementAt(0);

            if (spe[0] == goodId && (goodId == 7 || goodId == 9 || goodId == 8)) {

                if (spe[2] + num > itemMax) {
                    type = 1;
                }
            } else {
                type = -1;
            }
        } else {
            if (num > itemMax) {
                type = 1;
            } else {
                type = -1;
            }
        }
        return type;
    }

    /**
     * Always appends a new record, even for an id already held: id 0 gets {0, 0, 0} and any other
     * id gets {goodId, 1, 0}. Ids 1 to 4 also mark ride slot goodId-1 as owned, e.g. id 3 sets
     * pokRidePet[2] to 1.
     */
    public boolean addPokSpecial(int goodId) {
        int[] spe;

        if (goodId == 0) {
            spe = new int[3];
            spe[0] = goodId;
        } else {
            spe = new int[3];
            spe[0] = goodId;
            spe[1] = 1;
            if (goodId == 1 || goodId == 2 || goodId == 3 || goodId == 4) {
                pokRidePet[goodId - 1] = 1;
            }
        }
        pokSpecial.addElement(spe);

        return true;
    }

    /**
     * Mutation items 7, 8 and 9 apply to pokPet[petIndex], use up one count (removing the record
     * when the count is already 0) and return true. Any other id sets the first matching record
     * with flag 0 to in use and returns false; an id not held also returns false.
     */
    public boolean openPokSpecial(int goodId, int petIndex) {
        boolean isExe = true;

        for (int i = 0; i < pokSpecial.size(); i++) {
            int[] spe = (int[]) pokSpecial.elementAt(i);

            if (spe[0] == goodId && (goodId == 7 || goodId == 9 || goodId == 8)) {
                pokPet[petIndex].setMutation((byte) goodId);
                // The record is replaced, not edited, with flag 0 and the reduced count; at count
                // 0 the mutation is still applied before the record is removed.
                if (spe[2] > 0) {
                    spe[2]--;
                    pokSpecial.setElementAt(new int[]{spe[0], 0, spe[2]}, i);
                } else {
                    if (spe[2] <= 0) {
                        pokSpecial.removeElementAt(i);
                    }
                }
                return isExe;
            }

            if (spe[0] == goodId && spe[1] == 0) {
                pokSpecial.setElementAt(new int[]{spe[0], 1, spe[2]}, i);
                break;
            }
        }

        isExe = false;

        return isExe;
    }

    /**
     * Clears the in-use flag of the first matching record that is in use.
     */
    public void closePokSpecial(int goodId) {
        for (int i = 0; i < pokSpecial.size(); i++) {
            int[] spe = (int[]) pokSpecial.elementAt(i);
            if (spe[0] == goodId && spe[1] == 1) {
                pokSpecial.setElementAt(new int[]{spe[0], 0, spe[2]}, i);
                break;
            }
        }
    }

    /**
     * True when any record with goodId has the in-use flag 1.
     */
    public boolean isUserPokSpecial(int goodId) {//是否用过该特殊道具
        boolean isUse = true;

        for (int i = 0; i < pokSpecial.size(); i++) {
            int[] spe = (int[]) pokSpecial.elementAt(i);
            if (spe[0] == goodId && spe[1] == 1) {

                return isUse;
            }
        }

        isUse = false;

        return isUse;
    }

    /**
     * Amulets are unique: true only when no record has goodId.
     */
    public boolean canAddPokAmulet(int goodId) {
        boolean canAdd = false;

        for (int i = 0; i < pokAmulet.size(); i++) {
            int[] amulet = (int[]) pokAmulet.elementAt(i);
            if (amulet[0] == goodId) {

                return canAdd;
            }
        }

        canAdd = true;

        return canAdd;
    }

    /**
     * Appends {goodId, 0, 0} with no duplicate check and always returns true; canAddPokAmulet is
     * the check.
     */
    public boolean addPokAmulet(int goodId) {
        boolean isAdd = false;

        {
            int[] good = new int[3];
            good[0] = goodId;
            pokAmulet.addElement(good);
        }
        isAdd = true;

        return isAdd;
    }

    /**
     * True when a record with goodId is marked worn.
     */
    public boolean isUserPokAmulet(int goodId) {
        boolean isUse = true;

        for (int i = 0; i < pokAmulet.size(); i++) {
            int[] amulet = (int[]) pokAmulet.elementAt(i);
            if (amulet[0] == goodId && amulet[1] == 1) {

                return isUse;
            }
        }

        isUse = false;

        return isUse;
    }

    /**
     * Marks the first record with goodId as worn; returns false when none exists.
     */
    public boolean userPokAmulet(int goodId) {
        boolean isUse = true;

        for (int i = 0; i < pokAmulet.size(); i++) {
            int[] amulet = (int[]) pokAmulet.elementAt(i);
            if (amulet[0] == goodId) {
                amulet[1] = 1;

                return isUse;
            }
        }

        isUse = false;

        return isUse;
    }

    /**
     * Clears the worn flag of the first record with goodId; returns false when none exists.
     */
    public boolean downPokAmulet(int goodId) {
        boolean isDown = true;

        for (int i = 0; i < pokAmulet.size(); i++) {
            int[] amulet = (int[]) pokAmulet.elementAt(i);
            if (amulet[0] == goodId) {
                amulet[1] = 0;

                return isDown;
            }
        }

        isDown = false;

        return isDown;
    }

    /**
     * Type 0 uses the same ball or consumable routing as canAddItem; type 2 checks only materials,
     * never amulets.
     */
    public boolean canRemoveItem(int itemId, int num, byte itemType) {
        boolean canRemove = false;
        switch (itemType) {
            case 0:
                if (CWADataManager.DataBase[4][itemId][5] == 0) {
                    canRemove = canRemovePok(itemId, num, pokBall);
                } else {
                    canRemove = canRemovePok(itemId, num, pokConsumable);
                }
                break;
            case 2:
                canRemove = canRemovePok(itemId, num, pokMatertal);
                break;
        }
        return canRemove;
    }


    /**
     * Routes like canRemoveItem; true when a record was found and reduced.
     */
    public boolean removeItem(int itemId, int num, byte itemType) {
        boolean isRemove = false;
        switch (itemType) {
            case 0:
                if (CWADataManager.DataBase[4][itemId][5] == 0) {
                    isRemove = removePok(itemId, num, pokBall);
                } else {
                    isRemove = removePok(itemId, num, pokConsumable);
                }
                break;
            case 2:
                isRemove = removePok(itemId, num, pokMatertal);
                break;
        }

        return isRemove;
    }

    /**
     * Subtracts num from the first record with goodId without checking the count; canRemovePok is
     * the check. The record is removed once its count is 0 or less and its keep flag is 0, so the
     * starting ball record stays.
     */
    private boolean removePok(int goodId, int num, Vector goodList) {
        boolean isRemove = true;

        for (int i = 0; i < goodList.size(); i++) {
            int good[] = (int[]) goodList.elementAt(i);
            if (good[0] == goodId) {

                good[1] -= num;
                if (good[1] <= 0 && good[2] == 0) {
                    goodList.removeElementAt(i);
                }

                return isRemove;
            }
        }

        isRemove = false;

        return isRemove;
    }

    /**
     * Count of the first record with itemId in the list chosen like removeItem; 0 when the item is
     * absent or for other types.
     */
    public int getItemNum(int itemId, byte itemType) {
        int num = 0;
        switch (itemType) {
            case 0:
                if (CWADataManager.DataBase[4][itemId][5] == 0) {
                    for (int i = 0; i < pokBall.size(); i++) {
                        int[] good = (int[]) pokBall.elementAt(i);
                        if (good[0] == itemId) {
                            num = good[1];
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < pokConsumable.size(); i++) {
                        int[] good = (int[]) pokConsumable.elementAt(i);
                        if (good[0] == itemId) {
                            num = good[1];
                            break;
                        }
                    }
                }
                break;
            case 2:
                for (int i = 0; i < pokMatertal.size(); i++) {
                    int[] good = (int[]) pokMatertal.elementAt(i);
                    if (good[0] == itemId) {
                        num = good[1];
                        break;
                    }
                }
                break;
        }
        return num;
    }

    /**
     * Appends a pet at pokPetSize and records its species as owned (value 2) in the catalogue
     * place given by getPetData(1); pokPetSize must be below pokPetMax, which canAddPet reports.
     */
    public void addPokPet(int petId, int level, short heart, byte sex, short state, byte isUse, int[] skill) {
        pokPet[pokPetSize] = new GamePet();
        pokPet[pokPetSize].init(petId, level, heart, sex, state, isUse);

        pokPet[pokPetSize].setSkill(skill);

        setPokPetMapValue((byte) pokPet[pokPetSize].getPetData((byte) 1), petId, (byte) 2);

        pokPetSize++;
    }

    /**
     * Inserts a pet at index and moves pets index to pokPetSize-1 up by one, e.g. with 3 pets and
     * index 1, the old pets 1 and 2 move to 2 and 3. The catalogue is not updated here.
     */
    public void addPokPet(int index, int petId, int level, short heart, byte sex, short state, byte isUse, int[] skill) {
        pokPet[pokPetSize] = new GamePet();
        System.arraycopy(pokPet, index, pokPet, index + 1, pokPetSize - index);
        pokPet[index] = null;
        pokPet[index] = new GamePet();
        pokPet[index].init(petId, level, heart, sex, state, isUse);
        pokPet[index].setSkill(skill);
        pokPetSize++;
    }

    /**
     * Rebuilds a party pet from a bank-style record: fields 0 to 5 go to the first init, 6 to 8 to
     * the second, and skills start at index 9.
     */
    public void addPokPet(int[] data) {
        pokPet[pokPetSize] = new GamePet();
        pokPet[pokPetSize].init(data[0], data[1], (short) data[2], (byte) data[3], (short) data[4], (byte) data[5]);
        pokPet[pokPetSize].init((short) data[6], data[7], data[8]);

        int skill[] = new int[data.length - 9];

        for (int i = 0; i < skill.length; i++) {
            skill[i] = data[i + 9];
        }
        pokPet[pokPetSize].setSkill(skill);
        setPokPetMapValue((byte) pokPet[pokPetSize].getPetData((byte) 1), data[0], (byte) 2);
        pokPetSize++;
    }

    /**
     * Switches to image 107, passing 1 as the first argument when any ride slot is being ridden
     * and 0 on foot.
     */
    public void reloading() {
        isReloading = 1;
        int isRide = 0;
        for (int i = 0; i < pokRidePet.length; i++) {
            if (pokRidePet[i] == 2) {
                isRide = 1;
                break;
            }
        }

        if (isRide != 0) {
            changeImage(1, 107, true);
        } else {
            changeImage(0, 107, true);
        }
    }

    /**
     * Same as reloading, but with image 100 and isReloading 0.
     */
    public void strip() {
        isReloading = 0;
        int isRide = 0;
        for (int i = 0; i < pokRidePet.length; i++) {
            if (pokRidePet[i] == 2) {
                isRide = 1;
                break;
            }
        }

        if (isRide != 0) {
            changeImage(1, 100, true);
        } else {
            changeImage(0, 100, true);
        }

    }

    /**
     * Mounts ride slot index. It marks the slot ridden, rebuilds the sprite as index+1, reapplies
     * image 107 if set, and re-stands (which may switch to floating). It then sets current speed 8
     * for slots 0 and 1 and 4 otherwise, stops the follower for slot 2, and syncs moveStance. An
     * index of -1 does nothing.
     */
    public void ridePet(int index) {

        if (index != -1) {
            pokRidePet[index] = 2;

            this.sprite.releaseSprite();
            initSprite(index + 1, false);
            reCallImage();
            if (isReloading == 1) {
                changeImage(1, 107, true);
            }
            setState((byte) 0, faceDir);

            // Since the slot was just set to 2, this reduces to index 0 or 1.
            if ((pokRidePet[index] == 2) && (index == 0) || (pokRidePet[index] == 2) && (index == 1)) {
                setCurProp((byte) 0, (short) 8);
            } else {
                setCurProp((byte) 0, (short) 4);
            }

            if (pokRidePet[2] == 2 && GameWorld.getInstance().followSp != null) {
                GameWorld.getInstance().followSp.stop();
            }

            moveStance = getCurProp((byte) 0);
            rideIndex = index;
        }
    }

    /**
     * Reapplies aphaImg(1) whenever the sprite is rebuilt during avert steps, so mounting or
     * dismounting keeps the effect. Always returns true.
     */
    @Override
    public boolean initSprite(int spriteId, boolean autoUpData) {
        super.initSprite(spriteId, autoUpData);
        if (avertStep > 0) {
            aphaImg(1);
        }

        return true;
    }

    /**
     * Returns to the on-foot sprite 0, marks every ridden slot as owned again, restarts the
     * follower and restores current speed from base prop 0.
     */
    public void downPet() {
        this.sprite.releaseSprite();
        initSprite(0, false);
        reCallImage();

        for (int i = 0; i < pokRidePet.length; i++) {
            if (pokRidePet[i] == 2) {
                pokRidePet[i] = 1;
            }
        }

        if (isReloading == 1) {
            this.changeImage(0, 107, true);
        }

        if (GameWorld.getInstance().followSp != null) {
            GameWorld.getInstance().followSp.start();
        }

        this.setCurProp((byte) 0, this.getProp((byte) 0));
        rideIndex = -1;
    }

    /**
     * Moves the pet at site to the front and shifts the ones before it back, e.g. site 2 turns A,
     * B, C, D into C, A, B, D.
     */
    public void changeSite(int site) {
        GamePet pet = pokPet[site];
        for (int i = site; i > 0; i--) {
            pokPet[i] = pokPet[i - 1];
        }
        pokPet[0] = pet;
    }

    /**
     * Removes the first party pet whose pet id equals goodId; nothing happens when none matches.
     */
    public void removePok(int goodId) {
        for (int i = 0; i < pokPetSize; i++) {
            if (pokPet[i].getPetId() == goodId) {
                removePokPet(i);
                break;
            }
        }
    }

    /**
     * True when some other party pet can still battle, so removing pet index leaves at least one
     * fighter.
     */
    public boolean canRemovePok(int index) {
        int battlePet = 0;
        boolean canRemove = true;
        for (int i = 0; i < pokPetSize; i++) {
            if (i != index) {
                if (pokPet[i].canBattle()) {
                    battlePet++;
                }
            }
        }

        if (battlePet < 1) {
            return false;
        }

        return canRemove;
    }

    /**
     * Closes the gap at index by shifting later pets down and nulling the old last slot, e.g. A,
     * B, C with index 0 becomes B, C; index must be below pokPetSize.
     */
    public void removePokPet(int index) {
        pokPet[index] = null;

        for (int i = index; i < pokPetSize - 1; i++) {
            pokPet[i] = pokPet[i + 1];
            pokPet[i + 1] = null;
        }
        pokPetSize--;
    }

    public boolean canAddBankPet() {
        return (pokPetBank.size() < bankPetMax) ? true : false;
    }

    /**
     * Party first, bank second: 0 while the party has a free slot, 1 while the bank holds fewer
     * than bankPetMax records, otherwise 2.
     */
    public byte canAddPet() {//0可以加到背包  1加到仓库 2都满了
        if (pokPetSize < pokPetMax) {
            return 0;
        } else if (canAddBankPet()) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Packs a pet into the bank record layout and records its species as owned in the catalogue
     * place taken from field 1 of database table 0.
     */
    public void addBankPet(int petId, int level, short heart, byte sex, short state, byte isUse, int hp, int attack, int def, int[] skill) {
        int[] pet = new int[9 + skill.length];
        pet[0] = petId;
        pet[1] = level;
        pet[2] = heart;
        pet[3] = sex;
        pet[4] = state;
        pet[5] = isUse;
        pet[6] = hp;
        pet[7] = attack;
        pet[8] = def;
        System.arraycopy(skill, 0, pet, 9, skill.length);
        pokPetBank.addElement(pet);

        setPokPetMapValue((byte) CWADataManager.DataBase[0][petId][1], petId, (byte) 2);
    }

    /**
     * Stores the record as given, so the caller's array becomes the bank entry.
     */
    public void addBankPet(int[] data) {
        pokPetBank.addElement(data);

        setPokPetMapValue((byte) CWADataManager.DataBase[0][data[0]][1], data[0], (byte) 2);
    }

    public void removeBankPet(int index) {
        pokPetBank.removeElementAt(index);
    }

    public void setBankPet(int index, int[] data) {
        pokPetBank.setElementAt(data, index);
    }

    /**
     * Builds a new GamePet from a bank record; the record stays in the bank.
     */
    public GamePet getBankPet(int index) {
        GamePet pet = new GamePet();
        int data[] = (int[]) pokPetBank.elementAt(index);
        pet.init(data[0], data[1], (short) data[2], (byte) data[3], (short) data[4], (byte) data[5]);
        pet.init((short) data[6], data[7], data[8]);

        int skill[] = new int[data.length - 9];

        for (int i = 0; i < skill.length; i++) {
            skill[i] = data[i + 9];
        }
        pet.setSkill(skill);

        return pet;
    }

    /**
     * Moves bank record index into the next party slot; pokPetSize must be below pokPetMax.
     */
    public void petBanktoBag(int index) {
        pokPet[pokPetSize] = getBankPet(index);
        pokPetSize++;
        removeBankPet(index);
    }

    /**
     * Stores getBaseData's record in the bank, then removes the pet from the party.
     */
    public void petBagtoBank(int index) {
        pokPetBank.addElement(pokPet[index].getBaseData());
        removePokPet(index);
    }

    /**
     * Fills the next hatch slot; hatchPetNum must be below 5.
     */
    public void setHatchPet(short petId) {
        hatchPet[hatchPetNum] = petId;
        hatchPetNum++;
    }

    /**
     * Writes one badge field. Whenever row 0 column 0 is 2 afterwards, every call resets the
     * screen alpha size to half of field 5 of database table 2 row 0 and expands the screen.
     */
    public void setPokBadgeValue(byte index, byte idx, byte value) {
        pokBadge[index][idx] = value;
        if (pokBadge[0][0] == 2) {
            CWAScreenChange.getInstance().setAlphaWH(CWADataManager.getDataBase((byte) 2, (short) 0, (byte) 5) / 2, CWADataManager.getDataBase((byte) 2, (short) 0, (byte) 5) / 2);
            CWAScreenChange.getInstance().expandSrc();
        }
    }

    public byte getPokBadgeValue(byte index, byte idx) {
        return pokBadge[index][idx];
    }

    /**
     * Reads the catalogue value for a pet, offset by the place's first id.
     */
    public byte getPokPetMapValue(byte place, int petId) {
        return pokPetMap[place][petId - pokPetMapArray[place]];
    }

    /**
     * True when the pet id is not yet among the first pokPetNum[place] recorded ids of that place.
     */
    public boolean addPokPetMap(byte place, int petId) {
        boolean canAdd = true;
        for (int i = 0; i < pokPetNum[place]; i++) {
            if (pokPetType[place][i] == petId) {
                canAdd = false;
                break;
            }
        }

        return canAdd;
    }

    /**
     * Records value for a pet. A new species is appended to the place list; a known one is updated
     * only while its stored value is 1 or less. Writing 2 over a value of 1 or less bumps
     * pokPetTypeNum and the rare or godz count, so recording a species with 1 and later with 2
     * counts it once.
     */
    public void setPokPetMapValue(byte place, int petId, byte value) {
        if (addPokPetMap(place, petId)) {
            pokPetType[place][pokPetNum[place]] = (byte) petId;
            pokPetNum[place]++;
            if (value == 2) {
                pokPetTypeNum++;

                if (CWADataManager.DataBase[0][petId][22] == 2) {
                    pokPetGodz++;
                } else if (CWADataManager.DataBase[0][petId][22] == 1) {
                    pokPetRare++;
                }
            }
            pokPetMap[place][petId - pokPetMapArray[place]] = value;
        } else if (getPokPetMapValue(place, petId) <= 1) {
            if (value == 2) {
                pokPetTypeNum++;

                if (CWADataManager.DataBase[0][petId][22] == 2) {
                    pokPetGodz++;
                } else if (CWADataManager.DataBase[0][petId][22] == 1) {
                    pokPetRare++;
                }
            }
            pokPetMap[place][petId - pokPetMapArray[place]] = value;
        }


    }

    /**
     * Runs only for the material list with index 12 or above. For each party pet with a next form
     * (field 19 of table 0 not -1), the needed material is 12 plus field 20 and the needed count
     * is field 21. When the pet can evolve, has reached the level for the next form's field 2, and
     * enough material is held, it is queued in vectorEvole as {petId, field 0}; evoleData keeps
     * the last queued pet's level and id.
     */
    public void buyItemEvloe(int index, Vector itemDan) {
        if (itemDan.equals(pokMatertal) && index >= 12) {
            for (int i = 0; i < pokPetSize; i++) {
                short nextPetId = CWADataManager.getDataBase((byte) 0, (short) pokPet[i].getPetId(), (byte) 19);
                if (nextPetId == -1) {
                    continue;
                }
                short count = CWADataManager.getDataBase((byte) 0, (short) pokPet[i].getPetId(), (byte) 21);
                int cost = 12 + CWADataManager.getDataBase((byte) 0, (short) pokPet[i].getPetId(), (byte) 20);
                if (pokPet[i].canEvolution() >= 1 && pokPet[i].getLevel() >= GamePet.EVOLE_LEVEL[CWADataManager.getDataBase((byte) 0, nextPetId, (byte) 2) - 1]
                        && getInstance().getItemNum(cost, (byte) 2) >= count) {
                    if (GameWorld.vectorEvole == null) {
                        GameWorld.vectorEvole = new Vector();
                    }
                    int data[] = {pokPet[i].getPetId(), CWADataManager.DataBase[0][pokPet[i].getPetId()][0]};
                    GameWorld.vectorEvole.addElement(data);
                    GameWorld.evoleData[0] = (byte) pokPet[i].getLevel();
                    GameWorld.evoleData[1] = (byte) pokPet[i].getPetId();
                    GameWorld.tipEvole = 0;
                }
            }
        }
    }

    /**
     * Rebuilds saleItem from balls and consumables whose field 4 in table 4 is 0; the entries are
     * the inventory arrays themselves, so changing a count through saleItem changes the inventory.
     */
    public void getSaleArr() {
        if (saleItem == null) {
            saleItem = new Vector();
        } else {
            saleItem.removeAllElements();
        }

        for (int i = 0; i < pokBall.size(); i++) {
            int item[] = (int[]) pokBall.elementAt(i);
            if (CWADataManager.DataBase[4][item[0]][4] == 0) {
                saleItem.addElement(item);
            }
        }

        for (int i = 0; i < pokConsumable.size(); i++) {
            int item[] = (int[]) pokConsumable.elementAt(i);
            if (CWADataManager.DataBase[4][item[0]][4] == 0) {
                saleItem.addElement(item);
            }
        }
    }

    /**
     * Field 4 of the item's database row selects the currency: 0 means gold, anything else badges;
     * num is the price.
     */
    public boolean canBuy(int index, int num, int itemType) {
        if (CWADataManager.DataBase[itemType][index][4] == 0) {
            return canSubGold(num);
        } else {
            return canSubBadge(num);
        }
    }

    public boolean canSubGold(int num) {
        return gold >= num;
    }

    public boolean canSubBadge(int num) {
        return badge >= num;
    }

    /**
     * Acts on the current target only when it is in state 0. For types 6 and 7, every queued
     * npcBomb npc is set to state 1 and its tip stopped, then the list is dropped; any other type
     * except 16 sets the target itself to state 1. Returns true when it acted.
     */
    public boolean bombTarget() {
        boolean canNext = false;
        if (target == null) {
            return canNext;
        }
        if (((GameNpc) target).getRoleState() == 0) {

            GameEvent.begainTalk = true;
            if (((GameNpc) target).npcType == 7 || ((GameNpc) target).npcType == 6) {

                if (npcBomb != null) {
                    for (int i = 0; i < npcBomb.size(); i++) {
                        GameNpc npc = (GameNpc) npcBomb.elementAt(i);
                        npc.setState((byte) 1);
                        npc.tipStop();
                    }

                    npcBomb.removeAllElements();

                    npcBomb = null;
                }
            } else if (((GameNpc) target).npcType != 16) {
                ((GameNpc) target).setState((byte) 1);
            }
            canNext = true;
        }
        return canNext;
    }

    // opens the chest the player is facing; locked chests need item 17
    public void itemTarget() {
        // State 1 means already opened. npcType 0 chests open when the item fits, and npcType 1
        // chests also need material 17. Each of these branches shows a message and returns the
        // player to standing.
        GameNpc box = (GameNpc) target;
        if (box.getRoleState() == 1) {
            GameWorld.getInstance()._gui.closeItemTips();
            GameWorld.getInstance()._gui.boxItemTips("\u6b64\u5b9d\u7bb1\u5df2\u7a7a");
        } else if (box.npcType == 0) {
            // Room is checked before the chest state changes, so a full inventory leaves the chest
            // closed.
            if (canAddItem(box.itemId, box.itemNum, (byte) box.itemType)) {
                box.setState((byte) 1);
                addItem(box.itemId, box.itemNum, (byte) box.itemType);
                String itemName = null;
                // The name comes from table 4 for type 0 and from table 3 for type 2; other types
                // leave it null.
                if (box.itemType == 0) {
                    itemName = CWACommon.STR(CWADataManager.DataBase[4][box.itemId][0]);
                } else if (box.itemType == 2) {
                    itemName = CWACommon.STR(CWADataManager.DataBase[3][box.itemId][0]);
                }
                GameWorld.getInstance()._gui.boxItemTips("\u83b7\u5f97: " + itemName, box.itemNum);
            } else {
                GameWorld.getInstance()._gui.boxTips();
            }
            setState((byte) 0, faceDir);
        } else if (box.npcType == 1) {
            if (canRemoveItem(17, 1, (byte) 2)) {
                // The key item is removed only after the room check passes, so a full inventory
                // keeps the key.
                if (canAddItem(box.itemId, box.itemNum, (byte) box.itemType)) {
                    box.setState((byte) 1);
                    removeItem(17, 1, (byte) 2);
                    addItem(box.itemId, box.itemNum, (byte) box.itemType);
                    String itemName = null;
                    if (box.itemType == 0) {
                        itemName = CWACommon.STR(CWADataManager.DataBase[4][box.itemId][0]);
                    } else if (box.itemType == 2) {
                        itemName = CWACommon.STR(CWADataManager.DataBase[3][box.itemId][0]);
                    }
                    GameWorld.getInstance()._gui.boxItemTips("\u83b7\u5f97: " + itemName, box.itemNum);
                } else {
                    GameWorld.getInstance()._gui.boxTips();
                }
            } else {
                GameWorld.getInstance()._gui.boxKeyTips();
            }
            setState((byte) 0, faceDir);
        }
    }

    /**
     * Largest gap between base and current prop 1 across party pets, or -1 when every gap is 0,
     * e.g. gaps 0, 5 and 3 give 5. Needs at least one party pet.
     */
    public int getPetMaxRecorer() {
        int pet[] = new int[pokPetSize];

        for (int i = 0; i < pokPetSize; i++) {
            pet[i] = pokPet[i].getProp((byte) 1) - pokPet[i].getCurProp((byte) 1);
        }

        int max = pet[0];
        for (int i = 1; i < pet.length; i++) {
            if (max < pet[i]) {
                max = pet[i];
            }
        }

        if (max == 0) {
            max = -1;
        }

        return max;
    }

    /**
     * First frees the amulet this pet wears. If the new amulet is worn elsewhere, it is taken off
     * the first party pet wearing it, or else the bank records are checked. Finally the amulet is
     * marked worn and stored in the pet's prop 5.
     */
    public void userAmulet(int amuletId, int petIndex) {//装备护身符
        if (pokPet[petIndex].getProp((byte) 5) >= 0) {
            downPokAmulet(pokPet[petIndex].getProp((byte) 5));
            pokPet[petIndex].setProp((byte) 5, (short) -1);
        }

        if (isUserPokAmulet(amuletId)) {
            downPokAmulet(amuletId);

            boolean tag = false;

            for (int i = 0; i < pokPetSize; i++) {
                if (pokPet[i].getProp((byte) 5) == amuletId) {
                    pokPet[i].setProp((byte) 5, (short) -1);
                    tag = true;
                    break;
                }
            }

            if (!tag) {
                for (int i = 0; i < pokPetBank.size(); i++) {
                    int data[] = (int[]) pokPetBank.elementAt(i);
                    if (data[2] == amuletId) {
                        data[2] = -1;
                        break;
                    }
                }
            }
        }
        userPokAmulet(amuletId);
        pokPet[petIndex].setProp((byte) 5, (short) amuletId);
    }
}
