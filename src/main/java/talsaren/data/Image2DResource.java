package talsaren.data;

import javax.microedition.m3g.Image2D;

public final class Image2DResource extends Resource{

	public Image2D image = null;

	public Image2DResource(Image2D image, int id, String name, String path, int size, String sourcePath){
		// sourcePath is not stored by this constructor.
		super(id, name, path, Resource.RESOURCETYPE_IMAGE2D, size);
		this.image = image;
	}

	public Image2DResource(int id, String path , String sourcePath, int size, String name){
	    // path goes to Resource's name and sourcePath to its path; the fields are then set again
	    // below.
	    super(id, path, sourcePath,
				Resource.RESOURCETYPE_IMAGE2D, size);
	    this.path = path;
	    this.sourcePath = sourcePath;
	}
}
