/*
 * Caches SpriteImage objects by path in a Vector. load first returns any cached sprite whose path
 * matches, otherwise builds a new one and caches it only when loading reports success. unload and
 * remove drop entries, by path and by identity respectively.
 */
package Raldeno;

import java.util.Vector;

public class ImageCache {

	private Vector cache = new Vector(3, 2);

	public ImageCache() {
	}

	public SpriteImage load(String s, int i, int j, int[] widths, int[] heights) {
		SpriteImage sprite = find(s);
		if (sprite != null)
			return sprite;
		if (ImageAtlas.getImage(s) == null) {
		}
		sprite = new SpriteImage();
		sprite.path = s;
		int result = 0;
		// Exceptions are swallowed and leave result at 0, so a failed load returns null and
		// nothing is cached.
		try {
			result = sprite.load(s, i, j, widths, heights);
		} catch (Exception exception) {
		}
		if (result == 0)
			return null;
		cache.addElement(sprite);
		return sprite;
	}

	public SpriteImage find(String s) {
		int size = cache.size();
		// Linear search that returns the first sprite with an equal path.
		for (int i = 0; i < size; i++)
			if (((SpriteImage) cache.elementAt(i)).path.equals(s))
				return (SpriteImage) cache.elementAt(i);

		return null;
	}

	public void remove(SpriteImage sprite) {
		int i = cache.size();
		for (int j = 0; j < i; j++)
			if (cache.elementAt(j) == sprite) {
				cache.removeElementAt(j);
				return;
			}

	}

	public void unload(String s) {
		SpriteImage img = find(s);
		if (img != null)
			remove(img);
	}
}
