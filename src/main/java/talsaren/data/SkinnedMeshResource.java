/*
 * Resource of the skinned-mesh type whose mesh and bone groups start null and are assigned
 * directly by callers.
 */
package talsaren.data;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.SkinnedMesh;

public final class SkinnedMeshResource extends Resource{

	public SkinnedMesh skinnedMesh = null;
	public Group[] bones = null;
	public SkinnedMeshResource(int id, String name, String path, int size){
		super(id, name, path, Resource.RESOURCETYPE_SKINNEDMESH, size);
	}
}
