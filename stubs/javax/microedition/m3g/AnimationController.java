/*
 * Stand-in for the JSR-184 (M3G) engine, which the handset provides and no registry serves.
 * Its scene graph keeps real state; nothing is drawn.
 */
package javax.microedition.m3g;

/**
 * Unlike JSR-184's, this controller has no speed, weight or active interval.
 */
public class AnimationController extends Object3D {
}
