/*
 * Plain mutable rectangle with a point test that includes both edges.
 */
package RENBEVO;

public class RENBEVORectangle {
  
  public boolean Contains(int AX,int AY) {
    // Both edges are inclusive: X=0 with Width=10 accepts AX from 0 to 10.
    return (AX >= X && AX <= X + Width && AY >= Y && AY <= Y + Height);
  }


  public RENBEVORectangle(){
    super();
    X = 0; Y = 0; Width = 0; Height = 0;
  }
  
  public RENBEVORectangle(int x,int y,int width,int height){
    super();
    X = x; Y = y; Width = width; Height = height;
  }
  
  public int Height;
  public int Width;
  public int X;
  public int Y;
}
