package MIDENIA.cwaEX;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays background music from MIDI players and sound effects from AMR players. It keeps a volume
 * level, the current player index and a loop count for each channel in mediaData.
 */
public final class CWAMediaControl {
    /** 表示播放类型 - symbian s60  */
    public static final byte            S60             = 0;
    /** 表示播放类型 - symbian s40  */
    public static final byte            S40             = 1;
    /** 表示播放类型 - 其他  */
    public static final byte            OTHER           = 2;
    // ==================================================
    /** 表示声音的控制 - 无音乐  */
    public static final byte            MUSIC_NONE      = (byte)-1;
    /** 表示声音的控制 - 停止音乐  */
    public static final byte            MUSIC_STOP      = (byte)-2;
    
    /* 声音控制  */
    /** 声音控制 - 音效声音  */
    public static final byte            MEDIA_SFX       = 0x00;
    /** 声音控制 - 背景声音  */
    public static final byte            MEDIA_BGM       = 0x01;
    /** 声音控制 - 震动声音  */
    public static final byte            MEDIA_VIB       = 0x02;
    
    /* 声音文件类型  */
    /** 音乐文件类型 - tone_seq 音效文件类型 sndEffect  */
    public static final byte            FM_TONE         = 0x00;
    /** 音乐文件类型 - MIDI 音效文件类型 sndMusic  */
    public static final byte            FM_MIDI         = 0x01;
    /** 音乐文件类型 - WAV 音效文件类型 sndEffect  */
    public static final byte            FM_WAVE         = 0x02;
    /** 音乐文件类型 - AMR 音效文件类型 sndEffect  */
    public static final byte            FM_AMR          = 0x03;
    // ==================================================
    // 各音量等级对应的实际音量
    private byte[]                      volumeLevel     = {0, 30, 60, 90};
    
    // 音乐路径
    private String                      panth           = "";
    /**
     * - [0][]: 当前音量等级 (0 无音量, 1 很小, 2 普通, 3 很大) <br>
     * - [1][]: 最大值 <br>
     * - [2][]: 当前播放的索引 <br>
     * - [3][]: 播放次数 <br>
     * - [][0]: 效果 <br>
     * - [][1]: 背景音乐 <br>
     * - [][2]: 震动 <br>
     * <br>
     */
    private byte[][]                    mediaData       = new byte[][] {   
                                                                    // 当前音量等级
                                                                    {2, 0, 0},
                                                                    // 最大值
                                                                    {(byte)(volumeLevel.length - 1), (byte)(volumeLevel.length - 1), 1},
                                                                    // 当前索引
                                                                    {-1, -1, -1},
                                                                    // 播放次数
                                                                    {0, 0, 0}                    };
    //
    private int                         nowIndex        = 0;
    /**
     * This holds the index from the previous soundPlay(int, int) music request, so it can be -1
     * or -2.
     */
    private int                         preIndex        = 0;
    //
    private boolean                     change          = false;
    //
    private VolumeControl               volumeControl   = null;
    //
    private byte                        type            = S60;
    //
    private PlayerListener              playerlis       = new PlayerListener() {
                                                            // The early return tests the background level for
                                                            // every player this listener is attached to.
                                                            // playerlisBG is the same object, so both flags in
                                                            // soundPlay and soundStop pick this listener.
                                                            public void playerUpdate(Player p, String e, Object eventData) {
                                                                if (mediaData[0][1] == 0)
                                                                    return;
                                                                // The player is stopped when the device is lost and
                                                                // restarted when it returns or the volume changes.
                                                                // Exceptions are ignored.
                                                                if (e.equals(PlayerListener.DEVICE_UNAVAILABLE)) {
                                                                    try {
                                                                        p.stop();
                                                                    } catch (Exception ex) {
                                                                    }
                                                                } else if (e.equals(PlayerListener.DEVICE_AVAILABLE) || e.equals(PlayerListener.VOLUME_CHANGED)) {
                                                                    try {
                                                                        p.start();
                                                                    } catch (Exception ex) {
                                                                    }
                                                                }
                                                            }
                                                        };
    //
    private PlayerListener              playerlisBG     = playerlis;
    //
    private final static String[]       mFormat         = {"audio/x-tone-seq", "audio/midi", "audio/x-wav", "audio/amr"};
    
    /**
     * <br>
     * 创建一个实例
     * @param sndMusicLen 音乐播放对象的数量
     * @param sndEffectLen 音效播放对象的数量
     * @param type 设备的类型
     * @param panth 音乐路径
     */
    public CWAMediaControl(int sndMusicLen, int sndEffectLen, byte type, String panth) {
        // sndMusic has no initializer, so it is always null here. Passing -1 leaves the array null
        // and its length 0.
        if (sndMusic == null && sndMusicLen != -1) {
            this.sndMusicLen = (short)sndMusicLen;
            sndMusic = new Player[sndMusicLen];
        }
        if (sndEffect == null && sndEffectLen != -1) {
            this.sndEffectLen = (short)sndEffectLen;
            sndEffect = new Player[sndEffectLen];
        }
        this.type = type;
        this.panth = panth;
    }
    
    /**
     * <br>
     * 判断指定类型声音是否为无声
     * @param media_type
     * @return
     */
    private boolean isMediaOff(byte media_type) {
        return mediaData[0][media_type] == 0 ? true : false;
    }
    
    /**
     * <br>
     * 判断指定的对象是否停止
     * @param p
     * @return
     */
    private boolean isStoped(Player p) {
        // prefetch() reaches PREFETCHED only for a player that is not started, so PREFETCHED is
        // read as stopped. Any exception gives false.
        try {
            p.prefetch();
            if (p.getState() == Player.PREFETCHED) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
    
    /**
     * <br>
     * 设置指定对象的循环模式
     * @param pl 实际使用的对象
     * @param times 循环次数
     */
    private void setLoop(Player pl, int times) {
        pl.setLoopCount(times);
    }
    
    /**
     * <br>
     * 设置系统指定播放对象的信息
     * @param i 播放对象的索引
     * @param loop 循环次数
     * @param tar 播放对象的类型
     */
    private void setNewSound(int i, int loop, int tar) {
        // The recorded player is stopped before its index is overwritten, so it is not left
        // playing untracked.
        soundStop(tar);
        // The index and loop count are stored as bytes. A loop count of -1 means endless play.
        mediaData[2][tar] = (byte)i;
        mediaData[3][tar] = (byte)loop;
    }
    
    /**
     * <br>
     * 音乐声音设置 <br>
     * - 备注如果声音的状态为停止的时候设置声音就不能播放声音了 <br>
     * 
     * @param pl Player(音乐管理器)
     * @param volume_level 音量大小
     * @param flag boolean 改变音量大小判断
     */
    private void setVolume(Player pl, int volume_level, boolean flag) {
        try {
            // With flag false the VolumeControl level is left unchanged. A level of 0 stops the
            // recorded background player, not pl, and a higher level starts it again.
            volumeControl = (VolumeControl)pl.getControl("VolumeControl");
            System.out.println(" level == " + volume_level);
            if (volume_level == 0) {
                soundStop(MEDIA_BGM);
            } else {
                if (flag) {
                    volumeControl.setLevel(volume_level);
                }
                // Only the recorded background player is started, and only when it is stopped.
                if (isStoped(pl) && mediaData[2][MEDIA_BGM] > -1 && pl == sndMusic[mediaData[2][MEDIA_BGM]]) {
                    pl.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * <br>
     * 释放音乐对象
     * @param pl 音乐对象
     */
    private void soundClose(Player pl) {
        // The array slot still refers to the closed player after this.
        if (pl != null) {
            pl.deallocate();
            pl.close();
        }
    }
    
    /**
     * <br>
     * 加载指定的音乐
     * @param url 音乐路径
     * @param format 音乐类型
     * @return 返回音乐对象
     */
    private Player soundInitial(String url, int format) {
        Player play = null;
        try {
            // format indexes mFormat. Any failure, including a bad index, prints the error and
            // returns null.
            play = Manager.createPlayer(url, mFormat[format]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return play;
    }
    
    /**
     * <br>
     * 播放音乐
     * @param pl 音乐对象
     * @param type 声音类型
     * @param times 循环次数
     * @param start_pos 是否从当前位置继续播放
     * @param flag 使用的监听器
     */
    private void soundPlay(Player pl, int type, int times, boolean start_pos, boolean flag) {
        try {
            if (pl != null && isSupportClass("javax.microedition.media.Player")) {
                // A channel at level 0 stops the player instead of playing it.
                if (mediaData[0][type] == 0) {
                    pl.stop();
                    return;
                }
                // This applies only on S40: the listener is attached, and change is set so that
                // soundRun replays the background music.
                if (this.type == S40) {
                    change = true;
                    if (flag) {
                        pl.addPlayerListener(playerlis);
                    } else {
                        pl.addPlayerListener(playerlisBG);
                    }
                }
                // The player is started only if prefetching reached PREFETCHED.
                pl.prefetch();
                if (pl.getState() == Player.PREFETCHED) {
                    pl.setLoopCount(times);
                    // When start_pos is false, play rewinds to the beginning.
                    if (!start_pos) {
                        pl.setMediaTime(0);
                    }
                    pl.start();
                }
            }
        } catch (Exception e) {
            System.out.println(" e === " + e.toString());
        }
    }
    
    /**
     * <br>
     * 在声音播放中断后重新启动播放声音 <br>
     */
    private void soundPlayGoOn() {
        // Playback resumes from the current position only on S60. Other types restart from the
        // start, using the stored loop counts (-1 for music, 1 for effects).
        if (mediaData[2][MEDIA_BGM] != -1)
            soundPlay(sndMusic[mediaData[2][MEDIA_BGM]], MEDIA_BGM, mediaData[3][MEDIA_BGM], (this.type == S60), true);
        if (mediaData[2][MEDIA_SFX] != -1)
            soundPlay(sndEffect[mediaData[2][MEDIA_SFX]], MEDIA_SFX, mediaData[3][MEDIA_SFX], (this.type == S60), false);
    }
    
    /**
     * <br>
     * 停止指定类型的声音
     * @param pl 指定的声音
     * @param flag 获取模式
     */
    private void soundStop(Player pl, boolean flag) {
        // On S40 this also removes the listener and clears change.
        try {
            if (pl != null && isSupportClass("javax.microedition.media.Player")) {
                pl.stop();
                if (type == S40) {
                    if (flag) {
                        pl.removePlayerListener(playerlis);
                    } else {
                        pl.removePlayerListener(playerlisBG);
                    }
                    change = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // ================================================================
    /**
     * <br>
     * 获取指定的声音当前的值
     * @param type
     * @return
     */
    public int getMediaCurLevel(int type) {
        // This is a level from 0 to 3 that indexes volumeLevel, not the actual volume.
        return mediaData[0][type];
    }
    
    /**
     * <br>
     * 获取指定的声音最大的值
     * @param type
     * @return
     */
    public int getMediaMaxLevel(int type) {
        return mediaData[1][type];
    }
    
    /**
     * <br>
     * 获取当前的索引
     * @return
     */
    public int getNowIndex() {
        return nowIndex;
    }
    
    /**
     * <br>
     * 获取之前的索引
     * @return
     */
    public int getPerIndex() {
        return preIndex;
    }
    
    /**
     * <br>
     * 加载指定索引的背景音乐
     * @param index
     */
    public void initsndMusic(byte[] index) {
        // Entries of -1 are skipped. Other entries must be valid indexes, and sndMusic must not be
        // null. Files are named panth + index + ".mid" and loop endlessly.
        for (int i = 0; i < index.length; i++) {
            if (index[i] == -1)
                continue;
            if (sndMusic[index[i]] == null) {
                sndMusic[index[i]] = soundInitial(panth + (index[i]) + ".mid", FM_MIDI);
                setLoop(sndMusic[index[i]], -1);
            }
        }
    }
    
    /**
     * <br>
     * 判断是否支持该类（参数是类名的完整路径）
     * @param name 类名(包+类名).
     */
    public boolean isSupportClass(String name) {
        try {
            Class cc = Class.forName(name);
            if (cc != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
    
    /**
     * <br>
     * 增加或减少音量等级
     * @param up 音量增减表示
     */
    public void mediaSwitch(boolean up) {
        // Both levels are clamped to 0..max; for example, up at level 3 stays 3.
        if (up) {
            if (++mediaData[0][1] > mediaData[1][1])
                mediaData[0][1] = mediaData[1][1];
            if (++mediaData[0][0] > mediaData[1][0])
                mediaData[0][0] = mediaData[1][0];
        } else {
            if (--mediaData[0][1] < 0)
                mediaData[0][1] = 0;
            if (--mediaData[0][0] < 0)
                mediaData[0][0] = 0;
        }
        if (sndMusic != null) {
            for (int i = 0; i < sndMusic.length; i++) {
                if (sndMusic[i] == null) {
                    continue;
                }
                // The level maps to a volume; for example, level 1 gives 30.
                setVolume(sndMusic[i], volumeLevel[mediaData[0][1]], true);
            }
        }
        if (sndEffect != null) {
            for (int i = 0; i < sndEffect.length; i++) {
                if (sndEffect[i] == null) {
                    continue;
                }
                setVolume(sndEffect[i], volumeLevel[mediaData[0][0]], true);
            }
        }
    }
    
    /**
     * <br>
     * 释放管理器
     */
    public void release() {
        // This only drops references. Call soundClose first to deallocate and close the players.
        if (sndMusic != null) {
            for (int i = 0; i < sndMusic.length; i++) {
                sndMusic[i] = null;
            }
        }
        if (sndEffect != null) {
            for (int i = 0; i < sndEffect.length; i++) {
                sndEffect[i] = null;
            }
        }
        sndMusic = null;
        sndEffect = null;
    }
    
    /**
     * <br>
     * 设置音量的等级
     * @param value 音量等级
     */
    public void setVolumeValuse(byte value) {
        // Only the upper bound is clamped, so a negative value fails in the volumeLevel lookup.
        // For example, 5 becomes 3, which gives volume 90.
        if (value >= volumeLevel.length)
            value = (byte)(volumeLevel.length - 1);
        mediaData[0][1] = value;
        mediaData[0][0] = value;
        if (sndMusic != null && mediaData[2][MEDIA_BGM] > -1) {
            // Only the recorded music player is changed. flag true writes the level.
            if (sndMusic[mediaData[2][MEDIA_BGM]] != null) {
                setVolume(sndMusic[mediaData[2][MEDIA_BGM]], volumeLevel[mediaData[0][1]], true);
            }
        }
        if (sndEffect != null) {
            for (int i = 0; i < sndEffect.length; i++) {
                if (sndEffect[i] == null) {
                    continue;
                }
                setVolume(sndEffect[i], volumeLevel[mediaData[0][0]], true);
            }
        }
    }
    
    /**
     * <br>
     * 设置音量的大小
     * @param value
     */
    public void setvolumeValue(int value) {
        // No clamp and no player update take place. Later lookups need a value from 0 to 3.
        mediaData[0][1] = (byte)value;
        mediaData[0][0] = (byte)value;
    }
    
    /**
     * <br>
     * 释放指定类型的声音对象
     * @param sndType
     */
    public void soundClose(byte sndType) {
        // Values other than MEDIA_BGM and MEDIA_SFX are ignored.
        switch (sndType) {
            case MEDIA_BGM:
                if (sndMusic != null) {
                    for (int i = 0; i < sndMusic.length; i++) {
                        soundClose(sndMusic[i]);
                    }
                }
                break;
            case MEDIA_SFX:
                if (sndEffect != null) {
                    for (int i = 0; i < sndEffect.length; i++) {
                        soundClose(sndEffect[i]);
                    }
                }
                break;
        }
    }
    
    /**
     * 声音隐藏通知
     */
    public void soundHideNoify() {
        // Recorded indexes are kept, so soundShowNotify can resume both channels.
        soundStop(MEDIA_SFX);
        soundStop(MEDIA_BGM);
    }
    
    /**
     * <br>
     * 播放指定类型的声音
     * @param index
     * @param type
     */
    public void soundPlay(int index, int type) {
        if (type == MEDIA_BGM) {
            // Both indexes follow the music requests, even for -1 or -2.
            preIndex = nowIndex;
            nowIndex = index;
            if (index > -1 && index < sndMusicLen) {
                // A request for the recorded music index is ignored, even if that music is
                // stopped.
                if (mediaData[2][MEDIA_BGM] != -1) {
                    if (index == mediaData[2][MEDIA_BGM]) {
                        return;
                    }
                }
                // The index is recorded and the player loaded before the off check, so the music
                // can resume once the level is raised.
                setNewSound(index, -1, MEDIA_BGM);
                if (isMediaOff(MEDIA_BGM)) {
                    initsndMusic(new byte[] {(byte)index});
                    return;
                }
                // This stops the new player if it is already loaded, since setNewSound now points
                // at it.
                soundStop(MEDIA_BGM);
                // 之前的索引可能是停止标记
                if (preIndex != index && preIndex > -1 && preIndex < sndMusicLen) {
                    // The previous music is closed and dropped, and is reloaded from its file on
                    // next use.
                    if (sndMusic[preIndex] != null) {
                        soundClose(sndMusic[preIndex]);
                        sndMusic[preIndex] = null;
                    }
                }
                if (sndMusic[index] == null) {
                    // Files load lazily; with panth "snd/" and index 3, the path is "snd/3.mid".
                    sndMusic[index] = soundInitial(panth + index + ".mid", FM_MIDI);
                }
                setNewSound(index, -1, MEDIA_BGM);
                // Music plays endlessly from the start.
                soundPlay(sndMusic[index], MEDIA_BGM, -1, false, true);
            } else if (index == -2 || index == -1) {
                soundStop(MEDIA_BGM);
                mediaData[2][MEDIA_BGM] = -1;
            }
        } else if (type == MEDIA_SFX) {
            if (index > -1 && index < sndEffectLen) {
                // Unlike music, the off check comes before anything is recorded.
                if (isMediaOff(MEDIA_SFX)) {
                    return;
                }
                // A repeat of the recorded effect is ignored while it still plays.
                if (mediaData[2][MEDIA_SFX] != -1) {
                    if (index == mediaData[2][MEDIA_SFX] && !isStoped(sndEffect[index])) {
                        return;
                    }
                }
                soundStop(MEDIA_SFX);
                if (sndEffect[index] == null) {
                    sndEffect[index] = soundInitial(panth + index + ".amr", FM_AMR);
                }
                // An effect plays once.
                setNewSound(index, 1, MEDIA_SFX);
                soundPlay(sndEffect[index], MEDIA_SFX, 1, false, false);
            } else if (index == -2 || index == -1) {
                soundStop(MEDIA_SFX);
                mediaData[2][MEDIA_SFX] = -1;
            }
        }
    }
    
    /**
     * <br>
     * 声音播放
     */
    public void soundRun() {
        // change is set only by S40 playback, so only S40 players are replayed here.
        if (change) {
            soundPlay(nowIndex, MEDIA_BGM);
            change = false;
        }
    }
    
    /**
     * 声音显示后通知
     */
    public void soundShowNotify() {
        soundPlayGoOn();
    }
    
    /**
     * <br>
     * 停止指定类型的声音
     * @param type
     */
    public void soundStop(int type) {
        switch (type) {
            case MEDIA_BGM:
                // The recorded index is used; -1 means nothing is playing.
                if (mediaData[2][MEDIA_BGM] > -1) {
                    soundStop(sndMusic[mediaData[2][MEDIA_BGM]], true);
                }
                break;
            case MEDIA_SFX:
                if (mediaData[2][MEDIA_SFX] > -1) {
                    soundStop(sndEffect[mediaData[2][MEDIA_SFX]], false);
                }
                break;
        }
    }
    
    /**
     * This is null after release() or when the constructor got -1. sndMusicLen and sndEffectLen
     * bound the index checks in soundPlay.
     */
    public Player[] sndMusic;
    private short sndMusicLen;
    public Player[] sndEffect;
    private short sndEffectLen;
}
