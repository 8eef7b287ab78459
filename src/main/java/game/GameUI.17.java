package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.RENBEVOContainer;
import RENBEVO.RENBEVOManager;

import android.util.Log;

public class GameUI implements CWAGlobal, CWAInputGlobal, RENBEVOCommandListener {
    public int _ui_index_1;    //ui中当前选中项的索引
    public int _ui_index_2;    //表示要买、卖道具的数量
    public int _ui_index_3;    //决定ui中点击按钮的索引0或1,表示在“要买道具吗”“要卖道具吗”界面中点“是”还是“否”按钮
    protected int _ui_layer; //现层数
    private RENBEVOManager _ui = RENBEVOManager.getInstance();
    /**
     * (byte)255 is -1, so until a shop is set none of the shopId checks on exit match.
     */
    public byte shopId = (byte) 255;  //店的编号
    private int dbType;
    private byte pokType;
    protected boolean flash;
    String[] smsCheckStr;
    protected int[] learnSkill;
    protected int expIndex;
    protected int curIndex;
    protected int count;
    private GamePlayer _gameplayer;
    private CWACommon _game;

    public void updateShop() {
        _game.updateTeach();
        // Navigation runs only while canKeyIndex(_ui_index_1, 0) is false. In teaching mode,
        // confirm requires it to be true.
        if (!CWACommon.canKeyIndex(_ui_index_1, 0) && !msgSwitch()
                && _ui_layer == 0 && _game.isKeyDown(4100)
                && iscloseMsgTip()) {
            _ui.curControl.KeyPressed(0);
        } else if (!CWACommon.canKeyIndex(_ui_index_1, 0) && !msgSwitch()
                && _ui_layer == 0 && _game.isKeyDown(8448)
                && iscloseMsgTip()) {
            _ui.curControl.KeyPressed(1);
        } else if (iscloseMsgTip() && !msgSwitch() && CWACommon.canLeftKey()
                && (_game.isKeyDown(196640) || pointPress(6))) {//确定,OK

            if (CWACommon.isTeach()) {
                if (!CWACommon.canKeyIndex(_ui_index_1, 0)) {
                    return;
                }
            }
            switch (_ui_index_1) {
                case 0:
                    _game.keyTeach();
                    _game.setState((byte) 2);
                    _ui.close("/data/ui/shop.ui");
                    break;
                case 1:
                    _game.setState((byte) 3);
                    _ui.close("/data/ui/shop.ui");
                    break;
                case 2:

                    if (_ui_layer == 0) {
                        // -1 means no pet needs recovering.
                        if (GamePlayer.getInstance().getPetMaxRecorer() == (short) -1) {
                            _ui_layer = 6;
                            initMsgWarm();
                            setMsgWarm("状态全满不用恢复", "点击此处继续");
                            break;
                        } else if (!CWACommon.isSMSCheck) {
                            _ui_layer = 3;
                            for (int i = 0; i < _gameplayer.pokPetSize; i++) {
                                _gameplayer.pokPet[i].resetPet();
                            }
                            boxItemTips("背包宠物状态全部恢复");
                            break;
                        } else {
                            recover();
                            _ui.close("/data/ui/shop.ui");
                            _ui_layer = 1;
                            break;
                        }
                    }

                    if (_ui_layer == 1) {
                        // The value from getPetMaxRecorer() is the gold cost of recovering all
                        // pets.
                        int recorer = GamePlayer.getInstance().getPetMaxRecorer();
                        if (GamePlayer.getInstance().canSubGold(recorer)) {
                            _ui_layer = 3;
                            GamePlayer.getInstance().addGold(-recorer);
                            for (int i = 0; i < _gameplayer.pokPetSize; i++) {
                                _gameplayer.pokPet[i].resetPet();
                            }
                            boxItemTips("背包宠物状态全部回复");
                        } else {
                            _ui_layer = 2;
                            initMsgWarm();
                            setMsgWarm("金币不足", "点击此处继续");
                        }
                        // msgRecover.ui is closed whether or not the payment succeeded.
                        _ui.close("/data/ui/msgRecover.ui");
                        break;
                    }

                    // With the SMS check on, dismissing the not-enough-gold warning switches to
                    // state 102.
                    if (_ui_layer == 2) {
                        if (CWACommon.isSMSCheck)
                            _game.setState((byte) 102);
                    }
                    // Any other layer here (2 or 6) is a warning being dismissed, so the shop
                    // returns to layer 0.
                    _ui_layer = 0;
                    closeMsgWarm();
                    break;
                case 3:
                    GameEvent.isUiClose = true;
                    _ui.close("/data/ui/shop.ui");
                    _game.setState((byte) 0);
                    break;
                default:
                    break;
            }

            //取消
        } else if (!msgSwitch() && (_game.isKeyDown(262144) || pointPress(7))
                && CWACommon.canRightKey()
                && iscloseMsgTip()) {
            // Cancel from the recovery dialog reopens the shop menu with entry 0 selected.
            if (_ui_layer == 1) {
                //返回状态转移
                _ui.show("/data/ui/shop.ui", 0x101, this);
                _ui.close("/data/ui/msgRecover.ui");
                _ui_layer = 0;
                _ui_index_1 = 0;
            } else if (_ui_layer == 0) {
                GameEvent.isUiClose = true;
                _ui.close("/data/ui/shop.ui");
                _game.setState((byte) 0);
            }

        }
        // This chain runs every frame whatever the input: layer 3 waits for the item tip to close,
        // layer 4 shows the save tip, and layer 5 clears it.
        if (_ui_layer == 3 && isCloseItemTips()) {
            _ui_layer = 4;
            _ui.show("/data/ui/shop.ui", 0x101, this);
            initMsgTip();
            setMsgTip("保存中..请勿关电源");
            hideMsgTip();

        } else if (_ui_layer == 4 && ((GameWorld) _game).save()) {
            setMsgTip("保存成功");
            _ui_layer = 5;
        } else if (_ui_layer == 5) {
            closeMsgTip();
            _ui_index_1 = 0;
            _ui_layer = 0;
        }
        updateOpenBox();
        flash = true;
    }

    public void updateShopBuy(byte dbType, byte pokType) {
        this.dbType = dbType;
        this.pokType = pokType;
        _game.updateTeach();
        if (!CWACommon.canKeyIndex(_ui_index_1, 0) && _ui_layer <= 1
                && (_game.isKeyDown(4100) || pointPress(0))
                && !msgSwitch()) {
            _ui.curControl.KeyPressed(0);
            if (_ui_layer == 0) {
                setShopBuy(dbType, pokType);
            }
        } else if (!CWACommon.canKeyIndex(_ui_index_1, 0) && _ui_layer <= 1
                && (_game.isKeyDown(8448) || pointPress(1))
                && !msgSwitch()) {
            _ui.curControl.KeyPressed(1);
            if (_ui_layer == 0) {
                setShopBuy(dbType, pokType);
            }
        }
        //选择购买数量
        else if (_ui_layer == 1 && (_game.isKeyDown(16400) || pointPress(2))
                && _ui_index_2 >= 1 && !msgSwitch()) {
            _ui_index_2--;
            if (_ui_index_2 <= 0)
                _ui_index_2 = 99 - _gameplayer.getItemNum(curIndex, pokType);
            // Column 3 is multiplied by the quantity to give the total price shown, e.g. 4 at 30
            // shows 120.
            setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3], CWADataManager.DataBase[dbType][curIndex][4], dbType);

        } else if (_ui_layer == 1 && (_game.isKeyDown(32832) || pointPress(3))
                && !msgSwitch()) {
            _ui_index_2++;
            // Incrementing past what still fits under 99 wraps back to 1.
            if (_ui_index_2 > (99 - _gameplayer.getItemNum(curIndex, pokType))) {
                _ui_index_2 = 1;
            }
            setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3], CWADataManager.DataBase[dbType][curIndex][4], dbType);
        }           //确定
        else if (CWACommon.canLeftKey()
                && (_game.isKeyDown(0x30000) || pointPress(6))
                && !msgSwitch()) {

            if (CWACommon.isTeach()) {
                if (!CWACommon.canKeyIndex(_ui_index_1, 0)) {
                    return;
                }
            }
            // Items whose column 4 is 2 are bought through state 101 when the SMS check is on.
            // Otherwise a not-open warning is shown, and the next confirm closes it.
            if (CWADataManager.DataBase[dbType][curIndex][4] == 2) {
                if (_ui_layer == 0) {
                    if (CWACommon.isSMSCheck)
                        if (!_gameplayer.canAddItem(curIndex, 1, (byte) 0)) {
                            _ui_layer = 3;
                            initMsgWarm();
                            setMsgWarm("道具已满", "点击此处继续");
                        } else
                            _game.setState((byte) 101);
                    else {
                        _ui_layer = 3;
                        _ui.show("/data/ui/msgwarm.ui", 0x101, this);
                        setMsgWarm("功能还没开启", "点击此处继续");
                    }
                } else {
                    _ui_layer = 0;
                    _ui.close("/data/ui/msgwarm.ui");
                }
            } else if (pokType == 2 && curIndex < 12) {
                // Set before canAddItem so the capacity check is for exactly one item.
                _ui_index_2 = 1;
                if (_gameplayer.canAddItem(curIndex, _ui_index_2, pokType)) {
                    if (_ui_layer == 0) {
                        _ui_index_3 = 0;
                        shopBuy(dbType, pokType);
                    } else if (_ui_layer >= 1) {
                        if (CWACommon.isSMSCheck)
                            if (_ui_layer == 4)
                                _game.setState((byte) 104);
                            else if (_ui_layer == 3)
                                _game.setState((byte) 102);
                        _ui_layer = 0;
                        _ui.close("/data/ui/msgwarm.ui");
                    }
                } else {
                    if (_ui_layer == 0) {
                        _ui_layer = 2;
                        _ui.show("/data/ui/msgwarm.ui", 0x101, this);
                        setMsgWarm("此道具已满", "点击此处继续");
                    } else {
                        _game.keyTeach();
                        _ui_layer = 0;
                        _ui.close("/data/ui/msgwarm.ui");
                        setShopBuy(dbType, pokType);
                    }
                }
            } else if (_gameplayer.canAddItem(curIndex, _ui_index_2, pokType)) {
                if (_ui_layer == 0) {
                    _ui_layer = 1;
                    _ui.show("/data/ui/msgyn.ui", 0x101, this);
                    _ui_index_2 = 1;
                    _ui_index_3 = 0;
                    setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3], CWADataManager.DataBase[dbType][curIndex][4], dbType);
                } else if (_ui_layer == 1) {
                    shopBuy(dbType, pokType);
                } else if (_ui_layer == 2) {
                    GameWorld.getInstance()._event.canAccept();
                    _ui_layer = 0;
                    _ui_index_2 = 0;
                    _ui.close("/data/ui/msgwarm.ui");
                    setShopBuy(dbType, pokType);
                } else {

                    // Layers 3 and 4 switch state only when the SMS check is on. Both paths reset
                    // the quantity and close the warning.
                    if (CWACommon.isSMSCheck)
                        if (_ui_layer == 4) {
                            _ui.close("/data/ui/msgyn.ui");
                            _game.setState((byte) 104);

                        } else if (_ui_layer == 3) {

                            _ui.close("/data/ui/msgyn.ui");
                            _game.setState((byte) 102);
                        }
                    _ui_layer = 0;
                    _ui_index_2 = 0;
                    _ui.close("/data/ui/msgwarm.ui");
                }
            } else {
                if (_ui_layer == 0) {
                    _ui_layer = 2;
                    _ui.show("/data/ui/msgwarm.ui", 0x101, this);
                    setMsgWarm("此道具已满", "点击此处继续");
                } else {
                    _ui_layer = 0;
                    _ui.close("/data/ui/msgwarm.ui");
                }
            }
        } else if (pointPress(7) && !msgSwitch() && CWACommon.canRightKey()) {
            if (_game.isKeyDown(262144)) {
                Log.e("", "xxxxxxxxxxxxxxxxxxx");
            }
            if (pointPress(7)) {
                Log.e("", "yyyyyyyyyyyyyyyyyyyy");
            }
            if (CWACommon.canRightKey()) {
                Log.e("", "zzzzzzzzzzz");
            }
            if (_ui_layer == 0) {
                // The exit state depends on which shop is open. A non-GameWorld game always leaves
                // to state 20.
                if (_game instanceof GameWorld) {
                    if (shopId == 1)
                        _game.setState((byte) 1);
                    else if (shopId == 2)
                        _game.setState((byte) 14);
                    else if (shopId == 3)
                        _game.setState((byte) 27);
                    _ui.close("/data/ui/shopbuy.ui");
                } else {
                    _ui.close("/data/ui/shopbuy.ui");
                    _game.setState((byte) 20);
                }
            } else if (_ui_layer == 1) {
                _ui_layer = 0;
                _ui_index_2 = 0;
                _ui.close("/data/ui/msgyn.ui");
            }
        }
        updateOpenBox();
    }

    public void updateShopSale() {
        if (_game.isKeyDown(4100) || pointPress(0)) {
            _ui.curControl.KeyPressed(0);
            if (_ui_layer == 0) {
                setShopSale(false);
            }
        } else if (_game.isKeyDown(8448) || pointPress(1)) {
            _ui.curControl.KeyPressed(1);
            if (_ui_layer == 0) {
                setShopSale(false);
            }
        }
        //选择卖的数量
        else if (_ui_layer == 1 && (_game.isKeyDown(16400) || pointPress(2))
                && _ui_index_2 >= 1) {
            int[] saleArr = (int[]) _gameplayer.saleItem.elementAt(curIndex);
            _ui_index_2--;
            if (_ui_index_2 <= 0)
                _ui_index_2 = _gameplayer.getItemNum(saleArr[0], (byte) 0);
            // Sale pays half the unit price in column 3, with integer division: 3 items at 30 sell
            // for 3*30/2 = 45, and 1 item at 25 sells for 12.
            setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[4][saleArr[0]][3] / 2, CWADataManager.DataBase[4][saleArr[0]][4], 4);

        } else if (_ui_layer == 1 && (_game.isKeyDown(32832) || pointPress(3))) {
            int[] saleArr = (int[]) _gameplayer.saleItem.elementAt(curIndex);
            _ui_index_2++;
            if (_ui_index_2 > _gameplayer.getItemNum(saleArr[0], (byte) 0)) {
                _ui_index_2 = 1;
            }
            setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[4][saleArr[0]][3] / 2, CWADataManager.DataBase[4][saleArr[0]][4], 4);
        }
        //确定
        else if (((_game.isKeyDown(196640) || pointPress(6))
                && _gameplayer.saleItem.size() > 0)) {
            int[] saleArr = (int[]) _gameplayer.saleItem.elementAt(curIndex);
            if (_ui_layer == 0) {
                _ui_layer = 1;
                _ui.show("/data/ui/msgyn.ui", 0x101, this);
                _ui_index_2 = 1;
                _ui_index_3 = 0;
                setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[4][((int[]) _gameplayer.saleItem.elementAt(curIndex))[0]][3] / 2, CWADataManager.DataBase[4][saleArr[0]][4], 4);
            } else {
                // _ui_index_3 of 0 is the yes button. The sale list is rebuilt before redrawing
                // because the sold item may be gone.
                if (_ui_index_3 == 0) {
                    _gameplayer.removeItem(saleArr[0], _ui_index_2, (byte) 0);
                    _gameplayer.addGold(_ui_index_2 * CWADataManager.DataBase[4][saleArr[0]][3] / 2);
                    _ui_layer = 0;
                    _ui.close("/data/ui/msgyn.ui");
                    _gameplayer.getSaleArr();
                    setShopSale(true);
                } else {
                    _ui_layer = 0;
                    _ui.close("/data/ui/msgyn.ui");
                }
            }
        } else if (_game.isKeyDown(262144) || pointPress(7)) {
            if (_ui_layer == 0) {
                _game.setState((byte) 1);
                _ui.close("/data/ui/shopbuy.ui");
                // Puts the menu cursor back on entry 1 so the list highlight matches _ui_index_1.
                _ui_index_1 = 1;
                ((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = _ui_index_1;
            } else {
                _ui_layer = 0;
                _ui.close("/data/ui/msgyn.ui");
                _gameplayer.getSaleArr();
                setShopSale(false);
            }

        }
    }

    public void updateSkill() {
        if (_game.isKeyDown(4100)) {
            _ui.curControl.KeyPressed(0);
            setSkillDes();
        } else if (_game.isKeyDown(8448)) {
            _ui.curControl.KeyPressed(1);
            setSkillDes();
        } else if (_game.isKeyDown(16400)) {
            _ui.curControl.KeyPressed(2);
            setSkillDes();
        } else if (_game.isKeyDown(32832)) {
            _ui.curControl.KeyPressed(3);
            setSkillDes();
        } else if (_game.isKeyDown(262144) || pointPress(7)) {
            // Leaving the skill screen resets the pet selection that _ui_index_1 points at.
            resetCheckPet(_ui_index_1);
            _ui.close("/data/ui/skill.ui");
        }
    }

    public void updateSms() {
        switch (_game.getSmsState()) {
            case 0:
                // Left and right are consumed here so they don't reach the confirm or cancel
                // branches.
                if (_game.isKeyDown(16400) || _game.isKeyDown(32832)) {
                    // 左右键在此状态下不处理
                } else if (_game.isKeyDown(0x30000) || pointPress(6)) {
                    // Needs more than one message: the flow moves to state 1. Otherwise a single
                    // message is sent directly.
                    if (_game.getTotalSmsNum() > 1) {
                        _game.setSmsState((byte) 1);
                    } else {
                        _game.sendSms(1);
                    }

                } else if (_game.isKeyDown(0xC0000) || pointPress(7)) {
                    closeSmsInfo();
                    // Cancelling marks the SMS flow as state 5 and restores the state that was
                    // active before it.
                    _game.setSmsState((byte) 5);
                    _game.setState(_game.prestate);
                }
                break;
            case 1:
                if (_game.isKeyDown(0x20000) || pointPress(6)) {
                    _game.updateSMS(1);
                } else if (_game.isKeyDown(0x40000) || pointPress(7)) {
                    _game.updateSMS(2);
                }
                break;
            case 2:
                boolean continuePlay = false;
                if (_game.gamestate == 100) {
                    // In state 100 each string in smsCheckStr is shown in turn, one per closed
                    // tip. An empty array continues at once.
                    if (count >= smsCheckStr.length && isCloseItemTips()) {
                        continuePlay = true;
                    } else if (isCloseItemTips()) {
                        boxItemTips(smsCheckStr[count]);
                        count++;
                    }
                    updateOpenBox();
                } else {
                    continuePlay = true;
                }
                if (continuePlay) {
                    if (saveTip()) {
                        if (_game.isKeyDown(0xF0000) || pointPress(6) || pointPress(7)) {
                            // count is reset so the next check shows its strings from the start.
                            count = 0;
                            if (_game.sendSucess()) {
                                closeSmsInfo();
                                closeSmsTip();
                                _game.setState(_game.prestate);
                            } else {
                                // On failure the SMS flow goes to state 5 instead of returning to
                                // the previous state.
                                _game.setSmsState((byte) 5);
                            }
                            _ui_layer = 0;
                        }
                    }
                }
                break;
            case 3:
                if (_game.isKeyDown(0x60000) || pointPress(6) || pointPress(7)) {
                    Log.e("SMS_STATE_FAILURE", "SMS_STATE_FAILURE");
                    _game.updateSMS(1);
                }
                break;
        }
    }

    public void updateSmsLearnSkill() {
        if (_ui_layer >= 3) {
            if (_ui_layer == 5) {
                _ui_layer = 6;
                initMsgTip();
                setMsgTip("保存中..请勿关电源");
                hideMsgTip();

            } else if (_ui_layer == 6) {
                GameWorld.haveLearn = 2;
                ((GameWorld) _game).saveRms();
                if (((GameWorld) _game).savePokPet()) {
                    setMsgTip("保存成功");
                    _ui_layer = 7;
                }
            } else if (_ui_layer == 7) {
                _ui.close("/data/ui/msgtip.ui");
                _ui_layer = 0;
                // Goes back to state 14 only if the flow was entered from it. Otherwise it goes to
                // state 0.
                if (_game.prestate == 14)
                    _game.setState((byte) 14);
                else
                    _game.setState((byte) 0);
                // Returns so the closed tip and the new state get no key handling in the same
                // frame.
                return;
            }
            // Layers 3 and 4 take input. Layers 5 and 6 pass through here without matching any
            // branch.
            if (!msgSwitch() && (_game.isKeyDown(4100) || pointPress(0)) && _ui_layer == 3) {
                _ui.curControl.KeyPressed(0);
                setLearnSkill();
            } else if (!msgSwitch() && (_game.isKeyDown(8448) || pointPress(1)) && _ui_layer == 3) {
                _ui.curControl.KeyPressed(1);
                setLearnSkill();
            } else if ((!msgSwitch() && _ui_layer == 3 && (_game.isKeyDown(0x20000) || pointPress(6)))
                    || (_ui_layer == 4 && (_game.isKeyDown(196640) || pointPress(6)))) {
                if (_ui_layer == 3) {
                    _ui_layer = 4;
                    _ui.show("/data/ui/msgwarm.ui", 0x101, this);
                    setMsgWarm("学习了" + CWACommon.STR(CWADataManager.DataBase[1][learnSkill[curIndex]][1]), "点击此处继续");
                } else if (_ui_layer == 4) {
                    ((GamePet) GameWorld.VectorlvUp.elementAt(expIndex)).learnSkill((byte) learnSkill[curIndex]);
                    // learnSkill is cleared after each pet. It must be set again before layer 3
                    // reads learnSkill[curIndex].
                    learnSkill = null;
                    // Steps through every pet in VectorlvUp, one skill choice each. After the last
                    // one the save chain starts at layer 5.
                    expIndex++;
                    if (expIndex >= GameWorld.VectorlvUp.size()) {
                        expIndex = 0;
                        _ui_layer = 5;

                    } else {
                        initSmsLevelUp();
                    }
                    _ui.close("/data/ui/msgwarm.ui");
                    _ui.close("/data/ui/choiceskill.ui");
                }
            }
        } else if (_game.isKeyDown(196640) || pointPress(6)) {
            initSmsLearnSkill();
            flash = true;
        }
    }

    public void updateSmsLevel() {
        if (_ui_layer == 0) {
            if (isCloseItemTips()) {
                _ui_layer = 1;
                // With no pet levelled up, the game leaves to state 14 instead of starting skill
                // learning.
                if (GameWorld.VectorlvUp.size() <= 0) {
                    _game.setState((byte) 14);
                }
            }
        } else if (_ui_layer == 1) {
            _ui.close("/data/ui/bodyShop.ui");
            initSmsLevelUp();
            flash = true;
        } else {
            // Layers 2 and above belong to the skill learning steps.
            updateSmsLearnSkill();
        }
        updateOpenBox();
    }

}
