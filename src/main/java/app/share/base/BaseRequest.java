/*
 * Base for incoming requests, holding the caller package and local entry that subclasses fill in.
 */
package app.share.base;

public abstract class BaseRequest{
    public String callerPackage;
    public String callerLocalEntry;
}
