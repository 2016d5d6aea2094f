package talsaren.data;

import javax.microedition.m3g.Image2D;

public final class Image2DResource extends Resource{

	public Image2D image = null;

	public Image2DResource(Image2D image, int id, String name, String path, int type, String sourcePath){
		// The type argument is passed as Resource's size parameter; sourcePath is not stored by
		// this constructor.
		super(id, name, path, Resource.RESOURCETYPE_IMAGE2D, type);
		this.image = image;
	}

	public Image2DResource(int id, String path , String sourcePath, int source, String name){
	    // path goes to Resource's name, sourcePath to its path, and source to size; the fields are
	    // then set again below.
	    super(id, path, sourcePath,
				Resource.RESOURCETYPE_IMAGE2D, source);
	    this.path = path;
	    this.sourcePath = sourcePath;
	}
}
