package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.CWATools;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.RENBEVOManager;

public class GameUI implements CWAGlobal, CWAInputGlobal, RENBEVOCommandListener {

    private CWACommon _game;
    protected byte skillIndex;
	public int _ui_index_0;
	public int _ui_index_1;
	public int _ui_index_2;
    protected int _ui_layer;

    //战斗界面
    int x, y;		 //控制x,y坐标
    protected int count;			//计数器
    private RENBEVOManager _ui = RENBEVOManager.getInstance();
    
    //显示界面时间
    int expCount;		// 显示经验值的计时
    //显示连续升级
    protected int expIndex;		// 显示升级的当前精灵id

    
    //主角精灵属性
	private GamePlayer _gameplayer;

    
    //选择界面
    public void updateBattleSelect(GamePet pet) {
        ((GameBattle) _game).updateTeach();
        // The arrow keys only move the selection on layer 0, with no message box open, when
        // canKeyIndex(_ui_index_0, 1) is false.
        if (!CWACommon.canKeyIndex(_ui_index_0, 1) && _ui_layer == 0 && !msgSwitch() && _game.isKeyDown(16400)) {
            _ui.curControl.KeyPressed(2);
        } else if (!CWACommon.canKeyIndex(_ui_index_0, 1) && _ui_layer == 0 && !msgSwitch() && _game.isKeyDown(32832)) {
            _ui.curControl.KeyPressed(3);
        } else if (!msgSwitch() && ((_game.isKeyDown(196640)) || pointPress(6) || pointPress(19))) {// 确定键
            // In teach mode, confirm is ignored unless canKeyIndex allows the current index.
            if (CWACommon.isTeach()) {
                if (!CWACommon.canKeyIndex(_ui_index_0, 0)) {
                    return;
                }
            }
            switch (_ui_index_0) {
                case 0:
                    _game.setState((byte) 3);
                    break;
                case 1:
                    if (((GameBattle) _game).battleType == 2) {
                        boxItemTips("此战斗无法进行捕获");
                    } else if (_gameplayer.canAddPet() == 2) {
                        boxItemTips("空间不足，无法捕获");
                    } else {
                        // The secondary index is reset so the capture screen starts from its first
                        // entry.
                        _ui_index_1 = 0;
                        ((GameBattle) _game).keyTeach();
                        _game.setState((byte) 21);
                    }
                    break;
                case 2:
                    // _ui_layer 1 means the warning box is open. The next confirm closes it
                    // instead of acting on the menu entry.
                    if (_ui_layer == 0) {
                        if (pet.findDebuf(2)) {
                            _ui.show("/data/ui/msgwarm.ui", 0x101, this);
                            setMsgWarm("缠绕状态无法使用道具", "点击此处继续");
                            _ui_layer = 1;
                        } else {
                            _game.setState((byte) 4);
                        }
                    } else {
                        _ui.close("/data/ui/msgwarm.ui");
                        _ui_layer = 0;
                    }
                    break;
                case 3:
                    if (_ui_layer == 0) {
                        if (pet.findDebuf(2)) {
                            _ui.show("/data/ui/msgwarm.ui", 0x101, this);
                            setMsgWarm("缠绕状态无法换宠", "点击此处继续");
                            _ui_layer = 1;
                        } else {
                            ((GameBattle) _game).changePos = ((GameBattle) _game)
                                    .petPos[((GameBattle) _game).petNext];
                            GameBattle.getInstance().isSelect = true;
                            _game.setState((byte) 5);
                        }
                    } else {
                        _ui.close("/data/ui/msgwarm.ui");
                        _ui_layer = 0;
                    }
                    break;
                case 4:
                    _game.setState((byte) 11);
                    break;
                case 5:
                    if (_ui_layer == 0) {
                        if (pet.findDebuf(2)) {
                            _ui.show("/data/ui/msgwarm.ui", 0x101, this);
                            setMsgWarm("缠绕状态无法逃跑", "点击此处继续");
                            _ui_layer = 1;
                        } else {
                            // Escape is only possible when battleType is below 1 and the escape
                            // event flag is set. Otherwise layer 3 shows the refusal tip.
                            if (((GameBattle) _game).battleType < 1
                                    && GameEvent.eventEscape) {
                                int rate;
                                boolean isRun = false;
                                // An acting pet with a higher level than the enemy always escapes.
                                if (((GameBattle) _game).actorPet
                                        .getLevel() > ((GameBattle) _game).gamePet[0]
                                        .getLevel()) {
                                    isRun = true;
                                } else if (((GameBattle) _game).actorPet
                                        .getLevel() == ((GameBattle) _game).gamePet[0]
                                        .getLevel()) {
                                    if (CWATools.getRandom(100) <= 95) {
                                        isRun = true;
                                    }
                                } else { // 当前精灵等级小于npc精灵的等级
                                    // Escape chance drops 10 points for each level the enemy is
                                    // above the acting pet, with a floor of 15. For example, 3
                                    // levels below gives 95 - 30 = 65, and 8 or more below gives
                                    // 15.
                                    rate = 95
                                            - (((GameBattle) _game).gamePet[0]
                                            .getLevel() - ((GameBattle) _game)
                                            .actorPet.getLevel()) * 10;
                                    if (rate <= 15) {
                                        rate = 15;
                                    }
                                    if (CWATools.getRandom(100) < rate) {
                                        isRun = true;
                                    }
                                }
                                if (isRun) {
                                    GameManager.getInstance().setState(
                                            (byte) 10);
                                } else {
                                    _ui_layer = 2;
                                    boxItemTips("逃跑失败");
                                }
                            } else {
                                _ui_layer = 3;
                                boxItemTips("此战斗不能逃跑");
                            }
                        }
                    } else {
                        _ui.close("/data/ui/msgwarm.ui");
                        _ui_layer = 0;
                    }
                    break;
                default:
                    break;
            } // end switch
        }

        updateOpenBox();

        // Layer 2 (escape failed) spends the acting pet's turn once the tip closes: the pet is
        // marked as acted, the next pet is selected, and state 1 resumes. Layer 3 (escape not
        // allowed) only returns to layer 0.
        if (_ui_layer >= 2 && isCloseItemTips()) {
            if (_ui_layer == 2) {
                ((GameBattle) _game).actorPet.cActor = true;
                ((GameBattle) _game).petNext++;
                _game.setState((byte) 1);
            }
            _ui_layer = 0;
        }
    }

    public void updateBattleSkill(GamePet pet) {
        // Input is ignored while a task tip is open. updateTaskTip still runs every frame.
        if (isCloseTaskTips()) {
            if (_ui_layer == 0 && ((_game.isKeyDown(4100)) || pointPress(0))) {
                _ui.curControl.KeyPressed(0);
                setBattleSkill(pet);
            } else if (_ui_layer == 0 && ((_game.isKeyDown(8448)) || pointPress(1))) {
                _ui.curControl.KeyPressed(1);
                setBattleSkill(pet);
            } else if (_game.isKeyDown(196640) || pointPress(6)) {
                if (_ui_layer == 0) {
                    // Index 5 is the return entry, and it leaves to state 20 just like the cancel
                    // key.
                    if (skillIndex == 5) {
                        if (_ui_layer == 0) {
                            _ui.close("/data/ui/battleSkill.ui");
                            _game.setState((byte) 20);
                        }
                    } else if (pet.canUseSkill(skillIndex)) {
                        _ui.close("/data/ui/battleSkill.ui");
                        ((GameBattle) _game).selectTarget(
                                pet.curSkill[skillIndex]);
                        // Play mode 0 picks the target automatically. Other modes open manual
                        // target selection in state 6.
                        if (((GameBattle) _game).playMode == 0) {
                            ((GameBattle) _game).selectTarget();
                        } else {
                            _game.setState((byte) 6);
                        }
                    } else {
                        // The "not enough skill points" warning only appears for slots below
                        // canUseSkillNum(). Confirming on any other slot does nothing.
                        if (skillIndex < pet.canUseSkillNum()) {
                            _ui_layer = 1;
                            _ui.show("/data/ui/msgwarm.ui", 0x101, this);
                            setMsgWarm("技能值不足", "点击此处继续");
                        }
                    }
                } else {
                    _ui_layer = 0;
                    _ui.close("/data/ui/msgwarm.ui");
                    // 缠绕状态下，技能值不足自动跳过
                    if (pet.findDebuf(2)
                            && pet.getActorEnemy() == 0) {
                        boolean flag = false;
                        // If every skillPro entry is zero, the entangled pet cannot act. The skill
                        // screen closes and the turn passes to the next pet.
                        for (int i = 0; i < pet.skillPro.length; i++) {
                            if (pet.skillPro[i] != 0) {
                                flag = true;
                            }
                        }
                        if (!flag) {
                            _ui.close("/data/ui/battleSkill.ui");
                            taskTips("没技能值,无法战斗");
                            ((GameBattle) _game).nextActivePet();
                        }
                    }
                }
            } else if ((_game.isKeyDown(262144)) || pointPress(7)) {
                if (_ui_layer == 0) {
                    _ui.close("/data/ui/battleSkill.ui");
                    _game.setState((byte) 20);
                }
            }
        }
        updateTaskTip();
    }

    /**
     * 个人战斗结束
     */
    public void updateBattleWin() {
        // All pets in battleExp have been shown. This also covers an empty list, which ends the
        // screen without touching the UI.
        if (expIndex >= GameBattle.battleExp.size()) {
            expIndex = 0;
            GameManager.getInstance().setState((byte) 10);
            return;
        }

        // 中间停顿
        if (count <= 0) {
            expCount += 8;
        }
        GamePet winner = (GamePet) GameBattle.battleExp.elementAt(expIndex); // 获取当前显示精灵
        // The bar value is the previously shown exp plus the animated step. It is clamped to the
        // next-level threshold first, then to the final exp. For example, preExp 100 and expCount
        // 24 give 124; with final exp 120 and threshold 200 it shows 120.
        int toplimit = winner.getPreExp() + expCount;
        int nextLevelExp = winner.getNextLevelExp();
        int curNum = winner.getExp(); // 获取最终当前的经验值
        if (toplimit >= nextLevelExp) {

            toplimit = nextLevelExp;
        } else if (toplimit >= curNum) {
            toplimit = curNum;
        }
        // A key press or a tap anywhere on the screen skips the animation for this pet and jumps
        // straight to its end state.
        if ((_game.isKeyDown(196640)) || (_game.isPointerDown(0, 0, CWACommon.getWidth(),CWACommon.getHeight()))) {

            // When the final exp reaches the threshold, the bar is shown full and play moves to
            // the level-up state 22. preExp is reset to 0 so the next level animates from empty.
            if (curNum >= nextLevelExp) {
                _ui.curControl.GetRefFromId(40).GetUiFrontData().Content = nextLevelExp
                        + "/" + nextLevelExp;
                _ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "#P"
                        + winner.getExpPer(nextLevelExp);
                winner.setPreExp(0);
                count = 0;
                ((GameBattle) _game).setState((byte) 22);

            } else if (toplimit >= curNum) {
                _ui.curControl.GetRefFromId(40).GetUiFrontData().Content = curNum
                        + "/" + winner.getNextLevelExp();
                _ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "#P"
                        + winner.getExpPer(curNum);
                winner.setPreExp(toplimit);
                expIndex++;

                // Pets already at max level are skipped, so their exp is never animated.
                while (expIndex < GameBattle.battleExp.size()
                        && ((GamePet) GameBattle.battleExp.elementAt(expIndex))
                        .isMaxLevel()) {
                    expIndex++;
                }
                if (expIndex >= GameBattle.battleExp.size()) {
                    expIndex = 0;
                    GameManager.getInstance().setState(
                            (byte) 10);
                } else {
                    ((GamePet) GameBattle.battleExp.elementAt(expIndex))
                            .setPosition(x, y);
                }
                count = 0;
                expCount = 0;

            } else {
                expCount = 0;
                winner.setPreExp(curNum);
                _ui.curControl.GetRefFromId(40).GetUiFrontData().Content = curNum
                        + "/" + winner.getNextLevelExp();
                _ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "#P"
                        + winner.getExpPer(curNum);
            }
            return;
        }
        _ui.curControl.GetRefFromId(40).GetUiFrontData().Content = toplimit
                + "/" + winner.getNextLevelExp();
        _ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "#P"
                + winner.getExpPer(toplimit);
        setMyBattleUi(winner);
        // The threshold was reached during the animation, so this goes to the level-up state with
        // the bar restarting from 0.
        if (toplimit >= nextLevelExp) {
            winner.setPreExp(0); // 清零经验值
            ((GameBattle) _game).setState((byte) 22); // 切换到连续升级状态
            expCount = 0;

        } else if (toplimit >= curNum) {
            // count holds the bar at its final value. After 10 frames the next pet is shown, or
            // the screen ends when none is left.
            count++;
            winner.setPreExp(toplimit);
            if (count >= 10) {
                expIndex++;

                while (expIndex < GameBattle.battleExp.size()
                        && ((GamePet) GameBattle.battleExp.elementAt(expIndex))
                        .isMaxLevel()) {
                    expIndex++;
                }
                if (expIndex >= GameBattle.battleExp.size()) {
                    expIndex = 0;
                    GameManager.getInstance()
                            .setState((byte) 10);
                } else {
                    ((GamePet) GameBattle.battleExp.elementAt(expIndex)).setPosition(
                            x, y);
                }
                count = 0;
            }
            expCount = 0;
        }
    }
    
    public void updateBodyShop() {
        // Index 0 is the plain shop, where confirm goes to state 26. Every other index goes
        // through the SMS purchase steps driven by getSmsState().
        switch (_ui_index_2) {
            case 0:
                if (_game.isKeyDown(4100) && _ui_layer == 0) {
                    _ui.curControl.KeyPressed(0);
                    setBodyShop();
                } else if (_game.isKeyDown(8448) && _ui_layer == 0) {
                    _ui.curControl.KeyPressed(1);
                    setBodyShop();
                } else if (_game.isKeyDown(196640) || pointPress(6)) {
                    _game.setState((byte) 26);
                    _ui.close("/data/ui/bodyShop.ui");
                } else if (_game.isKeyDown(786432)
                        || pointPress(7)) {
                    _ui_index_1 = 0;
                    _game.setState((byte) 33);
                    _ui.close("/data/ui/bodyShop.ui");
                }
                break;
            default:
                switch (_game.getSmsState()) {// 短信阶段
                    case 0:
                        if (_game.isKeyDown(4100) && _ui_layer == 0) {
                            _ui.curControl.KeyPressed(0);
                            setBodyShop();
                        } else if (_game.isKeyDown(8448) && _ui_layer == 0) {
                            _ui.curControl.KeyPressed(1);
                            setBodyShop();
                        } else if (_game.isKeyDown(131072) || pointPress(6)) {
                            if (_ui_layer == 0) {
                                setBodySms();
                                // SMS type 3 needs at least one pokPet below level 50. If there is
                                // none, a warning is shown and nothing is sent.
                                if (_game.getsmsType() == 3) {
                                    if (GameWorld.vectorEvole != null)
                                        GameWorld.vectorEvole.removeAllElements();
                                    int i = 0;
                                    for (; i < GamePlayer.getInstance().pokPetSize; i++) {
                                        if (GamePlayer.getInstance().pokPet[i]
                                                .getLevel() < 50) {
                                            break;
                                        }
                                    }
                                    if (i >= GamePlayer.getInstance().pokPetSize) {
                                        _ui_layer = 1;
                                        _ui.show("/data/ui/msgwarm.ui", 0x101,
                                                this);
                                        setMsgWarm("背包里宠物都已满级", "点击此处继续");
                                        return;
                                    }
                                }

                                // Several SMS messages go to the paging step (state 1). A single
                                // message is sent at once.
                                if (_game.getTotalSmsNum() > 1) {
                                    _game.setSmsState((byte) 1); // 短信分页
                                } else {
                                    _game.sendSms(1);
                                }
                            } else {
                                _ui_layer = 0;
                                _ui.close("/data/ui/msgwarm.ui");
                            }
                        } else if ((_game.isKeyDown(786432) || pointPress(7)) && _ui_layer == 0) {
                            _ui_index_1 = 0;
                            _game.setState((byte) 33);
                            _ui.close("/data/ui/bodyShop.ui");
                        }
                        break;
                    case 1:// 根据不同的按键进行返回上层和取消
                        if ((_game.isKeyDown(131072)) || pointPress(6)) {
                            _game.updateSMS(1);
                        } else if (_game.isKeyDown(262144) || pointPress(7)) {
                            _game.updateSMS(2);
                        }
                        break;
                    case 2:
                        if (saveTip()) {
                            if (_game.isKeyDown(917504) || pointPress(7) || pointPress(6)) {
                                // On success, type 3 also switches the game to state 25 before SMS
                                // state 5. On failure, the paging step is shown again.
                                if (_game.sendSucess()) {
                                    if (_game.getsmsType() == 3) {
                                        _game.setState((byte) 25);
                                    }
                                    _game.setSmsState((byte) 5);
                                } else {
                                    _game.setSmsState((byte) 1);
                                }
                                _ui_layer = 0;
                            }
                        }
                        break;
                    case 3:
                        if ((_game.isKeyDown(393216)) || pointPress(6) || pointPress(7)) {
                            _game.updateSMS(1);
                        }
                        break;
                    default:
                        break;
                }
        }
    }
    
    public int updateBuyEgg() {
        if ((_game.isKeyDown(196640)) || pointPress(6)) {
            if (_ui_layer == 0) {
                // The gold check uses 5000. A pet egg that is already owned is not bought again,
                // but it ends the same way as a purchase.
                if (_gameplayer.canSubGold(5000)) {
                    if (_gameplayer.isUserPokSpecial(0)) {
                        initMsgWarm();
                        setMsgWarm("已有宠物蛋,无需购买", "点击此处继续");
                        _ui_layer = 2;
                    } else {
                        _gameplayer.openPokSpecial(0, -1);
                        initMsgWarm();
                        setMsgWarm("已成功购买#2宠物蛋", "点击此处继续");
                        _ui_layer = 2;
                    }
                } else {
                    initMsgWarm();
                    setMsgWarm("金币不足", "点击此处继续");
                    _ui_layer = 1;
                }
            } else if (_ui_layer >= 1) {
                closeMsgWarm();
                if (_ui_layer == 1) {
                    _game.setState((byte) 102);
                } else if (_ui_layer == 2) {
                    GameEvent.eventBuyEgg = 0;
                    closeBuyEgg();
                    _game.setState((byte) 0);
                }
            }
        } else if ((_game.isKeyDown(262144)) || pointPress(7)) {
            if (_ui_layer == 0) {
                // Cancelling sets eventBuyEgg to 1, unlike the 0 set after a purchase or an
                // already-owned egg.
                GameEvent.eventBuyEgg = 1;
                closeBuyEgg();
                _game.setState((byte) 0);
            }
        }
        // Always returns -1.
        return -1;
    }
}
