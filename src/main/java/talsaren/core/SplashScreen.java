package talsaren.core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The default splash screen with an image for display in-between screens as
 * resources load, with a loading bar.
 * 
 */
public final class SplashScreen {
    private Image splashImage = null;
    private Image overlayImage = null;
    private Image loadBarImage = null;
    private talsarenMIDletBase base = null;
    private boolean noSplash = false;
    public boolean visible = true;

    public SplashScreen (talsarenMIDletBase base, boolean noSplash) {
        this.base = base;
        this.noSplash = noSplash;
        // When images fail to load they are null and only the load bar is drawn.
        if (!noSplash) {
            try {
            splashImage = Image.createImage ("/media/menuSplash.jpg");
            overlayImage = Image.createImage ("/media/menuSplashTrans.png");
            }
            catch (Exception e) {  
                System.out.println ("Err " + e);
                splashImage = null;
                overlayImage = null;
            }
        }
        // loadBarImage is not null-checked in render, so a failed load here throws when rendering.
        try {
        loadBarImage = Image.createImage ("/media/loadBar.png");
        }
        catch (Exception e) { 
            System.out.println ("Err " + e);
            loadBarImage = null;
        }
    }


    /**
     * Releases the images and the base reference.
     */
    public final void release() {
        splashImage = null;
        overlayImage = null;
        loadBarImage = null;

        base = null;
    }


    /**
     * Renders the loading screen and the load bar to a given graphics
     * context.
     * @param g The graphics context to be used when rendering.
     * 
     */

    public final void render (Graphics g) {
        if (!noSplash) {
            g.setColor (0xffffff); //Clear the screen to white
            g.fillRect (0, 0, g.getClipWidth(), g.getClipHeight());
        }

        // Both images are centred; the overlay is drawn only with the splash image.
        if (splashImage != null) {
            //Centred (HCENTER | VCENTER)
            g.drawImage (this.splashImage, g.getClipWidth() / 2, g.getClipHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage (overlayImage, g.getClipWidth() / 2, g.getClipHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }

        float perc = base.settings.getPercentLoaded();
        // Percent under 15 is raised to 15, so the bar always shows at least 3 of 20 tiles.
        perc = perc > 15 ? perc : 15; //Start it a lil into the bar


        // Twenty tiles at 100 percent; e.g. 50 percent gives 10 tiles.
        int loadTiles = (int)(perc * 20 / 100.0f); //Cast to an int
        int currTile = 0;
        // Starts 30 pixels left of the centre.
        int currPos = (g.getClipWidth() / 2) - (31) + 1; //Offsets drawing per half the image width (less one pixel)
        int anchorHeight = (int)((g.getClipHeight() * 0.985f) - 7 - (loadBarImage.getHeight() / 2) - 1f) + 1; //Offsets drawing per half the iH (less one pixel)

        while (currTile < loadTiles) {
            // Tiles are placed side by side by the image width.
            g.drawImage (loadBarImage, currPos, anchorHeight, Graphics.TOP | Graphics.LEFT);
            currPos += loadBarImage.getWidth();
            ++currTile;
        }
    }

}
