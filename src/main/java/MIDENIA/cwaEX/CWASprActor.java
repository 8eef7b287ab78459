package MIDENIA.cwaEX;

import MIDENIA.CWACommon;
import MIDENIA.CWATools;
import MIDENIA.cwabase2d.CWAActor;
import MIDENIA.cwabase2d.CWASprite;

import game.GameWorld;

import javax.microedition.lcdui.Graphics;

/**
 * <br>
 * 精灵演员 - 精灵的一些相关操作
 */
public class CWASprActor extends CWAActor {
    // 一个精灵可看作一个演员，可以为其添加影子，影子的透明等只需对其shadowActor进行控制即可
    public CWASprActor shadowActor     = null; // 阴影
    public boolean     isClick         = false;
    /**
     * 精灵对象
     */
    public CWASprite   sprite          = new CWASprite();
    /**
     * This flag only gates drawReflection.
     */
    protected boolean  isReflection;                                                     // 是否有影子
                                                                                         
    /**
     * 普通接口。精灵透明值控制。
     * @param aphaRate 透明融合比例0-255
     */
    public void aphaImg(int aphaRate) {
        sprite.aphaSprite(aphaRate);
    }
    
    /**
     * <br>
     * 更换当前播放的精灵对象图片
     * @param sprite_index 新精灵在精灵数据的索引,如果为上一次图片，则为-1
     * @param trans 新图片的变换索引，0-7
     * @param keep_frame 是否保存人物的帧数
     */
    public void changeImage(int sprite_index, int trans, boolean keep_frame) {
        sprite.changeImage(sprite_index, trans, keep_frame);
    }
    
    /**
     * <br>
     * 更换当前的精灵序列图
     * @param spr_idx 新精灵的索引
     * @param keep_actor 更换时保存精灵的速度
     */
    public void changeSprite(int spr_idx, boolean keep_actor) {
        sprite.changeSprite(spr_idx, keep_actor);
    }
    
    /**
     * 检查是否在屏幕中
     */
    public void checkIsScreen() {
        // When isAttData() is true, the actor counts as on screen with no test. Otherwise its
        // getAttData() boxes at the actor position are tested against a screen-sized rectangle at
        // the map's top-left.
        if (sprite.isAttData()) {
            setScreen(true);
        } else {
            if (CWATools.isCollides(GameWorld.getInstance().map.leftTopX, GameWorld.getInstance().map.leftTopY, CWACommon.getWidth(), CWACommon.getHeight(), this.actorX, this.actorY, this.sprite.getAttData())) {
                this.setScreen(true);
            } else {
                this.setScreen(false);
            }
        }
    }
    
    /**
     * <br>
     * 精灵黑白的控制，一直为黑白
     * @param color_rate 黑白融合比例0-255
     */
    public void colorImg(int color_rate) {
        sprite.colorSprite(color_rate);
    }
    
    /**
     * <br>
     * 绘制影子
     * @param g 画笔
     * @param mapLeftTopX 地图X
     * @param mapLeftTopY 地图Y
     */
    public void drawReflection(Graphics g, int mapLeftTopX, int mapLeftTopY) {
        // Left uses draw mode 3, and every other direction shares mode 4.
        if (isReflection) {
            if (faceDir == FACEDIR_LEFT) {
                sprite.drawSprite(g, actorX - mapLeftTopX, actorY - mapLeftTopY, (byte)3);
                
            } else {
                sprite.drawSprite(g, actorX - mapLeftTopX, actorY - mapLeftTopY, (byte)4);
            }
        }
    }
    
    /**
     * 渲染精灵
     * @param g 画笔
     * @param mapLeftTopX 地图X
     * @param mapLeftTopY 地图Y
     */
    public void drawSprite(Graphics g, int mapLeftTopX, int mapLeftTopY) {
        // The position is converted to screen space; actorX 150 with mapLeftTopX 100 draws at x
        // 50.
        if (isVisible) {
            if (faceDir == FACEDIR_LEFT) {
                sprite.drawSprite(g, actorX - mapLeftTopX, actorY - mapLeftTopY, (byte)1);
            } else {
                sprite.drawSprite(g, actorX - mapLeftTopX, actorY - mapLeftTopY, (byte)0);
            }
        }
    }
    
    /**
     * <br>
     * 获得对象正在播放的动作编号
     * @return byte - 动作编号
     */
    public byte getAction() {
        return sprite.getAction();
    }
    
    /**
     * <br>
     * 初始化
     * @param sprite_index 精灵编号
     * @param mulAction_flag 渲染只不多帧开关
     * @return boolean - 成功返回true，失败返回false
     */
    public boolean initSprite(int sprite_index, boolean mulAction_flag) {
        return sprite.initSprite(sprite_index, mulAction_flag);
    }
    
    /**
     * <br>
     * 查询该对象是否正在变色的状态
     * @return
     */
    public boolean isColor() {
        return sprite.color == 1;
    }
    
    /**
     * 是否到达当前帧的最后一帧
     * @return 到达返回true，否则返回false
     */
    public boolean isEndFrame() {
        return sprite.isEndFrame();
    }
    
    /**
     * 查询精灵是否有影子
     * @return
     */
    public boolean isReflection() {
        return this.isReflection;
    }
    
    /**
     * <br>
     * 按当前朝向移动
     * @param speed_rate - 速度
     */
    public void move(int speed_rate) {
        // Down and right add the speed, while up and left subtract it. Any other faceDir moves
        // nothing, but the shadow is still synced.
        switch (faceDir) {
            case FACEDIR_DOWN:
                this.moveY(speed_rate);
                break;
            case FACEDIR_RIGHT:
                this.moveX(speed_rate);
                break;
            case FACEDIR_UP:
                this.moveY(-speed_rate);
                break;
            case FACEDIR_LEFT:
                this.moveX(-speed_rate);
                break;
        }
        // The shadow is kept at exactly the actor's position after each move.
        if (this.shadowActor != null) {
            this.shadowActor.setPosition(this.actorX, this.actorY);
        }
    }
    
    /**
     * <br>
     * 基本操作.实现主角沿某个方向移动
     * @param facedir 方向
     * @param move_speed 速度
     */
    @Override
    public void move(int facedir, int move_speed) {
        // This is the same as move(int) but with an explicit direction; faceDir is not changed.
        switch (facedir) {
            case FACEDIR_DOWN:
                moveY(move_speed);
                break;
            case FACEDIR_RIGHT:
                moveX(move_speed);
                break;
            case FACEDIR_UP:
                moveY(-move_speed);
                break;
            case FACEDIR_LEFT:
                moveX(-move_speed);
                break;
        }
        if (this.shadowActor != null) {
            this.shadowActor.setPosition(this.actorX, this.actorY);
        }
    }
    
    /**
     * 重新调用图片对象
     */
    public void reCallImage() {
        sprite.reCallImage();
    }
    
    /**
     * <br>
     * 渲染整个攻击盒子数据
     * @param g 画笔
     * @param spr 精灵对象
     * @param actorX X轴
     * @param actorY Y轴
     */
    public void renderAttData(Graphics g, CWASprite spr, int actorX, int actorY) {
        g.setColor(0xff0000);
        if (spr.getAttData() != null) {
            // The data is read as groups of four (x, y, width, height) relative to the actor, and
            // a trailing partial group is skipped; a length of 10 gives 2 boxes. Attack boxes are
            // red, hit boxes green.
            for (int i = 0; i < spr.getAttData().length / 4; i++) {
                g.drawRect(spr.getAttData()[i * 4] + actorX, spr.getAttData()[i * 4 + 1] + actorY, spr.getAttData()[i * 4 + 2], spr.getAttData()[i * 4 + 3]);
            }
        }
    }
    
    /**
     * <br>
     * 渲染受击盒的值
     * @param g 画笔
     * @param spr 精灵
     * @param actorX X轴坐标
     * @param actorY Y轴坐标
     */
    public void renderBeattData(Graphics g, CWASprite spr, int actorX, int actorY) {
        g.setColor(0x00ff00);
        if (spr.getbeattData() != null) {
            for (int i = 0; i < spr.getbeattData().length / 4; i++) {
                g.drawRect(spr.getbeattData()[i * 4] + actorX, spr.getbeattData()[i * 4 + 1] + actorY, spr.getbeattData()[i * 4 + 2], spr.getbeattData()[i * 4 + 3]);
            }
        }
    }
    
    /**
     * <br>
     * 设置动画播放的动作
     * @param set_action 动画编号
     * @param start_frame 播放帧数
     * @param actorDir_flag 切换的方向
     */
    public void setAction(byte set_action, byte start_frame, byte actorDir_flag) {
        // The action is set before the direction.
        sprite.setAction(set_action, start_frame);
        setActorDir(actorDir_flag);
    }
    
    /**
     * <br>
     * 在更换动画的时候看是否要重新开始
     * @param set_action 动画编号
     * @param start_frame 播放帧数
     * @param is_samedir 是否切换同样的帧数
     * @return
     */
    public boolean setAction(byte set_action, byte start_frame, boolean is_samedir) {
        return sprite.setAction(set_action, start_frame, is_samedir);
    }
    
    /**
     * <br>
     * 设置精灵动画播放模式（循环还是单次）
     * @param animate_mode 播放模式
     */
    public void setAnimeMode(byte animate_mode) {
        sprite.setAnimeMode(animate_mode);
    }
    
    /**
     * 设置对象有影子
     * @param flag 判断标记
     */
    public void setReflection(boolean flag) {
        this.isReflection = flag;
    }
    
    /**
     * 影子开始播放动画
     */
    public void shadowStart() {
        if (this.shadowActor != null) {
            this.shadowActor.start();
        }
    }
    
    /**
     * 影子停止播放动画
     */
    public void shadowStop() {
        if (this.shadowActor != null) {
            this.shadowActor.stop();
        }
    }
    
    /**
     * 开始播放精灵动画
     */
    public void start() {
        // Starting also makes the actor visible and marks it on screen.
        setAction(true);
        setVisible(true);
        setScreen(true);
    }
    
    /**
     * 停止动画播放
     */
    public void stop() {
        setAction(false);
        setVisible(false);
        setScreen(false);
    }
    
    /**
     * <br>
     * 更新动画动作
     * @return boolean - true正常更新,否则返回false
     */
    public boolean updateAction() {
        // Hidden actors do not advance their animation and report false.
        if (!isVisible) {
            return false;
        }
        return sprite.updateAction();
    }
    
    /**
     * These are the faceDir values that move(), drawSprite and drawReflection test against.
     */
    public final static byte FACEDIR_DOWN  = 0;
    public static final byte FACEDIR_RIGHT = 1;
    public static final byte FACEDIR_UP    = 2;
    public static final byte FACEDIR_LEFT  = 3;
}
