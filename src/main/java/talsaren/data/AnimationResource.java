package talsaren.data;

import talsaren.core.BentVector;

import javax.microedition.m3g.AnimationController;

public final class AnimationResource extends Resource {

	public AnimationController animController = null;
	public BentVector tracks = null;
	public AnimationResource(int i, String name, String path, int type, String s2, int i3, int i4, int i5, boolean b) {
		// Only the first, second, third and fourth arguments are used; type goes into
		// Resource.size.
		super(i, name, path, Resource.RESOURCETYPE_ANIMATION, type);
	}
}
