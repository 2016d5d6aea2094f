package talsaren.data;

import talsaren.core.BentVector;

import javax.microedition.m3g.AnimationController;

public final class AnimationResource extends Resource {

	public AnimationController animController = null;
	public BentVector tracks = null;
	public AnimationResource(int id, String name, String path, int size, String s2, int i3, int i4, int i5, boolean b) {
		// Only the first, second, third and fourth arguments are used.
		super(id, name, path, Resource.RESOURCETYPE_ANIMATION, size);
	}
}
