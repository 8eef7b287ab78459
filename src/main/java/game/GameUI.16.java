package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.CWAUIIFrames;
import RENBEVO.RENBEVOManager;

/**
 * Input handlers for several screens on the shared RENBEVOManager, registered with show() as the
 * command listener. _ui_layer tells which popup is on top, with 0 meaning the screen itself.
 */
public class GameUI implements CWAGlobal, CWAInputGlobal, RENBEVOCommandListener {
    private CWACommon _game;
    public int _ui_index_1;
    public int _ui_index_2;
    protected int _ui_layer;
    protected int curIndex;
    int[] eventInfo;
    protected boolean flash;
    /**
     * Stage of the open-box tip: 0, 1 or 2, as set by updateOpenBox.
     */
    protected byte isTip;
    private RENBEVOManager _ui = RENBEVOManager.getInstance();
    protected String boxTip = "";
    /**
     * -1 marks an unset slot. updateOption reads slots 1 and 3.
     */
    int[] pointPressInfo = new int[]{-1, -1, -1, -1};
    int enemyNum;
    int petNum;
    int taskIndex;
    private GamePlayer _gameplayer;

    // 回合战斗图片
    public void updateNpcEnemy(int w, int id) {
        switch (w) {
            case 0:
                _ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(id);
                break;
            case 1:
                // In the pair 2 and 3, the even control gets the NPC sprite and the odd one gets
                // sprite 0. Missing frames are created with Type 2 and index 0 so that setSprite
                // has a target.
                for (int i = 2; i < 4; i++) {
                    if (_ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame == null) {
                        _ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                        _ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame.Type = (byte) 2;
                        _ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                    }
                    if (i % 2 == 1) {
                        _ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame.setSprite(0, false, (byte) -1);
                    } else if (GameWorld.collNpc == -1) {
                        if (GameWorld.collBattleNpc == -1) {
                            _ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame
                                    .setSprite(GameWorld.getInstance().npc[8].sprite.sprIndex, false, (byte) -1);
                        } else {
                            _ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame
                                    .setSprite(GameWorld.getInstance().npc[GameWorld.collBattleNpc].sprite.sprIndex, false, (byte) -1);
                        }
                    } else {
                        _ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame
                                .setSprite(GameWorld.getInstance().npc[GameWorld.collNpc].sprite.sprIndex, false, (byte) -1);
                    }
                    _ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame.setIndex(1);
                }
                _ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(id);
                break;
            case 2:
                // Same as case 1, except that it hides the pair 2 and 3 and fills 34 and 35
                // instead.
                for (int i = 2; i < 4; i++) {
                    if (_ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame != null) {
                        _ui.curControl.GetRefFromId(i).setVisable(false);
                    }
                    if (_ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame == null) {
                        _ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                        _ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame.Type = (byte) 2;
                        _ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                    }
                    if (i % 2 == 1) {
                        _ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame.setSprite(0, false, (byte) -1);
                    } else if (GameWorld.collNpc == -1) {
                        if (GameWorld.collBattleNpc == -1) {
                            _ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame
                                    .setSprite(GameWorld.getInstance().npc[8].sprite.sprIndex, false, (byte) -1);
                        } else {
                            _ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame
                                    .setSprite(GameWorld.getInstance().npc[GameWorld.collBattleNpc].sprite.sprIndex, false, (byte) -1);
                        }
                    } else {
                        _ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame
                                .setSprite(GameWorld.getInstance().npc[GameWorld.collNpc].sprite.sprIndex, false, (byte) -1);
                    }
                    _ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame.setIndex(1);
                }
                _ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(id);
                break;
            case 3:
                // Hides 34 and 35 and fills 4 and 5, then reloads the enemy and pet counts.
                for (int i = 2; i < 4; i++) {
                    if (_ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame != null) {
                        _ui.curControl.GetRefFromId(i + 32).setVisable(false);
                    }
                    if (_ui.curControl.GetRefFromId(i + 2).GetUiFrontData().UnSelectedIFrame == null) {
                        _ui.curControl.GetRefFromId(i + 2).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                        _ui.curControl.GetRefFromId(i + 2).GetUiFrontData().UnSelectedIFrame.Type = (byte) 2;
                        _ui.curControl.GetRefFromId(i + 2).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                    }
                    if (i % 2 == 1) {
                        _ui.curControl.GetRefFromId(i + 2).GetUiFrontData().UnSelectedIFrame.setSprite(0, false, (byte) -1);
                    } else if (GameWorld.collNpc == -1) {
                        if (GameWorld.collBattleNpc == -1) {
                            _ui.curControl.GetRefFromId(i + 2).GetUiFrontData().UnSelectedIFrame
                                    .setSprite(GameWorld.getInstance().npc[8].sprite.sprIndex, false, (byte) -1);
                        } else {
                            _ui.curControl.GetRefFromId(i + 2).GetUiFrontData().UnSelectedIFrame
                                    .setSprite(GameWorld.getInstance().npc[GameWorld.collBattleNpc].sprite.sprIndex, false, (byte) -1);
                        }
                    } else {
                        _ui.curControl.GetRefFromId(i + 2).GetUiFrontData().UnSelectedIFrame
                                .setSprite(GameWorld.getInstance().npc[GameWorld.collNpc].sprite.sprIndex, false, (byte) -1);
                    }
                    _ui.curControl.GetRefFromId(i + 2).GetUiFrontData().UnSelectedIFrame.setIndex(1);
                }
                _ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(id);
                this.enemyNum = GameBattle.getInstance().getEnemyNum();
                this.petNum = this._gameplayer.pokPetSize;
                // Controls 6 and 18 are set only when id-3 is below the count. With id 4, that
                // needs at least 2 enemies or 2 pets.
                if (id - 3 < this.enemyNum) {
                    setNpcEnemy(6, 6, -1);
                }
                if (id - 3 < this.petNum) {
                    setNpcEnemy(18, 6, -1);
                    return;
                }
                return;
            // Cases 4 and 5 use the enemyNum and petNum values that case 3 refreshed, so case 3
            // must run first. With id 5, enemy ids 10 and 9 both get third argument 8, and pet ids
            // 22 and 21 both get 20.
            case 4:
                if (id - 3 < this.enemyNum) {
                    setNpcEnemy(((id - 3) * 2) + 6, 6, ((id - 4) * 2) + 6);
                } else {
                    setNpcEnemy(((id - 3) * 2) + 6, 5, ((id - 4) * 2) + 6);
                }
                if (id - 4 < this.enemyNum) {
                    setNpcEnemy(((id - 4) * 2) + 7, 6, ((id - 4) * 2) + 6);
                } else {
                    setNpcEnemy(((id - 4) * 2) + 7, 5, ((id - 4) * 2) + 6);
                }
                if (id - 4 < this.petNum) {
                    setNpcEnemy(((id - 4) * 2) + 19, 6, ((id - 4) * 2) + 18);
                } else {
                    setNpcEnemy(((id - 4) * 2) + 19, 5, ((id - 4) * 2) + 18);
                }
                if (id - 3 < this.petNum) {
                    setNpcEnemy(((id - 3) * 2) + 18, 6, ((id - 4) * 2) + 18);
                    return;
                } else {
                    setNpcEnemy(((id - 3) * 2) + 18, 5, ((id - 4) * 2) + 18);
                    return;
                }
            case 5:
                if (id - 4 < this.enemyNum) {
                    setNpcEnemy(((id - 4) * 2) + 7, 6, ((id - 4) * 2) + 6);
                } else {
                    setNpcEnemy(((id - 4) * 2) + 7, 5, ((id - 4) * 2) + 6);
                }
                if (id - 4 < this.petNum) {
                    setNpcEnemy(((id - 4) * 2) + 19, 6, ((id - 4) * 2) + 18);
                    return;
                } else {
                    setNpcEnemy(((id - 4) * 2) + 19, 5, ((id - 4) * 2) + 18);
                    return;
                }
            case 6:
                setNpcEnemy(30, 8, -1);
                setNpcEnemy(31, 7, -1);
                return;
            case 7:
                setNpcEnemy(32, 8, 30);
                setNpcEnemy(33, 7, 31);
                return;
            case 8:
                _ui.curControl.GetRefFromId(36).setVisable(true);
                return;
            case 9:
                _ui.curControl.GetRefFromId(36).setVisable(false);
                return;
            case 10:
                // Spreads the enemy controls across the right side and the pet controls across the
                // left side, after hiding 4 and 5.
                setNpcEnemy(1, 4, 32);
                setNpcEnemy(1, 4, 33);
                for (int i = 4; i < 6; i++) {
                    _ui.curControl.GetRefFromId(i).setVisable(false);
                }
                for (int k = 7; k < 19; k += 2) {
                    // k takes the values 7, 9, …, 17. Controls k go to x = 480, 520, …, 680 and
                    // controls k+12 (19…29) go to x = -40, 0, …, 160. For k = 9 that gives 520 and
                    // 0.
                    _ui.curControl.GetRefFromId(k).SetX(((((k - 7) * 40) / 2) + 480), _ui.curControl.GetRoot());
                    _ui.curControl.GetRefFromId(k + 12).SetX(((((k - 7) * 40) / 2) - 40), _ui.curControl.GetRoot());
                }
                return;
            case 11:
                // Hides everything that case 10 placed.
                for (int i = 4; i < 6; i++) {
                    _ui.curControl.GetRefFromId(i).setVisable(false);
                }
                for (int k = 7; k < 19; k += 2) {
                    _ui.curControl.GetRefFromId(k).setVisable(false);
                    _ui.curControl.GetRefFromId(k + 12).setVisable(false);
                }
                setNpcEnemy(1, 0, -1);
                return;
            default:
                return;
        }
    }

    /**
     * Drives isTip from 0 (opening) to 1 (closing animation) to 2 (finished). Returns true only on
     * the call that finishes the box. Once isTip reaches 2, only updateTaskTip runs.
     */
    public boolean updateOpenBox() {
        if (this.isTip < 2 && this._ui.checkUpKey("/data/ui/openbox.ui")) {
            // The box text shows only while getSprFrame(…, 1, 3) holds and control 1 plays action
            // 9. Otherwise, at stage 1, this waits for the closing animation to end.
            if (!this._ui.getSprFrame(this._ui.curControl, 1, 3)
                    || this._ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.getSprite().getAction() != 9) {
                if (this.isTip == 1) {
                    this._ui.curControl.GetRefFromId(2).GetUiFrontData().Content = "";
                    if (this._ui.isEndFrame(1)) {
                        this.isTip = 2;
                        this.flash = true;
                        closeItemTips();
                        return true;
                    }
                }
            } else {
                this._ui.curControl.GetRefFromId(2).GetUiFrontData().Content = this.boxTip;
                if (this._ui.curControl.GetRefFromId(2).GetUiFrontData().isEnd()) {

                    // When the opening animation ends, this switches to action 12 and stage 1,
                    // which sends later calls into the branch above.
                    if (this._ui.isEndFrame(1)) {
                        this._ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte) 12, (byte) -1);
                        this.isTip = 1;
                    }

                    // 是否按下确定
                    if (this._game.isKeyDown(196640) || pointPress(6)) {
                        this._ui.curControl.GetRefFromId(2).GetUiFrontData().Content = "";
                        this.isTip = 2;
                        this.flash = true;
                        closeItemTips();
                        return true;
                    }
                }
            }
        }
        return updateTaskTip();
    }

    /**
     * Returns -1 until confirm is pressed. Options 0 and 1 then return taskIndex, and other
     * options return the highlighted _ui_index_1.
     */
    public int updateOption(int id, int index) {
        int ret = -1;
        // For options other than 0 and 1, a touched item in pointPressInfo[1] becomes the
        // selection, but only while slot 3 is still -1.
        if (!(index == 1 || index == 0 || this.pointPressInfo[1] == -1 || this.pointPressInfo[3] != -1)) {
            this._ui_index_1 = this.pointPressInfo[1];
        }
        if (this._game.isKeyDown(4100)) {
            this._ui.curControl.KeyPressed(0);
            this._ui_index_1 = this.eventInfo[0];
        } else if (this._game.isKeyDown(8448)) {
            this._ui.curControl.KeyPressed(1);
            this._ui_index_1 = this.eventInfo[0];
        } else if (this._game.isKeyDown(196640) || pointPress(6)) {
            closeOption(index);
            if (index == 1 || index == 0) {
                ret = this.taskIndex;
            } else {
                ret = this._ui_index_1;
            }
        }
        return ret;
    }

    public void updateOutPet() {
    }

    public void updatePetBall() {
        this._game.updateTeach();
        if (!CWACommon.canKeyIndex(this._ui_index_1, 0) && this._ui_layer == 0 && (this._game.isKeyDown(4100) || pointPress(0)) && !msgSwitch()) {
            this._ui.curControl.KeyPressed(0);
            setPetBall();
        } else if (!CWACommon.canKeyIndex(this._ui_index_1, 0) && this._ui_layer == 0 && (this._game.isKeyDown(8448) || pointPress(1)) && !msgSwitch()) {
            this._ui.curControl.KeyPressed(1);
            setPetBall();
        } else if ((this._game.isKeyDown(196640) || pointPress(6)) && !msgSwitch() && CWACommon.canLeftKey()) {
            System.out.println(" " + this._ui_index_1 + " " + (int) CWACommon.getTeachKey(1) + " " + (int) CWACommon.getTeachKey(2));
            // In teaching mode, a confirm on an index that canKeyIndex rejects is dropped before
            // battleKey is set.
            if (CWACommon.isTeach() && !CWACommon.canKeyIndex(this._ui_index_1, 0)) {
                return;
            }
            GameEvent.battleKey = true;
            if (this._ui_layer == 0) {
                // _ui_index_1 must be a valid index into pokBall. Element 0 of each entry is the
                // item id.
                int[] ball = (int[]) this._gameplayer.pokBall.elementAt(this._ui_index_1);
                if (this._gameplayer.canRemoveItem(ball[0], 1, (byte) 0)) {
                    this._ui_layer = 0;
                    // ball[0] is narrowed to byte, so item ids must stay within -128..127 to keep
                    // their value.
                    GameBattle.ballId = (byte) ball[0];
                    this._game.keyTeach();
                    this._gameplayer.removeItem(ball[0], 1, (byte) 0);
                    this._game.setState((byte) 17);
                    this._ui.close("/data/ui/choice.ui");
                } else {
                    this._ui.show("/data/ui/msgwarm.ui", 257, this);
                    setMsgWarm("精灵球数量不够", "点击此处继续");
                    this._ui_layer = 1;
                }
            } else if (this._ui_layer == 1) {
                // On the warning layer, with isSMSCheck on and a ball of item id 0 selected, this
                // leaves for state 101. In every case the warning closes and the layer returns to
                // 0.
                if (CWACommon.isSMSCheck && ((int[]) this._gameplayer.pokBall.elementAt(this._ui_index_1))[0] == 0) {
                    this._ui.close("/data/ui/choice.ui");
                    this._game.setState((byte) 101);
                }
                this._ui_layer = 0;
                this._ui.close("/data/ui/msgwarm.ui");
            }
        } else if (GameEvent.canRightKey() && this._ui_layer == 0 && (this._game.isKeyDown(262144) || pointPress(7)) && !msgSwitch()) {
            this._ui.close("/data/ui/choice.ui");
            this._game.setState((byte) 20);
        }
        updateTaskTip();
    }

    public void updatePetBank() {
        if (this._ui_layer == 0 && (this._game.isKeyDown(4100) || pointPress(0))) {
            this._ui.curControl.KeyPressed(0);
            setPetBank();
        } else if (this._ui_layer == 0 && (this._game.isKeyDown(8448) || pointPress(1))) {
            this._ui.curControl.KeyPressed(1);
            setPetBank();
        }
        if (this._ui_layer == 0) {
            if (this._game.isKeyDown(196640) || pointPress(6)) {
                if (this._ui_index_1 == 1) {
                    if (this._gameplayer.pokPetSize >= 6) {
                        this._ui.show("/data/ui/msgwarm.ui", 257, this);
                        setMsgWarm("宠物背包已满", "点击此处继续");
                        this._ui_layer = 1;
                    } else {
                        // An empty bank returns here, which skips setting flash at the end.
                        if (this._gameplayer.pokPetBank.size() <= 0) {
                            return;
                        }
                        this._gameplayer.petBanktoBag(this.curIndex);
                        // The screen stays open while pets remain. The last withdrawal leaves to
                        // state 16.
                        if (this._gameplayer.pokPetBank.size() > 0) {
                            setPetBank();
                        } else {
                            this._game.setState((byte) 16);
                            this._ui.close("/data/ui/petstate.ui");
                        }
                    }
                } else if (this._ui_index_1 == 2) {
                    if (this._gameplayer.pokPetBank.size() <= 0) {
                        return;
                    }
                    // Database field 22 equal to 2 blocks release. This warning uses layer 2, so
                    // the later confirm closes it with closeMsgWarm instead of closing msgconfirm.
                    if (CWADataManager.getDataBase((byte) 0, (short) ((int[]) this._gameplayer.pokPetBank.elementAt(this.curIndex))[0], (byte) 22) == 2) {
                        this._ui_layer = 2;
                        initMsgWarm();
                        setMsgWarm("神兽不能放生", "点击此处继续");
                    } else {
                        this._ui_layer = 1;
                        this._ui.show("/data/ui/msgconfirm.ui", 257, this);
                        setMsgConfirm("确定放生此宠物吗?", "确定");
                    }
                }
            } else if (this._game.isKeyDown(786432) || pointPress(7)) {
                this._game.setState((byte) 16);
                this._ui.close("/data/ui/petstate.ui");
            }
        } else if (this._ui_layer >= 1) {
            // The full-bag warning (_ui_index_1 1) closes only on mask 196640 or touch 6. The
            // release popups accept mask 131072 or touch 6.
            if ((this._ui_index_1 == 1 && (this._game.isKeyDown(196640) || pointPress(6)))
                    || (this._ui_index_1 == 2 && (this._game.isKeyDown(131072) || pointPress(6)))) {
                if (this._ui_index_1 == 1) {
                    this._ui.close("/data/ui/msgwarm.ui");
                    this._ui_layer = 0;
                } else if (this._ui_index_1 == 2) {
                    if (this._ui_layer == 1) {
                        this._ui.close("/data/ui/msgconfirm.ui");
                        // The pet must be read before removeBankPet, because after the removal
                        // curIndex points at a different entry or at nothing.
                        int[] pet = (int[]) this._gameplayer.pokPetBank.elementAt(this.curIndex);
                        this._gameplayer.downPokAmulet(pet[2]);
                        this._gameplayer.removeBankPet(this.curIndex);
                        setPetBank();
                    } else if (this._ui_layer == 2) {
                        closeMsgWarm();
                    }
                    this._ui_layer = 0;
                }
            } else if (this._game.isKeyDown(786432) || pointPress(7)) {
                // The full-bag warning ignores back and returns without setting flash.
                if (this._ui_index_1 == 1) {
                    return;
                }
                this._ui.close("/data/ui/msgconfirm.ui");
                this._ui_layer = 0;
            }
        }
        this.flash = true;
    }

    public void updatePetMap() {
        if (this._game.isKeyDown(4100) || pointPress(0)) {
            this._ui.curControl.KeyPressed(0);
            setPetMap();
        } else if (this._game.isKeyDown(8448) || pointPress(1)) {
            this._ui.curControl.KeyPressed(1);
            setPetMap();
        } else if (this._game.isKeyDown(16400)) {
            // Keys 16400 and 32832 also reset the map before redrawing, unlike the other two
            // movement keys.
            this._ui.curControl.KeyPressed(2);
            resetMap();
            setPetMap();
        } else if (this._game.isKeyDown(32832)) {
            this._ui.curControl.KeyPressed(3);
            resetMap();
            setPetMap();
        } else if (this._game.isKeyDown(786432) || pointPress(6) || pointPress(7)) {
            // Back returns to state 8 when the map was opened from it. Otherwise it clears
            // _ui_index_2 and goes to state 9.
            if (this._game.prestate == 8) {
                this._game.setState((byte) 8);
            } else {
                this._ui_index_2 = 0;
                this._game.setState((byte) 9);
            }
            this._ui.close("/data/ui/petmap.ui");
        }
        this.flash = true;
    }

    public void updateQuest() {
        if (this._game.isKeyDown(4100) || pointPress(0)) {
            this._ui.curControl.KeyPressed(0);
            setDuQuest();
        } else if (this._game.isKeyDown(8448) || pointPress(1)) {
            this._ui.curControl.KeyPressed(1);
            setDuQuest();
        } else if (this._game.isKeyDown(16400)) {
            this._ui.curControl.KeyPressed(2);
            setLrQuest(1);
        } else if (this._game.isKeyDown(32832)) {
            this._ui.curControl.KeyPressed(3);
            setLrQuest(2);
        } else if (this._game.isKeyDown(983072) || pointPress(6)) {
            this._ui_index_1 = 0;
            this._ui.close("/data/ui/task.ui");
            this._game.setState((byte) 0);
        } else if (this._game.isKeyDown(10) || pointPress(7)) {
            this._ui.close("/data/ui/task.ui");
            this._game.setState((byte) 0);
        }
    }
}
