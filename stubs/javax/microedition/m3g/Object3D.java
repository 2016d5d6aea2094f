/*
 * Stand-in for the JSR-184 (M3G) engine, which the handset provides and no registry serves.
 * Its scene graph keeps real state; nothing is drawn.
 */
package javax.microedition.m3g;

import java.util.Vector;

public abstract class Object3D {
    private int userID = 0;
    private Object userObject = null;
    private final Vector tracks = new Vector();

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    /**
     * This object when it has the id, else the first match among the objects it holds.
     */
    public Object3D find(int userID) {
        if (this.userID == userID) {
            return this;
        }
        // Unlike M3G, find here skips attached animation tracks.
        Object3D[] held = held();
        for (int i = 0; i < held.length; i++) {
            Object3D found = held[i] == null ? null : held[i].find(userID);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The objects this one refers to, searched by find.
     */
    Object3D[] held() {
        return new Object3D[0];
    }

    public void addAnimationTrack(AnimationTrack track) {
        if (track == null) {
            throw new NullPointerException("track");
        }
        if (tracks.contains(track)) {
            throw new IllegalArgumentException("track is already attached");
        }
        // Unlike M3G, a track is never checked against this object's properties.
        tracks.addElement(track);
    }

    public void removeAnimationTrack(AnimationTrack track) {
        tracks.removeElement(track);
    }

    public int getAnimationTrackCount() {
        return tracks.size();
    }

    public AnimationTrack getAnimationTrack(int index) {
        return (AnimationTrack) tracks.elementAt(index);
    }

    /**
     * Keyframe values are not evaluated here, so no property changes; 0 means valid for ever.
     */
    public int animate(int time) {
        return 0;
    }
}
