/*
 * Plain holder for the connection, client and file path that MediaScanClient reads; all three
 * start null.
 */
package app.file

import android.content.Context
import android.media.MediaScannerConnection

class MediaScanner(val context: Context) {
    var client: MediaScannerConnection.MediaScannerConnectionClient? = null
    var connection: MediaScannerConnection? = null
    var filePath: String? = null
}
