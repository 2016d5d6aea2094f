package talsaren.data;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.SkinnedMesh;

public final class SkinnedMeshResource extends Resource{

	public SkinnedMesh skinnedMesh = null;
	public Group[] bones = null;
	public SkinnedMeshResource(int i, String s, String s1, int i1){
		// The last argument goes into Resource.size.
		super(i, s, s1, Resource.RESOURCETYPE_SKINNEDMESH, i1);
	}
}
