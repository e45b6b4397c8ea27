/*
 * Wrapper for a share request's media object, which is null until one is restored.
 */
package app.share.model;

public  class MediaContent{
    public MediaObject media;
}
