/*
 * Image filters for MIDP images, working either in place on a CWAImageARGB pixel array or on an
 * Image that is unpacked with CWATools.getPixels and repacked with CWATools.drawPixels. Most
 * filters read and write the argb array row-major at index y*w+x and return the same object, so
 * calls can be chained. The value 0x00ffffff serves as a transparent key colour: getImageARGB
 * produces it, and changeColor and transparent skip it. texture2D calls reLightContrast first in
 * MIX mode, and getFrameImg builds its result through getImageARGB.
 */
package MIDENIA.cwaEX;

import MIDENIA.CWATools;
import MIDENIA.cwabase2d.CWASprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CWAImageUtil {
	/**
	 * Modes for texture2D: MIX brightens the image and then ANDs each pixel with the texture,
	 * BLEND ORs them, and REPLACE copies the texture pixel.
	 */
	public static byte
			TEXTURE_MIX 	= 0,
			TEXTURE_BLEND	= 1,
			TEXTURE_REPLACE = 2;
	
	public static CWAImageARGB blackWhite(CWAImageARGB _img) {
		int a, r, g, b, argb;
		int gray;
		for (int y = 0; y < _img.h; y++) {
			for (int x = 0; x < _img.w; x++) {
				argb = _img.argb[y*_img.w + x];
				// The shift is signed, so an opaque alpha gives -1. a<<24 still restores 0xff in
				// the top byte because the sign bits are shifted out.
				a =  (argb&0xff000000)>>24;
				r =  (argb&0x00ff0000)>>16;
				g =  (argb&0x0000ff00)>>8;
				b =  (argb&0x000000ff)>>0;
				// Luminance weights. A pixel with r=200, g=100, b=50 gives 59.8+58.7+5.7, which
				// truncates to gray 124.
				gray = (int)(r * 0.299 + g * 0.587 + b * 0.114);
				_img.argb[y*_img.w + x] = a<<24 | gray<<16 | gray<<8 | gray;
			}
		}
		return _img;
	}
	
	public static Image blackWhite(Image _img) {
		CWAImageARGB img = new CWAImageARGB();
		int[] pixels = CWATools.getPixels(_img);
		img.init(pixels, _img.getWidth(), _img.getHeight());
		
		int a, r, g, b, argb;
		int gray;
		for (int y = 0; y < img.h; y++) {
			for (int x = 0; x < img.w; x++) {
				argb = img.argb[y*img.w + x];
				a =  (argb&0xff000000)>>24;
				r =  (argb&0x00ff0000)>>16;
				g =  (argb&0x0000ff00)>>8;
				b =  (argb&0x000000ff)>>0;
				gray = (int)(r * 0.299 + g * 0.587 + b * 0.114);
				img.argb[y*img.w + x] = a<<24 | gray<<16 | gray<<8 | gray;
			}
		}
		Image out = CWATools.drawPixels(img.argb, img.w, img.h, true);
		// The working copy is released only after drawPixels has built the output image from its
		// pixels.
		img.release();
		return out;
	}
	
	public static CWAImageARGB changeColor(CWAImageARGB _img, int a, int r, int g, int b) {
		int rgb;
		for (int c = 0; c < _img.argb.length; c++) {
			// Pixels holding the key colour stay transparent, and every other pixel becomes one
			// flat colour.
			if(_img.argb[c] != 0x00ffffff) {
				// If a is outside 0..255, the alpha byte comes only from r<<16, which makes it
				// zero when r is within 0..255.
				if(a < 0 || a > 255) {
					rgb = (r<<16) | (g<<8)  | (b);
					_img.argb[c] = rgb;
				}
				else {
					rgb = (a<<24) | (r<<16) | (g<<8)  | (b);
					_img.argb[c] = rgb;
				}
			}
		}
		return _img;
	}
	
	public static Image changeColor(Image _img, int a, int r, int g, int b) {
		CWAImageARGB img = new CWAImageARGB();
		img.init(CWATools.getPixels(_img), _img.getWidth(), _img.getHeight());
		
		img = changeColor(img, a, r, g, b);
		
		Image out = CWATools.drawPixels(img.argb, img.w, img.h, true);
		return out;
	}
	
	public static CWAImageARGB crayon(CWAImageARGB _img) {
		int a, r, g, b, argb;
		int ra0, ga0, ba0;
		int ra, ga, ba;
		for (int y = 0; y < _img.h; y++) {
			for (int x = 0; x < _img.w; x++) {
				argb = _img.argb[y*_img.w + x];
				a =  (argb&0xff000000)>>24;
				r =  (argb&0x00ff0000)>>16;
				g =  (argb&0x0000ff00)>>8;
				b =  (argb&0x000000ff)>>0;
				
				// On the bottom row and the right column, the missing neighbour counts as black.
				if(y+1 == _img.h) {
					ra0 = ga0 = ba0 = 0;
				}
				else {
					argb = _img.argb[(y+1)*_img.w + x];
					ra0 = (argb&0x00ff0000)>>16;
					ga0 = (argb&0x0000ff00)>>8;
					ba0 = (argb&0x000000ff)>>0;
				}
				
				if(x+1 == _img.w) {
					ra = ga = ba =0;
				}
				else {
					argb = _img.argb[y*_img.w + x+1];
					ra = (argb&0x00ff0000)>>16;
					ga = (argb&0x0000ff00)>>8;
					ba = (argb&0x000000ff)>>0;
				}

				// Edge strength from the difference to the pixel below, weighted by 2, and to the
				// pixel on the right. Crayon stores 255 minus this value, so flat areas turn white
				// and edges turn dark.
				r = (int)Math.sqrt((r-ra0)*2*(r-ra0) +
								   (r-ra)*(r-ra));
				g = (int)Math.sqrt((g-ga0)*2*(g-ga0) +
								   (g-ga)*(g-ga));
				b = (int)Math.sqrt((b-ba0)*2*(b-ba0) +
								   (b-ba)*(b-ba));
				
				_img.argb[y*_img.w + x]
				= a<<24 | (255-r)<<16 | (255-g)<<8 | (255-b);
			}
		}
		return _img;
	}
	
	public static CWAImageARGB getFrameImg(CWASprite spr, int frameID, int[] clip, byte trans, CWAImageARGB out) {
		Image tmp = null;
		
		// A mutable image the size of the clip (clip[2] by clip[3]) is cleared to black so that
		// getImageARGB can key the unpainted area out.
		tmp = Image.createImage(clip[2], clip[3]);
		tmp.getGraphics().setColor(0x00000000);
		tmp.getGraphics().fillRect(0, 0, clip[2], clip[3]);
		
	try{
		// The frame is drawn offset by the clip origin, which puts the clip's top-left corner at
		// (0,0). Any exception is swallowed, which leaves a blank black image.
		spr.drawFrame(tmp.getGraphics(), frameID, -clip[0], -clip[1], trans, Graphics.TOP | Graphics.LEFT);
		
	}catch(Exception e){};
		
		// The clip origin is stored as the result's position so callers can place the cut-out
		// where it came from.
		out.x = clip[0];
		out.y = clip[1];
		return getImageARGB(tmp, out);
	}
	
	public static CWAImageARGB getImageARGB(Image img, CWAImageARGB out) {
		int w = img.getWidth();
		int h = img.getHeight();
		
		int[] pixels = new int[w*h];
		img.getRGB(pixels, 0, w, 0, 0, w, h);
		
		// opaque white and opaque black become the transparent key colour
		for (int c = 0; c < pixels.length; c++) {
			if(pixels[c] == 0xffffffff || pixels[c] == 0xff000000)
				pixels[c] = 0x00ffffff;
		}
		
		out.init(pixels, w, h);
		return out;
	}
	
	public static CWAImageARGB hoodwink(CWAImageARGB _img) {
		int a, r, g, b, argb;
		for (int y = 0; y < _img.h; y++) {
			for (int x = 0; x < _img.w; x++) {
				argb = _img.argb[y*_img.w + x];
				a = (argb&0xff000000)>>24;
				// Each channel is scaled by its own luminance weight instead of being summed,
				// which darkens and tints the image. White becomes r=76, g=149, b=29.
				r = (int) ((((argb&0x00ff0000)>>16) * 0.299d));
				g = (int) ((((argb&0x0000ff00)>>8) * 0.587d));;
				b = (int) ((((argb&0x000000ff)>>0) * 0.114d));;
				_img.argb[y*_img.w + x] = a<<24 | r<<16 | g<<8 | b;
			}
		}
		return _img;
	}

	public static CWAImageARGB negative(CWAImageARGB _img) {
		int a, r, g, b, argb;
		for (int y = 0; y < _img.h; y++) {
			for (int x = 0; x < _img.w; x++) {
				argb = _img.argb[y*_img.w + x];
				a = (argb&0xff000000)>>24;
				r = 255 - (int) ((((argb&0x00ff0000)>>16)));
				g = 255 - (int) ((((argb&0x0000ff00)>>8)));
				b = 255 - (int) ((((argb&0x000000ff)>>0)));
				_img.argb[y*_img.w + x] = a<<24 | r<<16 | g<<8 | b;
			}
		}
		return _img;
	}
	
	public static CWAImageARGB neonLight(CWAImageARGB _img) {
		int a, r, g, b, argb;
		int ra0, ga0, ba0;
		int ra, ga, ba;
		for (int y = 0; y < _img.h; y++) {
			for (int x = 0; x < _img.w; x++) {
				argb = _img.argb[y*_img.w + x];
				a =  (argb&0xff000000)>>24;
				r =  (argb&0x00ff0000)>>16;
				g =  (argb&0x0000ff00)>>8;
				b =  (argb&0x000000ff)>>0;
				
				if(y+1 == _img.h) {
					ra0 = ga0 = ba0 = 0;
				}
				else {
					argb = _img.argb[(y+1)*_img.w + x];
					ra0 = (argb&0x00ff0000)>>16;
					ga0 = (argb&0x0000ff00)>>8;
					ba0 = (argb&0x000000ff)>>0;
				}
				
				if(x+1 == _img.w) {
					ra = ga = ba = 0;
				}
				else {
					argb = _img.argb[y*_img.w + x+1];
					ra = (argb&0x00ff0000)>>16;
					ga = (argb&0x0000ff00)>>8;
					ba = (argb&0x000000ff)>>0;
				}
				
				// Uses the same edge measure as crayon but stores it directly, so edges glow on a
				// dark background.
				r = (int)Math.sqrt((r-ra0)*2*(r-ra0) +
								   (r-ra)*(r-ra));
				g = (int)Math.sqrt((g-ga0)*2*(g-ga0) +
								   (g-ga)*(g-ga));
				b = (int)Math.sqrt((b-ba0)*2*(b-ba0) +
								   (b-ba)*(b-ba));
					
				_img.argb[y*_img.w + x]
				= a<<24 | r<<16 | g<<8 | b;
			}
		}
		return _img;
	}

	public static CWAImageARGB reLightContrast(CWAImageARGB _img, int t, int z) {
		int a, r, g, b, argb;
		for (int y = 0; y < _img.h; y++) {
			for (int x = 0; x < _img.w; x++) {
				argb = _img.argb[y*_img.w + x];
				a = (argb&0xff000000)>>24;
				// Multiplies each channel by t, adds z, then clamps to 0..255. With t=5 and z=5, a
				// channel of 40 becomes 205 and a channel of 60 becomes 305, which clamps to 255.
				r = (int) ((((argb&0x00ff0000)>>16) * t + z));
				g = (int) ((((argb&0x0000ff00)>>8) * t + z));
				b = (int) ((((argb&0x000000ff)>>0) * t + z));
				
				if(r > 255) r = 255;
				else if(r < 0) r = 0;
				if(g > 255) g = 255;
				else if(g < 0) g = 0;
				if(b > 255) b = 255;
				else if(b < 0) b = 0;
				
				_img.argb[y*_img.w + x] = a<<24 | r<<16 | g<<8 | b;
			}
		}
		return _img;
	}
	
	public static CWAImageARGB reSize(CWAImageARGB _img, int w, int h) {
		int img_w, img_h;
		int _w = w, _h = h;
		
		int[] pixels = new int[w*h];
		int[] argb = _img.argb;
		
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Nearest-neighbour sampling. Going from width 10 to width 4, output x=3 reads
				// source x=30/4=7.
				img_w = (_img.w*x)/_w;
				img_h = (_img.h*y)/_h;
				pixels[y*w+x] = argb[img_w + _img.w*(img_h)];
			}
		}
		
		// The old size is saved before init replaces w and h, because the position is scaled by
		// new/old.
		int old_w = _img.w, old_h = _img.h;
		_img.init(pixels, w, h);
		_img.x *= w; _img.x /= old_w;
		_img.y *= h; _img.y /= old_h;
		return _img;
	}
//===========	
	
	public static CWAImageARGB rotate(CWAImageARGB _img, int px, int py, double angle) {
		int _x, _y, _w, _h, x, y;
		
		// Angles within one degree of a multiple of 360 leave the image untouched.
		if(Math.abs(angle % 360) < 1) return _img;
		
		// The larger horizontal and vertical distances from the pivot give a radius r. The output
		// is a square of side 2r+1 with the pivot mapped to its centre (r,r). For a 10x10 image
		// pivoted at (5,5), r is about 7.07 and the side is 15.
		if(px > _img.w/2) _x = px;
		else _x = _img.w - px;
		
		if(py > _img.h/2) _y = py;
		else _y = _img.h - py;
		
		double r = _x*_x + _y*_y;
		r = Math.sqrt(r);
		
		_w = (int)(2*r + 1);
		_h = _w;
		
		int[] pixels = new int[_w*_h];
		double cos = 0;
		double sin = 0;
		
		double dx = (3.141592653589793 * angle) / 180;
		
		for (x = 0; x < _img.w; x++) {
			for (y = 0; y < _img.h; y++) {
				// Pixels whose alpha byte is zero are not copied, so those spots stay 0 in the new
				// array.
				if(_img.argb[x + _img.w*(y)]>>24 == 0) continue;
				cos = (x-px)*Math.cos(dx) + r +
					  (y-py)*Math.sin(dx);
				sin = (y-py)*Math.cos(dx) + r -
					  (x-px)*Math.sin(dx);
				pixels[((int)cos) + ((int)sin)*_w] = _img.argb[x + _img.w*(y)];
			}
		}
		
		_img.init(pixels, _w, _h);
		return _img;
	}
	
	public static CWAImageARGB scale(CWAImageARGB _img, int scale) {
		int img_w, img_h;
		// scale is in tenths, so 15 means 1.5x. A width of 20 becomes 30, and the position is
		// scaled the same way.
		int _w = (_img.w*scale)/10;
		int _h = (_img.h*scale)/10;
		
		int[] pixels = new int[_w*_h];
		int[] argb = _img.argb;
		
		for (int y = 0; y < _h; y++) {
			for (int x = 0; x < _w; x++) {
				img_w = (_img.w*x)/_w;
				img_h = (_img.h*y)/_h;
				pixels[y*_w+x] = argb[img_w + _img.w*(img_h)];
			}
		}
		
		_img.init(pixels, _w, _h);
		_img.x  *= scale; _img.x /= 10;
		_img.y  *= scale; _img.y /= 10;
		return _img;
	}
	
	public static CWAImageARGB texture2D(CWAImageARGB _img, CWAImageARGB _texture, byte method) {
		
		int img_w, img_h;
		int tex_w = 0, tex_h = 0;
		
		// In MIX mode the image is brightened in place first, so the AND with the texture keeps
		// more of the texture's bits.
		if(method == TEXTURE_MIX)
			reLightContrast(_img, 5, 5);
				
		for (int y = 0; y < _img.h; y++) {
			for (int x = 0; x < _img.w; x++) {
				img_w = _img.argb[x + _img.w*(y)];
				img_h = _texture.argb[tex_w + _texture.w*(tex_h)];
				// Only pixels with a nonzero alpha byte take the texture. The texture is tiled,
				// with its column and row counters wrapping at its edges.
				if(img_w>>24 != 0) {
					if(method == TEXTURE_MIX)
						_img.argb[x + _img.w*(y)] = img_w & img_h;
					else if(method == TEXTURE_BLEND)
						_img.argb[x + _img.w*(y)] = img_w | img_h;
					else if(method == TEXTURE_REPLACE)
						_img.argb[x + _img.w*(y)] = img_h;
				}
				if(tex_w < _texture.w-1) tex_w++; else tex_w = 0;	
			}
			if(tex_h < _texture.h-1) tex_h++; else tex_h = 0;
			// Each new image row starts again at texture column 0.
			tex_w = 0;
		}
		return _img;
	}
	
	public static CWAImageARGB transparent(CWAImageARGB _img, int alpha) {
		// An alpha outside 0..255 leaves the image unchanged.
		if(alpha < 0 || alpha > 255) return _img;
		
		for (int c = 0; c < _img.length; c++) {
			// Both key colours are skipped, and opaque black becomes fully transparent 0. Every
			// other pixel keeps its RGB and has its alpha byte replaced.
			if(_img.argb[c] == 0x00ffffff || _img.argb[c] == 0x00000000) continue;
			if(_img.argb[c] == 0xff000000)
				_img.argb[c] &= 0;
			else
				_img.argb[c] = (_img.argb[c]&0x00ffffff) | (alpha<<24);
		}
		return _img;
	}
	
	public static Image transparent(Image _img, int alpha) {
		CWAImageARGB img = new CWAImageARGB();

		int w = _img.getWidth();
		int h = _img.getHeight();
		
		// The source is drawn over a black-filled mutable image, so its transparent areas become
		// opaque black. The filter then clears those areas to 0.
		Image nImg = Image.createImage(w, h);
		nImg.getGraphics().setColor(0x00000000);
		nImg.getGraphics().fillRect(0, 0, w, h);
		nImg.getGraphics().drawImage(_img, 0, 0, Graphics.TOP | Graphics.LEFT);
		
		img.init(CWATools.getPixels(nImg), w, h);
		transparent(img, alpha);
		
		Image out = CWATools.drawPixels(img.argb, img.w, img.h, true);
		img.release();
		return out;
	}
	
}
