/*
 * Target type for parsing the micro-app JSON string; it declares no fields.
 */
package app.share.model;

public class MicroAppInfo {
}
