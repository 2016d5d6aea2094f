/*
 * Plain holder for a resource's id, name, path, size and source path, with type codes; the
 * constructor sets sourcePath to the same value as path.
 */
package talsaren.data;

/**
 * A resource of some kind.
 *
 */
public class Resource {

	public int id = 790;
	public String name = null;
	public String path = null;
	public int size = 0;
	public String sourcePath = null;

	public Resource(int id, String name, String path, int type, int size) {
		this.id = id;
		this.name = name;
		this.path = path;
		this.sourcePath = path;
		this.size = size;
	}

	// types
	public final static int  RESOURCETYPE_IMAGE2D = 1;
	public final static int  RESOURCETYPE_ANIMATION = 4;
	public final static int  RESOURCETYPE_SKINNEDMESH = 3;

}
