/*
 * Keeps a single lazily created registry of loaded UI controls keyed by resource path, a render
 * list drawn in order, and a key list recording show order. show either reuses the shared
 * "/data/ui/dialog.ui" control by moving it to the top, or releases any earlier control for the
 * key and loads a fresh one with the shared fonts. close undoes this and makes the last
 * render-list entry the current control, which is what update and the frame queries use. The
 * dialog control stays in the table and is never released by show or close, only by clear.
 */
package RENBEVO;

import MIDENIA.CWACommon;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class RENBEVOManager {

  public static RENBEVOManager getInstance(){
    if(null == _instance) 
      _instance = new RENBEVOManager();    
    return _instance;
  }
  
  public boolean checkCurKey(String key){
    // This compares against the earliest shown key, while checkUpKey and curKey use the latest
    // one.
    return _curKey.size() > 0 && ((String)_curKey.firstElement()).equals(key);
  }
  
  public boolean checkUpKey(String key){
    return _curKey.size() > 0 && ((String)_curKey.lastElement()).equals(key);
  }
  
  /**
   * 清除.
   */
  public void clear(){
    // Every control is released before the collections and the shown keys are emptied.
    for(Enumeration _enum = _elements.elements();_enum.hasMoreElements();) ((RENBEVOControl)_enum.nextElement()).Release();
    
    _elements.clear();
    _renderList.removeAllElements();
    _curKey.removeAllElements();
  }
  
  /**
   * 关闭.
   * @param key
   */
  public void close(String key){
    RENBEVOControl control = (RENBEVOControl)_elements.get(key);
    if(null != control){
      // Clearing curControl first stops update from touching a control that is about to be
      // released.
      if(control.equals(curControl))
        curControl = null;

      //dialog.ui不从hash移除
      if(!key.equals("/data/ui/dialog.ui")) 
        _elements.remove(key);
      
      //移除渲染界面
      _renderList.removeElement(control);
      
      //移除key
      _curKey.removeElement(key);
      
      //资源释放
      if(!key.equals("/data/ui/dialog.ui")){
        control.Release();
      }
    }
    
    //设置全域活动栏控件
    if(_elements.size() > 0 && _renderList.size() > 0)
      curControl = ((RENBEVOControl)_renderList.lastElement());
  }
  
  
  
 
  public String curKey(){
    return _curKey.size() > 0 ? (String)_curKey.lastElement() : null;
  }
     
  /**
   * 渲染.
   * @param g
   */
  public void draw(Graphics g){
    if(null != _renderList)
      for(int i=0;i<_renderList.size();++i)
        ((RENBEVOControl)_renderList.elementAt(i)).RenderAll(g);
              
    // The clip is reset after every draw so later drawing is not limited to a control's last clip.
    g.setClip(0, 0, CWACommon.getWidth(), CWACommon.getHeight());
  }


  public RENBEVOControl getControl(String key){
    return (RENBEVOControl)_elements.get(key);
  }
  
  /**
   * 获得帧延迟.
   * @param id
   */
  public int getDelay(int id){
	  // This relies on curControl being set and the item having an unselected frame object.
	  return ((RENBEVOItem) curControl.GetRefFromId(id)).GetUiFrontData().UnSelectedIFrame.getSprite().delay();
  }

  
  /**
   * 获得帧映射.
   * @param control
   * @param id
   */
  public int getSprFrame(RENBEVOControl control,int id){
	  return ((RENBEVOItem) control.GetRefFromId(id)).GetUiFrontData().UnSelectedIFrame.getSprite().getCurFrame();
  }
   
  public boolean getSprFrame(RENBEVOControl control,int id,int eqNum){
	  return ((RENBEVOItem) control.GetRefFromId(id)).GetUiFrontData().UnSelectedIFrame.getSprite().isCheckFrame(eqNum);
  }
  
  
  /**
   * 是否存在这个key的显示.
   * @param key
   */
  public boolean isContain(String key){
    return _curKey.size() > 0 ? _curKey.contains(key) : false;
  }
  
  /**
   * 看是否到底贴.
   * @param id
   */
  public boolean isEndFrame(int id){
	  // True only when the sprite is on its final frame and its delay has run out.
	  return  (((RENBEVOItem) curControl.GetRefFromId(id)).GetUiFrontData().UnSelectedIFrame.getSprite().isEndFrame()
			  				&&((RENBEVOItem) curControl.GetRefFromId(id)).GetUiFrontData().UnSelectedIFrame.getSprite().isEnddelay());
  }
  
  /**
   * 释放.
   */
  public void release(){
    // clear releases every stored control, including the dialog control.
    if(null != _instance)
      _instance.clear();
	curControl = null;
    System.gc();
  }
  
  
  
  /**
   * 指示当前渲染用的控制句柄.
   */
  public RENBEVOControl curControl;
  
  /**
   * 显示.
   * @param key
   * @param loadMode
   * @param listener
   */
  public void show(String key,int loadMode,RENBEVOCommandListener listener){
    // Any existing control for the key is taken off the render list and key list first, so each
    // key appears at most once.
    RENBEVOControl control = (RENBEVOControl)_elements.get(key);
    
    if(null != control){
      if(!key.equals("/data/ui/dialog.ui")) //共用信息不从hash移除
        _elements.remove(key);
      
      _renderList.removeElement(control);
      _curKey.removeElement(key);
      
      if(!key.equals("/data/ui/dialog.ui")){
        control.Release();
        control = null; //控制句柄释放
      }
    
      //dialog.ui重新放回渲染列表
      if(key.equals("/data/ui/dialog.ui")){
        // The dialog keeps its loaded state and is moved to the top of the draw order and key
        // list.
        _renderList.addElement(control);
        curControl = control;
        _curKey.addElement(key);
      }
    }
    
    //加载UI
    if(null == control){
      control = new RENBEVOControl(listener);
      
      // Fonts are loaded into the control before its layout resource is loaded.
      control.Load(fonts);

      control.Load(key,loadMode,false);
    
      _elements.put(key, control);
      _renderList.addElement(control);
      
      curControl = control;
      
      _curKey.addElement(key);
    }

    
  }
  
  /**
   * 更新.
   */
  public void update(){   
    if(null != curControl)
      curControl.updateAll();
  }
  
  public RENBEVOFonts fonts;
  /**
   * 构造.
   */
  private RENBEVOManager(){
    // The shared 16-size font set is loaded once, when the singleton is first created.
    fonts = new RENBEVOFonts(16);
    fonts.LoadFonts("/data/script/fonts_16.mid");
  }
  
  /**
   * 单例.
   */
  private static RENBEVOManager _instance;
  
  /**
   * 所有控件类.
   * @private Hashtable
   */
  private Hashtable _elements = new Hashtable();
  
  /**
   * 渲染数组.
   * @private Vector
   */
  private Vector _renderList = new Vector();
  
  /**
   * Vector.
   * @private Vector
   */
  private Vector _curKey = new Vector();
}
