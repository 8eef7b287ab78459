/*
 * Keeps the scene's actors in three Vectors chosen by actor.layer (0 top, 1 middle, 2 lower) and
 * draws them between the map layers. update advances the camera and map, then sorts each list by
 * actorY so actors lower on screen come later and draw over the ones above them, then steps their
 * animations. render depends on that order, so update should run before render. Every element must
 * be a CWASprActor, because render and update cast to it.
 */
package MIDENIA.cwaEX;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.cwabase2d.CWAActor;
import MIDENIA.cwabase2d.CWACamera;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWAMap;

import game.GameNpc;
import game.GamePlayer;
import game.GameWorld;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class CWAWorld implements CWAGlobal{
	CWAMap map;
	CWACamera camera;
	Vector actor = new Vector(), actorTop = new Vector(), actorDown = new Vector();
	public CWAWorld() {

	}
	/**
	 * Layers other than 0, 1 and 2 are ignored. removeActor uses the same mapping, so actor.layer
	 * must only change through changeActorLayer while the actor is listed.
	 */
	public void addActor(CWAActor actor){
		switch(actor.layer){
		case 0:
			actorTop.addElement(actor);
			break;
		case 1:
			this.actor.addElement(actor);
			break;
		case 2:
			actorDown.addElement(actor);
			break;
		}
	}
	/**
	 * The list and actor.layer both change here, since removeActor picks the list from that
	 * field.
	 */
	public void changeActorLayer(CWAActor actor, int newLayer){
		removeActor(actor);
		actor.layer = newLayer;
		switch(newLayer){
		case 0:
			actorTop.addElement(actor);
			break;
		case 1:
			this.actor.addElement(actor);
			break;
		case 2:
			actorDown.addElement(actor);
			break;
		}
	}
	/**
	 * The map and camera are dropped as well, so setMap and setCamera must be called again before
	 * the next update or render.
	 */
	public void clear(){
		map = null; camera = null;
		actor.removeAllElements();
		actorTop.removeAllElements();
		actorDown.removeAllElements();
	}
	public void removeActor(CWAActor actor){
		switch(actor.layer){
		case 0:
			actorTop.removeElement(actor);
			break;
		case 1:
			this.actor.removeElement(actor);
			break;
		case 2:
			actorDown.removeElement(actor);
			break;
		}
	}
	/**
	 * Drawing order: reflections, map layers 1 and 2, the lower list, the middle list, map layer
	 * 3, then the top list. Everything is offset by the map's top-left corner.
	 */
	public void render(Graphics graphics){
		// Reflections of middle-layer actors are drawn first, below every map layer, and without
		// any isScreen check.
		for(int i = 0; i <actor.size(); i ++){
			((CWASprActor)(actor.elementAt(i))).drawReflection(graphics, map.leftTopX, map.leftTopY);
		}
		map.drawMap(graphics, 1);
		map.drawMap(graphics, 2);
		for(int i = 0; i <actorDown.size(); i ++){
			if(((CWASprActor)(actorDown.elementAt(i))).isScreen()){
				((CWASprActor)(actorDown.elementAt(i))).drawSprite(graphics, map.leftTopX, map.leftTopY );
			}			
		}
		// When pokRidePet[2] is 2, the loop skips the player and draws it after all other middle
		// actors, so it stays on top whatever its sorted position.
		if(GameWorld.getInstance().gameplayer.pokRidePet[2]==2){
			for(int i = 0; i <actor.size(); i ++){
				if(((CWASprActor)(actor.elementAt(i))).isScreen()){
					if((actor.elementAt(i) instanceof GamePlayer))
						continue;
					if(((CWASprActor)(actor.elementAt(i))).shadowActor!=null&&((CWASprActor)(actor.elementAt(i))).isVisible()){
						((CWASprActor)(actor.elementAt(i))).shadowActor.drawSprite(graphics, map.leftTopX, map.leftTopY );
					}
					((CWASprActor)(actor.elementAt(i))).drawSprite(graphics, map.leftTopX, map.leftTopY );
				}
				// Type 14 NPCs draw their laser even when off screen, because this check is
				// outside the isScreen test.
				if(actor.elementAt(i) instanceof GameNpc){
					if(((GameNpc)(actor.elementAt(i))).npcType==14){
						((GameNpc)(actor.elementAt(i))).renderLaser(graphics, map.leftTopX, map.leftTopY);
					}
				}
				if(actor.elementAt(i) instanceof GameNpc){
					// At most one indicator is drawn: bqSprite if it is visible, otherwise
					// tipSprite.
					if(((GameNpc)(actor.elementAt(i))).bqSprite!=null&&((GameNpc)(actor.elementAt(i))).bqSprite.isVisible()){
						((GameNpc)(actor.elementAt(i))).bqSprite.drawSprite(graphics, map.leftTopX, map.leftTopY);
					}else if(((GameNpc)(actor.elementAt(i))).tipSprite!=null&&((GameNpc)(actor.elementAt(i))).tipSprite.isVisible()){
						((GameNpc)(actor.elementAt(i))).tipSprite.drawSprite(graphics, map.leftTopX, map.leftTopY);
					}
				}
			}
			// The if covers only the shadow, which is drawn when the layer 0 tile under the player
			// is not 1. The player itself is drawn by the next statement regardless.
			if(CWAMap.getInstance().getMapTile(0,GamePlayer.getInstance().actorX,GamePlayer.getInstance().actorY)!=1&&
					GameWorld.getInstance().gameplayer.shadowActor!=null&&GameWorld.getInstance().gameplayer.isVisible())
				
				GameWorld.getInstance().gameplayer.shadowActor.drawSprite(graphics, map.leftTopX, map.leftTopY);
			        GameWorld.getInstance().gameplayer.drawSprite(graphics, map.leftTopX, map.leftTopY);
		}else{
			for(int i = 0; i <actor.size(); i ++){
				if(((CWASprActor)(actor.elementAt(i))).isScreen()){
					if(((CWASprActor)(actor.elementAt(i))).shadowActor!=null&&((CWASprActor)(actor.elementAt(i))).isVisible()){
						((CWASprActor)(actor.elementAt(i))).shadowActor.drawSprite(graphics, map.leftTopX, map.leftTopY );
					}
					((CWASprActor)(actor.elementAt(i))).drawSprite(graphics, map.leftTopX, map.leftTopY );
				}
				if(actor.elementAt(i) instanceof GameNpc){
					if(((GameNpc)(actor.elementAt(i))).npcType==14){
						((GameNpc)(actor.elementAt(i))).renderLaser(graphics, map.leftTopX, map.leftTopY);
					}
				}
				if(actor.elementAt(i) instanceof GameNpc){
					if(((GameNpc)(actor.elementAt(i))).bqSprite!=null&&((GameNpc)(actor.elementAt(i))).bqSprite.isVisible()){
						((GameNpc)(actor.elementAt(i))).bqSprite.drawSprite(graphics, map.leftTopX, map.leftTopY);
					}else if(((GameNpc)(actor.elementAt(i))).tipSprite!=null&&((GameNpc)(actor.elementAt(i))).tipSprite.isVisible()){
						((GameNpc)(actor.elementAt(i))).tipSprite.drawSprite(graphics, map.leftTopX, map.leftTopY);
					}
				}
			}
		}

		// Map layer 3 covers everything drawn so far except the top list.
		map.drawMap(graphics, 3);
		for(int i = 0; i <actorTop.size(); i ++){
			if(((CWASprActor)(actorTop.elementAt(i))).isScreen()){
				((CWASprActor)(actorTop.elementAt(i))).drawSprite(graphics, map.leftTopX, map.leftTopY );
			}
		}
	}
	/**
	 * Tiles bk from the top-left with anchor 20 (TOP | LEFT). Integer division counts only whole
	 * tiles: on a 240-pixel-wide screen with a 64-pixel image, three columns cover 0 to 191 and
	 * the rest stays undrawn.
	 */
	public void renderBack(Graphics graphics){
		for(int i = 0; i <CWACommon.getWidth()/CWADataManager.bk.getWidth(); i++){
			for(int j = 0; j <CWACommon.getHeight()/CWADataManager.bk.getHeight(); j++){
				graphics.drawImage(CWADataManager.bk, CWADataManager.bk.getWidth()*i, CWADataManager.bk.getHeight()*j,20);
			}
		}
	}
	/**
	 * Reduced view that draws only the GameWorld background, the map layers and GameNpc actors of
	 * npcType 0. The player, reflections and shadows are not drawn.
	 */
	public void renderMap(Graphics graphics){
		GameWorld.getInstance().backRender(graphics);
		map.drawMap(graphics, 1);
		map.drawMap(graphics, 2);
		for(int i = 0; i <actorDown.size(); i ++){
			if(((CWASprActor)(actorDown.elementAt(i))).isScreen()&&(actorDown.elementAt(i) instanceof GameNpc)&&((GameNpc)(actorDown.elementAt(i))).npcType==0){
				((CWASprActor)(actorDown.elementAt(i))).drawSprite(graphics, map.leftTopX, map.leftTopY );
			}
		}
		for(int i = 0; i <actor.size(); i ++){
			if(((CWASprActor)(actor.elementAt(i))).isScreen()&&(actor.elementAt(i) instanceof GameNpc)&&((GameNpc)(actor.elementAt(i))).npcType==0){
				((CWASprActor)(actor.elementAt(i))).drawSprite(graphics, map.leftTopX, map.leftTopY );
			}			
		}
		map.drawMap(graphics, 3);
		for(int i = 0; i <actorTop.size(); i ++){
			if(((CWASprActor)(actorTop.elementAt(i))).isScreen()&&(actorTop.elementAt(i) instanceof GameNpc)&&((GameNpc)(actorTop.elementAt(i))).npcType==0){
				((CWASprActor)(actorTop.elementAt(i))).drawSprite(graphics, map.leftTopX, map.leftTopY );
			}
		}
	}
	public void setCamera(CWACamera camera){
		this.camera = camera;
	}
	public void setMap(CWAMap map){
		this.map = map;
	}
	public void update(){
		camera.update();
		// The map screen is set after camera.update, so the map and actors use this frame's camera
		// position.
		map.setScreen(camera.actorX, camera.actorY);
		map.update();
		for(int i = 0; i <actorTop.size(); i ++){
			// Bubble sort by ascending actorY. The strict comparison keeps actors with equal Y in
			// their current order.
			for(int j = 0; j <actorTop.size() - i -1; j ++){
				if(((CWAActor)(actorTop.elementAt(j))).actorY>((CWAActor)(actorTop.elementAt(j+1))).actorY){
					Object temp = actorTop.elementAt(j);
					actorTop.setElementAt(actorTop.elementAt(j+1), j);
					actorTop.setElementAt(temp, j+1);
				}
			}
		}
			for(int i = 0; i <actorTop.size(); i ++){
				((CWASprActor)(actorTop.elementAt(i))).updateAction();
		}
			for(int i = 0; i <actor.size(); i ++){
				for(int j = 0; j <actor.size() - i -1; j ++){
					if(((CWAActor)(actor.elementAt(j))).actorY>((CWAActor)(actor.elementAt(j+1))).actorY){
						Object temp = actor.elementAt(j);
					actor.setElementAt(actor.elementAt(j+1), j);
					actor.setElementAt(temp, j+1);
				}
			}
		}
		for(int i = 0; i <actor.size(); i ++){
			((CWASprActor)(actor.elementAt(i))).updateAction();
			if(actor.elementAt(i) instanceof GameNpc){
				// Same precedence as render: bqSprite animates while it is in action, otherwise
				// tipSprite does.
				if(((GameNpc)(actor.elementAt(i))).bqSprite!=null&&((GameNpc)(actor.elementAt(i))).bqSprite.isAction()){
					((GameNpc)(actor.elementAt(i))).bqSprite.updateAction();
				}else if(((GameNpc)(actor.elementAt(i))).tipSprite!=null&&((GameNpc)(actor.elementAt(i))).tipSprite.isAction()){
					((GameNpc)(actor.elementAt(i))).tipSprite.updateAction();
				}
			}
		}
		// The lower list is sorted the same way before its animations step.
		for(int i = 0; i <actorDown.size(); i ++){
			for(int j = 0; j <actorDown.size() - i -1; j ++){
				if(((CWAActor)(actorDown.elementAt(j))).actorY>((CWAActor)(actorDown.elementAt(j+1))).actorY){
					Object temp = actorDown.elementAt(j);
					actorDown.setElementAt(actorDown.elementAt(j+1), j);
					actorDown.setElementAt(temp, j+1);
				}
			}
		}
			for(int i = 0; i <actorDown.size(); i ++){
				((CWASprActor)(actorDown.elementAt(i))).updateAction();
		}
	}
}
