package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.cwaEX.CWAEffect2D;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWAMap;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.RENBEVOManager;

/**
 * Per-screen input handlers for the menu UIs. _ui_layer tracks nesting on each screen: 0 is the
 * base screen and higher values mean a message or confirm overlay is open. In updateEvole, 2 is
 * the base and 3 is the message.
 */
public class GameUI implements CWAGlobal, CWAInputGlobal, RENBEVOCommandListener {

  private CWACommon _game;
  private RENBEVOManager _ui = RENBEVOManager.getInstance();
  public int _ui_index_1;
  public int _ui_index_2;
  public int _ui_index_4;
  protected int _ui_layer;
  private GamePlayer _gameplayer;
  protected int expIndex;
  protected int[] learnSkill;
  
  protected int curIndex;
  protected boolean flash;
  /**
   * Frames spent on the level-up screen. Reset to 0 whenever the screen advances.
   */
  public int levelCount;

  public void updateCourse() {
    if (_game.isKeyDown(16400)) {
      _ui.curControl.KeyPressed(2);
      this.flash = true;
    } else if (_game.isKeyDown(32832)) {
      _ui.curControl.KeyPressed(3);
      this.flash = true;
    } else if (_game.isKeyDown(196640) || pointPress(6)) {
      if (this._ui_layer == 0) {
        switch (this._ui_index_2) {
          case 0:
            if (GamePlayer.getInstance().isUserPokSpecial(5)) {
              // The break skips the _ui_layer = 1 below. Layer 1 is set only when the warning is
              // actually shown.
              _game.setState((byte) 11);
              break;
            } else {
              this.initMsgWarm();
              this.setMsgWarm("未获得宠物图鉴道具", "点击此处继续");
            }
            this._ui_layer = 1;
            break;
          case 1:
            this._game.setState((byte) 12);
            break;
          default:
            break;
        }
      } else {
        this._ui_layer = 0;
        this.closeMsgWarm();
      }
    } else if (_game.isKeyDown(262144) || pointPress(7)) {
      if (this._ui_layer == 0) {
        this._game.setState((byte) 6);
        _ui.close("/data/ui/record.ui");
      }
    }

    // Set on every call, whether or not a key was handled.
    this.flash = true;
  }

  public boolean updateDialog(int sx, int sy) {
    // sy == -1 means nothing is waiting, so the dialog counts as finished at once.
    if (sy != -1) {
      switch (sx) {
        case 0: {
          if (_ui.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame.getSprite().isEndFrame()) {
            return true;
          }
        }
        break;
        case 1: {
          if (_ui.curControl.GetRefFromId(8).GetUiFrontData().UnSelectedIFrame.getSprite().isEndFrame()) {
            return true;
          }
        }
        // Case 1 falls through to default. Both only break, so the result is the same.
        default:
          break;
      }
      this.flash = true;
      return false;
    } else {
      return true;
    }
  }

  public void updateEvole() {
    if (GameWorld.effect != null) {
      // Runs once, when the evolution effect stops playing. Clearing GameWorld.effect at the end
      // keeps this from repeating.
      if (!GameWorld.effect.isAction()) {
        // Column 19 of the current pet's row holds the id it evolves into. The name is column 0 of
        // that row, read before setEvole() runs.
        String petName = CWACommon.STR(CWADataManager.getDataBase((byte) 0,
            CWADataManager.getDataBase((byte) 0, (byte) _gameplayer.pokPet[this._ui_index_1].getPetId(), (byte) 19), (byte) 0));

        this.setEvole();
        if (_gameplayer.pokPet[this._ui_index_1].canEvolution() == 2) {
           this._ui_layer = 3;
          _ui.show("/data/ui/msgwarm.ui", 257, this);
          this.setMsgWarm("异化成#2"+petName, "点击此处继续");
        } else {
           this._ui_layer = 3;
          _ui.show("/data/ui/msgwarm.ui", 257, this);
          this.setMsgWarm("进化成#2"+petName, "点击此处继续");
        }
        
        GameWorld.effect = null;
      }
    } else if (CWACommon.canLeftKey() && !this.msgSwitch() && (_game.isKeyDown(196640) || pointPress(6))) {
      if (this._ui_layer == 2) {
        // The material item id is the pet's column 20 value plus 12. For example, a column 20
        // value of 3 gives item 15.
        short itemID = (short) (12 + (short) CWADataManager.getDataBase((byte) 0, (byte) _gameplayer.pokPet[this._ui_index_1].getPetId(), (byte) 20));
        short itemNum = (short) CWADataManager.getDataBase((byte) 0, (byte) _gameplayer.pokPet[this._ui_index_1].getPetId(), (byte) 21);
        short petID = (short) CWADataManager.getDataBase((byte) 0, (byte) _gameplayer.pokPet[this._ui_index_1].getPetId(), (byte) 19);
        // A column 19 value of -1 marks a final form.
        if (petID == -1) {
           this._ui_layer = 3;
          this.initMsgWarm();
          this.setMsgWarm("不能再进化或异化了", "点击此处继续");
        } else {
          short nextLevel = (short) CWADataManager.getDataBase((byte) 0, petID, (byte) 17);

          // EVOLE_LEVEL is indexed by the target's column 2 value minus 1, so that value must be
          // at least 1. A value of 1 reads index 0.
          if(_gameplayer.pokPet[this._ui_index_1].getLevel()>=GamePet.EVOLE_LEVEL[CWADataManager.getDataBase((byte) 0, petID, (byte) 2)-1]){
              if (_gameplayer.getItemNum(itemID, (byte) 2) >= itemNum) {
                _ui.curControl.GetRefFromId(10).setVisable(false);
                GameWorld.effect = new CWAEffect2D();
                // The screen point is shifted by the map offset. For example, offX 100 gives x =
                // 226.
                GameWorld.effect.init(new short[]{0, 0, 10, (short) (326-CWAMap.getInstance().offX), (short) (164-CWAMap.getInstance().offY), _gameplayer.pokPet[this._ui_index_1].sprIndex, 0, 0, nextLevel, 0, 0});
                GameWorld.effect.setScreen(true);
                GameWorld.effect.start();
                // Materials are removed only after the effect has started. Every failure path
                // leaves the inventory unchanged.
                _gameplayer.removeItem(itemID, itemNum, (byte) 2);
              } else {
                this._ui_layer = 3;
                _ui.show("/data/ui/msgwarm.ui", 257, this);
                if (_gameplayer.pokPet[this._ui_index_1].canEvolution() == 2) {
                   this.setMsgWarm("材料不足,不能异化", "点击此处继续");
                } else {
                   this.setMsgWarm("材料不足,不能进化", "点击此处继续");
                }
              }
          }else{
           this._ui_layer = 3;
          _ui.show("/data/ui/msgwarm.ui", 257, this);
          
          this.setMsgWarm("还没到"+GamePet.EVOLE_LEVEL[CWADataManager.getDataBase((byte) 0, petID, (byte) 2)-1]+"级"+",不能进化", "点击此处继续");
         }
          
        }
      } else if (this._ui_layer == 3) {
          // Prestate 6 or 0 goes back to the evolve list at layer 2. Prestate 27 closes the evolve
          // screen entirely. For any other prestate, the message stays open.
          if(_game.prestate==6||_game.prestate==0){
              this._ui_layer = 2;
              _ui.close("/data/ui/msgwarm.ui");
              _game.keyTeach();
          }else if(_game.prestate==27){
              resetCheckPet(_ui_index_1);
              _ui_layer = 0;
              this._ui_index_2 = 0;
              _ui.close("/data/ui/msgwarm.ui");
              _ui.close("/data/ui/evolve.ui");
          }
      }
    }else if(this._ui_layer<3&&( _game.isKeyDown(262144) || pointPress(7))&&!msgSwitch()&&CWACommon.canRightKey()){
        this._ui_layer=0;
        resetCheckPet(_ui_index_1);
        _ui.close("/data/ui/evolve.ui");
    }


  }

  public void updateExchange() {
    if (_game.isKeyDown(4100) && !msgSwitch()) {
      _ui.curControl.KeyPressed(0);
    } else if (_game.isKeyDown(8448) && !msgSwitch()) {
      _ui.curControl.KeyPressed(1);
    } else if ((_game.isKeyDown(196640) || pointPress(6)) && !msgSwitch()) {
      if (this._ui_layer == 0) {

        switch (this._ui_index_4) {
          case 0:
            _game.setState((byte) 31);
            _ui.close("/data/ui/wharf2.ui");
            break;
          case 1: {
            // Options 1 and 2 both lead to state 7, and only after the teaching flag is set.
            // Otherwise they show the locked message at layer 1.
            if(GameWorld.isEvoleTip){
               _ui.close("/data/ui/wharf2.ui");
               _game.setState((byte) 7);
            }else{
              this.initMsgWarm();
              this._ui_layer = 1;
              this.setMsgWarm("功能等教学后开启", "点击此处继续");
            }
          }
          break;
          case 2:
             if(GameWorld.isEvoleTip){
                 _ui.close("/data/ui/wharf2.ui");
                 _game.setState((byte) 7);
             }else{
              this.initMsgWarm();
              this._ui_layer = 1;
              this.setMsgWarm("功能等教学后开启", "点击此处继续");
             }
          break;
          case 3:
            _game.setState((byte) 32);
            _ui.close("/data/ui/wharf2.ui");
            break;

          case 4:
            _ui.close("/data/ui/wharf2.ui");
            _game.setState((byte) 0);
            break;
        }
      } else {

        this._ui_layer = 0;
        this.flash = true;
        this.closeMsgWarm();
      }
    } else if ((_game.isKeyDown(262144) || pointPress(7)) && this._ui_layer == 0 && !msgSwitch()) {
      _ui.close("/data/ui/wharf2.ui");
      _game.setState((byte) 0);
    }
  }

  public void updateGameMenu() {
    this._game.updateTeach();

    if (!CWACommon.canKeyIndex(this._ui_index_1, 0) && !msgSwitch() && _game.isKeyDown(4100)) {
      _ui.curControl.KeyPressed(0);
    } else if (!CWACommon.canKeyIndex(this._ui_index_1, 0) && !msgSwitch() && _game.isKeyDown(8448)) {
      _ui.curControl.KeyPressed(1);
    } else if (!msgSwitch() && CWACommon.canLeftKey() && (_game.isKeyDown(196640) || pointPress(6))) {

      // While teaching, only the index allowed by canKeyIndex can be confirmed. This return also
      // skips updateTaskTip for this frame.
      if (CWACommon.isTeach() && !CWACommon.canKeyIndex(this._ui_index_1, 0)) {
        return;
      }

      switch (this._ui_index_1) {
        case 0:
          this._ui_index_2 = 0;
          _game.keyTeach();
          _game.setState((byte) 7);
          _ui.close("/data/ui/gamemenu.ui");
          break;
        case 1:
           _game.keyTeach();
          _game.setState((byte) 8);
          _ui.close("/data/ui/gamemenu.ui");
          break;
        case 2:
          this._ui_index_2 = 0;
          _game.setState((byte) 9);
          _ui.close("/data/ui/gamemenu.ui");
          break;
      }
    } else if ((CWACommon.canRightKey() && _game.isKeyDown(262144)) || pointPress(7)) {
      _ui.close("/data/ui/gamemenu.ui");
      _game.setState((byte) 33);
    }
    // Called on every frame that reaches this point, whichever branch ran.
    this.updateTaskTip();
  }

  public void updateGameSystem() {
    if (_game.isKeyDown(4100)) {
      _ui.curControl.KeyPressed(0);
    } else if (_game.isKeyDown(8448)) {
      _ui.curControl.KeyPressed(1);
    } else if (_game.isKeyDown(196640) || pointPress(6)) {
      switch (this._ui_index_1) {
        case 0:
          _ui.close("/data/ui/gamesystem.ui");
          _game.setState((byte) 0);
          break;
        case 1:
          _game.setState((byte) 20);
          _ui.close("/data/ui/gamesystem.ui");
          break;
        case 2:
          _game.setState((byte) 21);
          _ui.close("/data/ui/gamesystem.ui");
          break;
        case 3:
          // Option 3 takes two steps. The first confirm opens a yes/no box at layer 1. The second
          // acts on _ui_index_2, where 0 means yes.
          if (this._ui_layer == 0) {
            _ui.show("/data/ui/option.ui", 257, this);
            _ui.curControl.GetRefFromId(12).GetUiFrontData().Content = "是";
            _ui.curControl.GetRefFromId(13).GetUiFrontData().Content = "否";
            this._ui_layer = 1;
          } else {
            switch (this._ui_index_2) {
              case 0:
                // Clears both timers and marks the player uninitialised before switching to state
                // 7.
                GameManager.getInstance().curTime = 0l;
                GameManager.getInstance().begainTime = 0l;
                _ui.close("/data/ui/option.ui");
                this._ui_layer = 0;
                GamePlayer.getInstance().isInit = false;
                GameManager.getInstance().setState((byte) 7);
                _ui.close("/data/ui/gamesystem.ui");
                break;
              case 1:
                _ui.close("/data/ui/option.ui");
                this._ui_layer = 0;
                this.flash = true;
                break;

            }
          }

          break;
      }
    } else if (_game.isKeyDown(262144) || pointPress(7)) {
      if (this._ui_layer == 0) {
        _ui.close("/data/ui/gamesystem.ui");
        _game.setState((byte) 0);
      } else if (this._ui_layer == 1) {
        this.flash = true;
        _ui.close("/data/ui/option.ui");
        this._ui_layer = 0;
      }
    }
  }

  public void updateLearnSkill() {
    if (!msgSwitch() && (_game.isKeyDown(4100) || pointPress(0)) && this._ui_layer == 0) {
      _ui.curControl.KeyPressed(0);
      this.setLearnSkill();
    } else if (!msgSwitch() && (_game.isKeyDown(8448) || pointPress(1)) && this._ui_layer == 0) {
      _ui.curControl.KeyPressed(1);
      this.setLearnSkill();
    } else if ((!msgSwitch() && this._ui_layer == 0 && (_game.isKeyDown(131072) || pointPress(6)))
      || (this._ui_layer == 1 && (_game.isKeyDown(196640) || pointPress(6)))) {
      if (this._ui_layer == 0) {
        this._ui_layer = 1;
        _ui.show("/data/ui/msgwarm.ui", 257, this);
        this.setMsgWarm("学习了" + CWACommon.STR(CWADataManager.DataBase[1][learnSkill[this._ui_index_1]][1]), "点击此处继续");
      } else if (this._ui_layer == 1) {
        GamePet pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);
        pet.learnSkill((byte) learnSkill[curIndex]);
        // Cleared so that updateLevelUp does not route back to state 23.
        learnSkill = null;
        // Stays in state 8 while more pets wait in battleExp or this pet still has exp left.
        // Otherwise expIndex rewinds for the next battle.
        if ((expIndex + 1) < GameBattle.battleExp.size() || pet.getExp() > 0) {

          _game.setState((byte) 8);
        } else {

          expIndex = 0;
          GameManager.getInstance().setState((byte) 10);
        }
        _ui.close("/data/ui/msgwarm.ui");
        _ui.close("/data/ui/choiceskill.ui");
      }
    }
    updateOpenBox();
  }

  public void updateLevelUp() {



    this.levelCount++;
    // The screen advances on its own on the 41st call. Confirm skips the wait, and both paths
    // route the same way.
    if (this.levelCount > 40) {
      this.levelCount = 0;
      // A pending skill goes to state 23 without closing levelUp.ui.
      if (learnSkill != null) {
        ((GameBattle) _game).setState((byte) 23);

      } else if ((expIndex + 1) >= GameBattle.battleExp.size()) {
        // expIndex points at the last pet here, so its remaining exp decides between state 8 and
        // state 10.
        GamePet pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);
        if (pet.getExp() > 0) {
          _game.setState((byte) 8);
        } else {
          expIndex = 0;
          GameManager.getInstance().setState((byte) 10);
        }
        _ui.close("/data/ui/levelUp.ui");
      } else {

        _game.setState((byte) 8);
        _ui.close("/data/ui/levelUp.ui");
      }

    }
    if (_game.isKeyDown(196640) || pointPress(6)) {
      this.levelCount = 0;
      if (learnSkill != null) {
        _game.setState((byte) 23);
      } else if ((expIndex + 1) >= GameBattle.battleExp.size()) {
        GamePet pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);
        if (pet.getExp() > 0) {
          _game.setState((byte) 8);
        } else {
          expIndex = 0;
          GameManager.getInstance().setState((byte) 10);
        }
        _ui.close("/data/ui/levelUp.ui");
      } else {

        _game.setState((byte) 8);
        _ui.close("/data/ui/levelUp.ui");
      }
    }

  }

  public void updateMenuAbout() {
    if (_game.isKeyDown(262144) || pointPress(7)) {
      _game.setState((byte) 0);
      _ui.close("/data/ui/help.ui");
      return;
    }

  }
}
