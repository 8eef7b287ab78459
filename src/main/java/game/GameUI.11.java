package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.RENBEVOContainer;
import RENBEVO.RENBEVOManager;

// Input handling for the bag, bank NPC, battle item, battle pet item and battle revive screens.
public class GameUI implements CWAGlobal, CWAInputGlobal, RENBEVOCommandListener {
    private CWACommon _game;
    public int _ui_index_1, _ui_index_2;
    /**
     * _ui_layer in the bag: 0 is the item list, 1 a message waiting to be dismissed, 2 a
     * successful-hatch message whose dismissal rolls the pet, and 3 a pending list refresh that
     * runs at the end of updateBag.
     */
    protected int _ui_layer, curIndex, startIndex, itemIndex;
    protected boolean flash;
    private RENBEVOManager _ui = RENBEVOManager.getInstance();
    boolean useItem;
    private GamePlayer _gameplayer;

    public void updateBag() {
        _game.updateTeach();
        if ((_ui_layer == 0) && (_game.isKeyDown(16400) && (!msgSwitch())) && (!CWACommon.canKeyIndex(_ui_index_1, 1))) {
            _ui.curControl.KeyPressed(7);
            _ui.curControl.KeyPressed(2);
            _ui.curControl.KeyPressed(5);
            resetBag();
            _game.keyTeach();
        } else if ((_ui_layer == 0) && (_game.isKeyDown(32832) && (!msgSwitch())) && (!CWACommon.canKeyIndex(_ui_index_1, 1))) {
            _ui.curControl.KeyPressed(7);
            _ui.curControl.KeyPressed(3);
            _ui.curControl.KeyPressed(5);
            resetBag();
            _game.keyTeach();
        } else if ((_ui_layer == 0) && (_game.isKeyDown(4100) && (!msgSwitch())) && (!CWACommon.canKeyIndex(curIndex, 0))) {
            _ui.curControl.KeyPressed(0);
        } else if ((_ui_layer == 0) && (_game.isKeyDown(8448) && (!msgSwitch())) && (!CWACommon.canKeyIndex(curIndex, 0))) {
            _ui.curControl.KeyPressed(1);
        } else if ((_game.isKeyDown(196640) || (_ui_layer == 0) && (_game.isPointerDown(2, 320, 66, 34))
                || ((_ui_layer == 1) || (_ui_layer == 2)) && (_game.isPointerDown(270, 188, 108, 20))) && (!msgSwitch()) && (CWACommon.canLeftKey())) {
            if (_ui_layer == 0) {
                // While teaching is active, confirm is ignored unless canKeyIndex allows the
                // selected row.
                if ((CWACommon.isTeach()) && (!CWACommon.canKeyIndex(curIndex, 0))) {
                    return;
                }
                switch (_ui_index_1) {
                    case 0:
                        int[] _tmp = null;
                        // In the first tab, curIndex covers pokBall followed by pokConsumable as
                        // one list. Rows past pokBall are offset into pokConsumable, so with 3
                        // balls row 5 reads consumable 2.
                        if (curIndex >= _gameplayer.pokBall.size()) {
                            // With no consumables, a row past the balls does nothing.
                            if (_gameplayer.pokConsumable.size() > 0) {
                                _tmp = (int[]) _gameplayer.pokConsumable.elementAt(curIndex - _gameplayer.pokBall.size());
                            } else {
                                return;
                            }
                        } else {
                            _tmp = (int[]) _gameplayer.pokBall.elementAt(curIndex);
                        }
                        switch (_tmp[0]) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                if (_ui_layer == 0) {
                                    _ui.show("/data/ui/msgwarm.ui", 0x101, this);
                                    setMsgWarm("不能使用", "点击此处继续");
                                    _ui_layer = 1;
                                } else {
                                    _ui.close("/data/ui/msgwarm.ui");
                                    _ui_layer = 0;
                                }
                                break;
                            case 13:
                                if (_ui_layer == 0) {
                                    if (_gameplayer.avertStep > 0) {
                                        initMsgWarm();
                                        setMsgWarm("已拥有短时间避怪的效果", "点击此处继续");
                                        _ui_layer = 1;
                                    } else {
                                        if ((GameWorld.getInstance().sceneId == 3) && (GameWorld.getInstance().roomId == 7)) {
                                            initMsgWarm();
                                            setMsgWarm("此处无法使用避怪丸", "点击此处继续");
                                            _ui_layer = 1;
                                        } else {
                                            // The item is removed only if canRemoveItem allows it;
                                            // otherwise no message is shown and the layer stays 0.
                                            if (_gameplayer.canRemoveItem(_tmp[0], 1, (byte) 0)) {
                                                _gameplayer.removeItem(_tmp[0], 1, (byte) 0);
                                                // The repel step count comes from column 6 of the
                                                // item's row in DataBase[4]. passStep is restarted
                                                // so the new count applies from now.
                                                _gameplayer.avertStep = CWADataManager.DataBase[4][_tmp[0]][6];
                                                _gameplayer.passStep = 0;
                                                // Removing the last unit can shrink the list. The
                                                // cursor is clamped to the new last row, and the
                                                // container's position is updated to match.
                                                int len = _gameplayer.pokBall.size() + _gameplayer.pokConsumable.size();
                                                if (curIndex >= len) {
                                                    curIndex = len - 1;
                                                    ((RENBEVOContainer) _ui.curControl.GetRefFromId(0x08)).UpDownManager.CurrentPos = curIndex;
                                                }
                                                // When scrolled and the cursor sits fewer than 4
                                                // rows below the window start, the window moves up
                                                // one row. For example, startIndex 3 and curIndex 5
                                                // give 2 < 4, so startIndex becomes 2.
                                                if ((startIndex > 0) && (curIndex - startIndex < 4)) {
                                                    startIndex--;
                                                    ((RENBEVOContainer) _ui.curControl.GetRefFromId(0x08)).UpDownManager.StartPos = startIndex;
                                                }
                                                // A failure while refreshing the list is swallowed,
                                                // so the item stays consumed and the success message
                                                // still appears.
                                                try {
                                                    setBagBuy();
                                                } catch (Exception e) {
                                                }
                                                initMsgWarm();
                                                _gameplayer.aphaImg(1);
                                                setMsgWarm("成功使用道具,并有短时间避怪效果", "点击此处继续");
                                                _ui_layer = 1;
                                            }
                                        }
                                    }
                                }
                                break;
                            case 14:
                                if (_ui_layer == 0) {
                                    // The message below is shown unless special item 0 is in use
                                    // and eggExp is under its limit. The limit is 10 before any
                                    // pet has hatched and 30 after.
                                    if ((!_gameplayer.isUserPokSpecial(0)) || !(((_gameplayer.hatchPetNum == 0) && (GameWorld.eggExp < 10))
                                            || ((_gameplayer.hatchPetNum > 0) && (GameWorld.eggExp < 30)))) {
                                        _ui.show("/data/ui/msgwarm.ui", 0x101, this);
                                        setMsgWarm("没蛋可以孵化", "点击此处继续");
                                        _ui_layer = 1;
                                    } else {
                                        if (_gameplayer.canRemoveItem(_tmp[0], 1, (byte) 0)) {
                                            // eggExp is raised straight to the limit only after
                                            // canRemoveItem succeeds. For example, with
                                            // hatchPetNum 2 and eggExp 12 it becomes 30.
                                            if (_gameplayer.hatchPetNum == 0) {
                                                GameWorld.eggExp = 10;
                                            } else {
                                                GameWorld.eggExp = 30;
                                            }
                                            _gameplayer.removeItem(_tmp[0], 1, (byte) 0);
                                            int len = _gameplayer.pokBall.size() + _gameplayer.pokConsumable.size();
                                            if (curIndex >= len) {
                                                curIndex = len - 1;
                                                ((RENBEVOContainer) _ui.curControl.GetRefFromId(0x08)).UpDownManager.CurrentPos = curIndex;
                                            }
                                            if ((startIndex > 0) && (curIndex - startIndex < 4)) {
                                                startIndex--;
                                                ((RENBEVOContainer) _ui.curControl.GetRefFromId(0x08)).UpDownManager.StartPos = startIndex;
                                            }
                                            try {
                                                setBagBuy();
                                            } catch (Exception e) {
                                            }
                                            _ui.show("/data/ui/msgwarm.ui", 0x101, this);
                                            setMsgWarm("成功使用，赶紧去孵化宠物蛋吧!", "点击此处继续");
                                            _ui_layer = 1;
                                        }
                                    }
                                }
                                break;
                            default:
                                itemIndex = _tmp[0];
                                _game.setState((byte) 17);
                                _ui.close("/data/ui/bag.ui");
                                break;
                        }
                        break;
                    case 3:
                        // In this tab, curIndex indexes pokSpecial directly.
                        int[] _tmp1 = (int[]) _gameplayer.pokSpecial.elementAt(curIndex);
                        switch (_tmp1[0]) {
                            case 0:
                                // If special item 0 is not in use, confirm does nothing.
                                if (!_gameplayer.isUserPokSpecial(_tmp1[0])) {
                                    break;
                                } else {
                                    if (GameWorld.getInstance().canHatch()) {
                                        if (_gameplayer.canAddPet() == 2) {
                                            initMsgWarm();
                                            setMsgWarm("空间不足,请清理空间再孵化", "点击此处继续");
                                            _ui_layer = 1;
                                        } else {
                                            // A hatch resets eggExp to 0 and moves slot 15 of map
                                            // (4,5)'s saved event state to 4.
                                            GameWorld.eggExp = 0;
                                            if (GameWorld.getInstance()._event.eventState[GameWorld.getMapId(4, 5)] != null) {
                                                GameWorld.getInstance()._event.eventState[GameWorld.getMapId(4, 5)][15] = 4;
                                                // If the player is in that room now, the live room
                                                // event is updated as well, not just the saved
                                                // state.
                                                if ((GameWorld.getInstance().sceneId == 4) && (GameWorld.getInstance().roomId == 5)) {
                                                    GameWorld.getInstance()._event.roomEvent[15].setState((byte) 4);
                                                }
                                            }
                                            _gameplayer.closePokSpecial(_tmp1[0]);
                                            setBagSpecial();
                                            initMsgWarm();
                                            setMsgWarm("孵化成功", "点击此处继续");
                                            // Layer 2, not 1, makes the next confirm roll and
                                            // deliver the hatched pet.
                                            _ui_layer = 2;
                                        }
                                    } else {
                                        initMsgWarm();
                                        setMsgWarm("还不能孵化", "点击此处继续");
                                        _ui_layer = 1;
                                    }
                                }
                                break;
                            case 5:
                                _game.setState((byte) 11);
                                _ui.close("/data/ui/bag.ui");
                                break;
                            case 6:
                                _game.setState((byte) 12);
                                _ui.close("/data/ui/bag.ui");
                                break;
                            case 7:
                            case 8:
                            case 9:
                                itemIndex = _tmp1[0];
                                _game.setState((byte) 19);
                                _ui.close("/data/ui/bag.ui");
                                break;
                            case 10:
                                _game.setState((byte) 24);
                                _ui.close("/data/ui/bag.ui");
                                break;
                        }
                        break;
                }
            } else if ((_ui_layer == 1) || (_ui_layer == 2)) {
                if (_ui_layer == 2) {
                    if (_gameplayer.hatchPetNum != 0) {
                        // weights for picking the hatched pet
                        int[] tempRand = {
                                76, 52, 28, 4, 0
                        };
                        // hatchPet is indexed by the result of getRandomIndex over tempRand, so
                        // both arrays must stay the same length.
                        short[] hatchPet = new short[]{
                                0, 56, 58, 0x5F, 72
                        };
                        int randIndex = CWATools.getRandomIndex(tempRand, CWATools.getRandom(100));
                        byte hatchIdx = hatchPet(hatchPet[randIndex]);
                        // The rolled pet is added to the hatched record only if it is not already
                        // among the first hatchPetNum entries, so a pet is never recorded twice.
                        int count = 0;
                        for (; count < _gameplayer.hatchPetNum; count++) {
                            if (_gameplayer.hatchPet[count] == hatchPet[randIndex]) {
                                break;
                            }
                        }
                        if (count >= _gameplayer.hatchPetNum) {
                            _gameplayer.setHatchPet(hatchPet[randIndex]);
                        }
                        // hatchIdx 0 means the pet went to the bag and 1 to the bank. Any other
                        // value means there was no room and the pet was released.
                        if (hatchIdx == 0) {
                            taskTips("孵化得到#2" + CWACommon.STR(CWADataManager.DataBase[0][hatchPet[randIndex]][0]) + "#0放入背包");
                        } else if (hatchIdx == 1) {
                            taskTips("孵化得到#2" + CWACommon.STR(CWADataManager.DataBase[0][hatchPet[randIndex]][0]) + "#0放入银行");
                        } else {
                            taskTips("没有空间，已放生");
                        }
                    } else {
                        // Before any pet has hatched, the result is always pet 58, and it is
                        // recorded without a duplicate check.
                        byte hatchIdx = hatchPet(58);
                        _gameplayer.setHatchPet((short) 58);
                        if (hatchIdx == 0) {
                            taskTips("孵化得到#2" + CWACommon.STR(CWADataManager.DataBase[0][58][0]) + "#0放入背包");
                        } else if (hatchIdx == 1) {
                            taskTips("孵化得到#2" + CWACommon.STR(CWADataManager.DataBase[0][58][0]) + "#0放入银行");
                        } else {
                            taskTips("没有空间，已放生");
                        }
                    }
                    // Layer 3 is handled after the input chain, in the same call, once msgSwitch()
                    // is false.
                    _ui_layer = 3;
                } else {
                    // Dismissing a layer-1 message only returns to the list.
                    _game.keyTeach();
                    _ui_layer = 0;
                }
                closeMsgWarm();
            }
        } else if ((_ui_layer == 0) && ((_game.isKeyDown(262144)) || (_game.isPointerDown(572, 320, 66, 34)))
                && (!msgSwitch()) && (CWACommon.canRightKey())) {
            _game.setState((byte) 6);
            _ui.close("/data/ui/bag.ui");
        }
        // This refreshes the list after a hatch and then unlocks normal input by returning to
        // layer 0.
        if ((_ui_layer == 3) && (!msgSwitch())) {
            _game.keyTeach();
            setBagItem(2);
            _ui_layer = 0;
        }
        updateOpenBox();
        // flash is set on every update, whatever input arrived.
        flash = true;
    }


    public void updateBankNpc() {
        if (_game.isKeyDown(4100)) {
            _ui.curControl.KeyPressed(0);
        } else if (_game.isKeyDown(8448)) {
            _ui.curControl.KeyPressed(1);
        } else if ((_game.isKeyDown(196640)) || (pointPress(6))) {
            // Only _ui_index_1 values 0 to 3 act; any other value does nothing.
            switch (_ui_index_1) {
                case 0:
                    // Only choice 0 clears _ui_index_2 before switching state.
                    _ui_index_2 = 0;
                    _game.setState((byte) 7);
                    _ui.close("/data/ui/shop.ui");
                    break;
                case 1:
                    _game.setState((byte) 15);
                    _ui.close("/data/ui/shop.ui");
                    break;
                case 2:
                    _game.setState((byte) 15);
                    _ui.close("/data/ui/shop.ui");
                    break;
                case 3:
                    // isUiClose is set before closing, and the same is done on cancel below.
                    GameEvent.isUiClose = true;
                    _ui.close("/data/ui/shop.ui");
                    _game.setState((byte) 0);
                    break;
            }
        } else if ((_game.isKeyDown(262144)) || (pointPress(7))) {
            GameEvent.isUiClose = true;
            _ui.close("/data/ui/shop.ui");
            _game.setState((byte) 0);
        }
    }


    public void updateBattleItem() {
        if ((_ui_layer == 0) && ((_game.isKeyDown(4100)) || (pointPress(0)))) {
            _ui.curControl.KeyPressed(0);
        } else if ((_ui_layer == 0) && ((_game.isKeyDown(8448)) || (pointPress(1)))) {
            _ui.curControl.KeyPressed(1);
        } else if ((_game.isKeyDown(196640)) || (pointPress(6))) {
            // Without consumables, confirm does nothing at any layer. Here curIndex indexes
            // pokConsumable directly, without the ball offset used in the bag.
            if (_gameplayer.pokConsumable.size() > 0) {
                int[] _tmp = (int[]) _gameplayer.pokConsumable.elementAt(curIndex);
                itemIndex = _tmp[0];
                if (_ui_layer == 0) {
                    // Items whose column 5 in DataBase[4] is 7 to 10 are refused during battle,
                    // and a message opens at layer 1.
                    switch (CWADataManager.DataBase[4][itemIndex][5]) {
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                            _ui.show("/data/ui/msgwarm.ui", 0x101, this);
                            setMsgWarm("战斗中不能使用", "点击此处继续");
                            _ui_layer = 1;
                            break;
                        default:
                            _game.setState((byte) 16);
                            _ui.close("/data/ui/choice.ui");
                            break;
                    }
                } else if (_ui_layer == 1) {
                    // At layer 1, confirm only closes the refusal message.
                    _ui.close("/data/ui/msgwarm.ui");
                    _ui_layer = 0;
                }
            }
        } else if ((_ui_layer == 0) && ((_game.isKeyDown(262144)) || (pointPress(7)))) {
            _ui.close("/data/ui/choice.ui");
            _game.setState((byte) 20);
        }
    }

    public void updateBattlePetItem() {
        if ((_ui_layer == 0) && ((_game.isKeyDown(4100)) || (pointPress(0)))) {
            _ui.curControl.KeyPressed(0);
            // After the selection moves, the pet detail is refreshed for _ui_index_2.
            setCheckPet(_ui_index_2);
        } else if ((_ui_layer == 0) && ((_game.isKeyDown(8448)) || (pointPress(1)))) {
            _ui.curControl.KeyPressed(1);
            setCheckPet(_ui_index_2);
        } else if ((_game.isKeyDown(196640)) || (pointPress(6))) {
            usePetItem();
        } else if ((_ui_layer == 0) && ((_game.isKeyDown(262144)) || (pointPress(7)))) {
            // useItem decides whether cancelling ends the turn.
            if (useItem) {
                // If an item was used on the active pet, its battle HP display is refreshed first.
                if (GameBattle.getInstance().actorPet.equals(((GameBattle) _game).getPokPet(_ui_index_2))) {
                    setMyBattleHp(((GameBattle) _game).getBattlePokPet(_ui_index_2));
                }
                // The next state depends on actorPet.cActor: state 1 with petNext advanced, or
                // state 4 otherwise.
                if (((GameBattle) _game).actorPet.cActor) {
                    ((GameBattle) _game).petNext++;
                    ((GameBattle) _game).setState((byte) 1);
                } else {
                    ((GameBattle) _game).setState((byte) 4);
                }
                _ui.close("/data/ui/petstate.ui");
            } else {
                ((GameBattle) _game).setState((byte) 4);
                _ui.close("/data/ui/petstate.ui");
            }
        }
    }


    public void updateBattleRevive() {
        if ((_game.isKeyDown(196640)) || (pointPress(6))) {
            if (_ui_layer == 0) {
                // Revival costs 10000 gold. canSubGold is checked first, so gold is never deducted
                // when there is not enough.
                if (_gameplayer.canSubGold(10000)) {
                    _gameplayer.addGold(-10000);
                    // Every pet is reset, and its previous HP is set from current property 1
                    // before the actor pet is rebuilt.
                    for (int i = 0; i < _gameplayer.pokPetSize; i++) {
                        _gameplayer.pokPet[i].resetPet();
                        _gameplayer.pokPet[i].setPreHp(_gameplayer.pokPet[i].getCurProp((byte) 1));
                    }
                    GameBattle.getInstance().initActorPet();
                    _game.setState((byte) 0);
                    closeSmsInfo();
                } else {
                    // Not enough gold moves to layer 1. The next confirm takes the fallback path
                    // below.
                    initMsgWarm();
                    setMsgWarm("金币不足", "点击此处继续");
                    _ui_layer = 1;
                }
            } else {
                // The fallback leaves every pet at 1 HP with previous HP 1 and restarts it.
                for (int i = 0; i < _gameplayer.pokPetSize; i++) {
                    _gameplayer.pokPet[i].addHp(1);
                    _gameplayer.pokPet[i].setPreHp(1);
                    _gameplayer.pokPet[i].start();
                }
                // With isSMSCheck set, the fallback goes to state 102 instead of a loss.
                if (CWACommon.isSMSCheck) {
                    _game.setState((byte) 102);
                } else {
                    battleLose();
                }
                closeMsgWarm();
            }
        } else if ((_ui_layer == 0) && ((_game.isKeyDown(786432)) || (pointPress(7)))) {
            battleLose();
            closeSmsInfo();
        }
    }

}
