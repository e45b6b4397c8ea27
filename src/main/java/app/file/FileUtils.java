/*
 * Turns an Android Uri into a file path string, or null when no path can be found. getPath first
 * asks whether the uri is a documents-provider uri and then picks a branch by authority: one
 * custom authority whose document id is the path, external storage, downloads and media. Other
 * uris are handled by scheme, content or file. Several branches end in getDataColumn, which asks
 * the content resolver for the "_data" column of the first matching row. Both methods are static,
 * keep no state and build their log text with TextHelpers.
 */
package app.file;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import app.util.text.TextHelpers;

import java.util.List;

public class FileUtils {
    /**
     * Queries the uri for only the "_data" column and returns that value from the first row. A
     * null cursor, an empty result or any exception thrown by the query or the column lookup gives
     * null; the exception is printed rather than passed on.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = new String[]{"_data"};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // moveToFirst is false when the query matched no rows, so control falls through to the
            // final null.
            if (cursor != null && cursor.moveToFirst()) {
                DatabaseUtils.dumpCursor(cursor);
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs after the return inside try, so the cursor is closed on
            // every path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static String getPath(Context context, Uri uri) {
        // Logs each part of the uri for debugging; nothing built here affects the returned path.
        Log.d("FileUtils", TextHelpers.appendTwoStrings(TextHelpers.newBuilder(" File -\n Authority: ").append(uri.getAuthority()).append("\n  Fragment: ").append(uri.getFragment()).append("\n  Port: ").append(uri.getPort()).append("\n  Query: ").append(uri.getQuery()).append("\n  Scheme: ").append(uri.getScheme()).append("\n  Host: ").append(uri.getHost()).append("\n  Segments: ").append(uri.getPathSegments().toString()).append("\n  getpath: ").append(uri.getPath()), "\n  getpath.toString : ", uri.getPath().toString()));
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String[] pathParts;
            String[] docParts;
            // For this authority the document id itself is taken as the path, with no query.
            if ("com.dorvinia.stabilizerdemo.FileDialogActivity.documents".equals(uri.getAuthority())) {
                return DocumentsContract.getDocumentId(uri);
            } else {
                boolean matches = "com.android.externalstorage.documents".equals(uri.getAuthority());
                if (matches) {
                    // The document id is split at ":" into a volume name and a relative path; for
                    // "primary:DCIM/a.jpg" the result is the storage root plus "/DCIM/a.jpg".
                    docParts = DocumentsContract.getDocumentId(uri).split(":");
                    matches = "primary".equalsIgnoreCase(docParts[0]);
                    if (matches) {
                        return Environment.getExternalStorageDirectory() + "/" + docParts[1];
                    }

                    // Non-primary volume: rebuild the path from the storage root's parent folders and the volume id
                    String path = "" + Environment.getExternalStorageDirectory();
                    pathParts = path.split("/");
                    StringBuilder builder;
                    // With a root of "/storage/emulated/0" the split gives four parts, so the
                    // third-last and second-last give "/storage/emulated/", and id
                    // "ABCD-1234:Docs/x" then yields "/storage/emulated/ABCD-1234/Docs/x". With
                    // three parts or fewer, the root string itself is returned.
                    if (pathParts.length > 3) {
                        builder = TextHelpers.newBuilder("/");
                        builder.append(pathParts[pathParts.length - 3]);
                        builder.append("/");
                        TextHelpers.appendFour(builder, pathParts[pathParts.length - 2], "/", docParts[0], "/");
                        path = builder.append(docParts[1]).toString();
                    }

                    Log.d("FileUtils", "type (" + docParts[0] + ") strPath(" + path + ")");
                    return path;
                } else {
                    boolean isDownloads = "com.android.providers.downloads.documents".equals(uri.getAuthority());
                    if (isDownloads) {
                        try {
                            String documentId = DocumentsContract.getDocumentId(uri);
                            Log.d("FileUtils", "getPath: id= " + documentId);
                            // The downloads document id is parsed as a number and appended to the
                            // public downloads uri; an id that is not a number makes Long.valueOf
                            // throw, which sends control to the segment fallback below.
                            Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                            return getDataColumn(context, contentUri, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Takes the second segment and cuts everything before its first "/".
                            // "raw:/sdcard/a.pdf" gives "/sdcard/a.pdf". A segment with no "/"
                            // holds no path and gives null.
                            List<String> segments = uri.getPathSegments();
                            // Fewer than two segments means there is no second segment to read, so
                            // null is returned.
                            matches = segments.size() > 1;
                            if (matches) {
                                String segment = segments.get(1);
                                matches = segment.startsWith("/");
                                if (!matches) {
                                    int slashIndex = segment.indexOf("/");
                                    if (slashIndex < 0) {
                                        return null;
                                    }
                                    segment = segment.substring(slashIndex);
                                }

                                return segment;
                            } else {
                                return null;
                            }
                        }
                    } else {
                        matches = "com.android.providers.media.documents".equals(uri.getAuthority());
                        if (matches) {
                            // The media document id has the form "type:row", such as "image:42":
                            // the type picks the images, video or audio table, and the row number
                            // becomes the _id filter value.
                            docParts = DocumentsContract.getDocumentId(uri).split(":");
                            String type = docParts[0];
                            matches = "image".equals(type);
                            if (matches) {
                                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            } else {
                                matches = "video".equals(type);
                                if (matches) {
                                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                } else {
                                    matches = "audio".equals(type);
                                    if (matches) {
                                        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                    } else {
                                        // Any type other than image, video or audio leaves no
                                        // table to query, so uri becomes null before the query.
                                        uri = null;
                                    }
                                }
                            }

                            // This log line runs the same _data query as the return below, so the
                            // provider is queried twice for each media uri.
                            Log.d("FileUtils", TextHelpers.appendTwoStrings(new StringBuilder("This is isMediaDocument ("), getDataColumn(context, uri, "_id=?", (new String[]{docParts[1]})), ")"));

                            return getDataColumn(context, uri, "_id=?", (new String[]{docParts[1]}));
                        }

                        return null;
                    }
                }
            }
        } else {
            boolean isContent = "content".equalsIgnoreCase(uri.getScheme());
            if (isContent) {
                // For the photos provider authority the last path segment is returned as the path,
                // without any query.
                boolean isGooglePhotos = "com.google.android.apps.photos.content".equals(uri.getAuthority());
                if (isGooglePhotos) {
                    Log.d("FileUtils", "This is isGooglePhotosUri (" + uri.getLastPathSegment() + ")");
                    return uri.getLastPathSegment();
                } else {
                    Log.d("FileUtils", "This is getDataColumn (" + uri.getLastPathSegment() + ")");
                    // Any other content uri is queried directly for its _data column.
                    return getDataColumn(context, uri, null, null);
                }
            } else {
                isContent = "file".equalsIgnoreCase(uri.getScheme());
                // Only the file scheme has its path read straight from the uri; every other scheme
                // gives null.
                return isContent ? uri.getPath() : null;
            }
        }
    }
}
